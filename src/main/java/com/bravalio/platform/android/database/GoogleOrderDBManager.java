/*
 * Stores Google purchase orders as rows in google_order_new through the shared XinydDBManager and
 * maps rows back into GoogleOrder objects. Inserts, updates and deletes are handed to that
 * manager's write path, which may finish later on a background task. Reads run on the caller's
 * thread and return a Cursor that one private helper turns into an order. updateGoogleOrder reads
 * the stored row first, then sends either a partial update or a full insert, so its result depends
 * on what that read finds at that moment.
 */
package com.bravalio.platform.android.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bravalio.platform.android.model.GoogleOrder;

import java.util.ArrayList;

public class GoogleOrderDBManager {

    private static final String TABLE_NAME = "google_order_new";

    /**
     * Copies every order field into one row and queues an insert. A null context or empty order
     * number writes nothing; order itself must be non-null because getOrderSn is called on it
     * before any check.
     */
    public static void insertGoogleOrder(Context context, GoogleOrder order){
        if(context == null || TextUtils.isEmpty(order.getOrderSn())){
            return;
        }
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        ContentValues values = new ContentValues();
        values.put("user_id", order.getUserID());
        values.put("player_id", order.getPlayerID());
        values.put("order_sn", order.getOrderSn());
        values.put("sku", order.getSku());
        values.put("price_amount_micros", order.getPriceAmountMicros());
        values.put("price_currency_code", order.getPriceCurrencyCode());
        values.put("order_status", order.getOrderStatus());
        values.put("trade_seq", order.getTradeseq());
        values.put("purchase_data", order.getPurchaseData());
        values.put("extra", order.getExtra());
        dbManager.insert(context, TABLE_NAME, values);
    }

    /**
     * Returns the first row whose order_sn matches, mapped by getGoogleOrderFromCursor. Returns
     * null for a null context, an empty orderSn, a null cursor or no match.
     */
    public static GoogleOrder getGoogleOrderByOrderSn(Context context, String orderSn){
        if(context == null || TextUtils.isEmpty(orderSn)){
            return null;
        }
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        Cursor cursor = dbManager.select(TABLE_NAME, null, "order_sn=?", new String[]{orderSn}, null);
        if(cursor != null && cursor.moveToFirst()){
            return getGoogleOrderFromCursor(cursor);
        }
        return null;
    }

    /**
     * Walks every row in table order; moveToNext from the initial before-first position lands on
     * row one. The context is not checked here, and a null cursor gives an empty list.
     */
    public static ArrayList<GoogleOrder> getAllGoogleOrders(Context context){
        ArrayList<GoogleOrder> orders = new ArrayList<>();
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        Cursor cursor = dbManager.select(TABLE_NAME, null, null, null, null);
        if(cursor != null){
            while (cursor.moveToNext()){
                orders.add(getGoogleOrderFromCursor(cursor));
            }
        }
        return orders;
    }

    /**
     * Queues removal of every row with this order_sn, with no argument checks.
     */
    public static void deleteGoogleOrder(Context context, String orderSn){
        XinydDBManager dbManager = XinydDBManager.getInstance(context);
        dbManager.delete(context, TABLE_NAME, "order_sn=?", new String[]{orderSn});
    }

    /**
     * Merges into the stored row only when one exists with a non-empty order number and the same
     * user ID; otherwise the whole order is inserted. order.getUserID() must be non-null for the
     * equals call.
     */
    public static void updateGoogleOrder(Context context, GoogleOrder order){
        GoogleOrder dbOrder = GoogleOrderDBManager.getGoogleOrderByOrderSn(context, order.getOrderSn());
        if(dbOrder != null && !TextUtils.isEmpty(dbOrder.getOrderSn()) && order.getUserID().equals(dbOrder.getUserID())){
            // 更新数据
            ContentValues values = new ContentValues();

            // Status only moves upward: stored 2 and incoming 1 leaves the column alone, while
            // incoming 3 writes 3.
            if(dbOrder.getOrderStatus() < order.getOrderStatus()) {
                values.put("order_status", order.getOrderStatus());
            }
            // Each text column is replaced only when the incoming value differs and is non-empty,
            // so an empty value never clears a stored one. The stored value must be non-null for
            // equals.
            if(!dbOrder.getExtra().equals(order.getExtra()) && !TextUtils.isEmpty(order.getExtra())){
                values.put("extra", order.getExtra());
            }
            if(!dbOrder.getPurchaseData().equals(order.getPurchaseData()) && !TextUtils.isEmpty(order.getPurchaseData())){
                values.put("purchase_data", order.getPurchaseData());
            }
            if(!dbOrder.getTradeseq().equals(order.getTradeseq()) && !TextUtils.isEmpty(order.getTradeseq())){
                values.put("trade_seq", order.getTradeseq());
            }
            if(!dbOrder.getPriceAmountMicros().equals(order.getPriceAmountMicros()) && !TextUtils.isEmpty(order.getPriceAmountMicros())){
                values.put("price_amount_micros", order.getPriceAmountMicros());
            }
            if(!dbOrder.getPriceCurrencyCode().equals(order.getPriceCurrencyCode()) && !TextUtils.isEmpty(order.getPriceCurrencyCode())){
                values.put("price_currency_code", order.getPriceCurrencyCode());
            }

            // The row is matched by order_sn alone, so the user check above is what limits the
            // update to the same user's order.
            XinydDBManager dbManager = XinydDBManager.getInstance(context);
            dbManager.update(context, TABLE_NAME, values, "order_sn=?", new String[]{order.getOrderSn()});

        }else{
            // 插入新数据
            GoogleOrderDBManager.insertGoogleOrder(context, order);
        }
    }

    /**
     * Maps the cursor's current row by column name, so the caller must first move the cursor onto
     * a row. The constructor takes purchaseData before tradeSeq, which is the reverse of the reads
     * above; keep that order when editing.
     */
    private static GoogleOrder getGoogleOrderFromCursor(Cursor cursor){
        String userID = cursor.getString(cursor.getColumnIndex("user_id"));
        String playerID = cursor.getString(cursor.getColumnIndex("player_id"));
        String orderSn = cursor.getString(cursor.getColumnIndex("order_sn"));
        String productID = cursor.getString(cursor.getColumnIndex("sku"));
        String priceMicros = cursor.getString(cursor.getColumnIndex("price_amount_micros"));
        String priceCurrencyCode = cursor.getString(cursor.getColumnIndex("price_currency_code"));
        int orderStatus = cursor.getInt(cursor.getColumnIndex("order_status"));
        String tradeSeq = cursor.getString(cursor.getColumnIndex("trade_seq"));
        String purchaseData = cursor.getString(cursor.getColumnIndex("purchase_data"));
        String extra = cursor.getString(cursor.getColumnIndex("extra"));
        return new GoogleOrder(userID, playerID, orderSn, productID, priceMicros, priceCurrencyCode, orderStatus, purchaseData, tradeSeq, extra);
    }

}
