/*
 * Logs any uncaught exception with the thread name and package, then hands it to the handler that
 * was the default before init, or ends the process when there was none. init has to run first to
 * install it; a second call finds itself installed and only refreshes the context.
 */
package com.brimevio.smallgreedycat.model.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给系统默认的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // 重复 init 时不能把自己当成默认处理器，否则会无限递归
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Logging comes before delegating because the previous handler may end the process.
        Log.e(TAG, "uncaught exception in thread " + thread.getName()
                + (mContext != null ? " (" + mContext.getPackageName() + ")" : ""), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            // With no previous handler the process is killed and the VM exited, so the app does
            // not keep running after the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
