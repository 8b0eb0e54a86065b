/*
 * Assistant message with a title, a description and an image string, each null when the server
 * omits it. There are no setters.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>美食助手消息Bean</p>
 */

public class GourmetAssistant extends BaseResponse implements Serializable {
    private String archiveTitle;
    private String archiveDesc;
    private String archiveImg;

    public String getArchiveTitle() {
        return archiveTitle;
    }

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public String getArchiveImg() {
        return archiveImg;
    }
}
