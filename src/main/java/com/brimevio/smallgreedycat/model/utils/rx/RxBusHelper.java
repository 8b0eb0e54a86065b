/*
 * Process-wide event bus over one serialized PublishSubject: post pushes any object, and
 * doOnMainThread filters by class and delivers on the main thread. Subscriptions live in the
 * caller's CompositeDisposable, so clearing or disposing it stops delivery.
 */
package com.brimevio.smallgreedycat.model.utils.rx;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：post 发出事件，doOnMainThread 在主线程接收（只收订阅之后发出的事件）
 */
public class RxBusHelper {
    /**
     * toSerialized lets post be called from several threads at once without breaking the Subject's
     * call rules.
     */
    private static final Subject<Object> BUS = PublishSubject.create().toSerialized();

    /**
     * 发送事件，可在任意线程调用
     */
    public static void post(Object event) {
        BUS.onNext(event);
    }

    /**
     * 在主线程接收 eventType 类型的事件，订阅加入 compositeDisposable，由调用方负责取消
     */
    public static <T> void doOnMainThread(Class<T> eventType, CompositeDisposable compositeDisposable,
                                          final OnEventListener<T> listener) {
        // ofType tests with instanceof, so subscribing to a supertype also receives its
        // subclasses.
        compositeDisposable.add(BUS.ofType(eventType)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) {
                        listener.onEvent(t);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // An exception thrown from onEvent is passed here and ends that
                        // subscription; later posts no longer reach this listener.
                        listener.onError(throwable);
                    }
                }));
    }

    public interface OnEventListener<T> {
        void onEvent(T t);

        void onError(Throwable e);
    }
}
