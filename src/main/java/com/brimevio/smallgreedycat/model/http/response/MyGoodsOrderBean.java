/*
 * Holds one goods order record whose field names match the keys in the sample comment. Most
 * setters return this so values can be chained, e.g. new
 * MyGoodsOrderBean().setOrderId(7).setStatus("1"). Every String getter except getGoodsDesc swaps a
 * null field for "", and getImgs swaps a null list for a fresh empty list, so display code can use
 * the results without null checks. Numeric fields are primitives and read 0 when never set.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyGoodsOrderBean extends BaseResponse implements Serializable {


    /**
     * city : XXX
     * goodsTitle : XXX团购券
     * realAmt : xxx
     * goodsPrice : xxx
     * orderId : xxx
     * goodsId : xxx
     * deliveryStatus : 1
     * statusText : xxx
     * status : 1
     * userId : xxx
     * deliveryStatusText : xxx
     * address : xxx
     * courier : xxx
     * createDate : yyyy-MM-dd HH:mm
     * logistics : xxx
     * province : xxx
     * phone : xxx
     * remark : xxx
     * completeType：0 退货
     * addr：地址
     * goodsDesc 商品描述
     * imgs 评论图片
     */

    private String city;
    private String goodsTitle;
    private double realAmt;
    private double goodsPrice;
    private int orderId;
    private int goodsId;
    private String deliveryStatus;
    private String statusText;
    private String status;
    private int userId;
    private String deliveryStatusText;
    private String address;
    private String courier;
    private String createDate;
    private String logistics;
    private String province;
    private String phone;
    private String remark;
    private String completeType;
    private String addr;
    /**
     * county is absent from the sample comment, yet getCounty still returns "" when it was never
     * set.
     */
    private String county;
    private String goodsDesc;
    /**
     * Image strings; stays null until setImgs is called with a list.
     */
    private List<String> imgs;

    /**
     * Unlike the other String getters, this returns the raw field, so it can be null.
     */
    public String getGoodsDesc() {
        return goodsDesc;
    }

    /**
     * Returns void, so it cannot appear in a setter chain.
     */
    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    /**
     * realAmt and goodsPrice are doubles that read 0.0 until set, which a caller cannot tell apart
     * from a real zero amount.
     */
    public double getRealAmt() {
        return realAmt;
    }

    public MyGoodsOrderBean setRealAmt(double realAmt) {
        this.realAmt = realAmt;
        return this;
    }

    public double getGoodsPrice() {
        return goodsPrice;
    }

    public MyGoodsOrderBean setGoodsPrice(double goodsPrice) {
        this.goodsPrice = goodsPrice;
        return this;
    }

    public int getOrderId() {
        return orderId;
    }

    public MyGoodsOrderBean setOrderId(int orderId) {
        this.orderId = orderId;
        return this;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public MyGoodsOrderBean setGoodsId(int goodsId) {
        this.goodsId = goodsId;
        return this;
    }

    public int getUserId() {
        return userId;
    }

    public MyGoodsOrderBean setUserId(int userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Null becomes "", so an unset address and an empty one read the same.
     */
    public String getAddress() {
        return address == null ? "" : address;
    }

    public MyGoodsOrderBean setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getCity() {
        return city == null ? "" : city;
    }

    public MyGoodsOrderBean setCity(String city) {
        this.city = city;
        return this;
    }

    public String getCounty() {
        return county == null ? "" : county;
    }

    public MyGoodsOrderBean setCounty(String county) {
        this.county = county;
        return this;
    }

    public String getLogistics() {
        return logistics == null ? "" : logistics;
    }

    public MyGoodsOrderBean setLogistics(String logistics) {
        this.logistics = logistics;
        return this;
    }

    public String getRemark() {
        return remark == null ? "" : remark;
    }

    public MyGoodsOrderBean setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public String getDeliveryStatusText() {
        return deliveryStatusText == null ? "" : deliveryStatusText;
    }

    public MyGoodsOrderBean setDeliveryStatusText(String deliveryStatusText) {
        this.deliveryStatusText = deliveryStatusText;
        return this;
    }

    public String getProvince() {
        return province == null ? "" : province;
    }

    public MyGoodsOrderBean setProvince(String province) {
        this.province = province;
        return this;
    }

    public String getPhone() {
        return phone == null ? "" : phone;
    }

    public MyGoodsOrderBean setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getCourier() {
        return courier == null ? "" : courier;
    }

    public MyGoodsOrderBean setCourier(String courier) {
        this.courier = courier;
        return this;
    }

    public String getStatusText() {
        return statusText == null ? "" : statusText;
    }

    public MyGoodsOrderBean setStatusText(String statusText) {
        this.statusText = statusText;
        return this;
    }

    public String getGoodsTitle() {
        return goodsTitle == null ? "" : goodsTitle;
    }

    public MyGoodsOrderBean setGoodsTitle(String goodsTitle) {
        this.goodsTitle = goodsTitle;
        return this;
    }

    public String getAddr() {
        return addr == null ? "" : addr;
    }

    public MyGoodsOrderBean setAddr(String addr) {
        this.addr = addr;
        return this;
    }

    public String getCompleteType() {
        return completeType == null ? "" : completeType;
    }

    public MyGoodsOrderBean setCompleteType(String completeType) {
        this.completeType = completeType;
        return this;
    }

    /**
     * deliveryStatus and status are held as strings, so codes such as 1 must be compared as text;
     * since this getter never returns null, getDeliveryStatus().equals("1") cannot throw.
     */
    public String getDeliveryStatus() {
        return deliveryStatus == null ? "" : deliveryStatus;
    }

    public MyGoodsOrderBean setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
        return this;
    }

    public String getStatus() {
        return status == null ? "" : status;
    }

    public MyGoodsOrderBean setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * createDate is kept as text; the sample comment shows yyyy-MM-dd HH:mm, but nothing here
     * parses or checks it.
     */
    public String getCreateDate() {
        return createDate == null ? "" : createDate;
    }

    public MyGoodsOrderBean setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    /**
     * When imgs is null, a new empty ArrayList is returned on each call and is not stored, so
     * items added to it are lost; call setImgs to keep a list. When imgs is set, the stored list
     * itself is returned, so changes made through it change the bean.
     */
    public List<String> getImgs() {
        if (imgs == null) {
            return new ArrayList<>();
        }
        return imgs;
    }

    /**
     * Stores the given reference, including null; a null here makes getImgs fall back to an empty
     * list again.
     */
    public MyGoodsOrderBean setImgs(List<String> imgs) {
        this.imgs = imgs;
        return this;
    }
}
