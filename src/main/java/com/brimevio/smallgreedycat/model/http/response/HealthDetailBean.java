/*
 * Holds the detail of one archive record: ids, three int counters, an image, title, description,
 * creation date and approval fields. All accessors are plain reads and writes; String getters
 * return null when unset and setters return void. It has the same fields as HealthListBean except
 * archiveType, isHot and typeName, so values can be copied across through the matching getters and
 * setters.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>社区-养生食谱详情</p>
 */

public class HealthDetailBean extends BaseResponse implements Serializable {

    private int archiveId;
    private int operId;
    /**
     * The three counters are ints that read as 0 when never set, so an unset count looks like a
     * real zero.
     */
    private int shareNum;   //分享数
    private int snapNum;   //浏览量
    private int commNum;   //评论数理
    private String archiveImg;
    private String archiveTitle;
    private String archiveDesc;
    private String createDate;
    /**
     * isApprove is a text flag and approveId is a String id. The class keeps no link between them,
     * so either can be set without the other.
     */
    private String isApprove;
    private String approveId;

    public int getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(int archiveId) {
        this.archiveId = archiveId;
    }

    public int getSnapNum() {
        return snapNum;
    }

    public void setSnapNum(int snapNum) {
        this.snapNum = snapNum;
    }

    public int getCommNum() {
        return commNum;
    }

    public void setCommNum(int commNum) {
        this.commNum = commNum;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getOperId() {
        return operId;
    }

    public void setOperId(int operId) {
        this.operId = operId;
    }

    public String getArchiveTitle() {
        return archiveTitle;
    }

    public void setArchiveTitle(String archiveTitle) {
        this.archiveTitle = archiveTitle;
    }

    public String getArchiveDesc() {
        return archiveDesc;
    }

    public void setArchiveDesc(String archiveDesc) {
        this.archiveDesc = archiveDesc;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getIsApprove() {
        return isApprove;
    }

    public void setIsApprove(String isApprove) {
        this.isApprove = isApprove;
    }

    public String getApproveId() {
        return approveId;
    }

    public void setApproveId(String approveId) {
        this.approveId = approveId;
    }

    public String getArchiveImg() {
        return archiveImg;
    }

    public void setArchiveImg(String archiveImg) {
        this.archiveImg = archiveImg;
    }
}
