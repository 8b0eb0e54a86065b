/*
 * Holds one row of an archive list: ids, an archiveType code with its typeName text, three int
 * counters, an isHot flag, an image, title, short description, creation date and approval fields.
 * Accessors are plain reads and writes with void setters, and String getters may return null. The
 * counters default to 0 when never set, so a missing value and a real zero look alike.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>社区-养生食谱列表</p>
 */

public class HealthListBean extends BaseResponse implements Serializable {

    private int archiveId;
    /**
     * A numeric type code kept beside the display text in typeName. Nothing here checks that the
     * two agree.
     */
    private int archiveType;
    private int operId;     //操作者Id
    private int shareNum;   //分享数
    private int snapNum;   //浏览量
    private int commNum;   //评论数理
    private String archiveImg;
    /**
     * The flag is stored as text, not a boolean, and this class does not interpret its value.
     */
    private String isHot;
    private String archiveTitle;
    private String archiveDesc;     //简短描述
    private String createDate;
    /**
     * The isApprove and approveId pair also appears in HealthDetailBean with the same String
     * types, so these values carry over directly between the two classes.
     */
    private String isApprove;
    private String approveId;
    private String typeName;

    public int getArchiveId() {
        return archiveId;
    }

    public void setArchiveId(int archiveId) {
        this.archiveId = archiveId;
    }

    public int getOperId() {
        return operId;
    }

    public void setOperId(int operId) {
        this.operId = operId;
    }

    public int getShareNum() {
        return shareNum;
    }

    public void setShareNum(int shareNum) {
        this.shareNum = shareNum;
    }

    public int getSnapNum() {
        return snapNum;
    }

    public void setSnapNum(int snapNum) {
        this.snapNum = snapNum;
    }

    public int getArchiveType() {
        return archiveType;
    }

    public void setArchiveType(int archiveType) {
        this.archiveType = archiveType;
    }

    public int getCommNum() {
        return commNum;
    }

    public void setCommNum(int commNum) {
        this.commNum = commNum;
    }

    public String getArchiveImg() {
        return archiveImg;
    }

    public void setArchiveImg(String archiveImg) {
        this.archiveImg = archiveImg;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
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

    public String getIsHot() {
        return isHot;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
}
