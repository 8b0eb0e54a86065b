/*
 * Location result holding a province, city, district and detail snippet, and extending
 * BaseResponse. Getters turn null into "", and setters chain.
 */
package com.brimevio.smallgreedycat.model.entity;

import com.brimevio.smallgreedycat.model.http.response.BaseResponse;

import java.io.Serializable;

public class PoiSearchResult extends BaseResponse implements Serializable {
    private String provinceName;//所在省
    private String cityName;//所在市
    private String adName;//所在区
    private String snippet;//详细信息

    /**
     * Leaves all four fields null. Reads then yield "" through the getters.
     */
    public PoiSearchResult() {
    }

    /**
     * Stores the four arguments as given. A null argument shows up later as "" through its getter.
     */
    public PoiSearchResult(String provinceName, String cityName, String adName, String snippet) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.adName = adName;
        this.snippet = snippet;
    }

    public String getProvinceName() {
        return provinceName == null ? "" : provinceName;
    }

    public PoiSearchResult setProvinceName(String provinceName) {
        this.provinceName = provinceName;
        return this;
    }

    public String getCityName() {
        return cityName == null ? "" : cityName;
    }

    public PoiSearchResult setCityName(String cityName) {
        this.cityName = cityName;
        return this;
    }

    public String getAdName() {
        return adName == null ? "" : adName;
    }

    public PoiSearchResult setAdName(String adName) {
        this.adName = adName;
        return this;
    }

    public String getSnippet() {
        return snippet == null ? "" : snippet;
    }

    public PoiSearchResult setSnippet(String snippet) {
        this.snippet = snippet;
        return this;
    }
}
