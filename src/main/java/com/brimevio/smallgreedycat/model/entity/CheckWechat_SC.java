/*
 * Response envelope that extends BaseResponse and holds a CheckWechat as its data. getData returns
 * null until setData is called.
 */
package com.brimevio.smallgreedycat.model.entity;

import com.brimevio.smallgreedycat.model.http.response.BaseResponse;

import java.io.Serializable;

public class CheckWechat_SC extends BaseResponse implements Serializable {
    private CheckWechat data;

    public CheckWechat getData() {
        return data;
    }

    public void setData(CheckWechat data) {
        this.data = data;
    }

}
