/*
 * Shows a full-screen panel with a title bar and a WebView that loads a payment page, either by
 * GET of the URL or by POST of supplied bytes. The constructors only store the URL, a title label,
 * optional POST data and an onControlWebViewListener. showWindow builds the views through
 * createWindow and adds them to the activity's WindowManager as an application panel. Inside the
 * page, links with the listed scheme prefixes go to another app through a VIEW intent, and all
 * other links stay in the same WebView. The back label fires onClosed, then removeWindow detaches
 * the panel on the UI thread and clears the stored fields.
 */
package com.bravalio.platform.android.pay.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.utils.XinydPictureUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.lang.reflect.Method;

public class WebPayView {
	
	/**
	 * Read from Constant.activity when the object is created, so it must already be set.
	 */
	private Activity mActivity = Constant.activity;
	private View mWindow;
	
	private String mUrl;
	private String mPayMethodName;
	/**
	 * Null selects loadUrl in createWindow; non-null selects postUrl with these bytes as the
	 * request body.
	 */
	private byte[] mPostData;
	private onControlWebViewListener mListener;
	
	public WebPayView(String url, String payMethodName, onControlWebViewListener listener) {
		mUrl = url;
		mPayMethodName = payMethodName;
		mListener = listener;
	}
	
	/**
	 * Keeps the byte array by reference; it is sent unchanged when the page loads.
	 */
	public WebPayView(String url, String payMethodName, byte[] postData, onControlWebViewListener listener) {
	    mUrl = url;
	    mPayMethodName = payMethodName;
	    mPostData = postData;
	    mListener = listener;
	}
	
	/**
	 * Any exception from building or adding the panel is caught and dropped; the caller is not
	 * told if it failed to show.
	 */
	public void showWindow() {
		try {
			View view = createWindow();
			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
	        wmParams.gravity = Gravity.CENTER;
	            
			mActivity.getWindowManager().addView(view, wmParams);
		} catch(Exception e) {
		}
	}
	
	/**
	 * Callable on its own, without showWindow. The first call builds the tree and starts loading
	 * the page; later calls return the same tree without loading again.
	 */
	public View createWindow() {
		if(mWindow != null) {
			return mWindow;
		}
		
		LinearLayout mainLayout = new LinearLayout(mActivity);
		mainLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		mainLayout.setBackground(XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_background"));
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		// Pads 5 dip on the left, top and right and none at the bottom, so the web content reaches
		// the lower edge.
		mainLayout.setPadding(XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 5), 0);
		mainLayout.setGravity(Gravity.CENTER);
		
		RelativeLayout titleLayout = new RelativeLayout(mActivity);
		// The bar is 40 dip tall, with the back label held to the left and the method name
		// centred.
		titleLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(mActivity, 40)));
		titleLayout.setBackgroundColor(Color.TRANSPARENT);
		titleLayout.setPadding(XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10), XinydUtils.dip2px(mActivity, 5));
		
		TextView backTextView = new TextView(mActivity);
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backTextView.setLayoutParams(backParams);
		Drawable backDrawable = XinydPictureUtils.getDrawableFromResource(mActivity, "new_purchase_back");
		// setCompoundDrawables needs explicit bounds, so the arrow is fixed at 5 by 10 dip.
		backDrawable.setBounds(0, 0, XinydUtils.dip2px(mActivity, 5), XinydUtils.dip2px(mActivity, 10));
		backTextView.setCompoundDrawables(backDrawable, null, null, null);
		backTextView.setText(PayUtils.getWords("back_to_upper"));	
		backTextView.setTextColor(Color.GRAY);
		backTextView.setTextSize(15);
		backTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onClosed fires before removal because removeWindow clears mListener. On the UI
				// thread, runOnUiThread runs at once, so swapping the two lines would drop the
				// callback.
				if(mListener != null) {
					mListener.onClosed();
				}
				removeWindow();
			}
		});
		
		TextView payMethodTextView = new TextView(mActivity);
		RelativeLayout.LayoutParams methodParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		methodParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		payMethodTextView.setLayoutParams(methodParams);
		payMethodTextView.setText(mPayMethodName);
		payMethodTextView.setTextColor(Color.BLACK);
		payMethodTextView.setTextSize(15);
		
		titleLayout.addView(backTextView);
		titleLayout.addView(payMethodTextView);
		
		LinearLayout webLayout = new LinearLayout(mActivity);
		webLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		
		WebView webView = new WebView(mActivity);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));		
		webLayout.addView(webView);
		
		// 设置webview的参数
		WebSettings webSettings = webView.getSettings();
		webSettings.setSupportZoom(false);

        // 适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);

		// 页面默认的文本编码
		webSettings.setDefaultTextEncodingName("utf-8");
		
		// 自动加载图片
		webSettings.setLoadsImagesAutomatically(true);

		// 允许执行js
		webSettings.setJavaScriptEnabled(true);
		
		// With multiple-window support off, a page that opens a new window navigates this same
		// WebView instead.
		webSettings.setSupportMultipleWindows(false);

		// 允许JavaScript开启新的窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 开启DOM储存API
		webSettings.setDomStorageEnabled(true);

		// 允许访问文件系统数据
		webSettings.setAllowFileAccess(true);

		// 播放音视频不需要用户操作
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		// 网页文字缩放
		webSettings.setTextZoom(100);

        // These file-URL limits apply only from API 16. The universal-access setter is looked up
        // by reflection, and any failure there is ignored, leaving the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);

            try {
                Class<?> clazz = webSettings.getClass();
                Method method = clazz.getMethod("setAllowUniversalAccessFromFileURLs", boolean.class);
                if (method != null) {
                    method.invoke(webSettings, false);
                }
            } catch(Exception e) {
            }
        }

        // 设置支付页面
        webView.setWebViewClient(new WebViewClient() {
            // 重写shouldOverrideUrlLoading方法，使点击链接后不使用其他的浏览器打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A URL starting with either listed prefix is sent to the system as a VIEW intent
                // so an installed app can handle it. If no activity accepts it, the exception is
                // logged and the page stays as it is.
                if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                    try {
                        Constant.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    } catch (Exception e) {
                        XinydUtils.logE("没有支付宝应用");
                    }
                } else {
                    // Every other URL loads into this same WebView, so navigation never leaves the
                    // panel.
                    view.loadUrl(url);
                }
                // Returning true in both branches tells the WebView that the app has handled the
                // URL itself.
                return true;
            }
        });
		
		// postUrl sends mPostData as a form-encoded POST body; without data, a plain GET of mUrl
		// is made.
		if(mPostData == null) {
			webView.loadUrl(mUrl);
		} else{
		    webView.postUrl(mUrl, mPostData);
		}

		mainLayout.addView(titleLayout);
		mainLayout.addView(webLayout);

		mWindow = mainLayout;
		return mainLayout;
	}
	
	private void removeWindow() {
		// Only the back label calls this. It does nothing if the panel was never built or the
		// activity is null.
		if(mWindow != null && mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The view is detached first, and then the URL, label, POST data and listener
					// are cleared in the same UI-thread runnable.
					mActivity.getWindowManager().removeView(mWindow);
					
					mUrl = "";
					mPayMethodName = "";
					mPostData = null;
					mListener = null;
			}});
		}
	}
	
	public interface onControlWebViewListener {
		public void onClosed();
	}
	
}
