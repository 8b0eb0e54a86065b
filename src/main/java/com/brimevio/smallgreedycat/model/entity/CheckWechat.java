/*
 * Response body holding a registration flag as a String. CheckWechat_SC carries it as its data
 * payload.
 */
package com.brimevio.smallgreedycat.model.entity;

import com.brimevio.smallgreedycat.model.http.response.BaseResponse;

import java.io.Serializable;

public class CheckWechat extends BaseResponse implements Serializable {
    private String isReg;

    public String getIsReg() {
        return isReg;
    }

    public void setIsReg(String isReg) {
        this.isReg = isReg;
    }
}
