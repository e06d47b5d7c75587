/*
 * Records uncaught exceptions to a crash file and uploads them later. init, which SDKLog.init
 * calls, installs the singleton as the default uncaught-exception handler while keeping the
 * previous one. On a crash the stack trace is appended to sdkcrash/crash.log under the app files
 * folder before control passes to that previous handler. reportCrash uploads the file's content as
 * an "sdk_crash" report and deletes the file only once the upload succeeds.
 */
package com.bravalio.platform.android.log;

import android.content.Context;
import android.text.TextUtils;

import com.bravalio.platform.android.XinydInterface;
import com.bravalio.platform.android.config.CommonResult;
import com.bravalio.platform.android.utils.XinydFileUtils;
import com.bravalio.platform.android.utils.XinydUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler sInstance = new CrashHandler();

    private Thread.UncaughtExceptionHandler mDefaultCrashHandler = null;
    private Context mContext;
    private String folderPath;
    private String filename;

    private CrashHandler() {

    }

    public static CrashHandler getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        // The captured previous handler doubles as the set-up flag, so once one has been captured,
        // repeat calls change nothing.
        if (mDefaultCrashHandler == null) {
            mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            mContext = context.getApplicationContext();
            folderPath = context.getFilesDir().getAbsolutePath() + "/sdkcrash";
            File dic = new File(folderPath);
            if (!dic.exists()) {
                dic.mkdir();
            }
            filename = folderPath + "/crash.log";
        }
    }


    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // 写入崩溃日志信息
        String exceptionAllInfo = getExceptionAllInfo(thread, ex);
        // The log is written before delegating, because the previous handler may end the process.
        writeCrash(exceptionAllInfo);

        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        }
    }

    public String getExceptionAllInfo(Thread thread, Throwable ex) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream printStream = new PrintStream(baos);
        // The full stack trace, including causes, is printed into memory and returned as text.
        ex.printStackTrace(printStream);
        String errorMsg = baos.toString();
        printStream.close();
        try {
            baos.close();
        } catch (Exception err) {
        }

        return errorMsg;
    }

    /**
     * Appends, so several crashes build up in one file until a report succeeds; init must have
     * run, since filename is set there.
     */
    public void writeCrash(String content) {
        File file = new File(filename);
        XinydFileUtils.writeContentToFile(file, content, true);
    }

    public void reportCrash(){
        File file = new File(filename);
        if(file.exists()){
            String result = XinydFileUtils.readContentFromFile(file);
            if(!TextUtils.isEmpty(result)){
                XinydUtils.logD("has crash, start report");
                SdkReport.receiveSdkErrorInfo(result, "sdk_crash", new XinydInterface.NetworkCallback() {
                    @Override
                    public void onSuccess(CommonResult result) {
                        XinydUtils.logD("reportCrash onSuccess");
                        // Deleted only on success, so a failed report sends the same content again
                        // the next time reportCrash runs.
                        file.delete();
                    }

                    @Override
                    public void onFailed(CommonResult result) {
                        XinydUtils.logD("commonResult: " +  result);
                    }
                });
            }
        }
    }
}
