/*
 * Club list entry. Each getter returns the raw field, so isJoin stays a string that is null when
 * absent, and clubId reads 0 when the server omits it.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>俱乐部列表Bean，isJoin "1" 为已加入</p>
 */

public class ClubBean extends BaseResponse implements Serializable {
    private int clubId;
    private String clubName;
    private String clubImg;
    private String clubDesc;
    private String isJoin;

    public int getClubId() {
        return clubId;
    }

    public String getClubName() {
        return clubName;
    }

    public String getClubImg() {
        return clubImg;
    }

    public String getClubDesc() {
        return clubDesc;
    }

    public String getIsJoin() {
        return isJoin;
    }
}
