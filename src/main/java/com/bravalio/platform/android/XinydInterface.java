/*
 * Declares the callback interfaces that asynchronous SDK operations use to report their outcomes,
 * grouped under one outer class that holds no state and no methods of its own. Each interface
 * pairs a success method with one or more outcome methods, such as failure, cancel, missing file
 * or rate limit, and Java requires an implementer to supply every one of them. Payloads differ by
 * interface: some pass typed objects or JSON arrays, others only strings and integer codes.
 */
package com.bravalio.platform.android;

import android.graphics.Bitmap;

import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.google.utils.SkuPriceDetails;
import com.bravalio.platform.android.login.model.XinydUser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Suppresses unused warnings, since the nested interfaces are declared here and implemented by
 * callers elsewhere.
 */
@SuppressWarnings("unused")
public class XinydInterface {

	/**
	 * Both branches receive a CommonResult, so failure details arrive in the same type as success
	 * data.
	 */
	public interface NetworkCallback {
		void onSuccess(CommonResult result);
		void onFailed(CommonResult result);
	}

	/**
	 * Only the success branch carries a payload of type T; onFailed has no argument, so the cause
	 * of a failure cannot be passed through this callback.
	 */
	public interface Callback<T> {
		void onSuccess(T object);
		void onFailed();
	}
	
	public interface onCloseHelperActivityListener {
		void onJumpTo(String url);
		void onFinished();
		void onError();
	}
	
	public interface onCloseGmChatListener {
		void onClosed();
	}
	
	public interface onGetInviterInfoListener {
		void onSuccessed(String info);
	}
	
	public interface onCloseMafiaForumActivityListener {
		void onClosed();
		void onJumpTo(String url);
	}
	
	public interface onCloseListener {
		void onClosed();
	}


	public interface OnGetBitmapFromAlbumListener {
		void onSuccess(Bitmap bitmap);
		void onFailed();
	}

	public interface onSelectChatImageListener {
		void onSuccess(int qualityType, int resolution, String imagePath);
		void onFailed();
	}
	
	public interface onGetHeadIconListener {
		void onComplete(String url);
		void onNoSDCard();
		void onFailed();
	}

	public interface onCheckPermissionListener {
		void onHasPermission();
		void onRefusedOnce();
		void onNotRequest();
		void onNoTips();
	}

	public interface onRequestPermissionListener {
		void onSuccessed();
		void onFailed(int deniedOperationCode);
	}
	
	public interface onSaveImageToAlbumListener {
		void onSuccess();
		void onFailed();
	}
	
	public interface onGetResultFromWeb {
		void onResult(String countryCode);
	}
	
	public interface onGetGamePackageInfoListener {
		void onSuccessed();
		void onFailed();
	}
	
	public interface onThirdPartyShareListener {
		void onSuccessed();
		void onFailed();
		void onCanceled();
	}
	
	/**
	 * Inherits onSuccessed, onFailed and onCanceled, so an implementer handles four outcomes in
	 * all, the extra one being a missing file.
	 */
	public interface onPhotoShareListener extends onThirdPartyShareListener {
		void onFileNotExist();
	}
	
	/**
	 * Same shape as the photo listener: the three inherited share outcomes plus a missing-file
	 * case.
	 */
	public interface onVideoShareListener extends onThirdPartyShareListener {
		void onFileNotExist();
	}
	
	public interface onXinydLoginListener {
		void onSuccessed(XinydUser user);
		void onFailed(int code, String error);
		void onCanceled();
	}

	/**
	 * Unlike onXinydLoginListener, failure here carries only a message string, and a separate
	 * onNoUser branch exists alongside success, failure and cancel.
	 */
	public interface onLoginByDatabaseListener {
		void onSuccessed(XinydUser user);
		void onFailed(String error);
		void onNoUser();
		void onCanceled();
	}

	public interface onBindRealNameListener {
		void onSuccessed(int age);
		void onFailed(String error, int errorCode);
	}
	
	public interface onGetCurrentUserBindInfoListener {
		void onSuccessed(String info);
		void onFailed(int code, String msg);
	}

	/**
	 * Success delivers the list of SkuPriceDetails together with a separate code string.
	 */
	public interface onQueryGooglePriceListener {
		void onSuccessed(ArrayList<SkuPriceDetails> list,String code);
		void onFailed();
	}
	
	public interface onQueryGooglePriceCurrencyCodeListener{
		void onSuccessed(String code);
		void onFailed();
	}
	
	/**
	 * Has a single completion method and no failure branch; results arrive as one JSONArray.
	 */
	public interface onReportPingResultListener {
		void onComplete(JSONArray pingResultList);
	}
	
	public interface onThirdPartyLoginListener {
		void onSuccessed(HashMap<String, String> result);
		void onFailed(int errorCode, String message);
		void onCanceled();
	}
	
	public interface onTpBindListener {
		void onSuccessed(String platform);
		void onFailed(int errorCode, String errorMessage, String platform);
		void onCanceled();
	}
	
	public interface onTpUnBindListener {
		void onSuccessed();
		void onFailed(int errorCode, String errorMessage);
	}
	
	/**
	 * Besides success and failure, onTriggerLimit reports a limit through a type string and a long
	 * time value.
	 */
	public interface onQueryEmailListener {
		void onBound(String email, int emailStatus);
		void onFailed(int errorCode, String errorMessage);
		void onTriggerLimit(String trigerType, long triggerTime);
	}
	
	public interface onBindEmailListener {
		void onSuccessed(String email);
		void onFailed(int errorCode, String errorMessage);
		void onTriggerLimit(String triggerType, long triggerTime);
	}
	
	public interface onUnbindEmailListener {
		void onSuccessed(String email);
		void onFailed(int errorCode, String errorMessage);
	}
	
	public interface onUpdateTpDataListener {
		void onSuccessed();
		void onFailed(int errorCode, String errorMessage);
	}
	
	public interface onGetTpUserGameInfoListener {
		void onSuccessed(String userGameData);
		void onFailed(int errorCode, String errorMessage, String platform);
		void onCanceled();
	}

	public interface onUploadGameLogFileListener {
		void onSuccess();
		void onFailed(String errorMessage);
	}
	
	public interface onGetPubsubInfoListener {
		void onSuccessed();
		void onFailed(String errorMessage);
	}
	
	/**
	 * Only a success method exists, so an implementer cannot be told of a failure through this
	 * interface.
	 */
	public interface onGetGoogleDNSListener {
		void onSuccessed(String dnsJson);
	}


	public interface onTwitterShareListener {
		void onSuccess();
		void onFailure();
		void onCancel();
	}

	public interface onInstagramShareListener {
		void onSuccess();
	}

	public interface onLineShareListener {
		void onSuccess();
	}

	public interface onVKShareListener {
		void onSuccess();
		void onFailure();
		void onCancel();
	}
	
	public interface onCheckSpecialOrderListener {
		// status: 0-正常订单（无特殊处理）；1-退款订单需继续申诉；2-退款订单已经过了申诉时间，无法继续申诉；
		void onSuccessed(String errorMessage, String orderId, int status);
		void onFailed(String errorMessage);
	}
	
	public interface onMonitorRefillOrderListener {
		// activityPanelJson指发生充值异常订单后，平台后台是否开启了活动面板（刷单弹窗、刷单限时优惠等）功能，如果开启，该字段值为json字符串
		void onSuccess(String activityPanelJson);
		void onFailed(String errorMessage);
	}
	
	public interface onVideoControlListener {
		void onTouchCenterPlay();
		void onSlideProgress(int progress);
		void onTouchPlay();
		void onTouchBack();
	}
	
	public interface onQueryRefillGiftbagsListener {
		void onSuccess(String info);
		void onFailed(String errorMessage);
	}



	/**
	 * Success reports the width and height as ints plus two URL strings, while failure gives only
	 * an int code.
	 */
	public interface onUploadVideoListener {
		void onSuccess(int width, int height, String videoUrl, String coverUrl);
		void onFailed(int errorCode);
	}

	/**
	 * Success passes a double score together with a JSONArray of images; failure passes a message
	 * string.
	 */
	public interface onRecaptchaListener {
		void onSuccess(double score, JSONArray recaptchaImages);
		void onFailed(String errorMessage);
	}

	public interface onDownLoadFileListener {
		void onFinished();
	}
}
