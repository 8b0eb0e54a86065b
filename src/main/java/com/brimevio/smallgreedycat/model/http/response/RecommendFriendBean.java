/*
 * Holds one recommended user's profile and relationship flags, named as in the sample comment.
 * Every flag is a string, and every getter returns its field as stored, so unset fields are null;
 * compare with the constant first, e.g. "1".equals(getIsFriends()). userId is the only int and
 * reads 0 when unset.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class RecommendFriendBean extends BaseResponse implements Serializable {

    /**
     * isFollow : xxx
     * followId : xx
     * userimg : xxx
     * username : xxx
     * isBusiness : xxx
     * isTalent:是否是达人 1->是 非1->否
     * isFriends :1 是朋友关系 0否
     * isEatTalent : 是否吃货达人 1-是 0 否
     * account : xx
     */

    private String isFollow;
    private String followId;
    private String userimg;
    private String username;
    private String isBusiness;
    private String isFriends;
    private String isEatTalent;
    private String account;
    private String isTalent;
    /**
     * Not listed in the sample comment; reads 0 until set.
     */
    private int userId;


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Returns the stored text, null included; nothing here limits the values.
     */
    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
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

    /**
     * Returns null when unset; "1".equals(getIsTalent()) then gives false, matching the non-1 rule
     * in the sample comment.
     */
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
