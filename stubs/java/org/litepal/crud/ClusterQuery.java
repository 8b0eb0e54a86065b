// Replacement doing the real work for LitePal 1.x (org.litepal.crud.ClusterQuery), which no registry
// serves: the chained query DataSupport.where(...)/order(...) builds; conditions[0] is the clause with
// ? placeholders and the rest are its bound values.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private String mWhere;
    private String[] mWhereArgs;
    private String mOrderBy;
    private int mLimit = -1;
    private int mOffset = 0;

    ClusterQuery() {
    }

    public ClusterQuery where(String... conditions) {
        mWhere = conditions != null && conditions.length > 0 ? conditions[0] : null;
        mWhereArgs = DataSupport.args(conditions);
        return this;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        mLimit = value;
        return this;
    }

    /**
     * 只在同时给了 limit 时生效。
     */
    public ClusterQuery offset(int value) {
        mOffset = value;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, mWhere, mWhereArgs, orderBy(), limit());
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.query(modelClass, mWhere, mWhereArgs, orderBy(), mOffset + ",1");
        return list.isEmpty() ? null : list.get(0);
    }

    private String orderBy() {
        return mOrderBy != null ? mOrderBy : "id asc";
    }

    private String limit() {
        if (mLimit < 0) {
            return null;
        }
        return mOffset + "," + mLimit;
    }
}
