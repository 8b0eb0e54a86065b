package com.brimevio.smallgreedycat.model.http.response;

import com.brimevio.smallgreedycat.model.utils.pay.wechat.WechatAppPay;

/**
 * <p>微信 App 支付参数（字段名同微信 PayReq）：服务器返回的订单，字段同 {@link WechatAppPay}</p>
 */

public class WechatAppPayOrderInfo extends WechatAppPay {
}
