/*
 * SearchHot subclass for club searches. The three-argument constructor fills the inherited time,
 * content and cout fields.
 */
package com.brimevio.smallgreedycat.model.entity;

public class SearchClubHot extends SearchHot {

    public SearchClubHot() {
    }

    public SearchClubHot(long time, String content, int cout) {
        this.time = time;
        this.content = content;
        this.cout = cout;
    }
}
