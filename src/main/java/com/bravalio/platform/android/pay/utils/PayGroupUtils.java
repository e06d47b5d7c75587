/*
 * Fetches the payment catalogue on a worker thread and parses it into PayGroup and PayMethod
 * objects. The results go into static fields of PayConstant: the sorted group list, the default
 * methods, a region map, a sorted region list, the default pay area and PayPal details. The gear,
 * region and default lookups below read that shared state, so they give useful results only after
 * queryPayMethodAmounts has reported onCompleted. The default id list is filled before method_list
 * is walked, because getPayMethodFromJSONObject checks each method against it. Nothing here
 * synchronizes the static fields, which the worker replaces while other threads may read them.
 */
package com.bravalio.platform.android.pay.utils;

import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.config.XinydNetwork;
import com.bravalio.platform.android.log.SDKLog;
import com.bravalio.platform.android.pay.PayConstant;
import com.bravalio.platform.android.pay.model.FixedAmount;
import com.bravalio.platform.android.pay.model.Giftbag;
import com.bravalio.platform.android.pay.model.GiftbagAmount;
import com.bravalio.platform.android.pay.model.PayGroup;
import com.bravalio.platform.android.pay.model.PayMethod;
import com.bravalio.platform.android.pay.model.VirtualBalance;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayGroupUtils {
    /**
     * Null until a successful response sets it; it is refilled on each success before the methods
     * are parsed.
     */
    private static ArrayList<String> defaultPaymentUniqueIds;    //记录默认显示的支付方式唯一Id


    /**
     * Callbacks run on the worker thread, not the caller's thread. An exception thrown from
     * onCompleted is caught by the same handler and leads to onFailed.
     */
    public interface onQueryPayMethodAmountsListener {
        void onCompleted();
        void onFailed();
    }

    //获取支付通道信息及游戏和用户的相关信息
    public static void queryPayMethodAmounts(final PayGroupUtils.onQueryPayMethodAmountsListener listener)
    {
        // Runs the request off the caller's thread and returns at once; results arrive only
        // through the listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String serverUrl = Constant.platformURL;
                    Map<String, String> param = new HashMap<>();
                    param.put("os_type", "android");
                    param.put("platform_type", PayConstant.PAY_PLATFORM_TYPE);
                    param.put("platform_unique", "0");
                    param.put("is_giftbag", "1");
                    // Asks for three default methods, the same count that
                    // getDefaultPayMethodByGear tops its result up to.
                    param.put("default_method_num", "3");
                    // If Constant.currentUser is null, this throws, and the catch below reports
                    // onFailed.
                    param.put("uid", Constant.currentUser.getUserID());

                    String data = XinydNetwork.makeRequest(serverUrl, param, "query_pay_method_amounts");
                    JSONObject jsonObject = new JSONObject(data);
                    // A body that is not a JSON object throws and ends in onFailed. A missing
                    // error_code reads as -1, so only an explicit 0 counts as success.
                    int errorCode = jsonObject.optInt("error_code", -1);

                    if(errorCode == 0)
                    {
                        // From here on, a missing data, default, method_list or regions_order_info
                        // value leaves a null that throws on first use. The query then ends in
                        // onFailed with the shared state partly replaced.
                        jsonObject = jsonObject.optJSONObject("data");
                        final JSONObject paypalObj = jsonObject.optJSONObject("paypal_bank_info");
                        if (paypalObj != null) {
                            // PayPal details are written only when paypal_bank_info is present;
                            // otherwise the values from an earlier query stay.
                            PayConstant.paypalAccount = paypalObj.optString("account");
                            PayConstant.paypalName = paypalObj.optString("name");
                        }
                        PayConstant.DEFAULT_PAY_AREA = jsonObject.optString("default_pay_area", "ALL");
                        PayGroupUtils.defaultPaymentUniqueIds = new ArrayList<>();
                        JSONArray defaultArray = jsonObject.optJSONArray("default");
                        for (int i = 0; i < defaultArray.length(); i++) {
                            JSONObject defaultObj = defaultArray.optJSONObject(i);
                            // An entry without payment_unique_id adds an empty string, which then
                            // matches every method that also lacks that key.
                            String defaultPaymentUniqueId = defaultObj.optString("payment_unique_id", "");
                            PayGroupUtils.defaultPaymentUniqueIds.add(defaultPaymentUniqueId);
                            XinydUtils.logE("defaultPaymentUniqueId: " + defaultPaymentUniqueId);
                        }

                        JSONArray jsonArray = jsonObject.optJSONArray("method_list");
                        // These collections are replaced rather than cleared, so a reference taken
                        // from an earlier query keeps its old contents.
                        PayConstant.allPayGroups = new ArrayList<>();//saveAllPayGroups
                        PayConstant.defaultPayMethod = new ArrayList<>();//默认显示的Method

                        PayConstant.allRegionsMap = new HashMap<>();
                        // Seeding "ALL" keeps that key in regionOrderList after the pruning below.
                        // saveAllRegionsToMap does not overwrite it while its text is non-empty.
                        PayConstant.allRegionsMap.put("ALL", PayUtils.getWords("all"));

                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            JSONObject item = jsonArray.optJSONObject(i);
                            // Each item becomes at most one PayGroup; cacheAllPayMethods drops a
                            // malformed item and the loop goes on.
                            cacheAllPayMethods(item);
                        }


                        //排序
                        PayGroup[] group =
                                PayConstant.allPayGroups.toArray(new PayGroup[PayConstant.allPayGroups.size()]);
                        // Bubble sort ascending by methodOrder that swaps only on strictly
                        // greater, so equal orders keep response order. For example, orders 3, 1,
                        // 2 end as 1, 2, 3. Empty or non-integer text throws NumberFormatException
                        // and ends in onFailed.
                        for (int i = 0; i < group.length - 1; i++) {
                            for (int j = 0; j < group.length - 1 - i; j++) {
                                if (Integer.parseInt(group[j].getMethodOrder()) > Integer.parseInt(group[j + 1].getMethodOrder())) {
                                    PayGroup payGroup = group[j];
                                    group[j] = group[j + 1];
                                    group[j + 1] = payGroup;
                                }
                            }
                        }

                        PayConstant.allPayGroups = new ArrayList<>();
                        for (int i = 0; i < group.length; i++)
                        {
                            PayConstant.allPayGroups.add(group[i]);
                        }

                        HashMap<String, Integer> regionOrderMap = parseRegionOrderMapFromJson(jsonObject.optJSONObject("regions_order_info"));
                        //移除非allRegionsMap里的地区排序
                        Iterator<String> it = regionOrderMap.keySet().iterator();
                        while(it.hasNext()){
                            String key = it.next();
                            if (!PayConstant.allRegionsMap.containsKey(key)) {
                                it.remove();
                            }
                        }
                        PayConstant.regionOrderList = getSortedListFromMapValue(regionOrderMap);

                        if (listener != null) {
                            // Called only after every shared field above has been replaced.
                            listener.onCompleted();
                        }
                    }
                    else
                    {
                        SDKLog.writeTOFileLog("query_pay_method_amounts: " + data, "SDK_PURCHASE_LOG");
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                } catch (Exception e) {
                    SDKLog.writeTOFileLog(e , "SDK_PURCHASE_LOG");
                    if (listener != null) {
                        listener.onFailed();
                    }
                }
            }
        }).start();
    }


    /**
     * Copies every key with optInt, so a non-numeric value becomes 0. A null argument throws at
     * keys().
     */
    private static HashMap<String, Integer>parseRegionOrderMapFromJson(JSONObject jsonObject ) {
        HashMap<String, Integer> map = new HashMap<String, Integer>() ;
        Iterator iterator = jsonObject.keys() ;
        while ( iterator.hasNext() ) {
            String key = ( String ) iterator.next() ;
            map.put( key, jsonObject.optInt(key) );
        }
        return map ;
    }

    /**
     * Returns the keys ordered by ascending value; {A=2, B=0, C=1} gives B, C, A. Keys with equal
     * values keep HashMap iteration order, which is not defined.
     */
    private static List<String> getSortedListFromMapValue(final HashMap<String, Integer> map){
        List<String> keyList = new ArrayList<String>(map.keySet());
        Collections.sort(keyList, new Comparator<String>() {
            @Override
            public int compare(String key1, String key2) {
                if(map.get(key1) < map.get(key2)){
                    return -1;
                }else if(map.get(key1) > map.get(key2)){
                    return 1;
                }else{
                    return 0;
                }
            }
        });
        return keyList;
    }

    /**
     * Turns one method_list item into a PayGroup. The item is either a group with its own methods
     * array or a single method that forms a group of one. Any exception drops the item without
     * adding a group.
     */
    private static void cacheAllPayMethods(JSONObject jsonObject) {
        try {
            PayGroup group = new PayGroup();
            //处理PayGroup
            String groupCode = jsonObject.optString("group_code", "");
            // An empty or missing group_code falls back to method_icon as the group key.
            group.setGroupCode(TextUtils.isEmpty(groupCode) ? jsonObject.optString("method_icon", "") : groupCode);
            group.setMethodOrder(jsonObject.optString("method_order", ""));
            JSONObject areaMethodOrderObj = jsonObject.optJSONObject("area_method_order");
            if (areaMethodOrderObj != null) {
                // Set only when area_method_order is present; otherwise the map stays empty, and a
                // region sort that compares this group throws when it unboxes null.
                group.setAreaMethodOrderMap(PayUtils.jsonToHashMap(areaMethodOrderObj));
            }

            //处理PayGroup的通道列表
            ArrayList<PayMethod> methods = new ArrayList<>();
            JSONArray jsonArray = jsonObject.optJSONArray("methods");
            if (jsonArray == null ) {
                // Without a methods array, the item itself is parsed as the only method.
                methods.add(getPayMethodFromJSONObject(jsonObject));
            } else {
                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject item = jsonArray.getJSONObject(j);
                    methods.add(getPayMethodFromJSONObject(item));
                }
            }
            group.setMethods(methods);

            //处理PayGroup的区域
            JSONObject regionObj = jsonObject.optJSONObject("region");
            //region为空，从methods里取一个
            if (regionObj == null) {
                // Falls back to the first method's region. When the item has no methods array, or
                // the array is empty, this throws and the group is not added.
                regionObj = jsonArray.getJSONObject( 0 ).optJSONObject( "region" );
            }
            group.setRegion(PayUtils.valueTokeyConversion(regionObj));
            // saveAllRegionsToMap throws on a null region, which skips the group. Default methods
            // parsed above stay in PayConstant.defaultPayMethod either way.
            saveAllRegionsToMap(regionObj);
            
            // Added last, so only groups that parsed completely enter the list, in response order.
            PayConstant.allPayGroups.add(group);

        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Records each region key with its text, keeping the first non-empty text seen. A first group
     * with {R1: North} and a later one with {R1: N} leave R1 mapped to North.
     */
    private static void saveAllRegionsToMap(JSONObject jsonObject)
    {
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = jsonObject.optString(key);
            if (TextUtils.isEmpty(PayConstant.allRegionsMap.get(key))) {
                PayConstant.allRegionsMap.put(key, value);
            }
        }
    }

    /**
     * Missing keys keep their defaults, and an exception partway through is caught, so a partly
     * filled method is still returned.
     */
    private static PayMethod getPayMethodFromJSONObject(JSONObject jsonObject) {
        PayMethod payMethod = new PayMethod();
        try {
            payMethod.setPaymentUniqueId(jsonObject.optString("payment_unique_id", ""));
            payMethod.setPayTypeId(jsonObject.optString("pay_type_id", ""));
            payMethod.setMethodId(jsonObject.optString("method_id", ""));
            payMethod.setMethodCode(jsonObject.optString("method_code", ""));
            payMethod.setMethodName(jsonObject.optString("method_name", ""));
            payMethod.setMethodIcon(jsonObject.optString("method_icon", ""));
            payMethod.setMethodDescription(jsonObject.optString("method_description", ""));
            payMethod.setDefaultCurrencyId(jsonObject.optString("default_currency", ""));
            payMethod.setTriggerMode(jsonObject.optString("trigger_mode", ""));
            payMethod.setRebateRate(jsonObject.optDouble("rebate_rate", 0));
            payMethod.setViewMode(jsonObject.optString("view_mode", ""));

            JSONArray fixedAmountArray = jsonObject.optJSONArray("fixed_amount");

            // Only a present array replaces the empty default list. A non-object element makes
            // getJSONObject throw, which skips the rest of this method.
            if(fixedAmountArray != null)
            {
                ArrayList<FixedAmount> fixedAmounts = new ArrayList<>();
                for(int i = 0;i < fixedAmountArray.length();i++)
                {
                    JSONObject fixedAmount = fixedAmountArray.getJSONObject(i);
                    fixedAmounts.add(getFixedAmountFromJSONObject(fixedAmount));
                }
                payMethod.setFixedAmountList(fixedAmounts);
            }

            JSONArray giftbagAmountArray = jsonObject.optJSONArray("giftbag_amount_list");

            if(giftbagAmountArray != null)
            {
                ArrayList<GiftbagAmount> giftbagAmounts = new ArrayList<>();
                for(int i = 0;i < giftbagAmountArray.length();i++)
                {
                    JSONObject giftbagAmount = giftbagAmountArray.getJSONObject(i);
                    GiftbagAmount amount = getGiftbagAmountFromJSONObject(giftbagAmount);
                    giftbagAmounts.add(amount);
                }
                payMethod.setGiftbagAmountList(giftbagAmounts);
            }


            // Adds the method once per matching entry, so an id listed twice in default is added
            // twice.
            for(int j = 0;j < defaultPaymentUniqueIds.size();j++)
            {
                if(defaultPaymentUniqueIds.get(j).equals(jsonObject.optString("payment_unique_id", "")))
                {
                    PayConstant.defaultPayMethod.add(payMethod);
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return payMethod;
    }

    private static FixedAmount getFixedAmountFromJSONObject(JSONObject jsonObject) {
        FixedAmount fixedAmount = new FixedAmount();

        try {
            fixedAmount.setCurrencyId(jsonObject.optString("currency_id",""));
            ArrayList<String> amountList = new ArrayList<>();
            JSONArray amountArray = jsonObject.optJSONArray("amount_list");
            // A missing amount_list leaves amountArray null, so this throws, the exception is
            // caught and setAmountList is never called; the currency id is still set.
            for(int i = 0;i < amountArray.length();i++)
            {
                amountList.add(amountArray.getString(i));
            }
            fixedAmount.setAmountList(amountList);
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return fixedAmount;
    }

    private static GiftbagAmount getGiftbagAmountFromJSONObject(JSONObject jsonObject) {
        GiftbagAmount giftbagAmount = new GiftbagAmount();

        try {
            // Values are copied as text with no numeric check, so a bad default_amount fails only
            // later in the gear lookups.
            giftbagAmount.setCurrencyId(jsonObject.optString("currency_id", ""));
            giftbagAmount.setCurrencyName(jsonObject.optString("currency_name", ""));
            giftbagAmount.setPayAmount(jsonObject.optString("pay_amount", ""));
            giftbagAmount.setDefaultCurrencyId(jsonObject.optString("default_currency", ""));
            giftbagAmount.setDefaultAmount(jsonObject.optString("default_amount", ""));
        }catch (Exception e)
        {
            e.printStackTrace();
        }
        return giftbagAmount;
    }

    //获取当前档位所拥有的PayGroup
    public static ArrayList<PayGroup> getPayGroupsByGear(String currentGear)
    {
        // Keeps allPayGroups order and tests only each group's first method. "6" matches "6.00"
        // because both parse to 6.0. An empty methods list or non-numeric text throws to the
        // caller.
        ArrayList<PayGroup> payGroups = new ArrayList<>();
        for (int i = 0; i < PayConstant.allPayGroups.size(); i++)
        {
            PayGroup group = PayConstant.allPayGroups.get(i);
            //分组下面所有通道为同一档位同一币种，这里通道列表可以只取得第一个元素即可
            PayMethod payMethod = group.getMethods().get(0);
            ArrayList<GiftbagAmount> amountList = payMethod.getGiftbagAmountList();
            for (int j = 0; j < amountList.size(); j++)
            {
                if(Double.parseDouble(amountList.get(j).getDefaultAmount()) == Double.parseDouble(currentGear))
                {
                    payGroups.add(group);
                    break;
                }
            }
        }
        return payGroups;
    }

    //根据区域获取PayGroup
    public static ArrayList<PayGroup> getPayGroupsByRegion(ArrayList<PayGroup> payGroups, String currentRegion)
    {
        ArrayList<PayGroup> regionPayGroups = new ArrayList<>();

        // When currentRegion is the localized "all" word, the caller's own list is returned
        // unfiltered and unsorted, so changes to the result change that list.
        if (currentRegion.equals(PayUtils.getWords("all"))) {
            return payGroups;
        }

        for (int i = 0; i < payGroups.size(); i++)
        {
            PayGroup payGroup = payGroups.get(i);
            // A group belongs to the region when its region map holds non-empty text under
            // currentRegion.
            if (!TextUtils.isEmpty(payGroup.getRegion().get(currentRegion))) {
                regionPayGroups.add(payGroup);
            }
        }

        //对当前区域的PayGroup进行排序
        PayGroup[] group =
                regionPayGroups.toArray(new PayGroup[regionPayGroups.size()]);
        for (int i = 0; i < group.length - 1; i++) {
            for (int j = 0; j < group.length - 1 - i; j++) {
                // Order values come from areaMethodOrderMap, and a missing entry unboxes null and
                // throws NullPointerException. Swaps happen only on strictly greater, so ties keep
                // their incoming order.
                if (group[j].getAreaMethodOrderMap().get(group[j].getRegion().get(currentRegion)) > group[j + 1].getAreaMethodOrderMap().get(group[j].getRegion().get(currentRegion))) {
                    PayGroup payGroup = group[j];
                    group[j] = group[j + 1];
                    group[j + 1] = payGroup;
                }
            }
        }

        regionPayGroups = new ArrayList<>();
        for (int i = 0; i < group.length; i++)
        {
            regionPayGroups.add(group[i]);
        }
        return regionPayGroups;
    }

    //获取默认展示的PayMethod即使选中该档位也有可能该地区没有该通道，需要从该地区支付通道中补
    public static ArrayList<PayMethod> getDefaultPayMethodByGear(String currentGear, ArrayList<PayGroup> allPayGroups, String currentRegion)
    {
        ArrayList<PayMethod> defaultPayMethods = new ArrayList<>();
        // Starts from the default methods that have a tier for currentGear, in the order they were
        // parsed, then tops up from the region's groups.
        for (int i = 0; i < PayConstant.defaultPayMethod.size(); i++)
        {
            PayMethod payMethod = PayConstant.defaultPayMethod.get(i);
            ArrayList<GiftbagAmount> amountList = payMethod.getGiftbagAmountList();
            for (int j = 0; j < amountList.size(); j++)
            {
                if(Double.parseDouble(amountList.get(j).getDefaultAmount()) == Double.parseDouble(currentGear))
                {
                    defaultPayMethods.add(payMethod);
                    break;
                }
            }
        }

        // Filters the allPayGroups argument, not PayConstant.allPayGroups, so a caller can pass an
        // already narrowed list.
        ArrayList<PayGroup> filterByRegionPayGroups = PayGroupUtils.getPayGroupsByRegion(allPayGroups, currentRegion);

        //默认展示3个Method
        int fixPayMethodCount = 3 - defaultPayMethods.size();

        // With fewer region groups than slots, the defaults are returned as they are. For example,
        // one default, two slots and one region group return just that default. Three or more
        // defaults make the count zero or negative, so nothing is added.
        if (filterByRegionPayGroups.size() < fixPayMethodCount) {
            XinydUtils.logE("默认档位数量与实际拥有的数量不一致");
            return defaultPayMethods;
        }

        // Only the first fixPayMethodCount region groups are tried, and a duplicate is skipped
        // rather than replaced. Defaults [A] with region methods A then B give [A, B], two items.
        for (int i = 0; i < fixPayMethodCount; i++) {
            PayGroup payGroup = filterByRegionPayGroups.get(i);
            PayMethod payMethod = payGroup.getMethods().get(0);

            if (defaultPayMethods.isEmpty()) {
                defaultPayMethods.add(payMethod);
                continue;
            }

            // Adds only after the last entry fails to match; the next pass then meets the new
            // entry, finds it equal and breaks.
            for (int j = 0; j < defaultPayMethods.size(); j++) {
                if (defaultPayMethods.get(j).getPaymentUniqueId().equals(payMethod.getPaymentUniqueId())) {
                    break;
                }
                if (j == defaultPayMethods.size() - 1) {
                    defaultPayMethods.add(payMethod);
                }
            }
        }

        return defaultPayMethods;
    }

    /**
     * Returns the virtual amount of the first balance whose currency id equals the gift bag's. It
     * returns an empty string when the method has no balances or none matches.
     */
    public static String getVirtualBalanceByPayMethod(PayMethod payMethod, Giftbag giftbag)
    {
        String virtualBalanceAmount = "";
        ArrayList<VirtualBalance> vbList = payMethod.getVirtualBalanceList();
        if(vbList == null || vbList.size() == 0)
            return virtualBalanceAmount;

        for(int i = 0;i < vbList.size();i++)
        {
            VirtualBalance virtualBalance = vbList.get(i);
            String vitualBalanceCurrency = virtualBalance.getCurrencyId();
            if(vitualBalanceCurrency.equals(giftbag.getCurrencyId()))
            {
                virtualBalanceAmount = virtualBalance.getVirtualAmount();
                break;
            }
        }

        return virtualBalanceAmount;
    }

}
