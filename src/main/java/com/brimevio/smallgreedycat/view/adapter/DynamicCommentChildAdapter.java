/*
 * Shows each reply's text and time, and puts a fixed placeholder in place of a null or empty
 * value.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleComment_Child;

public class DynamicCommentChildAdapter extends BaseQuickAdapter<FoodCircleComment_Child, BaseViewHolder> {


    public DynamicCommentChildAdapter() {
        super(R.layout.item_dynamiccomment_child, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodCircleComment_Child item) {
        // TextUtils.isEmpty treats both null and "" as empty, so either one shows the placeholder.
        helper.setText(R.id.tv_remark, TextUtils.isEmpty(item.getRemark()) ? "暂无内容" : item.getRemark());

        helper.setText(R.id.tv_createDate, TextUtils.isEmpty(item.getCreateDate()) ? "暂无时间" : item.getCreateDate());

    }
}
