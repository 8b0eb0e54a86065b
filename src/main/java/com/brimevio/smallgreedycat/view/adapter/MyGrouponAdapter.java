/*
 * Renders coupons in one of three list modes chosen by the index given to the constructor. The
 * coupon type picks the card colour and whether the amount or the discount block is visible, an
 * expiry flag can turn the card grey, and the index then decides the top info row, the status
 * label, its colour and whether the label is clickable. The type switch runs before the expiry
 * check, so grey always wins over the type colour.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.MyGrouponBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

/**
 * 我的优惠券
 */
public class MyGrouponAdapter extends BaseQuickAdapter<MyGrouponBean,BaseViewHolder> {

    /**
     * The list mode: 0 shows a cancel label, 1 shows usable coupons, 2 shows expired ones. The
     * no-argument constructor leaves it at 0.
     */
    private  int index;


    public MyGrouponAdapter() {
        super(R.layout.item_mygroupon, null);
    }

    public MyGrouponAdapter(int index) {
        super(R.layout.item_mygroupon, null);
        this.index=index;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder,MyGrouponBean item){
        RelativeLayout rl_couponType  = baseViewHolder.getView(R.id.rl_couponType);//背景
        RelativeLayout rl_fullReduction = baseViewHolder.getView(R.id.rl_fullReduction);//满减
        RelativeLayout rl_discount = baseViewHolder.getView(R.id.rl_discount);//折扣
        LinearLayout ll_topinfo = baseViewHolder.getView(R.id.ll_topinfo);
        ImageView busImg = baseViewHolder.getView(R.id.iv_busImg);

        GlideUtils.loadImage(SGCatApplication.getInstance(), item.getBusImg(), busImg);


        baseViewHolder.setText(R.id.tv_busName,item.getBusName()); //商家名称
        //优惠券类型0满减 1 折扣
        switch (item.getCouponsType()){
            case "1":
                rl_couponType.setBackgroundResource(R.drawable.card_red);
                rl_fullReduction.setVisibility(View.GONE);
                rl_discount.setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.tv_couponsCond1,item.getCouponsCond1());
                break;

            case "0":
                rl_couponType.setBackgroundResource(R.drawable.card_green);
                rl_fullReduction.setVisibility(View.VISIBLE);
                rl_discount.setVisibility(View.GONE);
                baseViewHolder.setText(R.id.tv_couponsAmt,item.getCouponsAmt());
                break;
        }

        //是否过期 0未过期 1 过期
        if("1".equals(item.getIsOverd())){
            rl_couponType.setBackgroundResource(R.drawable.card_gray);
        }
        baseViewHolder.setText(R.id.tv_couponsCond2,"满："+item.getCouponsCond2()+"使用");

        baseViewHolder.setText(R.id.tv_userTime,"使用日期："+item.getStartDate()+" 至 "+item.getEndDate());


        // In modes 0 and 1 the status label is registered as a child click. Mode 2 does not
        // register it.
        switch (index){
            case  0:
                ll_topinfo.setVisibility(View.GONE);
                baseViewHolder.setText(R.id.tv_status,"取消");
                baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#808080"));
                baseViewHolder.addOnClickListener(R.id.tv_status);
                break;
            case  1://有用的优惠券
                ll_topinfo.setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.tv_status,"立即使用");

                // The label colour matches the card: red-orange for discount, green for
                // full-reduction. Other types keep the previous colour.
                switch (item.getCouponsType()){
                    case "1":
                        baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#FF7261"));
                        break;
                    case "0":
                        baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#69C002"));
                        break;
                }

                baseViewHolder.addOnClickListener(R.id.tv_status);
                break;
            case  2://已失效
                ll_topinfo.setVisibility(View.VISIBLE);
                baseViewHolder.setText(R.id.tv_status,"已失效");
                baseViewHolder.setTextColor(R.id.tv_status, Color.parseColor("#AAAAAA"));
                break;
        }

    }
}
