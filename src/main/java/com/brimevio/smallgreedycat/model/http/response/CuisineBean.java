/*
 * Cuisine entry with an int id, a name, a description and a creation date. Setters return the bean
 * for chaining, and the text getters return an empty string in place of null.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;

public class CuisineBean extends BaseResponse implements Serializable {

    private int cuisineId;
    private String cuisineName;
    private String createDate;
    private String cuisineDesc;

    /**
     * The id has no such fallback: an unset id is the int default 0.
     */
    public int getCuisineId() {
        return cuisineId;
    }

    public CuisineBean setCuisineId(int cuisineId) {
        this.cuisineId = cuisineId;
        return this;
    }

    public String getCuisineName() {
        return cuisineName==null?"":cuisineName;
    }

    /**
     * For example, new CuisineBean().setCuisineId(3).setCuisineName(null) gives getCuisineName()
     * as "" and getCuisineId() as 3.
     */
    public CuisineBean setCuisineName(String cuisineName) {
        this.cuisineName = cuisineName;
        return this;
    }

    public String getCreateDate() {
        return createDate==null?"":createDate;
    }

    public CuisineBean setCreateDate(String createDate) {
        this.createDate = createDate;
        return this;
    }

    public String getCuisineDesc() {
        return cuisineDesc==null?"":cuisineDesc;
    }

    public CuisineBean setCuisineDesc(String cuisineDesc) {
        this.cuisineDesc = cuisineDesc;
        return this;
    }
}
