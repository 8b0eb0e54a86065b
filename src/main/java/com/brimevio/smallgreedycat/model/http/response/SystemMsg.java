/*
 * Message list entry with a title and createDate, both kept as server strings with no parsing and
 * no setters.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>系统消息/美食团消息Bean</p>
 */

public class SystemMsg extends BaseResponse implements Serializable {
    private String msgTitle;
    private String createDate;

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getCreateDate() {
        return createDate;
    }
}
