/*
 * Binds HealthListBean articles to item_home_healthylist rows: a cover image, the title, a snap
 * count and an approve icon chosen from isApprove. Taps on btn_isApprove go to the child click
 * listener.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.HealthListBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class HealthyListAdapter extends BaseQuickAdapter<HealthListBean,BaseViewHolder> {

    public HealthyListAdapter() {
        super(R.layout.item_home_healthylist ,null);
    }

    @Override
    protected void convert(BaseViewHolder holder, HealthListBean bean) {


        ImageView archiveImgView = holder.getView(R.id.iv_archiveImg);
        ImageView isApproveImgView = holder.getView(R.id.iv_isApprove);

        // The cover URL gets the same query suffix that the other list adapters append to their
        // images.
        GlideUtils.loadImage(SGCatApplication.getInstance(), bean.getArchiveImg() + "?imageView2/0/q/50", archiveImgView);
        // Only the string "1" selects good_line; any other value, null included, shows
        // good_line_un. One of the two is set on every bind, so a recycled row never keeps an old
        // icon.
        if ("1".equals(bean.getIsApprove())){
            isApproveImgView.setImageResource(R.drawable.good_line);
        }else{
            isApproveImgView.setImageResource(R.drawable.good_line_un);
        }

        holder.setText(R.id.tv_archiveDesc,bean.getArchiveTitle());
        // Concatenation with an empty string turns snapNum into text for setText.
        holder.setText(R.id.tv_snapNum,bean.getSnapNum()+"");

        holder.addOnClickListener(R.id.btn_isApprove);

    }
}
