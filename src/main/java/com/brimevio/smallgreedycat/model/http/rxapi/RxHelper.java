/*
 * Gives Retrofit observables one shared treatment through compose(handleResult()). Each emitted
 * response is checked with success(), and a failure becomes an ApiException carrying the code and
 * message. Work is moved to the io scheduler, with delivery on the Android main thread. RxObserver
 * reads the exception's message for its toast.
 */
package com.brimevio.smallgreedycat.model.http.rxapi;

import com.brimevio.smallgreedycat.model.http.response.BaseResponse;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * <p>接口结果处理：请求在 io 线程、结果回到主线程；appcode 不为 1 的返回转为携带 appmsg 的错误</p>
 */

public class RxHelper {

    public static <T extends BaseResponse> ObservableTransformer<T, T> handleResult() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // The check runs inside map, so a thrown ApiException ends the stream through
                // onError. subscribeOn places the request on io, and observeOn delivers both
                // results and that error on the main thread.
                return upstream.map(new Function<T, T>() {
                    @Override
                    public T apply(T response) throws Exception {
                        if (!response.success()) {
                            throw new ApiException(response.getCode(), response.getMessage());
                        }
                        return response;
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * 服务端返回的失败（appcode != 1），message 为 appmsg。
     */
    public static class ApiException extends RuntimeException {
        private final int code;

        public ApiException(int code, String message) {
            super(message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
