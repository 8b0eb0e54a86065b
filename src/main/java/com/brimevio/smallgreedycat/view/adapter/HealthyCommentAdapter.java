/*
 * Binds top-level FoodCircleCommentBean comments. Each row holds a nested RecyclerView of replies
 * from getSubData, plus the sender's circular avatar, name and comment text. The nested list gets
 * a fresh LinearLayoutManager and HealthyCommentChildAdapter on every bind. Taps on the reply
 * button and on the avatar go to the outer adapter's child click listener.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

/**
 * 评论
 */
public class HealthyCommentAdapter extends BaseQuickAdapter<FoodCircleCommentBean, BaseViewHolder> {

    /**
     * Context for the nested LinearLayoutManager; the no-argument constructor leaves it null.
     */
    private Context context;

    public HealthyCommentAdapter() {
        super(R.layout.item_home_healthdetail_comment, null);
    }

    public HealthyCommentAdapter(Context context) {
        super(R.layout.item_home_healthdetail_comment, null);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, FoodCircleCommentBean bean) {

        RecyclerView recy_commentList = viewHolder.getView(R.id.commentList);
        // A new layout manager and adapter on each bind mean a recycled row never shows the
        // replies of the comment it held before.
        recy_commentList.setLayoutManager(new LinearLayoutManager(context));
        HealthyCommentChildAdapter adapter = new HealthyCommentChildAdapter();
        recy_commentList.setAdapter(adapter);
        adapter.setNewData(bean.getSubData());

        ImageView userImgView = viewHolder.getView(R.id.iv_sendUserimg);
        GlideUtils.loadCircleImage(SGCatApplication.getInstance(), bean.getSendUserimg(), userImgView);
        viewHolder.setText(R.id.tv_sendUsername, bean.getSendUsername());
        viewHolder.setText(R.id.tv_remark, bean.getRemark());

        viewHolder.addOnClickListener(R.id.btn_Coment);
        viewHolder.addOnClickListener(R.id.iv_sendUserimg);

    }
}
