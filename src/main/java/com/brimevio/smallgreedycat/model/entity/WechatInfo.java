/*
 * Holds openid, nickname and headimgurl from the WeChat user-info reply. None of the fields has a
 * setter, so they are filled by deserialization.
 */
package com.brimevio.smallgreedycat.model.entity;

import java.io.Serializable;

/**
 * <p>微信 sns/userinfo 的返回</p>
 */

public class WechatInfo implements Serializable {
    private String openid;
    private String nickname;
    private String headimgurl;

    public String getOpenid() {
        return openid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
