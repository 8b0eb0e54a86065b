/*
 * Binds recommended users: a rounded avatar, a name with a default fallback, and a follow label
 * whose text and colour depend first on the friends flag and then on the follow flag. Every branch
 * registers the label as a child click, so the host receives taps whatever the state.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.RecommendFriendBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

/**
 * 推荐好友
 */
public class RecommendFriendAdapter extends BaseQuickAdapter<RecommendFriendBean,BaseViewHolder> {
    public RecommendFriendAdapter() {
        super(R.layout.item_recommendfriend, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendFriendBean item) {
        ImageView userimg = helper.getView(R.id.iv_userimg);
        // The avatar corners are rounded with a radius of 6, and the default image is used as the
        // placeholder.
        GlideUtils.loadRoundImage(SGCatApplication.getInstance(), item.getUserimg(), userimg, 6, R.drawable.bg_default_image_1);

        // An empty or null name is shown as "小馋猫".
        helper.setText(R.id.tv_username, TextUtils.isEmpty(item.getUsername()) ? "小馋猫" : item.getUsername());
        TextView followTextView =helper.getView(R.id.tv_isFollow);// 关注
        //0未关注 1已关注
        switch (item.getIsFriends()) {
            case "1"://已关注
                switch (item.getIsFollow()) {
                    case "1"://已关注
                        followTextView.setText("已关注");
                        followTextView.setTextColor(Color.parseColor("#999999"));
                        helper.addOnClickListener(R.id.tv_isFollow);
                        break;
                    case "0":
                        followTextView.setText("+ 关注");
                        followTextView.setTextColor(Color.parseColor("#69C002"));
                        helper.addOnClickListener(R.id.tv_isFollow);
                        break;
                    default:
                        helper.addOnClickListener(R.id.tv_isFollow);
                        break;
                }

                break;
            case "0":
                followTextView.setText("加关注");
                followTextView.setTextColor(Color.parseColor("#aaaaaa"));
                helper.addOnClickListener(R.id.tv_isFollow);
                break;
            default:
                helper.addOnClickListener(R.id.tv_isFollow);
                break;
        }


    }

}
