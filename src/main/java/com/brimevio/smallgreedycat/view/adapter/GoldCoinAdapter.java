/*
 * Binds GoodsListBean items to item_goldcoin rows, showing the first image, the title and the
 * price followed by the coin unit. An item without images has its pending load cancelled and its
 * drawable removed.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.GoodsListBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import java.util.List;

public class GoldCoinAdapter extends BaseQuickAdapter<GoodsListBean, BaseViewHolder> {

    public GoldCoinAdapter() {
        super(R.layout.item_goldcoin, null);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsListBean bean) {
        ImageView iv_imgs = holder.getView(R.id.iv_imgs);
        List<String> imgs = bean.getImgs();
        // Only the first image is loaded. With none, the row's earlier image (or its load) is cleared.
        if (imgs!=null&&imgs.size()>0){
            GlideUtils.loadImage(SGCatApplication.getInstance(), imgs.get(0), iv_imgs);
        }else{
            // clear runs before setImageDrawable(null), so a load still running for this recycled
            // view cannot set an image after the view is emptied.
            Glide.clear(iv_imgs);
            iv_imgs.setImageDrawable(null);
        }
        holder.setText(R.id.tv_goodsTitle,bean.getGoodsTitle());
        // Concatenation turns the price into a String, followed by a space and the coin unit.
        holder.setText(R.id.tv_goodsPrice,bean.getGoodsPrice()+" 金币");
    }
}
