/*
 * Fetches the current user's per-currency virtual balances from the platform server on a
 * background thread and attaches them to the matching payment methods in PayConstant.allPayGroups.
 * The reply lists payment methods by payment_unique_id, each with a currency_list. Each list is
 * turned into VirtualBalance objects and handed to the single-method group with that id.
 * Constant.currentUser and the group list must be ready before queryPayVirtualAmount runs, because
 * the worker thread reads and updates them.
 */
package com.bravalio.platform.android.pay.utils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class VirBalanceUtils {

    public static void queryPayVirtualAmount() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    HashMap<String, String> data = new HashMap<String, String>();
                    data.put("os_type", "android");
                    data.put("uid", Constant.currentUser.getUserID());
                    data.put("platform_type", "google");
                    data.put("platform_unique", "0");
                    String urlStr = "query_pay_virtual_amount";
                    String queryBack = XinydNetwork.makeRequest(Constant.platformURL, data, urlStr);
                    XinydUtils.logD("query_pay_virtual_amount: " + queryBack);
                    JSONObject jsquery = new JSONObject(queryBack);
                    // A reply without error_code defaults to -1 and counts as failure. Any network
                    // error, parse error or null field ends the whole pass, and the exception is
                    // only printed.
                    int errorCode = jsquery.optInt("error_code", -1);
                    if (0 == errorCode) {
                        JSONObject jsData = jsquery.optJSONObject("data");
                        JSONArray payMethodList = jsData.optJSONArray("pay_method_list");
                        for (int i = 0; i < payMethodList.length(); i++) {
                            // A fresh list is built per entry, so each method gets its own
                            // balances. Entries without currency_list are skipped, and their
                            // methods keep whatever list they had.
                            ArrayList<VirtualBalance> virtualBalanceList = new ArrayList<>();
                            JSONObject balanceObj = payMethodList.getJSONObject(i);
                            String paymentUniqueId = balanceObj.optString("payment_unique_id", "");
                            JSONArray currencyList = balanceObj.optJSONArray("currency_list");
                            if (currencyList == null) {
                                continue;
                            }
                            for (int j = 0; j < currencyList.length(); j++) {
                                VirtualBalance vb = new VirtualBalance();
                                JSONObject currencyObj = currencyList.getJSONObject(j);
                                vb.setCurrencyId(currencyObj.optString("currency_id", ""));
                                vb.setCurrencyName(currencyObj.optString("currency_name", ""));
                                vb.setVirtualAmount(currencyObj.optString("virtual_amount", ""));
                                virtualBalanceList.add(vb);
                            }
                            setVirtualBalanceListToPayMethod(paymentUniqueId, virtualBalanceList);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Groups that combine several methods are passed over. Only a group whose single method
     * carries this id receives the list, and the search stops at the first match. An id that
     * matches no group changes nothing.
     */
    private static void setVirtualBalanceListToPayMethod(String paymentUniqueId, ArrayList<VirtualBalance> virtualBalanceList) {
        loop:for (int i = 0; i < PayConstant.allPayGroups.size(); i++) {
            ArrayList<PayMethod> payMethods = PayConstant.allPayGroups.get(i).getMethods();
            if (payMethods.size() > 1) {//过滤多渠道组合
                continue loop;
            } else {
                PayMethod pm = payMethods.get(0);
                if (paymentUniqueId.equals(pm.getPaymentUniqueId())) {
                    pm.setVirtualBalanceList(virtualBalanceList);
                    return;
                }
            }
        }
    }
}
