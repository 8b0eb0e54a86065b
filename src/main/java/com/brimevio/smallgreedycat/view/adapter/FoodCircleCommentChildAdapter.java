/*
 * Builds one line per reply in the form sender, reply marker, target, three spaces, then the text,
 * with a placeholder for each empty part. For example, a reply with an empty target name and the
 * remark "ok" shows the unnamed placeholder in the target position, followed by "ok".
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleComment_Child;

public class FoodCircleCommentChildAdapter extends BaseQuickAdapter<FoodCircleComment_Child, BaseViewHolder> {


    public FoodCircleCommentChildAdapter() {
        super(R.layout.item_foodcirclecomment_child, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodCircleComment_Child item) {
        //回复人 回复 被回复人  内容
        helper.setText(R.id.tv_remark, (TextUtils.isEmpty(item.getSendUsername()) ? "未命名" : item.getSendUsername())
                + " 回复 " + (TextUtils.isEmpty(item.getObjectUsername()) ? "未命名" : item.getObjectUsername()) + "   " + (TextUtils.isEmpty(item.getRemark()) ? "暂无内容" : item.getRemark()));
        // A null or empty date shows the no-time placeholder.
        helper.setText(R.id.tv_createDate, TextUtils.isEmpty(item.getCreateDate()) ? "暂无时间" : item.getCreateDate());

    }
}
