package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>微信 App 支付参数（字段名同微信 PayReq）</p>
 */

public class WechatAppPayOrderInfo implements Serializable {
    private String appid;
    private String noncestr;
    private String partnerid;
    private String prepayid;
    private String sign;
    private String timestamp;

    public String getAppid() {
        return appid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getSign() {
        return sign;
    }

    public String getTimestamp() {
        return timestamp;
    }
}
