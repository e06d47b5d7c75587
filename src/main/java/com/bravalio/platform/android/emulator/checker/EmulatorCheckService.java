/*
 * Bound service that answers each incoming message by running the native emulator check and
 * replying through the message's replyTo messenger. The reply has what 0 and arg1 set to 1 for an
 * emulator or 0 otherwise.
 */
package com.bravalio.platform.android.emulator.checker;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

public class EmulatorCheckService extends Service {
    private Messenger mMessenger = new Messenger(new ServiceHandler());
    private Messenger cMessenger;

    @Override
    public IBinder onBind(Intent intent) {
        return mMessenger.getBinder();
    }

    private class ServiceHandler extends Handler {
        @Override
        public void handleMessage(final Message msg) {
            // The sender must set replyTo, or the send below fails with a null messenger.
            cMessenger = msg.replyTo;

                Log.e("模拟器检测", "开始c调用");
                boolean isEmulator = EmulatorChecker.isEmulator();
                Log.e("模拟器检测", "c调用完成，结果：" + isEmulator);
                // arg1 values 1 and 0 match EmulatorChecker's X86 and ARM constants.
                Message msg1 = Message.obtain(null, 0, isEmulator ? 1 : 0, 0);
                try {
                    cMessenger.send(msg1);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }

        }
    }
}
