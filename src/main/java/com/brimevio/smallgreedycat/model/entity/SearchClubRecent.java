/*
 * SearchRecent subclass for club searches. Its constructor fills the inherited time and content
 * fields.
 */
package com.brimevio.smallgreedycat.model.entity;

public class SearchClubRecent extends SearchRecent {
    public SearchClubRecent() {
    }

    public SearchClubRecent(long time, String content) {
        this.time = time;
        this.content = content;
    }
}
