/*
 * Binds HealthTypeBean categories to item_healthydiet cells, each showing the type image and the
 * type name.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.HealthTypeBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class HealthyDietAdapter extends BaseQuickAdapter<HealthTypeBean, BaseViewHolder> {

    public HealthyDietAdapter() {
        super(R.layout.item_healthydiet, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, HealthTypeBean bean) {
        LinearLayout temp_main=holder.getView(R.id.item_healty_main);

        ImageView iv_healthy=holder.getView(R.id.iv_healthy);
        // The type image URL is loaded unchanged through GlideUtils with the application instance.
        GlideUtils.loadImage(SGCatApplication.getInstance(), bean.getTypeImg(), iv_healthy);
        holder.setText(R.id.tv_healthy,bean.getTypeName());

    }
}
