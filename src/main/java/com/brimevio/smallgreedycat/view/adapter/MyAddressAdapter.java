/*
 * Binds saved address rows: the addressee with a prefix, the phone, province, city, county and
 * street joined without separators, a default marker, and a modify button reported as a child
 * click.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.MyAddressBean;

public class MyAddressAdapter extends BaseQuickAdapter<MyAddressBean,BaseViewHolder> {
    public MyAddressAdapter() {
        super(R.layout.item_myaddress, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAddressBean item) {
        helper.setText(R.id.tv_addressee, "收货人："+item.getAddressee());
        helper.setText(R.id.tv_phone, item.getPhone());
        helper.setText(R.id.tv_addrDetail, item.getProvince()+item.getCity()+item.getCounty()+item.getAddr());
        TextView tv_default = helper.getView(R.id.tv_default);
        // Only "1" shows the default marker; null or any other value hides it. Each bind sets it
        // either way, because rows are recycled.
        if (item.getIsDefault()!=null && "1".equals(item.getIsDefault())){
            tv_default.setVisibility(View.VISIBLE);
        }else{
            tv_default.setVisibility(View.GONE);
        }
        helper.addOnClickListener(R.id.btn_modify);
    }
}
