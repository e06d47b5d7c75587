/*
 * Declares the callback interfaces that add-on libraries implement and register with
 * XinydLibSupporter: package-info and after-login notifications, payment and third-party login
 * handlers, and database create and upgrade hooks that receive the SQLiteDatabase.
 */
package com.bravalio.platform.android.libSupporter;

import android.database.sqlite.SQLiteDatabase;

import com.bravalio.platform.android.XinydInterface;

import org.json.JSONObject;

public class XinydLibEvent {

    public interface OnPackageInfoListener{
        void onGetPackageInfo(JSONObject packageInfo);
    }

    public interface OnAfterLoginListener{
        void onAfterLogin();
    }

    public interface PaymentHandler{
        void pay(String product_id, String group_product_id, String product_name, String price);
    }

    public interface OnDatabaseListener{
        void onCreate(SQLiteDatabase db);
        void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }

    public interface TpLoginHandler{
        void login(XinydInterface.onThirdPartyLoginListener listener);
    }
}
