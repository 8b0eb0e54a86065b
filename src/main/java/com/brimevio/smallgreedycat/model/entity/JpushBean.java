/*
 * Extends BaseResponse with a message id and a message type, both Strings. Getters return "" when
 * a field is null, and setters return this for chaining.
 */
package com.brimevio.smallgreedycat.model.entity;

import com.brimevio.smallgreedycat.model.http.response.BaseResponse;

import java.io.Serializable;

public class JpushBean extends BaseResponse implements Serializable {
    private String msgId;
    private String msgType;

    public String getMsgId() {
        return msgId == null ? "" : msgId;
    }

    public JpushBean setMsgId(String msgId) {
        this.msgId = msgId;
        return this;
    }

    public String getMsgType() {
        return msgType == null ? "" : msgType;
    }

    public JpushBean setMsgType(String msgType) {
        this.msgType = msgType;
        return this;
    }
}
