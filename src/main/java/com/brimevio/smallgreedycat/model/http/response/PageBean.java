/*
 * Generic page: the rows of the current page of any row type, plus the grand total.
 */
package com.brimevio.smallgreedycat.model.http.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>分页数据：rows 当前页，total 总条数</p>
 */

public class PageBean<T> implements Serializable {
    private int total;
    private List<T> rows;

    public int getTotal() {
        return total;
    }

    /**
     * 没有 rows 时返回空列表，调用方直接 addAll。
     */
    public List<T> getRows() {
        // Replaces a null list lazily so that callers never see null. The same list object is then
        // kept and returned on later calls.
        if (rows == null) {
            rows = new ArrayList<>();
        }
        return rows;
    }
}
