/*
 * Holds one group purchase record without images, with field names matching the keys in the sample
 * comment. It shares most fields with MyGroupBean but has no isAgree or imgs, and it adds
 * goodsTitle and goodsPrice. The sample comment lists codes 1, 2 and 3 for both deliveryStatus and
 * status. Fluent setters return this, and their String getters swap null for "". goodsTitle,
 * goodsPrice, deliveryStatus and isComm instead use void setters and getters that can return null.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class MyGroupBeanBase extends BaseResponse implements Serializable {

    /**
     * originalPrice : 12
     * currentPrice : 65
     * groupId : xxx
     * shareNum : 0
     * groupNum : 2
     * userId : xxx
     * snapNum : 5
     * vacancyNum : 0
     * city : 秦皇岛
     * cuisine : 东北菜
     * county : 北戴河区
     * goodsTitle : 商品标题
     * goodsPrice : xxx
     * deliveryStatus 1 待发货 2待收货 3 待评论
     * commNum : 0
     * isComm : 0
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
     * status : 拼团状态码 ：1 拼团中 2 拼团成功 3 拼购失败
     */

    private double originalPrice;
    /**
     * originalPrice and currentPrice read 0.0 until set; the sample values 12 and 65 show they are
     * separate numbers, and no relation between them is enforced here.
     */
    private double currentPrice;
    /**
     * Primitive counts and IDs read 0 when unset, the same as a real zero.
     */
    private int groupId;
    private int shareNum;
    private int groupNum;
    private int userId;
    private int snapNum;
    private int vacancyNum;
    private String city;
    private String cuisine;
    private String county;
    /**
     * goodsTitle, goodsPrice, deliveryStatus and isComm have no null fallback in their getters,
     * unlike the other String fields.
     */
    private String goodsTitle;
    /**
     * goodsPrice is text here while the other prices are doubles, so arithmetic needs parsing
     * first, e.g. Double.parseDouble("12.5"), which throws on null or non-numeric text.
     */
    private String goodsPrice;
    private String deliveryStatus;
    private int commNum;
    private String isComm;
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
     * Returns the raw field, which is null when it was never set.
     */
    public String getGoodsTitle() {
        return goodsTitle;
    }

    /**
     * Void setter, so goodsTitle and goodsPrice cannot be set inside a chain of the fluent
     * setters.
     */
    public void setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
    }

    /**
     * May return null or any text; nothing here checks that it is numeric.
     */
    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    /**
     * The sample comment lists codes 1, 2 and 3; because this can return null, compare in the form
     * "2".equals(getDeliveryStatus()).
     */
    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    /**
     * Null when unset, while getCommNum reads 0.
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
     * Returns this for chaining, e.g. base.setGroupId(5).setGroupNum(2).setSnapNum(0).
     */
    public MyGroupBeanBase setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
        return this;
    }

    public double getCurrentPrice() {
        return currentPrice;
    }

    public MyGroupBeanBase setCurrentPrice(double currentPrice) {
        this.currentPrice = currentPrice;
        return this;
    }

    public int getGroupId() {
        return groupId;
    }

    public MyGroupBeanBase setGroupId(int groupId) {
        this.groupId = groupId;
        return this;
    }

    public int getShareNum() {
        return shareNum;
    }

    public MyGroupBeanBase setShareNum(int shareNum) {
        this.shareNum = shareNum;
        return this;
    }

    public int getGroupNum() {
        return groupNum;
    }

    public MyGroupBeanBase setGroupNum(int groupNum) {
        this.groupNum = groupNum;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public MyGroupBeanBase setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public int getSnapNum() {
        return snapNum;
    }

    public MyGroupBeanBase setSnapNum(int snapNum) {
        this.snapNum = snapNum;
        return this;
    }

    public int getVacancyNum() {
        return vacancyNum;
    }

    public MyGroupBeanBase setVacancyNum(int vacancyNum) {
        this.vacancyNum = vacancyNum;
        return this;
    }

    public int getCommNum() {
        return commNum;
    }

    public MyGroupBeanBase setCommNum(int commNum) {
        this.commNum = commNum;
        return this;
    }

    /**
     * Null becomes "", so unset and empty values read the same.
     */
    public String getCity() {
        return city == null ? "" : city;
    }

    public MyGroupBeanBase setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCounty() {
        return county == null ? "" : county;
    }

    public MyGroupBeanBase setCounty(String county) {
        this.county = county;
        return this;
    }

    public String getGroupTitle() {
        return groupTitle == null ? "" : groupTitle;
    }

    public MyGroupBeanBase setGroupTitle(String groupTitle) {
        this.groupTitle = groupTitle;
        return this;
    }

    public String getBusLogo() {
        return busLogo == null ? "" : busLogo;
    }

    public MyGroupBeanBase setBusLogo(String busLogo) {
        this.busLogo = busLogo;
        return this;
    }

    public String getBusDesc() {
        return busDesc == null ? "" : busDesc;
    }

    public MyGroupBeanBase setBusDesc(String busDesc) {
        this.busDesc = busDesc;
        return this;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public MyGroupBeanBase setProvince(String province) {
        this.province = province;
        return this;
    }

    /**
     * isCreate is a string flag shown as "0" in the sample; an unset field reads "" and matches
     * neither "0" nor "1".
     */
    public String getIsCreate() {
        return isCreate == null ? "" : isCreate;
    }

    public MyGroupBeanBase setIsCreate(String isCreate) {
        this.isCreate = isCreate;
        return this;
    }

    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }

    public MyGroupBeanBase setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    public String getGroupDesc() {
        return groupDesc == null ? "" : groupDesc;
    }

    public MyGroupBeanBase setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
        return this;
    }

    public String getApprovalDesc() {
        return approvalDesc == null ? "" : approvalDesc;
    }

    public MyGroupBeanBase setApprovalDesc(String approvalDesc) {
        this.approvalDesc = approvalDesc;
        return this;
    }

    public String getBusName() {
        return busName == null ? "" : busName;
    }

    public MyGroupBeanBase setBusName(String busName) {
        this.busName = busName;
        return this;
    }

    public String getCuisine() {
        return cuisine == null ? "" : cuisine;
    }

    public MyGroupBeanBase setCuisine(String cuisine) {
        this.cuisine = cuisine;
        return this;
    }

    public String getBusAddr() {
        return busAddr == null ? "" : busAddr;
    }

    public MyGroupBeanBase setBusAddr(String busAddr) {
        this.busAddr = busAddr;
        return this;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public MyGroupBeanBase setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getStatusText() {
        return statusText == null ? "" : statusText;
    }

    public MyGroupBeanBase setStatusText(String statusText) {
        this.statusText = statusText;
        return this;
    }

    /**
     * eatDate and createDate are kept as text; the sample shows createDate as yyyy-MM-dd HH:mm,
     * but nothing here parses either one.
     */
    public String getEatDate() {
        return eatDate == null ? "" : eatDate;
    }

    public MyGroupBeanBase setEatDate(String eatDate) {
        this.eatDate = eatDate;
        return this;
    }

    public String getPayStatus() {
        return payStatus == null ? "" : payStatus;
    }

    public MyGroupBeanBase setPayStatus(String payStatus) {
        this.payStatus = payStatus;
        return this;
    }

    /**
     * Never null: with status unset this returns "", which matches none of the codes 1, 2 or 3
     * listed in the sample comment.
     */
    public String getStatus() {
        return status == null ? "" : status;
    }

    /**
     * Stores the code as given; nothing limits it to the listed values.
     */
    public MyGroupBeanBase setStatus(String status) {
        this.status = status;
        return this;
    }

}
