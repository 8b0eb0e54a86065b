/*
 * Application entry point that, on process start, stores itself in a static field and then sets up
 * crash handling, the X5 web core, RongIM and JPush, in that order. The static lng and lat fields
 * are shared by the whole process, and nothing in this class writes them. getCurProcessName finds
 * the current process name by matching its pid, so RongIM starts only in the process whose name
 * equals the package name.
 */
package com.brimevio.smallgreedycat;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.brimevio.smallgreedycat.model.utils.CrashHandler;
import com.tencent.smtt.sdk.QbSdk;

import io.rong.imkit.RongIM;

import org.litepal.LitePalApplication;

public class SGCatApplication extends LitePalApplication {
    private static SGCatApplication instance;
    /**
     * Shared coordinates, which stay 0.0 until other code assigns them.
     */
    public static double lng, lat;//经纬度

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before initRongCould runs, because that method reads instance rather than
        // this.
        instance = this;
        initCrashHandler();
        initX5();
        initRongCould();
        initJpush();
    }

    /**
     * 初始化极光推送
     */
    private void initJpush() {
        JPushInterface.init(this);
    }

    /**
     * 初始化融云云平台
     */
    private void initRongCould() {
        String packageName = instance.getApplicationInfo().packageName;
        String curProcessName = getCurProcessName(instance);
        // Skips RongIM in any other process of this app. If getCurProcessName returns null, equals
        // is false and the init is skipped.
        if (packageName.equals(curProcessName)) {
            RongIM.init(this);
        }
    }

    private void initX5() {
        final QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.d("app", " onViewInitFinished is " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }

    public static SGCatApplication getInstance() {
        return instance;
    }

    private void initCrashHandler() {
        CrashHandler handler = CrashHandler.getInstance();
        handler.init(this);
    }

    /**
     * Walks the running app processes and returns the name of the one whose pid equals myPid().
     * Returns null if none matches.
     */
    public static String getCurProcessName(Context context) {

        int pid = android.os.Process.myPid();

        ActivityManager activityManager = (ActivityManager) context

                .getSystemService(Context.ACTIVITY_SERVICE);

        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager

                .getRunningAppProcesses()) {

            if (appProcess.pid == pid) {

                return appProcess.processName;

            }

        }

        return null;

    }
}
