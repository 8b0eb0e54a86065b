/*
 * Lists the text content of recent search entries, one line per row. The type parameter lets any
 * SearchRecent subtype be shown.
 */
package com.brimevio.smallgreedycat.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.entity.SearchRecent;

/**
 * 美食搜索列表
 */
public class SearchAdapter<T extends SearchRecent> extends BaseQuickAdapter<T, BaseViewHolder>  {

    public SearchAdapter() {
        super(R.layout.item_foodcirclesearch, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        helper.setText(R.id.tv_content, item.getContent());
    }

}
