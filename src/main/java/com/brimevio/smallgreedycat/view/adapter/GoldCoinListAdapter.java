/*
 * Binds GoldListBean records to item_goldcoinlist rows with a description, a date and a signed
 * coin amount.
 */
package com.brimevio.smallgreedycat.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.GoldListBean;

public class GoldCoinListAdapter extends BaseQuickAdapter<GoldListBean, BaseViewHolder> {

    public GoldCoinListAdapter() {
        super(R.layout.item_goldcoinlist, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoldListBean bean) {
        holder.setText(R.id.tv_goldDesc,bean.getGoldDesc()+"");
        holder.setText(R.id.tv_createDate,bean.getCreateDate()+"");

        // Positive amounts get a "+ " prefix, while zero and negatives get one space and keep
        // their own sign. For example, 5 gives "+ 5", -3 gives " -3" and 0 gives " 0".
        if (bean.getGoldAmt()>0){
            holder.setText(R.id.tv_goldAmt,"+ "+bean.getGoldAmt());
        }else{
            holder.setText(R.id.tv_goldAmt," "+bean.getGoldAmt());
        }
    }
}
