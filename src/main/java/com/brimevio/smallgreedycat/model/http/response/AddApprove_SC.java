/*
 * Response carrying one approval identifier as a string, next to the code and message inherited
 * from BaseResponse.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class AddApprove_SC extends BaseResponse implements Serializable {
    private String approveId;

    public String getApproveId() {
        return approveId;
    }

    public void setApproveId(String approveId) {
        this.approveId = approveId;
    }
}
