/*
 * Carries access_token and openid, the pair that the WeChat sns/userinfo call takes as query
 * parameters.
 */
package com.brimevio.smallgreedycat.model.entity;

import java.io.Serializable;

/**
 * <p>微信 sns/oauth2/access_token 的返回</p>
 */

public class WechatLogin implements Serializable {
    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }
}
