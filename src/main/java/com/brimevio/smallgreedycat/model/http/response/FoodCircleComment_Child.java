/*
 * Represents one reply inside a comment's subData list. It records two profile sets, one with the
 * send prefix and one with the object prefix, each holding an id, image, account and name, plus
 * the text, theme and object ids, a type and a creation date. Ids are ints and everything else is
 * a String. Getters return fields as stored, including null, and setters return void. The class
 * holds no list of further replies, so nesting stops at this level.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>朋友圈社区动态二级评论</p>
 */

public class FoodCircleComment_Child extends BaseResponse implements Serializable {

    private int remarkId;
    private int objectId;
    /**
     * The object-prefixed fields form a second profile set alongside the send-prefixed ones.
     * Nothing here copies or checks one set against the other, and only the send side carries the
     * talent flags.
     */
    private int objectUserid;
    private int sendUserid;
    private int themeId;
    private String remark;
    private String objectUserimg;
    private String objectAccount;
    /**
     * userId is kept apart from sendUserid and objectUserid, and no method relates the three. Each
     * reads as 0 when never set.
     */
    private int userId;
    private String remarkObject;
    /**
     * Like the other flags, sendIsEatTalent and sendIsTalent are text that this class never
     * interprets.
     */
    private String sendIsEatTalent;
    private String objectUsername;
    private String sendUserimg;
    private String sendUsername;
    private String sendAccount;
    private String sendIsTalent;
    /**
     * Stored as a String here, although FoodCircleCommentBean stores remarkType as an int, so
     * values moving between the two need converting.
     */
    private String remarkType;
    /**
     * The date is kept as raw text and is never parsed or validated.
     */
    private String createDate;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getObjectAccount() {
        return objectAccount;
    }

    public void setObjectAccount(String objectAccount) {
        this.objectAccount = objectAccount;
    }

    public String getSendIsTalent() {
        return sendIsTalent;
    }

    public void setSendIsTalent(String sendIsTalent) {
        this.sendIsTalent = sendIsTalent;
    }

    public String getSendUsername() {
        return sendUsername;
    }

    public void setSendUsername(String sendUsername) {
        this.sendUsername = sendUsername;
    }


    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSendUserid() {
        return sendUserid;
    }

    public void setSendUserid(int sendUserid) {
        this.sendUserid = sendUserid;
    }

    public int getObjectUserid() {
        return objectUserid;
    }

    public void setObjectUserid(int objectUserid) {
        this.objectUserid = objectUserid;
    }

    public String getRemarkObject() {
        return remarkObject;
    }

    public void setRemarkObject(String remarkObject) {
        this.remarkObject = remarkObject;
    }

    public String getSendUserimg() {
        return sendUserimg;
    }

    public void setSendUserimg(String sendUserimg) {
        this.sendUserimg = sendUserimg;
    }

    public String getObjectUserimg() {
        return objectUserimg;
    }

    public void setObjectUserimg(String objectUserimg) {
        this.objectUserimg = objectUserimg;
    }

    public String getSendAccount() {
        return sendAccount;
    }

    public void setSendAccount(String sendAccount) {
        this.sendAccount = sendAccount;
    }

    public int getRemarkId() {
        return remarkId;
    }

    public void setRemarkId(int remarkId) {
        this.remarkId = remarkId;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getSendIsEatTalent() {
        return sendIsEatTalent;
    }

    public void setSendIsEatTalent(String sendIsEatTalent) {
        this.sendIsEatTalent = sendIsEatTalent;
    }

    public String getObjectUsername() {
        return objectUsername;
    }

    public void setObjectUsername(String objectUsername) {
        this.objectUsername = objectUsername;
    }

    public String getRemarkType() {
        return remarkType;
    }

    public void setRemarkType(String remarkType) {
        this.remarkType = remarkType;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
