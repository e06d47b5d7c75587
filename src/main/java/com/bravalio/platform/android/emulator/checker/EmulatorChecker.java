/*
 * Runs the native emulator check in a bound service and reports the result as a CPU type string,
 * cached in Constant.CPUType. checkEmulator returns the cached value at once if one is present.
 * Otherwise it arms a 3-second fallback message, binds EmulatorCheckService, and on connection
 * sends the service a request whose replyTo is the local handler. ClientHandler acts on whichever
 * arrives first, the reply or the fallback: it maps arg1 to "ARM", "X86" or an empty string,
 * updates the cache, calls back and unbinds. Constant.activity must be set before checkEmulator is
 * called.
 */
package com.bravalio.platform.android.emulator.checker;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.utils.XinydUtils;

public class EmulatorChecker {
    /**
     * CRASH comes only from the timeout message; the service replies with 0 or 1.
     */
    public static final int CRASH = -1;
    public static final int ARM = 0;
    public static final int X86 = 1;

    private Messenger sMessenger;
    private Messenger mMessenger;
    private CheckResult result;
    private boolean isChecked = false;
    private ClientHandler mHandler;

    private ServiceConnection mServiceConnection = new MyServiceConnection();

    static native boolean isEmulator();

    static {
        // Loading happens when the class initialises, so a missing library fails at first use of
        // the class.
        System.loadLibrary("emulator_checker");
    }

    private void startCheckService() {
        Intent intent = new Intent(Constant.activity, EmulatorCheckService.class);
        Constant.activity.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void checkEmulator(final CheckResult result) {
        // Running on the UI thread makes ClientHandler bind to the main looper, so every reply and
        // callback is delivered there.
        Constant.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XinydUtils.logD("开始模拟器检测");
                // A non-empty cache skips the service. An empty cache, which is left after a CRASH
                // or an unknown reply, forces a new check on every call.
                if(!TextUtils.isEmpty(Constant.CPUType))
                    result.onReceive(Constant.CPUType);
                else {
                    // The flag must be set before binding, because the connection callback and the
                    // handler both ignore everything while it is false.
                    isChecked = true;
                    mHandler = new ClientHandler();
                    mMessenger = new Messenger(mHandler);
                    // Falls back to CRASH if the service does not answer in time
                    Message delayMsg = Message.obtain(null, 0, CRASH, 0);
                    // The fallback and the service reply both use what 0, so removeMessages(0) in
                    // the handler cancels whichever is still pending.
                    mHandler.sendMessageDelayed(delayMsg, 3000);
                    // Stored before binding so that the handler has a callback when the first
                    // message arrives.
                    EmulatorChecker.this.result = result;

                    startCheckService();
                }
            }
        });
    }

    private class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Once a check has finished, a late connection sends no request.
            if (isChecked) {
                sMessenger = new Messenger(service);
                Message message = Message.obtain();
                message.replyTo = mMessenger;
                try {
                    sMessenger.send(message);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }

    private class ClientHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (isChecked) {
                // Cancels the pending 3-second fallback when the service replied first.
                removeMessages(0);
                if (msg.arg1 == CRASH) {
                    XinydUtils.logD("模拟器检测收到消息：CRASH");
                    Constant.CPUType = "";
                    result.onReceive("");
                } else {
                    if (msg.arg1 == ARM) {
                        XinydUtils.logD("模拟器检测收到消息：ARM");
                        Constant.CPUType = "ARM";
                        result.onReceive("ARM");
                    } else if (msg.arg1 == X86) {
                        XinydUtils.logD("模拟器检测收到消息：X86");
                        Constant.CPUType = "X86";
                        result.onReceive("X86");
                    } else {
                        XinydUtils.logD("Unexpected cpu type:" + msg.arg1);
                        Constant.CPUType = "";
                        result.onReceive("");
                    }
                }

                // Clearing the flag makes any late reply or fallback a no-op. unbindService throws
                // if the connection is not registered, so that case is caught and the callback
                // already made stands.
                isChecked = false;
                try {
                    Constant.activity.unbindService(mServiceConnection);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Receives "ARM", "X86", or an empty string when the check timed out or returned an unknown
     * value.
     */
    public interface CheckResult{
        void onReceive(String CPUType);
    }
}
