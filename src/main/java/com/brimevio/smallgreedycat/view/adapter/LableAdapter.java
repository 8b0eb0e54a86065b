/*
 * Binds label chips whose look follows each label's check flag: checked labels get the selected
 * background with white text, others the unselected background with grey text.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.graphics.Color;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.LabelBean;

/**
 *
 * 標簽選擇
 *
 */

public class LableAdapter extends BaseQuickAdapter<LabelBean,BaseViewHolder> {

    public LableAdapter() {
        super(R.layout.item_lable, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, LabelBean item) {
        TextView tv_name = helper.getView(R.id.tv_name);
        helper.setText(R.id.tv_name,item.getLabelName());
        // Both branches set the background and the text colour, so a recycled chip never keeps the
        // previous label's state.
        if (item.isCheck()){
            tv_name.setBackgroundResource(R.drawable.btn_lable_selected);
            tv_name.setTextColor(Color.parseColor("#ffffff"));
        }else{
            tv_name.setBackgroundResource(R.drawable.btn_lable_unselected);
            tv_name.setTextColor(Color.parseColor("#AAAAAA"));
        }
    }
}
