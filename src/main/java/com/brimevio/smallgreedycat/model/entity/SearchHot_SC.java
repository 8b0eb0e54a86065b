/*
 * Response holding the hot-keyword list under data, next to the status fields from BaseResponse.
 * getData returns null when the reply omits data.
 */
package com.brimevio.smallgreedycat.model.entity;

import com.brimevio.smallgreedycat.model.http.response.BaseResponse;

import java.io.Serializable;
import java.util.List;

/**
 * <p>热门搜索关键字（getHotKeyList）：data 为关键字列表</p>
 */

public class SearchHot_SC extends BaseResponse implements Serializable {
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
