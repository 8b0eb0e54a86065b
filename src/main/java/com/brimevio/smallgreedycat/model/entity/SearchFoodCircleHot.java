/*
 * SearchHot subclass for food-circle searches. The three-argument constructor fills the inherited
 * time, content and cout fields.
 */
package com.brimevio.smallgreedycat.model.entity;

public class SearchFoodCircleHot extends SearchHot {

    public SearchFoodCircleHot() {
    }

    public SearchFoodCircleHot(long time, String content, int cout) {
        this.time = time;
        this.content = content;
        this.cout = cout;
    }
}
