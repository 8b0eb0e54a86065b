/*
 * Response returning three integer identifiers, for coupons, delicacy and group, on top of the
 * BaseResponse code and message.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class AddCoupons_SC extends BaseResponse implements Serializable {
    /**
     * These ids are primitive ints, so an identifier that is never set reads as 0 rather than
     * null.
     */
    private int couponsId;
    private int delicacyId;
    private int groupId;

    public int getCouponsId() {
        return couponsId;
    }

    public void setCouponsId(int couponsId) {
        this.couponsId = couponsId;
    }

    public int getDelicacyId() {
        return delicacyId;
    }

    public void setDelicacyId(int delicacyId) {
        this.delicacyId = delicacyId;
    }

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }
}
