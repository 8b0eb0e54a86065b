/*
 * Wraps a MyCouponsAndGoldInfo under the data key shown in the sample comment; getData returns
 * null until setData is called, so callers must check it before reading counts.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class MyCouponsAndGoldInfo_SC extends BaseResponse implements Serializable {


    /**
     * data : {"couponsNum":1,"goldNum":1}
     */

    private MyCouponsAndGoldInfo data;

    public MyCouponsAndGoldInfo getData() {
        return data;
    }

    public void setData(MyCouponsAndGoldInfo data) {
        this.data = data;
    }
}
