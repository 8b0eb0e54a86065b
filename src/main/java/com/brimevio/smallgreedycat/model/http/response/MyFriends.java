/*
 * Row in the follow, fan and mutual lists. userId, username, userimg and isFollow have setters, so
 * a shown row can be rewritten in place; userid and approveId are read-only.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>关注/粉丝/互相关注列表Bean</p>
 * 列表里的用户id有的放在 userId，有的放在 userid，调用方 userId 为 0 时改用 userid。
 * 取消关注用 approveId。
 */

public class MyFriends extends BaseResponse implements Serializable {
    /**
     * Both id fields are kept because JSON keys are case-sensitive. The one the reply lacks reads
     * 0, which is the signal to fall back to the other.
     */
    private int userId;
    private int userid;
    private String username;
    private String userimg;
    private String isFollow;
    private String approveId;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getApproveId() {
        return approveId;
    }
}
