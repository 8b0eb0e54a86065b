/*
 * Runs GET requests through one shared OkHttp client and delivers the outcome to a
 * HttpManager.Callback on the main thread. asyncGet parses the URL, adds each params entry as an
 * encoded query parameter and enqueues the call. On OkHttp's callback thread the body is read,
 * then either onResponse is posted with the text or postError is used. Every path, a bad URL
 * included, reaches the callback through MAIN_HANDLER, so callers may touch views directly.
 */
package com.brimevio.smallgreedycat.model.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <p>基于 OkHttp 的 {@link HttpManager}：请求在 OkHttp 线程池中执行，回调切回主线程</p>
 */

public class MyOkHttpManager implements HttpManager {
    /**
     * Shared by all instances so that connections and threads are pooled. Connecting times out
     * after 15 s and each read after 20 s.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    @Override
    public void asyncGet(String url, Map<String, String> params, final Callback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            postError(callback, "无效的地址：" + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        Request request = new Request.Builder().url(builder.build()).get().build();
        // enqueue runs both callbacks on OkHttp's dispatcher threads, so neither may call Callback
        // directly.
        CLIENT.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postError(callback, e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    ResponseBody body = response.body();
                    // The body is read before the status check so that a non-2xx error includes
                    // the server's text. For example, a 404 whose body is "missing" gives "HTTP
                    // 404 missing". A failed read lands in the IOException branch.
                    final String text = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        postError(callback, "HTTP " + response.code() + " " + text);
                        return;
                    }
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(text);
                            }
                        }
                    });
                } catch (IOException e) {
                    postError(callback, e.toString());
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return for a non-2xx status.
                    response.close();
                }
            }
        });
    }

    private static void postError(final Callback callback, final String error) {
        MAIN_HANDLER.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }
}
