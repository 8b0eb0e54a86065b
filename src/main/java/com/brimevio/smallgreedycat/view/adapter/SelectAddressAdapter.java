/*
 * Shows each saved address with the recipient, the phone and the full address, plus a default
 * badge when the address is flagged "1".
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.MyAddressBean;

/**
 * 我的收货地址
 */
public class SelectAddressAdapter extends BaseQuickAdapter<MyAddressBean,BaseViewHolder>{
    public SelectAddressAdapter() {
        super(R.layout.item_myaddress,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyAddressBean item) {
        helper.setText(R.id.tv_addressee,"收货人："+item.getAddressee());
        helper.setText(R.id.tv_phone,item.getPhone());
        // The province, city, county and detail are joined with no separator. A null part appears
        // as the text "null".
        helper.setText(R.id.tv_addrDetail,item.getProvince()+item.getCity()+item.getCounty()+item.getAddr());
        //1是默认
        TextView tv_deafault = helper.getView(R.id.tv_default);
        // The null check adds nothing, because "1".equals(null) is already false. Any other value
        // hides the badge.
        if(item.getIsDefault()!=null&& "1".equals(item.getIsDefault())){
            tv_deafault.setVisibility(View.VISIBLE);
        }else {
            tv_deafault.setVisibility(View.GONE);
        }
    }
}
