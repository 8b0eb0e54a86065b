/*
 * Holds one group purchase record, with field names matching the keys in the sample comment and
 * images kept as MyGroupBean_Img items. Most setters return this for chaining, and most String
 * getters swap a null field for "", so a partly filled record still renders. Three fields break
 * that pattern: deliveryStatus, isComm and isAgree have void setters and getters that return null
 * when unset. getImgs never returns null, but its empty fallback is a fresh list that is not
 * stored.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyGroupBean extends BaseResponse implements Serializable {

    /**
     * originalPrice : 12
     * currentPrice : 65
     * groupId : xxx
     * shareNum : 0
     * groupNum : 2
     * userId : xxx
     * snapNum : 5
     * vacancyNum : 0
     * city : 秦皇岛市
     * cuisine : 东北菜
     * county : 北戴河区
     * commNum : 0
     * groupTitle : 三人同行
     * busLogo : xxx
     * busDesc : 秦皇岛特色
     * province : 河北
     * isCreate : 0
     * createDate : yyyy-MM-dd HH:mm
     * groupDesc : 可以多人
     * approvalDesc : 后台评语
     * busName : xxx
     * busAddr : xxx
     * phone : xxx
     * statusText : 状态文本
     * eatDate : 用餐时间
     * payStatus : 支付状态
     * status : 拼团状态码
     * imgs : [{"picTitle":"xxx","picUrl":"xxx"},{"picTitle":"xxx","picUrl":"xxx"}]
     */

    private double originalPrice;
    /**
     * currentPrice and originalPrice are doubles that read 0.0 until set; the sample values 12 and
     * 65 show they are kept separately, and no relation between them is enforced here.
     */
    private double currentPrice;
    /**
     * Count and ID fields are primitive ints, so an unset count reads 0, the same as a real zero.
     */
    private int groupId;
    private int shareNum;
    private int groupNum;
    private int userId;
    private int snapNum;
    private int vacancyNum;
    private String city;
    /**
     * deliveryStatus, isComm and isAgree do not appear in the sample comment, and their getters
     * pass null through.
     */
    private String deliveryStatus;
    private String cuisine;
    private String county;
    private int commNum;
    private String isComm;
    private String isAgree;
    private String groupTitle;
    private String busLogo;
    private String busDesc;
    private String province;
    private String isCreate;
    private String createDate;
    private String groupDesc;
    private String approvalDesc;
    private String busName;
    private String busAddr;
    private String phone;
    private String statusText;
    private String eatDate;
    private String payStatus;
    private String status;
    /**
     * Each element carries a picture title and URL; the sample comment shows this list as an array
     * of such pairs.
     */
    private List<MyGroupBean_Img> imgs;

    /**
     * Returns the raw field, so it can be null; compare in the form
     * "1".equals(getDeliveryStatus()) rather than calling equals on the result.
     */
    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    /**
     * Void setter, so it cannot sit in a chain after the fluent setters.
     */
    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * Returns null when unset, unlike getCommNum, which reads 0.
     */
    public String getIsComm() {
        return isComm;
    }

    public void setIsComm(String isComm) {
        this.isComm = isComm;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    /**
     * Returns this so calls chain, e.g. new
     * MyGroupBean().setOriginalPrice(12).setCurrentPrice(65).setGroupNum(2).
     */
    public MyGroupBean setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
        return this;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public MyGroupBean setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    public MyGroupBean setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public int getShareNum() {
        return shareNum;
    }

    public MyGroupBean setShareNum(int shareNum) {
        this.shareNum = shareNum;
        return this;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public MyGroupBean setGroupNum(int groupNum) {
        this.groupNum = groupNum;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public MyGroupBean setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public int getSnapNum() {
        return snapNum;
    }

    public MyGroupBean setSnapNum(int snapNum) {
        this.snapNum = snapNum;
        return this;
    }

    public int getVacancyNum() {
        return vacancyNum;
    }

    public MyGroupBean setVacancyNum(int vacancyNum) {
        this.vacancyNum = vacancyNum;
        return this;
    }

    public int getCommNum() {
        return commNum;
    }

    public MyGroupBean setCommNum(int commNum) {
        this.commNum = commNum;
        return this;
    }

    /**
     * Null becomes "", so a caller cannot tell an unset city from an empty one.
     */
    public String getCity() {
        return city == null ? "" : city;
    }

    public MyGroupBean setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCounty() {
        return county == null ? "" : county;
    }

    public MyGroupBean setCounty(String county) {
        this.county = county;
        return this;
    }

    public String getGroupTitle() {
        return groupTitle == null ? "" : groupTitle;
    }

    public MyGroupBean setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
        return this;
    }

    public String getBusLogo() {
        return busLogo == null ? "" : busLogo;
    }

    public MyGroupBean setBusLogo(String busLogo) {
        this.busLogo = busLogo;
        return this;
    }

    public String getBusDesc() {
        return busDesc == null ? "" : busDesc;
    }

    public MyGroupBean setBusDesc(String busDesc) {
        this.busDesc = busDesc;
        return this;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public MyGroupBean setProvince(String province) {
        this.province = province;
        return this;
    }

    /**
     * isCreate is a string flag; the sample shows "0", and because null reads as "",
     * "0".equals(getIsCreate()) is false for an unset field.
     */
    public String getIsCreate() {
        return isCreate == null ? "" : isCreate;
    }

    public MyGroupBean setIsCreate(String isCreate) {
        this.isCreate = isCreate;
        return this;
    }

    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }

    public MyGroupBean setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    public String getGroupDesc() {
        return groupDesc == null ? "" : groupDesc;
    }

    public MyGroupBean setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
        return this;
    }

    public String getApprovalDesc() {
        return approvalDesc == null ? "" : approvalDesc;
    }

    public MyGroupBean setApprovalDesc(String approvalDesc) {
        this.approvalDesc = approvalDesc;
        return this;
    }

    public String getBusName() {
        return busName == null ? "" : busName;
    }

    public MyGroupBean setBusName(String busName) {
        this.busName = busName;
        return this;
    }

    public String getCuisine() {
        return cuisine == null ? "" : cuisine;
    }

    public MyGroupBean setCuisine(String cuisine) {
        this.cuisine = cuisine;
        return this;
    }

    public String getBusAddr() {
        return busAddr == null ? "" : busAddr;
    }

    public MyGroupBean setBusAddr(String busAddr) {
        this.busAddr = busAddr;
        return this;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public MyGroupBean setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getStatusText() {
        return statusText == null ? "" : statusText;
    }

    public MyGroupBean setStatusText(String statusText) {
        this.statusText = statusText;
        return this;
    }

    public String getEatDate() {
        return eatDate == null ? "" : eatDate;
    }

    public MyGroupBean setEatDate(String eatDate) {
        this.eatDate = eatDate;
        return this;
    }

    public String getPayStatus() {
        return payStatus == null ? "" : payStatus;
    }

    public MyGroupBean setPayStatus(String payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    /**
     * Never null, so getStatus().equals(code) cannot throw; an unset status reads as "" and
     * matches no code.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    public MyGroupBean setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * On a null list this returns a new empty ArrayList each call without storing it, so adding to
     * it changes nothing; otherwise the stored list is returned, and edits to it show in the bean.
     */
    public List<MyGroupBean_Img> getImgs() {
        if (imgs == null) {
            return new ArrayList<>();
        }
        return imgs;
    }

    /**
     * Keeps the given reference; passing null brings back the empty-list fallback in getImgs.
     */
    public MyGroupBean setImgs(List<MyGroupBean_Img> imgs) {
        this.imgs = imgs;
        return this;
    }

    /**
     * Returns null when unset, since isAgree has no null fallback.
     */
    public String getIsAgree() {
        return isAgree;
    }

    public void setIsAgree(String isAgree) {
        this.isAgree = isAgree;
    }
}
