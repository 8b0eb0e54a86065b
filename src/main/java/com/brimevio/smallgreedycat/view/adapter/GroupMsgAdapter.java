/*
 * Binds SystemMsg entries to item_message_group rows with a title and a creation date.
 */
package com.brimevio.smallgreedycat.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.SystemMsg;

public class GroupMsgAdapter extends BaseQuickAdapter<SystemMsg, BaseViewHolder> {
    public GroupMsgAdapter() {
        super(R.layout.item_message_group,null);
    }

    @Override
    protected void convert(BaseViewHolder holder, SystemMsg systemMsg) {
        holder.setText(R.id.tv_msgTitle,systemMsg.getMsgTitle());
        // Concatenation with an empty string turns the date into text whatever its type.
        holder.setText(R.id.tv_createDate,systemMsg.getCreateDate()+"");
    }
}
