/*
 * Binds GourmetAssistant entries to item_message_gourmetassistant rows with an archive image drawn
 * with rounded corners and the archive title.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.GourmetAssistant;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class GourmetAssistantAdapter extends BaseQuickAdapter<GourmetAssistant, BaseViewHolder> {
    public GourmetAssistantAdapter() {
        super(R.layout.item_message_gourmetassistant,null);
    }

    @Override
    protected void convert(BaseViewHolder holder, GourmetAssistant bean) {
        ImageView iv_archiveImg = holder.getView(R.id.iv_archiveImg);
        // The load uses the adapter's inherited mContext, not the application instance, and the
        // URL is passed without a query suffix.
        GlideUtils.loadRoundImage(mContext,bean.getArchiveImg(),iv_archiveImg,6);
        holder.setText(R.id.tv_archiveTitle,bean.getArchiveTitle());
    }
}
