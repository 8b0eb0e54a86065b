/*
 * Binds each club row: its image, name, description and a join button. The button is hidden once
 * the user has joined, and its clicks are delivered as child clicks.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.ClubBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class FoodGroupClubAdapter extends BaseQuickAdapter<ClubBean, BaseViewHolder> {


    public FoodGroupClubAdapter() {
        super(R.layout.item_foodgroupclub, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClubBean item) {
        //部落图片
        ImageView imageView = helper.getView(R.id.iv_clubImg);
        // The club image is loaded as given, with the application context.
        GlideUtils.loadImage(SGCatApplication.getInstance(), item.getClubImg(), imageView);

        // 部落名称
        helper.setText(R.id.tv_clubName, item.getClubName());
        // 部落描述
        helper.setText(R.id.tv_clubDesc, item.getClubDesc());
        //加入按钮
        ImageView btnJoin = helper.getView(R.id.btn_Join);
        // Only isJoin "1" hides the button; null or any other value shows it.
        if ("1".equals(item.getIsJoin())) {
            btnJoin.setVisibility(View.GONE);
        } else {
            btnJoin.setVisibility(View.VISIBLE);

        }
        // The button is registered even when it is hidden, but a view that is gone cannot be
        // tapped.
        helper.addOnClickListener(R.id.btn_Join);

    }
}
