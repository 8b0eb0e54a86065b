/*
 * Healthy-eating category entry: an int id that reads 0 when absent, a display name and an image
 * string, none with setters.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

/**
 * <p>健康饮食分类Bean，typeId 即 archiveType</p>
 */

public class HealthTypeBean extends BaseResponse implements Serializable {
    private int typeId;
    private String typeName;
    private String typeImg;

    public int getTypeId() {
        return typeId;
    }

    public String getTypeName() {
        return typeName;
    }

    public String getTypeImg() {
        return typeImg;
    }
}
