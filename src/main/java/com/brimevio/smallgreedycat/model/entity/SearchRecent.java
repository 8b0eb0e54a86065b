/*
 * LitePal record base for recent searches. Only content has a getter; time can be reached only
 * through subclasses or the package.
 */
package com.brimevio.smallgreedycat.model.entity;

import org.litepal.crud.DataSupport;

/**
 * <p>最近搜索记录（LitePal 表的父类），time 为搜索时间，content 为搜索内容</p>
 */

public class SearchRecent extends DataSupport {
    protected long time;
    protected String content;

    public String getContent() {
        return content;
    }
}
