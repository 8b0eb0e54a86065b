/*
 * Holds one coupon record whose field names match the keys in the sample comment. Every getter
 * returns its field as stored, so String getters give null for fields never set, and the coupon ID
 * and count read 0. Setters return void, so values are set one statement at a time. Dates and the
 * amount are text, and nothing here parses them or keeps isOverd in step with isOverdText.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class MyGrouponBean extends BaseResponse implements Serializable {

    /**
     * couponsId : xxx
     * couponsNum : xxx
     * createDate : yyyy-MM-dd HH:mm
     * startDate : yyyy-MM-dd
     * endDate : yyyy-MM-dd
     * couponsAmt : xxx
     * isOverdText :  已过期
     * isOverd : 1
     * couponsTypeText : xxx
     * couponsCond2 : xxx
     * couponsCond1 : xxx
     * couponsType : 1
     * busName : xxx
     * busImg : xxx
     */

    private int couponsId;
    /**
     * Both int fields read 0 when unset, which callers cannot tell from a real zero.
     */
    private int couponsNum;
    private String createDate;
    /**
     * The sample format is yyyy-MM-dd; string order matches date order only while every value
     * keeps that exact zero-padded format, so parse the dates before comparing otherwise.
     */
    private String startDate;
    private String endDate;
    /**
     * The amount is text, so summing needs parsing, e.g. new BigDecimal("5"), which throws on null
     * or non-numeric text.
     */
    private String couponsAmt;
    private String isOverdText;
    private String isOverd;
    private String couponsTypeText;
    private String couponsCond2;
    private String couponsCond1;
    private String couponsType;
    private String busName;
    private String busImg;

    public int getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(int couponsId) {
        this.couponsId = couponsId;
    }

    public int getCouponsNum() {
        return couponsNum;
    }

    public void setCouponsNum(int couponsNum) {
        this.couponsNum = couponsNum;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCouponsAmt() {
        return couponsAmt;
    }

    public void setCouponsAmt(String couponsAmt) {
        this.couponsAmt = couponsAmt;
    }

    public String getIsOverdText() {
        return isOverdText;
    }

    public void setIsOverdText(String isOverdText) {
        this.isOverdText = isOverdText;
    }

    /**
     * Returns null when unset, so compare in the form "1".equals(getIsOverd()).
     */
    public String getIsOverd() {
        return isOverd;
    }

    public void setIsOverd(String isOverd) {
        this.isOverd = isOverd;
    }

    public String getCouponsTypeText() {
        return couponsTypeText;
    }

    public void setCouponsTypeText(String couponsTypeText) {
        this.couponsTypeText = couponsTypeText;
    }

    public String getCouponsCond2() {
        return couponsCond2;
    }

    public void setCouponsCond2(String couponsCond2) {
        this.couponsCond2 = couponsCond2;
    }

    public String getCouponsCond1() {
        return couponsCond1;
    }

    public void setCouponsCond1(String couponsCond1) {
        this.couponsCond1 = couponsCond1;
    }

    /**
     * couponsType is a string code stored next to couponsTypeText; the two are set separately, and
     * nothing keeps them in step.
     */
    public String getCouponsType() {
        return couponsType;
    }

    public void setCouponsType(String couponsType) {
        this.couponsType = couponsType;
    }

    public String getBusName() {
        return busName;
    }

    public void setBusName(String busName) {
        this.busName = busName;
    }

    public String getBusImg() {
        return busImg;
    }

    public void setBusImg(String busImg) {
        this.busImg = busImg;
    }
}
