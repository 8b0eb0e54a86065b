/*
 * Runs one Alipay payment per call: the signed order string goes to the SDK's blocking payV2 on an
 * io thread, and the result map is wrapped in PayResponse and judged on the main thread. The
 * listener gets onPaySuccess only when resultStatus equals STATUS_SUCCESS; any other status, a
 * thrown exception, or a null activity or order leads to onPayError. A null listener is allowed,
 * and then the result is only logged.
 */
package com.brimevio.smallgreedycat.model.utils.pay.alipay;

import android.app.Activity;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * 支付宝支付：订单串交给支付宝 SDK（耗时操作，在 io 线程），结果在主线程回调
 */
public class AliPayUtil {
    private static final String TAG = "AliPayUtil";
    /**
     * 支付成功的 resultStatus
     */
    private static final String STATUS_SUCCESS = "9000";
    private static final AliPayUtil INSTANCE = new AliPayUtil();

    private AliPayUtil() {
    }

    public static AliPayUtil getInstance() {
        return INSTANCE;
    }

    public void pay(final Activity activity, final OrderInfoBean orderInfo, final OnPayResultListener listener) {
        // This early failure is reported synchronously on the calling thread, before any Rx work
        // starts.
        if (activity == null || orderInfo == null) {
            if (listener != null) {
                listener.onPayError();
            }
            return;
        }
        Observable.fromCallable(new Callable<PayResponse>() {
            @Override
            public PayResponse call() throws Exception {
                // payV2 blocks until the payment flow returns, which is why the call sits in
                // fromCallable on Schedulers.io.
                Map<String, String> result = new PayTask(activity).payV2(orderInfo.getBizContent(), true);
                return new PayResponse(result);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<PayResponse>() {
                    @Override
                    public void accept(PayResponse response) {
                        Log.i(TAG, "resultStatus=" + response.getResultStatus() + ", memo=" + response.getMemo());
                        if (listener == null) {
                            return;
                        }
                        // The constant is compared first so a null resultStatus, from a null or
                        // incomplete result map, counts as failure.
                        if (STATUS_SUCCESS.equals(response.getResultStatus())) {
                            listener.onPaySuccess(response);
                        } else {
                            listener.onPayError();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "pay error", throwable);
                        if (listener != null) {
                            listener.onPayError();
                        }
                    }
                });
    }
}
