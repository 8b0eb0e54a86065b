/*
 * Renders FoodCircleComment_Child replies as one line of sender, reply marker, target and remark,
 * plus a date. Fixed fallback text stands in for each empty part.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleComment_Child;

public class HealthyCommentChildAdapter extends BaseQuickAdapter<FoodCircleComment_Child, BaseViewHolder> {

    public HealthyCommentChildAdapter() {
        super(R.layout.item_healtycomment_child, null);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, FoodCircleComment_Child child) {
        // TextUtils.isEmpty treats null and "" alike. For example, an empty sender with target cat
        // and remark hi gives "未命名 回复 cat   hi".
        viewHolder.setText(R.id.tv_remark,(TextUtils.isEmpty(child.getSendUsername())?"未命名":child.getSendUsername())
                +" 回复 "+(TextUtils.isEmpty(child.getObjectUsername())?"未命名":child.getObjectUsername())+"   "+(TextUtils.isEmpty(child.getRemark())?"暂无内容":child.getRemark()));
        // A null or empty date is replaced by a fixed placeholder rather than left blank.
        viewHolder.setText(R.id.tv_createDate,TextUtils.isEmpty(child.getCreateDate())?"暂无时间":child.getCreateDate());
    }
}
