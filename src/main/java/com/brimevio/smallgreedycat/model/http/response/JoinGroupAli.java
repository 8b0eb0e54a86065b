/*
 * Join-group reply carrying the new order's id and the signed orderInfo string. orderId reads 0 if
 * the server omits it.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>支付宝参团：订单号与服务端签好的 orderInfo</p>
 */

public class JoinGroupAli extends BaseResponse implements Serializable {
    private int orderId;
    private String orderInfo;

    public int getOrderId() {
        return orderId;
    }

    public String getOrderInfo() {
        return orderInfo;
    }
}
