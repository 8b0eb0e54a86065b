/*
 * Detail of one delicacy: the author's profile and flags, business name, image and description,
 * location (lat, lng, province, city, county, addr), counters, labels, an image list, follow state
 * and two optional DynamicGroupon coupons. Most setters return the bean so they can be chained,
 * and most text getters turn null into an empty string. The exceptions are setFollowId and
 * setIsFollow, which return void, and getLat, getFollowId, getIsFollow, getCoupons1 and
 * getCoupons2, which return null unchanged. Counters and ids are primitive ints that default to 0.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Java serialization keeps only the fields declared in this class, because BaseResponse is not
 * Serializable. The imgs list and the two DynamicGroupon objects are written too, so they must be
 * serializable at run time or writing fails with NotSerializableException.
 */
public class DelicacyDetailBean extends BaseResponse implements Serializable {

    /**
     * browseNum, commNum, snapNum and shareNum are plain int counts; nothing here increments them
     * or stops a negative value.
     */
    private int browseNum;
    private int commNum;
    private String delicacyDesc;
    private String account;
    private String username;//用户名
    private int delicacyId;
    private int userId;

    /**
     * lat and lng are kept as strings, so callers must parse them before any numeric use and
     * handle a missing value first.
     */
    private String lat;
    private String lng;
    private int snapNum;
    private String addr;
    private String createDate;
    private String labels;
    /**
     * isHot is an int flag, unlike the other is* fields, which are strings, so it reads 0 when
     * unset.
     */
    private int isHot;
    private String city;
    private String county;
    private int shareNum;
    private String busDesc;
    /**
     * approveId is a string, and getApproveId returns an empty string rather than null when no id
     * was given.
     */
    private String approveId;

    /**
     * followId and isFollow hold the follow state. Their setters return void, so they cannot take
     * part in a chain of the fluent setters.
     */
    private String followId;
    private String isFollow;

    /**
     * isCoup and type are compared as text. coupons1 and coupons2 may each be null regardless of
     * isCoup, since nothing here links them.
     */
    private String isCoup;
    private String type;
    private DynamicGroupon coupons1;
    private DynamicGroupon coupons2;


    /**
     * getLat returns the field as is, so it can be null, whereas getLng returns "" for null; code
     * that reads both must handle the two cases differently.
     */
    public String getLat() {
        return lat;
    }

    public DelicacyDetailBean setLat(String lat) {
        this.lat = lat;
        return this;
    }

    private String isApprove;
    private String isBusiness;
    private String isEatTalent;
    private String isFriends;
    private String isTalent;

    private String userimg;
    private String busName;
    private String busImg;
    private List<String> imgs;
    private String province;

    public String getFollowId() {
        return followId;
    }

    public void setFollowId(String followId) {
        this.followId = followId;
    }

    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Because a missing flag becomes "", comparing a constant against getIsCoup() yields false
     * instead of throwing when the flag was never set.
     */
    public String getIsCoup() {
        return isCoup == null ? "" : isCoup;
    }

    public DelicacyDetailBean setIsCoup(String isCoup) {
        this.isCoup = isCoup;
        return this;
    }

    public String getBusImg() {
        return busImg == null ? "" : busImg;
    }

    public DelicacyDetailBean setBusImg(String busImg) {
        this.busImg = busImg;
        return this;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public DelicacyDetailBean setCity(String city) {
        this.city = city;
        return this;
    }


    public String getCounty() {
        return county == null ? "" : county;
    }

    public DelicacyDetailBean setCounty(String county) {
        this.county = county;
        return this;
    }


    public int getShareNum() {
        return shareNum;
    }

    public DelicacyDetailBean setShareNum(int shareNum) {
        this.shareNum = shareNum;
        return this;
    }

    public String getBusDesc() {
        return busDesc == null ? "" : busDesc;
    }

    public DelicacyDetailBean setBusDesc(String busDesc) {
        this.busDesc = busDesc;
        return this;
    }

    public String getApproveId() {
        return approveId == null ? "" : approveId;
    }

    public DelicacyDetailBean setApproveId(String approveId) {
        this.approveId = approveId;
        return this;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public DelicacyDetailBean setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getIsBusiness() {
        return isBusiness == null ? "" : isBusiness;
    }

    public DelicacyDetailBean setIsBusiness(String isBusiness) {
        this.isBusiness = isBusiness;
        return this;
    }

    public String getIsEatTalent() {
        return isEatTalent == null ? "" : isEatTalent;
    }

    public DelicacyDetailBean setIsEatTalent(String isEatTalent) {
        this.isEatTalent = isEatTalent;
        return this;
    }

    public String getAddr() {
        return addr == null ? "" : addr;
    }

    public DelicacyDetailBean setAddr(String addr) {
        this.addr = addr;
        return this;
    }


    public String getIsTalent() {
        return isTalent == null ? "" : isTalent;
    }

    public DelicacyDetailBean setIsTalent(String isTalent) {
        this.isTalent = isTalent;
        return this;
    }


    public int getDelicacyId() {
        return delicacyId;
    }

    public DelicacyDetailBean setDelicacyId(int delicacyId) {
        this.delicacyId = delicacyId;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public DelicacyDetailBean setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public int getSnapNum() {
        return snapNum;
    }

    public DelicacyDetailBean setSnapNum(int snapNum) {
        this.snapNum = snapNum;
        return this;
    }

    public int getCommNum() {
        return commNum;
    }

    public DelicacyDetailBean setCommNum(int commNum) {
        this.commNum = commNum;
        return this;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public DelicacyDetailBean setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
        return this;
    }

    public int getIsHot() {
        return isHot;
    }

    public DelicacyDetailBean setIsHot(int isHot) {
        this.isHot = isHot;
        return this;
    }


    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }

    public DelicacyDetailBean setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    public String getUserimg() {
        return userimg == null ? "" : userimg;
    }

    public DelicacyDetailBean setUserimg(String userimg) {
        this.userimg = userimg;
        return this;
    }

    public String getLng() {
        return lng == null ? "" : lng;
    }

    public DelicacyDetailBean setLng(String lng) {
        this.lng = lng;
        return this;
    }

    public String getIsFriends() {
        return isFriends == null ? "" : isFriends;
    }

    public DelicacyDetailBean setIsFriends(String isFriends) {
        this.isFriends = isFriends;
        return this;
    }


    public String getBusName() {
        return busName == null ? "" : busName;
    }

    public DelicacyDetailBean setBusName(String busName) {
        this.busName = busName;
        return this;
    }


    /**
     * labels is held as a single string; nothing here splits it into separate labels.
     */
    public String getLabels() {
        return labels == null ? "" : labels;
    }

    public DelicacyDetailBean setLabels(String labels) {
        this.labels = labels;
        return this;
    }


    public String getIsApprove() {
        return isApprove == null ? "" : isApprove;
    }

    public DelicacyDetailBean setIsApprove(String isApprove) {
        this.isApprove = isApprove;
        return this;
    }


    public String getDelicacyDesc() {
        return delicacyDesc == null ? "" : delicacyDesc;
    }

    public DelicacyDetailBean setDelicacyDesc(String delicacyDesc) {
        this.delicacyDesc = delicacyDesc;
        return this;
    }


    public String getAccount() {
        return account == null ? "" : account;
    }

    public DelicacyDetailBean setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getUsername() {
        return username == null ? "" : username;
    }

    public DelicacyDetailBean setUsername(String username) {
        this.username = username;
        return this;
    }


    /**
     * When imgs is null, a new empty ArrayList is built on each call and not stored. Items added
     * to it are lost, and two calls return different objects. Once setImgs has supplied a list,
     * that same list is returned and changes to it reach the bean.
     */
    public List<String> getImgs() {
        if (imgs == null) {
            return new ArrayList<String>();
        }
        return imgs;
    }

    /**
     * The list is stored by reference, not copied, so later changes made by the caller show
     * through getImgs.
     */
    public DelicacyDetailBean setImgs(List<String> imgs) {
        this.imgs = imgs;
        return this;
    }


    public String getType() {
        return type == null ? "" : type;
    }

    public DelicacyDetailBean setType(String type) {
        this.type = type;
        return this;
    }



    /**
     * getCoupons1 and getCoupons2 have no null fallback, so callers must check for null before
     * reading a coupon.
     */
    public DynamicGroupon getCoupons1() {
        return coupons1;
    }

    public DelicacyDetailBean setCoupons1(DynamicGroupon coupons1) {
        this.coupons1 = coupons1;
        return this;
    }

    public DynamicGroupon getCoupons2() {
        return coupons2;
    }

    public DelicacyDetailBean setCoupons2(DynamicGroupon coupons2) {
        this.coupons2 = coupons2;
        return this;
    }
}
