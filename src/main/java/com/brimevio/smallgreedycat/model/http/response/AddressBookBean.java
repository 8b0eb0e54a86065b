/*
 * Address-book entry for one user. Its setters return the bean so calls can be chained, and most
 * of its text getters turn a null field into an empty string.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class AddressBookBean extends BaseResponse implements Serializable {
    private String isApprove;
    private String approveId;
    private String userid;
    private String userimg;
    private String mobile;
    private String username;


    /**
     * Each setter returns this, so for example new AddressBookBean().setUserid(id).setMobile(m)
     * builds an entry in one expression.
     */
    public AddressBookBean setApproveId(String approveId) {
        this.approveId = approveId;
        return this;
    }

    public AddressBookBean setUserid(String userid) {
        this.userid = userid;
        return this;
    }
    public AddressBookBean setUserimg(String userimg) {
        this.userimg = userimg;
        return this;
    }

    public AddressBookBean setUsername(String username) {
        this.username = username;
        return this;
    }

    public AddressBookBean setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public AddressBookBean setIsApprove(String isApprove) {
        this.isApprove = isApprove;
        return this;
    }

    public String getUserimg() {
        return userimg==null?"":userimg;
    }

    /**
     * Unlike the other text getters, getUserid and getApproveId pass null through unchanged, so
     * callers must check them.
     */
    public String getUserid() {
        return userid;
    }

    public String getApproveId() {
        return approveId;
    }

    public String getMobile() {
        return mobile==null?"":mobile;
    }

    public String getUsername() {
        return username==null?"":username;
    }

    /**
     * isApprove is kept as text, so tests on it are string comparisons, and a missing value
     * compares as the empty string.
     */
    public String getIsApprove() {
        return isApprove==null?"":isApprove;
    }
}
