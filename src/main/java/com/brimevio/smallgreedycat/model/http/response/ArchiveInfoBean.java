/*
 * Archive record holding a title, a description and an integer id, with plain getters and setters
 * alongside the inherited response fields.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class ArchiveInfoBean extends BaseResponse implements Serializable {


    private String archiveDesc;
    private String archiveTitle;
    /**
     * archiveId is a primitive int, so an archive whose id was never assigned reports 0.
     */
    private int archiveId;

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public void setArchiveDesc(String archiveDesc) {
        this.archiveDesc = archiveDesc;
    }

    public String getArchiveTitle() {
        return archiveTitle;
    }

    public void setArchiveTitle(String archiveTitle) {
        this.archiveTitle = archiveTitle;
    }

    public int getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(int archiveId) {
        this.archiveId = archiveId;
    }
}
