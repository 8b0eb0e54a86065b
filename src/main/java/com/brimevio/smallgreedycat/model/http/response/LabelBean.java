/*
 * Tag for publishing food. labelName comes from the server. isCheck starts false unless the reply
 * sets it, and is changed locally through setCheck.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>发布美食的标签Bean；isCheck 为本地选中状态</p>
 */

public class LabelBean extends BaseResponse implements Serializable {
    private String labelName;
    private boolean isCheck;

    public String getLabelName() {
        return labelName;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
