/*
 * One entry of a club user list: integer ids for the club, the user and the club-user record, plus
 * the user's picture, name, account, creation date and a set of text flags. Every field goes
 * through plain getters and setters with no defaults, so unset strings come back as null and unset
 * ids as 0. BaseResponse is not Serializable, so Java serialization of this bean keeps only the
 * fields declared here. On deserialization BaseResponse's no-arg constructor runs, which leaves
 * the inherited message null and the code 0.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class BlubUserListBean extends BaseResponse implements Serializable {

    /**
     * clubId, userId and clubUserId are stored independently; nothing here derives one from
     * another or checks that they agree.
     */
    private int clubId;
    private int userId;
    private int clubUserId;
    private String userimg;
    /**
     * The is* fields hold flags as strings rather than booleans, so callers must compare text
     * values. isCreateText and isAdminText hold separate text that nothing here keeps in step with
     * isCreate and isAdmin.
     */
    private String isFriends;
    private String isAdmin;
    private String isCreate;
    private String isCreateText;
    private String isBusiness;
    private String isEatTalent;
    private String isAdminText;
    private String username;
    private String account;
    private String isTalent;
    private String createDate;


    public int getClubId() {
        return clubId;
    }

    public void setClubId(int clubId) {
        this.clubId = clubId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getClubUserId() {
        return clubUserId;
    }

    public void setClubUserId(int clubUserId) {
        this.clubUserId = clubUserId;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getIsFriends() {
        return isFriends;
    }

    public void setIsFriends(String isFriends) {
        this.isFriends = isFriends;
    }

    public String getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(String isAdmin) {
        this.isAdmin = isAdmin;
    }

    public String getIsCreate() {
        return isCreate;
    }

    public void setIsCreate(String isCreate) {
        this.isCreate = isCreate;
    }

    public String getIsCreateText() {
        return isCreateText;
    }

    public void setIsCreateText(String isCreateText) {
        this.isCreateText = isCreateText;
    }

    public String getIsBusiness() {
        return isBusiness;
    }

    public void setIsBusiness(String isBusiness) {
        this.isBusiness = isBusiness;
    }

    public String getIsEatTalent() {
        return isEatTalent;
    }

    public void setIsEatTalent(String isEatTalent) {
        this.isEatTalent = isEatTalent;
    }

    public String getIsAdminText() {
        return isAdminText;
    }

    public void setIsAdminText(String isAdminText) {
        this.isAdminText = isAdminText;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getIsTalent() {
        return isTalent;
    }

    public void setIsTalent(String isTalent) {
        this.isTalent = isTalent;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
