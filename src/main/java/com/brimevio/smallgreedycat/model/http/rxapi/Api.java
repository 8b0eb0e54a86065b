/*
 * Builds the Retrofit ApiService once and hands the same instance to every caller. It also derives
 * the server base URL and the Qiniu upload configuration from the server_url string resource.
 * getDefault uses double-checked locking on a volatile field: the first call builds the client,
 * and later calls skip the lock.
 */
package com.brimevio.smallgreedycat.model.http.rxapi;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * <p>ApiService 单例：Retrofit（Gson + RxJava2）+ OkHttp，服务器地址取字符串资源 server_url</p>
 */

public class Api {
    /**
     * volatile makes the service visible to other threads as soon as it is assigned, which the
     * unlocked first check relies on.
     */
    private static volatile ApiService apiService;

    private Api() {
    }

    public static ApiService getDefault() {
        if (apiService == null) {
            synchronized (Api.class) {
                // Checked again under the lock because another thread may have built the service
                // while this one was waiting.
                if (apiService == null) {
                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .build();
                    // 接口路径都是相对路径（如 "phoneLogin"），server_url 以 "/" 结尾
                    apiService = new Retrofit.Builder()
                            .baseUrl(serverUrl())
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                            .build()
                            .create(ApiService.class);
                }
            }
        }
        return apiService;
    }

    /** The server setting (string resource server_url), ending with "/". */
    public static String serverUrl() {
        // Read from resources on every call rather than cached.
        return SGCatApplication.getInstance().getString(R.string.server_url);
    }

    /** Qiniu uploads go to the same server: a fixed zone on its host and port, over http. */
    public static Configuration uploadConfig() {
        String host = serverUrl().replaceFirst("^https?://", "").replaceFirst("/.*$", "");
        return new Configuration.Builder().zone(new FixedZone(new String[]{host})).useHttps(false).build();
    }
}
