/*
 * Business record combining the business's own details (name, contact and phone, province, city,
 * county and address, image and certificate) with the owning user's profile fields. It also holds
 * status values: status, StatusText, approveDesc, applyDate and certDate. All values are stored as
 * given, with no null handling or checks, so unset strings read as null and the two int ids as 0.
 * As with the other beans, Java serialization covers only the fields declared here, because
 * BaseResponse itself is not Serializable.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class BusinessBean extends BaseResponse implements Serializable{

    private String busContacts;
    private String busPhone;
    /**
     * busId and userId are primitive ints, so a missing id reads as 0 and cannot be told apart
     * from a real 0.
     */
    private int busId;
    private int userId;
    private String approveDesc;
    private String busImg;
    private String userimg;
    /**
     * StatusText begins with a capital letter, unlike the other fields, yet its accessors are
     * still named getStatusText and setStatusText.
     */
    private String StatusText;
    private String certDate;
    /**
     * isFriends, isBusiness, isEatTalent and isTalent are text flags, so tests on them must
     * compare strings. A null means the value was never set.
     */
    private String isFriends;
    private String busName;
    /**
     * The location is split across busProvince, busCity, busCounty and busAddr, and no method here
     * joins them into one string.
     */
    private String busProvince;
    private String busCity;
    private String busAddr;
    private String isBusiness;
    private String busCert;
    private String isEatTalent;
    private String busCounty;
    private String applyDate;
    private String account;
    private String isTalent;
    private String createDate;
    private String username;
    /**
     * status and StatusText are separate fields that nothing here keeps consistent, so setting one
     * leaves the other unchanged.
     */
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getBusId() {
        return busId;
    }

    public void setBusId(int busId) {
        this.busId = busId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getApproveDesc() {
        return approveDesc;
    }

    public void setApproveDesc(String approveDesc) {
        this.approveDesc = approveDesc;
    }

    public String getBusImg() {
        return busImg;
    }

    public void setBusImg(String busImg) {
        this.busImg = busImg;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String statusText) {
        // The assignment works without this. because the parameter statusText and the field
        // StatusText differ in case.
        StatusText = statusText;
    }

    public String getCertDate() {
        return certDate;
    }

    public void setCertDate(String certDate) {
        this.certDate = certDate;
    }

    public String getIsFriends() {
        return isFriends;
    }

    public void setIsFriends(String isFriends) {
        this.isFriends = isFriends;
    }

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public String getBusProvince() {
        return busProvince;
    }

    public void setBusProvince(String busProvince) {
        this.busProvince = busProvince;
    }

    public String getBusAddr() {
        return busAddr;
    }

    public void setBusAddr(String busAddr) {
        this.busAddr = busAddr;
    }

    public String getBusPhone() {
        return busPhone;
    }

    public void setBusPhone(String busPhone) {
        this.busPhone = busPhone;
    }

    public String getBusContacts() {
        return busContacts;
    }

    public void setBusContacts(String busContacts) {
        this.busContacts = busContacts;
    }

    public String getBusCity() {
        return busCity;
    }

    public void setBusCity(String busCity) {
        this.busCity = busCity;
    }

    public String getIsBusiness() {
        return isBusiness;
    }

    public void setIsBusiness(String isBusiness) {
        this.isBusiness = isBusiness;
    }

    public String getIsEatTalent() {
        return isEatTalent;
    }

    public void setIsEatTalent(String isEatTalent) {
        this.isEatTalent = isEatTalent;
    }

    public String getBusCert() {
        return busCert;
    }

    public void setBusCert(String busCert) {
        this.busCert = busCert;
    }

    public String getBusCounty() {
        return busCounty;
    }

    public void setBusCounty(String busCounty) {
        this.busCounty = busCounty;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public void setApplyDate(String applyDate) {
        this.applyDate = applyDate;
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

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
