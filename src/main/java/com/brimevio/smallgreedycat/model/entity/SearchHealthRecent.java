/*
 * SearchRecent subclass for health searches. Its constructor fills the inherited time and content
 * fields.
 */
package com.brimevio.smallgreedycat.model.entity;

public class SearchHealthRecent extends SearchRecent {
    public SearchHealthRecent() {
    }

    public SearchHealthRecent(long time, String content) {
        this.time = time;
        this.content = content;
    }
}
