/*
 * LitePal model base with no accessors: its protected fields can be reached only from subclasses
 * or the same package.
 */
package com.brimevio.smallgreedycat.model.entity;

import org.litepal.crud.DataSupport;

/**
 * <p>热门搜索（LitePal 表的父类），time 为时间，content 为搜索内容，cout 为次数</p>
 */

public class SearchHot extends DataSupport {
    protected long time;
    protected String content;
    protected int cout;
}
