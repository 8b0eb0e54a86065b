package com.brimevio.smallgreedycat.model.http.okhttp;

import java.util.Map;

/**
 * <p>普通 HTTP 请求（不走 ApiService 的接口，如微信登录），结果回调在主线程</p>
 */

public interface HttpManager {

    /**
     * GET 请求，params 拼接为查询参数。
     */
    void asyncGet(String url, Map<String, String> params, Callback callback);

    interface Callback {
        /**
         * 请求成功（HTTP 2xx），response 为返回的文本。
         */
        void onResponse(String response);

        /**
         * 网络失败或 HTTP 状态码非 2xx。
         */
        void onError(String error);
    }
}
