/*
 * Pairs an int orderId with a WechatAppPay object holding the payment data for that order. Both
 * are stored and returned as given, so orderInfo stays null until it is set.
 */
package com.brimevio.smallgreedycat.model.http.response;

import com.brimevio.smallgreedycat.model.utils.pay.wechat.WechatAppPay;

import java.io.Serializable;

/**
 * <p>加入社团微信{@link WechatAppPay}</p>
 */

public class JoinGroupWechat extends BaseResponse implements Serializable {

    private int orderId;
    private WechatAppPay orderInfo;

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public WechatAppPay getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(WechatAppPay orderInfo) {
        this.orderInfo = orderInfo;
    }
}
