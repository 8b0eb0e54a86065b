/*
 * Address-book contact that extends BaseResponse. It holds a local name, a phone number and a
 * photo Bitmap, plus user fields for image, id, name and approval. Getters for the three local
 * fields return raw values, including null. Getters for the other fields return "" for null, and
 * their setters chain.
 */
package com.brimevio.smallgreedycat.model.entity;

import android.graphics.Bitmap;

import com.brimevio.smallgreedycat.model.http.response.BaseResponse;

import java.io.Serializable;

/**
 * @Desc 通讯录联系人信息
 */
public class FriendContact extends BaseResponse implements Serializable {
    private String contactName;//联系人
    private String phoneNumber;//电话号码
    private Bitmap contactPhoto;//联系人头像
    private String userimg;
    private int userid;
    private String username;
    private String approveId;
    private String isApprove;

    /**
     * Leaves every field unset: Strings and the Bitmap are null, and userid is 0.
     */
    public FriendContact() {
    }

    /**
     * Fills only the three local contact fields. The user and approval fields stay null or 0 until
     * set.
     */
    public FriendContact(String contactName, String phoneNumber, Bitmap contactPhoto) {
        this.contactName = contactName;
        this.phoneNumber = phoneNumber;
        this.contactPhoto = contactPhoto;
    }

    /**
     * Returns null if unset. There is no "" fallback here, unlike getUsername and the getters
     * after it.
     */
    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Bitmap getContactPhoto() {
        return contactPhoto;
    }

    /**
     * Returns void, so this setter cannot be chained, unlike setUserimg and the setters after it.
     */
    public void setContactPhoto(Bitmap contactPhoto) {
        this.contactPhoto = contactPhoto;
    }

    public String getUserimg() {
        return userimg == null ? "" : userimg;
    }

    public FriendContact setUserimg(String userimg) {
        this.userimg = userimg;
        return this;
    }

    public int getUserid() {
        return userid;
    }

    public FriendContact setUserid(int userid) {
        this.userid = userid;
        return this;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public FriendContact setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getApproveId() {
        return approveId == null ? "" : approveId;
    }

    public FriendContact setApproveId(String approveId) {
        this.approveId = approveId;
        return this;
    }

    public String getIsApprove() {
        return isApprove == null ? "" : isApprove;
    }

    public FriendContact setIsApprove(String isApprove) {
        this.isApprove = isApprove;
        return this;
    }
}
