/*
 * Generic response wrapper. T is the payload type named where it is used, for example a PageBean
 * of some row type.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>通用返回：appcode、appmsg 加一个 data 负载</p>
 */

public class Page_SC<T> extends BaseResponse implements Serializable {
    private T data;

    public T getData() {
        return data;
    }
}
