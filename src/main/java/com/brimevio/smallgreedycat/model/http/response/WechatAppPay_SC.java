/*
 * Response carrying the WeChat pay parameters under orderInfo, typed as WechatAppPayOrderInfo,
 * whose fields come from WechatAppPay.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>微信 App 支付：wxPay 返回的 orderInfo</p>
 */

public class WechatAppPay_SC extends BaseResponse implements Serializable {
    private WechatAppPayOrderInfo orderInfo;

    public WechatAppPayOrderInfo getOrderInfo() {
        return orderInfo;
    }
}
