/*
 * Binds BlubUserListBean members to item_blubuserlist cells, showing only each member's avatar as
 * a circular image. The URL is passed unchanged, without the query suffix that some other adapters
 * append.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.BlubUserListBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class GroupMemberAdapter extends BaseQuickAdapter<BlubUserListBean, BaseViewHolder> {

    public GroupMemberAdapter() {
        super(R.layout.item_blubuserlist, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, BlubUserListBean bean) {
        ImageView imageView = baseViewHolder.getView(R.id.iv_userImg);
        GlideUtils.loadCircleImage(SGCatApplication.getInstance(), bean.getUserimg(), imageView);
    }
}
