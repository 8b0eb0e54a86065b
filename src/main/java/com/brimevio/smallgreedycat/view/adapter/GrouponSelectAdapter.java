/*
 * Binds MyGrouponBean coupons to item_select_groupon rows, showing the type text, the validity
 * range and a discount line whose format depends on the coupon type. Each row's btn_get is
 * registered for child clicks, so the hosting screen handles those taps.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.MyGrouponBean;

public class GrouponSelectAdapter extends BaseQuickAdapter<MyGrouponBean, BaseViewHolder> {

    public GrouponSelectAdapter() {
        super(R.layout.item_select_groupon, null);
    }

    public GrouponSelectAdapter(int type) {
        super(R.layout.item_select_groupon, null);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, MyGrouponBean bean) {

        TextView tv_title = baseViewHolder.getView(R.id.tv_title);
        TextView tv_time = baseViewHolder.getView(R.id.tv_time);
        TextView tv_disc = baseViewHolder.getView(R.id.tv_disc);

        tv_title.setText(bean.getCouponsTypeText());
        // Start and end dates are joined as given between the fixed label and the separator.
        tv_time.setText("有效期：" + bean.getStartDate() + " 至 " + bean.getEndDate());

        // couponsType must not be null, because switching on a null String throws. "0" shows
        // couponsAmt, "1" shows couponsCond1, and other values clear tv_disc.
        switch(bean.getCouponsType()){
            case "0":
                // Worked example: couponsAmt 10 and couponsCond2 100 read "¥ 10   满 100¥ 使用". For
                // type "1", couponsCond1 8 gives "8 折   满 100¥ 使用".
                tv_disc.setText("¥ " + bean.getCouponsAmt() + "   满 " + bean.getCouponsCond2() + "¥ 使用");
                break;
            case "1":
                tv_disc.setText( bean.getCouponsCond1() + " 折   满 " + bean.getCouponsCond2() + "¥ 使用");
                break;
            default:
                tv_disc.setText("");
                break;
        }
        // Registered on every bind, so recycled rows keep forwarding btn_get taps to the adapter's
        // child click listener.
        baseViewHolder.addOnClickListener(R.id.btn_get);
    }
}
