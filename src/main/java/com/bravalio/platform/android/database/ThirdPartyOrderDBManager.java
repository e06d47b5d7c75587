/*
 * Keeps a list of third-party order numbers in third_party_order, one column, using
 * Constant.activity as context. insertOrder and deleteOrder go through XinydDBManager's queued
 * write path, while getAllOrders reads synchronously.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.database.Cursor;

import com.bravalio.platform.android.Constant;

import java.util.ArrayList;

public class ThirdPartyOrderDBManager {

    private static final String TABLE_NAME = "third_party_order";
    /**
     * Column name shared by the insert, the select and the delete.
     */
    private static final String ORDER_SN = "order_sn";

    /**
     * Queues an insert of the number as given; no empty or null check is made.
     */
    public static void insertOrder(String orderSn){

        XinydDBManager dbManager = XinydDBManager.getInstance(Constant.activity);
        ContentValues values = new ContentValues();
        values.put(ORDER_SN, orderSn);
        dbManager.insert(Constant.activity, TABLE_NAME, values);

    }

    /**
     * Collects every stored number in table order. A null cursor or read error is caught and
     * printed, returning whatever was collected before it, which is empty on a null cursor.
     */
    public static ArrayList<String> getAllOrders(){
        ArrayList<String> orderSnList = new ArrayList<String>();
        XinydDBManager dbManager = XinydDBManager.getInstance(Constant.activity);
        try {
            Cursor cursor = dbManager.select(TABLE_NAME, new String[]{ORDER_SN}, null, null, null);
            while (cursor.moveToNext()){
                String orderSn = cursor.getString(cursor.getColumnIndex(ORDER_SN));
                orderSnList.add(orderSn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return orderSnList;
    }

    /**
     * Queues removal of every row whose order_sn equals this number.
     */
    public static void deleteOrder(String orderSn){

        XinydDBManager dbManager = XinydDBManager.getInstance(Constant.activity);
        dbManager.delete(Constant.activity, TABLE_NAME, ORDER_SN + "=?", new String[]{orderSn});

    }

}
