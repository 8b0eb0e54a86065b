/*
 * User settings held as two string switches. Under the class rule, null or any value other than
 * "1" counts as off.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>用户设置："1" 为开启</p>
 */

public class UserSetInfo extends BaseResponse implements Serializable {
    private String isPush;     //消息推送
    private String isFriends;  //允许加好友

    public String getIsPush() {
        return isPush;
    }

    public String getIsFriends() {
        return isFriends;
    }
}
