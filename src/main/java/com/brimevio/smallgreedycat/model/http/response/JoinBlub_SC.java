/*
 * Carries a single int clubUserId through a plain getter and setter; it reads as 0 when never set.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class JoinBlub_SC extends BaseResponse implements Serializable {

    private int clubUserId;

    public int getClubUserId() {
        return clubUserId;
    }

    public void setClubUserId(int clubUserId) {
        this.clubUserId = clubUserId;
    }
}
