/*
 * Shows a short toast from any thread using the application context: on the main thread it shows
 * at once, on any other it posts the same work to a main-Looper Handler.
 */
package com.brimevio.smallgreedycat.model.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.brimevio.smallgreedycat.SGCatApplication;

/**
 * Toast 工具，在任意线程调用都在主线程显示
 */
public class ToastUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void showToast(final String msg) {
        // Comparing loopers tells whether the caller is on the main thread, where Toast can be
        // shown directly.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(SGCatApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(SGCatApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
