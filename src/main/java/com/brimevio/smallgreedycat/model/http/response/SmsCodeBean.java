/*
 * SMS verification payload with two read-only strings, each null when the reply omits it.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>短信验证码：注册、找回密码、绑定手机时提交 smsCode 与 smsSessionId</p>
 */

public class SmsCodeBean extends BaseResponse implements Serializable {
    private String smsCode;
    private String smsSessionId;

    public String getSmsCode() {
        return smsCode;
    }

    public String getSmsSessionId() {
        return smsSessionId;
    }
}
