/*
 * SearchHot subclass for food-group searches. The three-argument constructor fills the inherited
 * time, content and cout fields.
 */
package com.brimevio.smallgreedycat.model.entity;

public class SearchFoodGroupHot extends SearchHot {
    public SearchFoodGroupHot() {
    }

    public SearchFoodGroupHot(long time, String content, int cout) {
        this.time = time;
        this.content = content;
        this.cout = cout;
    }
}
