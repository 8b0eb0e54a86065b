/*
 * Binds one comment per row, with a nested list of its replies and the sender's avatar, name and
 * text. The delete button appears only when the comment's sender id equals the logged-in user id.
 * The reply and delete clicks go to the adapter's OnItemChildClickListener.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class DynamicCommentAdapter extends BaseQuickAdapter<FoodCircleCommentBean, BaseViewHolder> {


    public DynamicCommentAdapter() {
        super(R.layout.item_dynamiccomment, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FoodCircleCommentBean item) {

        //二级评论
        RecyclerView commentList = helper.getView(R.id.commentList);
        // A new linear layout manager and reply adapter are built on every bind, so a reused row
        // shows only this comment's replies.
        commentList.setLayoutManager(new LinearLayoutManager(mContext));
        DynamicCommentChildAdapter childAdapter = new DynamicCommentChildAdapter();
        commentList.setAdapter(childAdapter);
        childAdapter.setNewData(item.getSubData());

        //用户头像
        ImageView imageView = helper.getView(R.id.iv_sendUserimg);
        // The avatar URL is loaded as a circle exactly as given, with no suffix added, using the
        // application context.
        GlideUtils.loadCircleImage(SGCatApplication.getInstance(), item.getSendUserimg(), imageView);
        //用户名称
        helper.setText(R.id.tv_sendUsername, item.getSendUsername());
        // 发表内容
        helper.setText(R.id.tv_remark, item.getRemark());

        //是否发表用户  显示删除
        String currentUserId = UserInfoHelper.getInstance().getUserId();
        // The sender id is converted to a string for the comparison. If no user is logged in, the
        // current id is null, equals returns false and the button stays hidden.
        if ((item.getSendUserid() + "").equals(currentUserId)) {
            helper.setGone(R.id.btn_Delete, true);
        } else {
            helper.setGone(R.id.btn_Delete, false);
        }
        //回复和删除
        helper.addOnClickListener(R.id.btn_Coment);
        // Both views are registered on every bind so that clicks on reused rows are delivered.
        helper.addOnClickListener(R.id.btn_Delete);


    }
}
