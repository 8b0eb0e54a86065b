/*
 * Plain coupon record. Each setter returns this so calls can be chained, and each String getter
 * returns "" in place of null. Int fields read 0 until set.
 */
package com.brimevio.smallgreedycat.model.entity;

public class Coupons {
    private int couponsId;
    private int couponsNum;
    /**
     * The amount and both conditions are kept as raw strings. Nothing here parses them into
     * numbers.
     */
    private String couponsAmt;
    private String couponsCond1;
    private String couponsCond2;
    private String startDate;
    private String endDate;
    /**
     * isOverd and isDel are flag strings. Their values are not checked or interpreted in this
     * class.
     */
    private String isOverd;
    private String isDel;
    private String createDate;
    private int userId;
    private int delicacyId;
    private int couponsType;

    public int getCouponsId() {
        return couponsId;
    }

    /**
     * Chaining example: new Coupons().setCouponsId(1).setCouponsNum(2) returns the same object
     * with both fields set.
     */
    public Coupons setCouponsId(int couponsId) {
        this.couponsId = couponsId;
        return this;
    }

    public int getCouponsNum() {
        return couponsNum;
    }

    public Coupons setCouponsNum(int couponsNum) {
        this.couponsNum = couponsNum;
        return this;
    }

    public String getCouponsAmt() {
        // The field itself may still be null after setCouponsAmt(null). Only this read maps null
        // to "", so callers can use the result without a null check.
        return couponsAmt == null ? "" : couponsAmt;
    }

    public Coupons setCouponsAmt(String couponsAmt) {
        this.couponsAmt = couponsAmt;
        return this;
    }

    public String getCouponsCond1() {
        return couponsCond1 == null ? "" : couponsCond1;
    }

    public Coupons setCouponsCond1(String couponsCond1) {
        this.couponsCond1 = couponsCond1;
        return this;
    }

    public String getCouponsCond2() {
        return couponsCond2 == null ? "" : couponsCond2;
    }

    public Coupons setCouponsCond2(String couponsCond2) {
        this.couponsCond2 = couponsCond2;
        return this;
    }

    public String getStartDate() {
        return startDate == null ? "" : startDate;
    }

    public Coupons setStartDate(String startDate) {
        this.startDate = startDate;
        return this;
    }

    public String getEndDate() {
        return endDate == null ? "" : endDate;
    }

    public Coupons setEndDate(String endDate) {
        this.endDate = endDate;
        return this;
    }

    public String getIsOverd() {
        return isOverd == null ? "" : isOverd;
    }

    public Coupons setIsOverd(String isOverd) {
        this.isOverd = isOverd;
        return this;
    }

    public String getIsDel() {
        return isDel == null ? "" : isDel;
    }

    public Coupons setIsDel(String isDel) {
        this.isDel = isDel;
        return this;
    }

    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }

    public Coupons setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public Coupons setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    public int getDelicacyId() {
        return delicacyId;
    }

    public Coupons setDelicacyId(int delicacyId) {
        this.delicacyId = delicacyId;
        return this;
    }

    public int getCouponsType() {
        return couponsType;
    }

    public Coupons setCouponsType(int couponsType) {
        this.couponsType = couponsType;
        return this;
    }
}
