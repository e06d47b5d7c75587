/*
 * Keeps a static registry that lets optional store and login libraries hook into the SDK. A
 * library name is first added to libs with registerLib. Package-info, after-login and database
 * listeners are accepted only for names already there, and their handle methods walk libs in
 * registration order, calling each library's listener if it has one. Payment and third-party login
 * handlers are kept in separate maps that do not check libs, so they can be registered at any
 * time. Every map is created on first registration and holds at most one entry per name, a later
 * registration replacing the earlier one.
 */
package com.bravalio.platform.android.libSupporter;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.utils.XinydUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class XinydLibSupporter {
    public static final String LIB_AMAZON = "LIB_AMAZON";
    public static final String LIB_AU_MARKET = "LIB_AU_MARKET";
    public static final String LIB_ONE_STORE = "LIB_ONE_STORE";

    /**
     * Ordered list of registered library names with no duplicates; the event dispatchers iterate
     * it, so its order is the order in which listeners are called.
     */
    private static ArrayList<String> libs;
    private static HashMap<String, XinydLibEvent.OnPackageInfoListener> packageInfoListenerMap;
    private static HashMap<String, XinydLibEvent.OnAfterLoginListener> afterLoginListenerMap;
    private static HashMap<String, XinydLibEvent.PaymentHandler> paymentHandlerMap;
    private static HashMap<String, XinydLibEvent.OnDatabaseListener> databaseListenerMap;
    private static HashMap<String, XinydLibEvent.TpLoginHandler> tpLoginHandlerMap;


    public static void registerLib(String lib){
        XinydUtils.logD("XinydLibSupport registerLib: " + lib);
        // The list is created even when the name turns out to be empty, so an empty call still
        // leaves libs non-null.
        if(libs == null){
            libs = new ArrayList<>();
        }
        if(TextUtils.isEmpty(lib)){
            return;
        }
        // Registering the same name twice keeps its first position in the order.
        if(!libs.contains(lib)){
            libs.add(lib);
        }
    }

    /**
     * False before any registerLib call; the match is exact and case-sensitive.
     */
    private static boolean checkLibExist(String libname){
        return libs != null && libs.contains(libname);
    }

    public static void registerTpLoginHandler(String libname, XinydLibEvent.TpLoginHandler handler){
        XinydUtils.logD("XinydLibSupport registerTpLoginHandler: " + libname);
        if(XinydLibSupporter.tpLoginHandlerMap == null){
            XinydLibSupporter.tpLoginHandlerMap = new HashMap<>();
        }
        // Keyed on the name as given, with no lowercasing and no registerLib check, so
        // handlerTpLoginEvent must pass exactly the same string.
        XinydLibSupporter.tpLoginHandlerMap.put(libname, handler);
    }

    /**
     * Does nothing when no handler exists for the name, so the listener gets neither a success nor
     * a failure callback in that case.
     */
    public static void handlerTpLoginEvent(String libname, XinydInterface.onThirdPartyLoginListener listener){
        if (XinydLibSupporter.tpLoginHandlerMap == null) {
            return;
        }

        XinydLibEvent.TpLoginHandler handler = XinydLibSupporter.tpLoginHandlerMap.get(libname);
        if(handler != null){
            XinydUtils.logD("XinydLibSupport: TpLogin Handler " + libname);
            handler.login(listener);
        }
    }


    public static void registerPaymentHandler(String libname, XinydLibEvent.PaymentHandler handler){
        if(XinydLibSupporter.paymentHandlerMap == null){
            XinydLibSupporter.paymentHandlerMap = new HashMap<>();
        }
        XinydUtils.logD("XinydLibSupport: Payment Handler Register: " + libname);
        // Keys are lowercased, so "LIB_AMAZON" and "lib_amazon" register the same handler; a null
        // name throws NullPointerException here.
        XinydLibSupporter.paymentHandlerMap.put(libname.toLowerCase(), handler);
    }

    public static boolean checkPaymentHandler(String libname){
        if(TextUtils.isEmpty(libname)){
            return false;
        }

        // Lowercasing matches the key form used by registerPaymentHandler, making lookups
        // case-insensitive.
        libname = libname.toLowerCase();
        if(XinydLibSupporter.paymentHandlerMap == null ||
                !XinydLibSupporter.paymentHandlerMap.containsKey(libname)){
            XinydUtils.logE("XinydLibSupport: Payment Handler Not Found: " + libname);
            return false;
        }
        XinydLibEvent.PaymentHandler handler = XinydLibSupporter.paymentHandlerMap.get(libname);
        // A name registered with a null handler still counts as missing.
        if(handler == null){
            return false;
        }
        return true;
    }

    public static void handlePaymentEvent(String libname, String product_id, String group_product_id, String product_name, String price){
        if(checkPaymentHandler(libname)){
            XinydUtils.logD("XinydLibSupport: Payment Handler Start " + libname);
            // Lowercased again because checkPaymentHandler only changed its own copy of the name;
            // the check above guarantees a non-null handler here.
            paymentHandlerMap.get(libname.toLowerCase()).pay(product_id, group_product_id, product_name, price);
        }
    }

    public static void registerPackageInfoListener(String libname, XinydLibEvent.OnPackageInfoListener listener){
        // Requires registerLib with this exact name first; otherwise the listener is dropped with
        // only an error log.
        if(checkLibExist(libname)){
            if(XinydLibSupporter.packageInfoListenerMap == null){
                XinydLibSupporter.packageInfoListenerMap = new HashMap<>();
            }
            XinydUtils.logD("XinydLibSupport registerPackageInfoListener: " + libname);
            XinydLibSupporter.packageInfoListenerMap.put(libname, listener);
        }else{
            XinydUtils.logE("XinydLibSupporter: Failed, Please Use After Registering " + libname);
        }
    }


    public static void handlePackageInfoEvents(JSONObject packageInfo){
        XinydUtils.logD("XinydLibSupport handlePackageInfo "+ libs);
        // Listeners are reached only through names in libs, visited in registration order; a map
        // entry whose name is not in libs is never called.
        if(XinydLibSupporter.packageInfoListenerMap != null && XinydLibSupporter.libs != null) {
            for (String lib: XinydLibSupporter.libs) {
                XinydLibEvent.OnPackageInfoListener listener = XinydLibSupporter.packageInfoListenerMap.get(lib);
                if(listener != null) {
                    XinydUtils.logD("XinydLibSupport handlePackageInfo lib " + lib);
                    listener.onGetPackageInfo(packageInfo);
                }
            }
        }
    }


    public static void registerAfterLoginListener(String libname, XinydLibEvent.OnAfterLoginListener listener){
        if(checkLibExist(libname)) {
            if (XinydLibSupporter.afterLoginListenerMap == null) {
                XinydLibSupporter.afterLoginListenerMap = new HashMap<>();
            }
            XinydUtils.logD("XinydLibSupport registerAfterLoginListener: " + libname);
            XinydLibSupporter.afterLoginListenerMap.put(libname, listener);
        }else{
            XinydUtils.logE("XinydLibSupporter: Failed, Please Use After Registering " + libname);
        }
    }

    public static void handleAfterLoginEvents(){
        if(XinydLibSupporter.afterLoginListenerMap != null && XinydLibSupporter.libs != null) {
            for (String lib: XinydLibSupporter.libs) {
                XinydLibEvent.OnAfterLoginListener listener = XinydLibSupporter.afterLoginListenerMap.get(lib);
                if(listener != null) {
                    XinydUtils.logD("XinydLibSupport handleAfterLogin lib " + lib);
                    listener.onAfterLogin();
                }
            }
        }
    }

    public static void registerDatabaseListener(String libname, XinydLibEvent.OnDatabaseListener listener){
        if(checkLibExist(libname)) {
            if (XinydLibSupporter.databaseListenerMap == null) {
                XinydLibSupporter.databaseListenerMap = new HashMap<>();
            }
            XinydUtils.logE("XinydLibSupport registerDatabaseListener: " + libname);
            XinydLibSupporter.databaseListenerMap.put(libname, listener);
        }else{
            XinydUtils.logE("XinydLibSupporter: Failed, Please Use After Registering " + libname);
        }
    }

    /**
     * Passes the same database to each library's onCreate in registration order.
     */
    public static void handleDatabaseCreateEvents(SQLiteDatabase db){
        if(XinydLibSupporter.databaseListenerMap != null && XinydLibSupporter.libs != null) {
            for (String lib: XinydLibSupporter.libs) {
                XinydLibEvent.OnDatabaseListener listener = XinydLibSupporter.databaseListenerMap.get(lib);
                if(listener != null) {
                    XinydUtils.logE("XinydLibSupport handleDatabaseCreate lib " + lib);
                    listener.onCreate(db);
                }
            }
        }
    }

    /**
     * Forwards the database and both version numbers unchanged to each library listener, in
     * registration order.
     */
    public static void handleDatabaseUpgradeEvents(SQLiteDatabase db, int oldVersion, int newVersion){
        if(XinydLibSupporter.databaseListenerMap != null && XinydLibSupporter.libs != null) {
            for (String lib: XinydLibSupporter.libs) {
                XinydLibEvent.OnDatabaseListener listener = XinydLibSupporter.databaseListenerMap.get(lib);
                if(listener != null) {
                    XinydUtils.logE("XinydLibSupport handleDatabaseUpgrade lib " + lib);
                    listener.onUpgrade(db, oldVersion, newVersion);
                }
            }
        }
    }

}
