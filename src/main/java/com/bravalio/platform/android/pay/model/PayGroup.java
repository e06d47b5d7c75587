/*
 * A display group of payment methods with a global order, per-area orders and a region map.
 * PayGroupUtils builds one group per method_list item, then sorts, filters and picks from them.
 */
package com.bravalio.platform.android.pay.model;

import java.util.ArrayList;
import java.util.HashMap;

public class PayGroup {
    private String groupCode = "";  //组，用于同一组内显示一个
    /**
     * Parsed with Integer.parseInt when groups are sorted after a query, so it must be integer
     * text.
     */
    private String methodOrder = ""; //支付通道的全局排版顺序
    /**
     * Keyed by the values of region; getPayGroupsByRegion sorts groups by the entry found under
     * the selected region's value.
     */
    private HashMap<String, Integer> areaMethodOrderMap = new HashMap<>();  //不同区域的支付通道排序
    /**
     * The gear and default lookups read only element 0, so the list must not be empty when they
     * run.
     */
    private ArrayList<PayMethod> methods = new ArrayList<>();   //支付通道列表
    private HashMap<String, String> region = new HashMap<>();  //自己的区域

    public String getGroupCode()
    {
        return groupCode;
    }

    public void setGroupCode(String groupCode)
    {
        this.groupCode = groupCode;
    }

    public String getMethodOrder() {
        return methodOrder;
    }

    public void setMethodOrder(String methodOrder) {
        this.methodOrder = methodOrder;
    }

    public HashMap<String, Integer> getAreaMethodOrderMap() {
        return areaMethodOrderMap;
    }

    public void setAreaMethodOrderMap(HashMap<String, Integer> areaMethodOrderMap) {
        this.areaMethodOrderMap = areaMethodOrderMap;
    }

    public ArrayList<PayMethod> getMethods()
    {
        return methods;
    }

    public void setMethods(ArrayList<PayMethod> methods)
    {
        this.methods = methods;
    }

    public HashMap<String, String> getRegion() {
        return region;
    }

    public void setRegion(HashMap<String, String> region) {
        this.region = region;
    }
}
