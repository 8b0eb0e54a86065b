/*
 * Carries one user's entry in a list response: an int user id and group count, plus String follow,
 * relationship and profile fields. Every accessor is a plain read or write with no null
 * replacement, so any String getter can return null when its field was never set. Every setter
 * returns void, so calls cannot be chained.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>做朋友列表Bean</p>
 */

public class DeliciousFoodBean extends BaseResponse implements Serializable {

    private int groupNum;
    /**
     * followId is a String while userId is an int, so comparing the two needs a conversion first.
     */
    private String followId;
    /**
     * isFollow and the other is-prefixed fields are text flags. This class gives them no meaning,
     * so comparing their values is left to callers.
     */
    private String isFollow;
    private String userimg;
    private int userId;
    private String isBusiness;
    private String isTalent;
    private String isEatTalent;
    private String isFriends;
    private String account;
    private String username;

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getIsBusiness() {
        return isBusiness;
    }

    public void setIsBusiness(String isBusiness) {
        this.isBusiness = isBusiness;
    }

    public String getIsFriends() {
        return isFriends;
    }

    public void setIsFriends(String isFriends) {
        this.isFriends = isFriends;
    }

    public String getIsEatTalent() {
        return isEatTalent;
    }

    public void setIsEatTalent(String isEatTalent) {
        this.isEatTalent = isEatTalent;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIsTalent() {
        return isTalent;
    }

    public void setIsTalent(String isTalent) {
        this.isTalent = isTalent;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
