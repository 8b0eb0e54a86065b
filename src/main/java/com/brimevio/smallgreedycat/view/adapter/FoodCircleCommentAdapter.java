/*
 * Binds a comment row with its reply list, the sender's avatar, name and text, a delete button
 * only for the comment's own sender, and two badges taken from sender flags. A tap on the avatar,
 * the reply button or the delete button is delivered as a child click to the adapter's listener.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class FoodCircleCommentAdapter extends BaseQuickAdapter<FoodCircleCommentBean, BaseViewHolder> {


    public FoodCircleCommentAdapter() {
        super(R.layout.item_foodcirclecomment, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, final FoodCircleCommentBean item) {

        //二级评论
        RecyclerView commentList = helper.getView(R.id.commentList);
        commentList.setLayoutManager(new LinearLayoutManager(mContext));
        // A new reply adapter is created on each bind, so reused rows never keep replies from
        // another comment.
        FoodCircleCommentChildAdapter childAdapter = new FoodCircleCommentChildAdapter();
        commentList.setAdapter(childAdapter);
        childAdapter.setNewData(item.getSubData());

        //用户头像
        helper.addOnClickListener(R.id.iv_sendUserimg);
        ImageView imageView = helper.getView(R.id.iv_sendUserimg);
        // A fixed query suffix is added to the avatar URL before it is loaded as a circle.
        GlideUtils.loadCircleImage(SGCatApplication.getInstance(), item.getSendUserimg() + "?imageView2/0/q/50", imageView);
        //用户名称
        helper.setText(R.id.tv_sendUsername, item.getSendUsername());
        // 发表内容
        helper.setText(R.id.tv_remark, item.getRemark());

        //是否发表用户  显示删除
        String currentUserId = UserInfoHelper.getInstance().getUserId();
        // A null current user id never equals the string form of the sender id, so the delete
        // button stays hidden when no one is logged in.
        if ((item.getSendUserid() + "").equals(currentUserId)) {
            helper.setGone(R.id.btn_Delete, true);
        } else {
            helper.setGone(R.id.btn_Delete, false);
        }
        //回复和删除
        helper.addOnClickListener(R.id.btn_Coment);
        helper.addOnClickListener(R.id.btn_Delete);
        //达人和美食通
        TextView tv_stareatMan = helper.getView(R.id.tv_stareatMan);
        TextView tv_starfoodMan = helper.getView(R.id.tv_starfoodMan);
        // Each badge shows only when its flag is exactly "1"; null or any other value hides it.
        // The two flags are independent, so both badges can show at once.
        if ("1".equals(item.getSendIsTalent())) {
            tv_starfoodMan.setVisibility(View.VISIBLE);
        } else {
            tv_starfoodMan.setVisibility(View.GONE);
        }
        if ("1".equals(item.getSendIsEatTalent())) {
            tv_stareatMan.setVisibility(View.VISIBLE);
        } else {
            tv_stareatMan.setVisibility(View.GONE);
        }


    }
}
