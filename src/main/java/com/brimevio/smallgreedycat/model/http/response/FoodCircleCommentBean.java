/*
 * Holds one top-level comment together with its replies. It records the commenter's profile
 * fields, target ids, the text, a rating and a creation date, and keeps the replies as
 * FoodCircleComment_Child objects in subData. Every accessor is a plain read or write: setters
 * return void and String getters may return null. The list passed to setSubData is stored by
 * reference, so later edits to that list are visible through getSubData, and edits to the returned
 * list change this bean.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * <p>美食圈评论Bean</p>
 */

public class FoodCircleCommentBean extends BaseResponse implements Serializable {

    private int remarkId;
    private int objectId;
    private int themeId;
    private String remark;
    private int userId;
    /**
     * The int ids userId, sendUserid, objectId and themeId are kept side by side, and no method
     * relates them. Each reads as 0 when unset.
     */
    private int sendUserid;
    private String remarkObject;
    private String sendIsEatTalent;
    private String sendUserimg;
    private String sendUsername;
    private String sendAccount;
    private String sendIsTalent;
    /**
     * The rating is a String, not a number, so any numeric use needs parsing by the caller, which
     * must also handle null.
     */
    private String starLevel;
    /**
     * remarkType is an int here but a String in FoodCircleComment_Child, so copying it between the
     * two needs a conversion. remarkTypeText is stored separately, and nothing keeps it in step
     * with this code.
     */
    private int remarkType;
    private String remarkTypeText;
    private String createDate;
    /**
     * Null when no replies were set. Nesting goes only one level deep, because the reply type has
     * no list of its own.
     */
    private List<FoodCircleComment_Child> subData;

    public String getStarLevel() {
        return starLevel;
    }

    public void setStarLevel(String starLevel) {
        this.starLevel = starLevel;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getRemarkObject() {
        return remarkObject;
    }

    public void setRemarkObject(String remarkObject) {
        this.remarkObject = remarkObject;
    }

    public int getSendUserid() {
        return sendUserid;
    }

    public void setSendUserid(int sendUserid) {
        this.sendUserid = sendUserid;
    }

    public String getSendUserimg() {
        return sendUserimg;
    }

    public void setSendUserimg(String sendUserimg) {
        this.sendUserimg = sendUserimg;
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

    public String getSendIsEatTalent() {
        return sendIsEatTalent;
    }

    public void setSendIsEatTalent(String sendIsEatTalent) {
        this.sendIsEatTalent = sendIsEatTalent;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }


    public int getRemarkType() {
        return remarkType;
    }

    public void setRemarkType(int remarkType) {
        this.remarkType = remarkType;
    }

    public String getRemarkTypeText() {
        return remarkTypeText;
    }

    public void setRemarkTypeText(String remarkTypeText) {
        this.remarkTypeText = remarkTypeText;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public List<FoodCircleComment_Child> getSubData() {
        return subData;
    }

    public void setSubData(List<FoodCircleComment_Child> subData) {
        this.subData = subData;
    }
}
