/*
 * SearchRecent subclass for food-circle searches. The two-argument constructor fills the inherited
 * time and content fields.
 */
package com.brimevio.smallgreedycat.model.entity;

public class SearchFoodCircleRecent extends SearchRecent {
    public SearchFoodCircleRecent() {
    }

    public SearchFoodCircleRecent(long time, String content) {
        this.time = time;
        this.content = content;
    }
}
