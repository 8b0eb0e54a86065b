/*
 * Lists system notifications, showing each message's title and creation date.
 */
package com.brimevio.smallgreedycat.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.SystemMsg;

/**
 * 系统通知
 */
public class SystemMsgAdapter extends BaseQuickAdapter<SystemMsg, BaseViewHolder> {

    public SystemMsgAdapter() {
        super(R.layout.item_message_group, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMsg item) {
        helper.setText(R.id.tv_msgTitle, item.getMsgTitle());
        // Concatenating with "" turns any date value into text, so a null date shows as "null".
        helper.setText(R.id.tv_createDate, item.getCreateDate() + "");
    }
}
