/*
 * Holds the pay SDK's shared static state, which any class can read or overwrite, plus the two
 * callback interfaces. XinydPay sets the platform type, and the adapters read the loaded pay
 * groups and the player's currency values from here.
 */
package com.bravalio.platform.android.pay;

import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PayConstant {
    //支付SDK版本号
    public static String XYD_PAY_VERSION = "1.230710.1";

    //默认支付地区
    public static String DEFAULT_PAY_AREA = "";
    //支付平台标记
    public static String PAY_PLATFORM_TYPE = "";

    //支付结果回调
    public interface onPayResultListener{
        public void onSuccessed(String orderNo);
        public void onFailed();
    }

    //控制外部窗口是否打开
    public interface onControlWindowListener{
        public void onOpened();//打开窗口
        public void onClosed();//关闭窗口
    }

    //国家地区列表数据
    public static List<String> regionOrderList = new ArrayList<>();
    public static HashMap<String, String> allRegionsMap = new HashMap<String, String>();

    /**
     * Stays null until something assigns it; XinydPay's query-completed callback calls size() on
     * it directly, so it must be filled before that callback runs.
     */
    public static ArrayList<PayGroup> allPayGroups = null;
    public static ArrayList<PayMethod> defaultPayMethod = null;

    public static String serverId = "";
    /**
     * PayMethodsAdapter shows the bonus tag only while this is above 0.
     */
    public static int currencyAmount = 0;
    public static String currencyUnit = "";
    public static String paypalAccount = "";
    public static String paypalName = "";

}
