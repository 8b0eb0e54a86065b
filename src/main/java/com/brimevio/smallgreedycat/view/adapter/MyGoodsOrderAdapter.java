/*
 * Binds purchased goods rows: the order's first image, the title, the price with the coin unit
 * appended, the creation date, and a logistics button whose tap is reported as a child click.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.MyGoodsOrderBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import java.util.List;

public class MyGoodsOrderAdapter extends BaseQuickAdapter<MyGoodsOrderBean,BaseViewHolder> {
    public MyGoodsOrderAdapter() {
        super(R.layout.item_mygoodsorder, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGoodsOrderBean item) {
        ImageView iv_image = helper.getView(R.id.iv_image);
        List<String> imgs = item.getImgs();
        // Only a non-empty image list starts a load; with none, this bind leaves the image view
        // untouched.
        if (imgs!=null && imgs.size()>0){
            GlideUtils.loadImage(SGCatApplication.getInstance(),imgs.get(0),iv_image);
        }
        helper.setText(R.id.tv_goodsTitle, item.getGoodsTitle());
        helper.setText(R.id.tv_goodsPrice, item.getGoodsPrice()+" 金币");
        helper.setText(R.id.tv_createDate, item.getCreateDate());
        helper.addOnClickListener(R.id.btn_checkLogistics);
    }
}
