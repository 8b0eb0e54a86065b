/*
 * Serializable holder for the six string values of a WeChat App payment request, so they can
 * travel in an Intent; nothing here checks or converts them. All six start null and have plain
 * getters and setters, so a value absent from the server response stays null until the caller
 * fills or rejects it. timestamp stays a String as received.
 */
package com.brimevio.smallgreedycat.model.utils.pay.wechat;

import java.io.Serializable;

/**
 * 微信 App 支付参数（服务器下单返回），调用方据此组装 PayReq 交给微信 SDK
 */
public class WechatAppPay implements Serializable {
    private String appid;
    private String noncestr;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
