/*
 * Describes one coupon offer: a seller id, a coupon id and count, the linked delicacyId, three
 * dates, a price, two limit conditions and overdue and delete flags. Every String getter returns
 * an empty string in place of null, so results can be used without null checks. Every setter
 * returns this, which allows a chain such as new
 * DynamicGroupon().setCouponsId(5).setCouponsNum(10). Dates and the price stay as Strings and are
 * never parsed or compared here, so an end date earlier than the start date, or a non-numeric
 * amount, passes through unchanged. DelicacyListBean holds up to two of these.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>动态-团购信息列表</p>
 */

public class DynamicGroupon extends BaseResponse implements Serializable {

    private int userId;     //卖家id
    private int couponsId;      //团购券Id
    private String couponsType;     //团购类型
    private int couponsNum;     //团购券数量
    private int delicacyId;
    private String createDate;      //发布时间
    private String startDate;       //开始时间
    private String endDate;     //结束时间
    /**
     * Because the price is kept as text, nothing rounds it here. A caller converting it must
     * handle text that is not a number, including the empty string returned when it is unset.
     */
    private String couponsAmt;      //团购价格
    /**
     * isOverdText and isOverd are stored independently, and no method keeps the text in step with
     * the flag.
     */
    private String isOverdText;     //是否过期
    private String isOverd;
    private String isDel;
    /**
     * The two limit conditions are Strings, so any numeric comparison against couponsNum needs
     * parsing by the caller.
     */
    private String couponsCond1;        //筛选每人限购数量
    private String couponsCond2;        //筛选单日限售数量

    public int getUserId() {
        return userId;
    }

    public DynamicGroupon setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public int getCouponsId() {
        return couponsId;
    }

    public DynamicGroupon setCouponsId(int couponsId) {
        this.couponsId = couponsId;
        return this;
    }

    public int getCouponsNum() {
        return couponsNum;
    }

    public DynamicGroupon setCouponsNum(int couponsNum) {
        this.couponsNum = couponsNum;
        return this;
    }

    public int getDelicacyId() {
        return delicacyId;
    }

    public DynamicGroupon setDelicacyId(int delicacyId) {
        this.delicacyId = delicacyId;
        return this;
    }

    /**
     * An unset date reads as "" rather than null, so an empty date and a missing one cannot be
     * told apart.
     */
    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }

    public DynamicGroupon setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    public String getStartDate() {
        return startDate == null ? "" : startDate;
    }

    public DynamicGroupon setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public String getEndDate() {
        return endDate == null ? "" : endDate;
    }

    public DynamicGroupon setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public String getCouponsAmt() {
        return couponsAmt == null ? "" : couponsAmt;
    }

    public DynamicGroupon setCouponsAmt(String couponsAmt) {
        this.couponsAmt = couponsAmt;
        return this;
    }

    public String getIsOverdText() {
        return isOverdText == null ? "" : isOverdText;
    }

    public DynamicGroupon setIsOverdText(String isOverdText) {
        this.isOverdText = isOverdText;
        return this;
    }

    public String getIsOverd() {
        return isOverd == null ? "" : isOverd;
    }

    public DynamicGroupon setIsOverd(String isOverd) {
        this.isOverd = isOverd;
        return this;
    }

    public String getIsDel() {
        return isDel == null ? "" : isDel;
    }

    public DynamicGroupon setIsDel(String isDel) {
        this.isDel = isDel;
        return this;
    }

    public String getCouponsCond2() {
        return couponsCond2 == null ? "" : couponsCond2;
    }

    public DynamicGroupon setCouponsCond2(String couponsCond2) {
        this.couponsCond2 = couponsCond2;
        return this;
    }

    public String getCouponsCond1() {
        return couponsCond1 == null ? "" : couponsCond1;
    }

    public DynamicGroupon setCouponsCond1(String couponsCond1) {
        this.couponsCond1 = couponsCond1;
        return this;
    }

    public String getCouponsType() {
        return couponsType == null ? "" : couponsType;
    }

    public DynamicGroupon setCouponsType(String couponsType) {
        this.couponsType = couponsType;
        return this;
    }
}
