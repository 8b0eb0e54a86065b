/*
 * Home feed entry that covers both recipes and food-circle posts, told apart by type as the class
 * comment says. Server values are read-only except isApprove, approveId, commNum and shareNum, the
 * only response fields with setters, so a shown item can be changed in place. width and height
 * stay 0 until set locally.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.List;

/**
 * <p>首页美食/菜谱列表Bean</p>
 * type 为空的是菜谱（按 id 打开 H5 详情），否则是美食圈动态。
 */

public class DelicacyBean extends BaseResponse implements Serializable {
    private int id;             //菜谱id
    private String type;
    private int delicacyId;
    /**
     * userId and userid are separate fields because JSON keys are case-sensitive. An absent key
     * leaves the int at 0, as with id and delicacyId.
     */
    private int userId;
    private int userid;
    private String username;
    private String userimg;
    /**
     * isBusiness and isApprove are text flags, so they are compared as strings rather than
     * booleans.
     */
    private String isBusiness;
    private String isApprove;
    private String approveId;
    private int snapNum;
    private int commNum;
    private int shareNum;
    /**
     * Null when the reply has no imgs key, so check it before iterating.
     */
    private List<String> imgs;  //美食圈图片
    private String busImg;
    private String headimg;     //菜谱封面
    /**
     * Source image size as reported by the server, separate from the locally set width and height.
     */
    private int img_width;
    private int img_height;
    /**
     * 本地测量出的图片显示尺寸，不来自服务端。
     */
    private int width;
    private int height;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public int getDelicacyId() {
        return delicacyId;
    }

    public int getUserId() {
        return userId;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getIsBusiness() {
        return isBusiness;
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

    public int getSnapNum() {
        return snapNum;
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

    public List<String> getImgs() {
        return imgs;
    }

    public String getBusImg() {
        return busImg;
    }

    public String getHeadimg() {
        return headimg;
    }

    public int getImg_width() {
        return img_width;
    }

    public int getImg_height() {
        return img_height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
