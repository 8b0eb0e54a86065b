/*
 * Gives a reusable RxJava 1 Transformer, applied with Observable.compose, that moves subscription
 * work onto the io scheduler and delivers results on the Android main thread. The main-thread
 * scheduler is built from an Executor that posts every task to a Handler on the main Looper.
 */
package com.brimevio.smallgreedycat.model.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;

/**
 * RxJava 1 的线程切换：io 线程订阅，主线程回调
 */
public class RxUtil {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 主线程调度器（RxJava 1，通过主线程 Handler 执行）
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            mainHandler.post(command);
        }
    });

    public static <T> Observable.Transformer<T, T> rxSchedulerHelper() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io())
                        .observeOn(MAIN_THREAD);
            }
        };
    }
}
