/*
 * Wraps one juid string. The getter turns null into an empty string, and the setter returns this
 * so calls can be chained.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>获取订单号juid</p>
 */

public class JuidBean extends BaseResponse implements Serializable{
    private String juid;

    public String getJuid() {
        return juid == null ? "" : juid;
    }

    public JuidBean setJuid(String juid) {
        this.juid = juid;
        return this;
    }
}
