/*
 * Serializable order data for an Alipay payment, so it can travel in an Intent or Bundle.
 * AliPayUtil reads only bizContent; the other fields are carried as plain values with getters and
 * setters.
 */
package com.brimevio.smallgreedycat.model.utils.pay.alipay;

import java.io.Serializable;

/**
 * 发起支付宝支付的订单信息
 */
public class OrderInfoBean implements Serializable {
    /**
     * 服务器签好名的订单串，原样交给支付宝
     */
    private String bizContent;
    private long createTime;
    private String orderId;
    /**
     * sandbox defaults to false and AliPayUtil does not consult it.
     */
    private boolean sandbox;

    public String getBizContent() {
        return bizContent;
    }

    public void setBizContent(String bizContent) {
        this.bizContent = bizContent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public void setSandbox(boolean sandbox) {
        this.sandbox = sandbox;
    }
}
