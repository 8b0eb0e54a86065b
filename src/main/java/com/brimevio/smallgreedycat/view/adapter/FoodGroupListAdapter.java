/*
 * Binds each GroupBean to one item_foodgroup row. The group's first image fills iv_clubImg, and
 * the title, description, meal time and both prices go to text views, with the original price
 * drawn struck through. The adapter is built with null data, so its rows come only from data
 * supplied after construction.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.GroupBean;
import com.brimevio.smallgreedycat.model.http.response.GroupBean_Image;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import java.util.List;

public class FoodGroupListAdapter extends BaseQuickAdapter<GroupBean,BaseViewHolder>{
    public FoodGroupListAdapter() {
        super(R.layout.item_foodgroup,null);
    }

    @Override
    protected void convert(BaseViewHolder holder, GroupBean bean) {
        ImageView iv_clubImg = holder.getView(R.id.iv_clubImg);

        List<GroupBean_Image> imgs = bean.getImgs();
        // Only the first image is used. A null or empty list takes the else branch, which still
        // issues a load for this view instead of leaving it untouched.
        if (imgs!=null&&imgs.size()>0){
            GlideUtils.loadImage(SGCatApplication.getInstance(),imgs.get(0).getPicUrl()+"?imageView2/0/q/50",iv_clubImg);
        }else{
            GlideUtils.loadImage(SGCatApplication.getInstance(),"",iv_clubImg);
        }

        holder.setText(R.id.tv_groupTitle,bean.getGroupTitle());
        holder.setText(R.id.tv_groupDesc,bean.getGroupDesc());
        holder.setText(R.id.tv_eatDate,"用餐时间:"+bean.getEatDate());
        // Concatenation with an empty string turns each price into a String for setText.
        holder.setText(R.id.tv_originalPrice,bean.getOriginalPrice()+"");
        holder.setText(R.id.tv_currentPrice,bean.getCurrentPrice()+"");

        TextView tv_originalPrice = holder.getView(R.id.tv_originalPrice);
        // setFlags replaces all earlier paint flags with strike-through plus anti-aliasing. It
        // runs on every bind, so each recycled row gets the same look.
        tv_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
