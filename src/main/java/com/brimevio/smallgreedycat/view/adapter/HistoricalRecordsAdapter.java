/*
 * Binds history rows from one shared layout and shows one of two sections, chosen by the index
 * fixed at construction. Mode 0 fills the group section with the title, dining time, phone and a
 * joined address. Mode 1 fills the order section with the goods title, price and purchase time.
 */
package com.brimevio.smallgreedycat.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.MyGroupBeanBase;

public class HistoricalRecordsAdapter extends BaseQuickAdapter<MyGroupBeanBase,BaseViewHolder> {
    /**
     * Display mode; the no-argument constructor leaves it at 0, the group mode.
     */
    private int index ;
    public HistoricalRecordsAdapter() {
        super(R.layout.item_historialrecords, null);
    }

    public HistoricalRecordsAdapter(int index) {
        super(R.layout.item_historialrecords, null);
        this.index = index;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGroupBeanBase item) {
        if (item != null) {
            // setGone(id, true) shows a view and false hides it, so each mode shows its own
            // section and hides the other. Any index other than 0 or 1 sets nothing on the row.
            switch (index){
                case 0 :
                    //我參與的
                    helper.setGone(R.id.layout_group, true);
                    helper.setGone(R.id.layout_order, false);
                    helper.setText(R.id.tv_groupTitle, item.getGroupTitle());
                    helper.setText(R.id.tv_eatDate, "用餐时间："+item.getEatDate());
                    helper.setText(R.id.tv_phone, "联系方式："+item.getPhone());
                    helper.setText(R.id.tv_address, "商家地址："+item.getProvince()+item.getCity()+item.getCounty()+item.getBusAddr());
                    break;
                case 1 :
                    //我购买的
                    helper.setGone(R.id.layout_group, false);
                    helper.setGone(R.id.layout_order, true);
                    // Both modes write their heading into the same tv_groupTitle view.
                    helper.setText(R.id.tv_groupTitle, item.getGoodsTitle());
                    helper.setText(R.id.tv_goodsPrice, item.getGoodsPrice()+"  金币");
                    helper.setText(R.id.tv_createDate, "购买时间："+item.getCreateDate());
                    break;
                default:
                    break;
            }

        }
    }
}
