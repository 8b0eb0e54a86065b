/*
 * Food-star list entry. Every server field is read-only and arrives through deserialization. Only
 * width and height, the locally measured display size, have setters, and they stay 0 until set.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>吃货/达人列表Bean</p>
 * isFollow "1" 为已关注；取消关注用 followId。
 */

public class FoodStarBean extends BaseResponse implements Serializable {
    private int userId;
    private String username;
    private String userimg;
    private String isBusiness;
    private String isFriends;
    /**
     * isFollow and followId are both text, not boolean or int, and are null when the reply omits
     * them.
     */
    private String isFollow;
    private String followId;
    /**
     * delicacyId, groupId and browseNum read 0 when absent, so a 0 cannot be told apart from a
     * missing value.
     */
    private int delicacyId;
    private int groupId;
    private int browseNum;
    private String imgUrl;
    /**
     * 本地测量出的图片显示尺寸，不来自服务端。
     */
    private int width;
    private int height;

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getIsBusiness() {
        return isBusiness;
    }

    public String getIsFriends() {
        return isFriends;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public String getFollowId() {
        return followId;
    }

    public int getDelicacyId() {
        return delicacyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
