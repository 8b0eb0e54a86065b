/*
 * Binds each image URL string to one grid cell, loading it with GlideUtils after a fixed query
 * suffix is added.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class DelicacyListImageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public DelicacyListImageAdapter() {
        super(R.layout.item_delicacyimage, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.iv_image);

        // Uses the application context rather than the row's context to load the image.
        GlideUtils.loadImage(SGCatApplication.getInstance(), item + "?imageView2/0/q/50", imageView);

    }
}
