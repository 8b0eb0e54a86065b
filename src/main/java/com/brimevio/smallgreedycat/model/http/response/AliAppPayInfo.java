/*
 * Response wrapping the server-signed orderInfo string. It has no setter, so the value arrives
 * only through deserialization.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>支付宝 App 支付：服务端签好的 orderInfo</p>
 */

public class AliAppPayInfo extends BaseResponse implements Serializable {
    private String orderInfo;

    public String getOrderInfo() {
        return orderInfo;
    }
}
