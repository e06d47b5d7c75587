/*
 * Entry point for the pay SDK. initXinydPay stores the platform type and asks PayGroupUtils for
 * the pay-method data. Once that query completes, it starts the virtual-balance query and fetches
 * the icons for the groups in PayConstant.allPayGroups. horizontalPay and verticalPay each open a
 * fresh horizontal or vertical window on the UI thread of Constant.activity.
 */
package com.bravalio.platform.android.pay;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.pay.horizontal.HorizontalPayWindow;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.utils.PayGroupUtils;
import com.bravalio.platform.android.pay.utils.PayUtils;
import com.bravalio.platform.android.pay.utils.VirBalanceUtils;
import com.bravalio.platform.android.pay.vertical.VerticalPayWindow;
import com.bravalio.platform.android.utils.XinydUtils;

public class XinydPay {

	//初始化
	public static void initXinydPay(String platformType){
		XinydUtils.logD("xyd_android_pay_sdk version: " + PayConstant.XYD_PAY_VERSION);
		// A null or empty type returns before anything is stored or queried, so PAY_PLATFORM_TYPE
		// keeps its previous value.
		if(TextUtils.isEmpty(platformType)){
			XinydUtils.logD("传入的platformType字符串为空，停止初始化");
			return;
		}
		PayConstant.PAY_PLATFORM_TYPE = platformType;
		// The query reports back through this listener; on failure only an error is logged and no
		// icons are fetched.
		PayGroupUtils.queryPayMethodAmounts(new PayGroupUtils.onQueryPayMethodAmountsListener() {
			@Override
			public void onFailed() {
				XinydUtils.logE("支付系统初始化失败，请重启游戏");
			}

			@Override
			public void onCompleted() {
				//支付方式数据成功
				VirBalanceUtils.queryPayVirtualAmount();//查询玩家的虚拟余额
				for (int i = 0; i < PayConstant.allPayGroups.size(); i++) {
					PayGroup pg = PayConstant.allPayGroups.get(i);
					// The groupCode icon is fetched for every group, but per-method icons only for
					// groups holding more than one method.
					PayUtils.downloadPayIcon(pg.getGroupCode());
					if(pg.getMethods().size()>1){
						for (int j = 0; j < pg.getMethods().size(); j++) {
							PayUtils.downloadPayIcon(((PayMethod) pg.getMethods().get(j)).getMethodIcon());
						}
					}
				}
			}
		});
	}

	//支付
	public static void horizontalPay(String giftbagId, String giftbagName, String defaultPrice, String ggCurrencyName, String ggPrice){//横向SKU勾选页面
		// Window construction touches views, so it is posted to the UI thread; Constant.activity
		// must be set or this call fails.
		Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				HorizontalPayWindow win = new HorizontalPayWindow(giftbagId, giftbagName, defaultPrice, ggCurrencyName, ggPrice); //横向支付窗口
				win.showWindow();
			}
		});
	}

	//支付 竖向SKU页面
	public static void verticalPay(String giftbagId, String giftbagName, String defaultPrice, String ggCurrencyName, String ggPrice){
		// Same threading rule as horizontalPay; only the window class differs.
		Constant.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				VerticalPayWindow win = new VerticalPayWindow(giftbagId, giftbagName, defaultPrice, ggCurrencyName, ggPrice); //竖向支付窗口
				win.showWindow();
			}
		});
	}

}
