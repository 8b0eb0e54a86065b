/*
 * SearchRecent subclass for food-group searches. The two-argument constructor fills the inherited
 * time and content fields.
 */
package com.brimevio.smallgreedycat.model.entity;

public class SearchFoodGroupRecent extends SearchRecent {
    public SearchFoodGroupRecent() {
    }

    public SearchFoodGroupRecent(long time, String content) {
        this.time = time;
        this.content = content;
    }
}
