/*
 * Holds one entry of a list response as plain mutable state: int counters, String text and flags,
 * a List of image strings, and up to two DynamicGroupon objects in coupons1 and coupons2. No
 * method computes anything or checks its input. Each getter hands back its field, and only
 * getIsCoup replaces null, returning an empty string. Setters come in two shapes: the coupon and
 * isCoup setters return this so calls can be chained, while the rest return void. Because the
 * class is Serializable, the objects placed in its fields, including the List given to setImgs,
 * also need to be serializable when an instance is serialized.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * <p>美食圈列表Bean</p>
 */

public class DelicacyListBean extends BaseResponse implements Serializable {

    /**
     * The getter is isOpen() and the setter is setOpen(), so under JavaBean naming the property is
     * called open, not isOpen.
     */
    private boolean isOpen;
    private String type;
    /**
     * The int counters read as 0 when never set, so an unset count and a real zero look the same.
     */
    private int shareNum;
    private int delicacyId;
    private int userId;
    private int snapNum;
    private int browseNum;
    private int commNum;
    private String busImg;
    private String busName;
    private String addr;
    /**
     * addr and addrs are separate fields, and no method here derives one from the other.
     */
    private String addrs;
    private String city;
    private String province;
    private String county;
    /**
     * isBusiness, isTalent, isEatTalent, isFriends, isPublish, isApprove and isCoup are Strings,
     * not booleans. The class never interprets their values, so callers compare the text
     * themselves and, except for isCoup, must handle null.
     */
    private String isBusiness;
    private String busDesc;
    private String isTalent;
    private String isEatTalent;
    private String isFriends;
    private String isPublish;
    private String labels;
    private String isApprove;
    private String delicacyDesc;
    private String isCoup;
    private String account;
    private String createDate;
    private String username;
    private String userimg;
    /**
     * setImgs stores the given list reference and getImgs returns that same reference, so changes
     * made to the list from either side show up in this bean.
     */
    private List<String> imgs;  //美食圈图片
    /**
     * There are two fixed coupon slots rather than a list. Either slot may be null, and nothing
     * here ties them to delicacyId.
     */
    private DynamicGroupon coupons1;
    private DynamicGroupon coupons2;


    public DynamicGroupon getCoupons1() {
        return coupons1;
    }

    /**
     * Returns this, so calls chain, for example
     * bean.setCoupons1(a).setCoupons2(b).setIsCoup(flag).
     */
    public DelicacyListBean setCoupons1(DynamicGroupon coupons1) {
        this.coupons1 = coupons1;
        return this;
    }

    public DynamicGroupon getCoupons2() {
        return coupons2;
    }

    public DelicacyListBean setCoupons2(DynamicGroupon coupons2) {
        this.coupons2 = coupons2;
        return this;
    }

    public String getIsCoup() {
        // Turns null into an empty string, so callers can call equals or length without a null
        // check. As a result, an explicitly set empty string reads the same as an unset field.
        return isCoup == null ? "" : isCoup;
    }

    public DelicacyListBean setIsCoup(String isCoup) {
        this.isCoup = isCoup;
        return this;
    }

    /**
     * Unlike getIsCoup, this getter returns null when the field was never set.
     */
    public String getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(String isApprove) {
        this.isApprove = isApprove;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getDelicacyId() {
        return delicacyId;
    }

    public void setDelicacyId(int delicacyId) {
        this.delicacyId = delicacyId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getSnapNum() {
        return snapNum;
    }

    public void setSnapNum(int snapNum) {
        this.snapNum = snapNum;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public int getCommNum() {
        return commNum;
    }

    public void setCommNum(int commNum) {
        this.commNum = commNum;
    }

    public String getBusImg() {
        return busImg;
    }

    public void setBusImg(String busImg) {
        this.busImg = busImg;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public String getBusDesc() {
        return busDesc;
    }

    public void setBusDesc(String busDesc) {
        this.busDesc = busDesc;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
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

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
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

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getAddrs() {
        return addrs;
    }

    public void setAddrs(String addrs) {
        this.addrs = addrs;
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

    public String getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(String isPublish) {
        this.isPublish = isPublish;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getDelicacyDesc() {
        return delicacyDesc;
    }

    public void setDelicacyDesc(String delicacyDesc) {
        this.delicacyDesc = delicacyDesc;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
