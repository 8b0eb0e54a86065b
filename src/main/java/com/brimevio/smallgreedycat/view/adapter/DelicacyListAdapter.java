/*
 * Binds one post per row of a user's own post list: description, address, time, an image grid or
 * coupon card, the collapse state, a claim label and a delete button. The grid-or-card choice is
 * made first by the image check and may then be overridden by the type switch. The delete button
 * is shown only when the logged-in user id matches the post's user id. Clicks on the claim label,
 * expand button and delete button are delivered as child clicks to the adapter's
 * OnItemChildClickListener.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.DelicacyListBean;
import com.brimevio.smallgreedycat.model.http.response.DynamicGroupon;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.widget.imageshow.ImageShow;

import java.util.List;

public class DelicacyListAdapter extends BaseQuickAdapter<DelicacyListBean, BaseViewHolder> {


    public DelicacyListAdapter() {
        // A null data list starts the adapter empty until data is supplied.
        super(R.layout.item_mydynamic, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, DelicacyListBean item) {
        //描述
        helper.setText(R.id.tv_delicacyDesc, item.getDelicacyDesc());
        //地址
        helper.setText(R.id.tv_address, item.getProvince() + item.getCity() + item.getCounty() + item.getAddr());
        //时间
        helper.setText(R.id.tv_createDate, item.getCreateDate());

        RelativeLayout couponType = helper.getView(R.id.rl_couponType);
        // The coupon card and the image grid share one slot, and every path below leaves exactly
        // one of them visible.
        RecyclerView recyclerView = helper.getView(R.id.recyclerView_img);

        //图片   每行3个
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A new three-column grid and image adapter are created on every bind, so a reused row
        // never keeps another post's images.
        DelicacyListImageAdapter delicacyListImageAdapter = new DelicacyListImageAdapter();
        recyclerView.setAdapter(delicacyListImageAdapter);
        List<String> imgs = item.getImgs();
        // A null list and an empty list both fall to the else branch and show the coupon card.
        if (null != imgs && imgs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            couponType.setVisibility(View.GONE);
            //设置数据
            delicacyListImageAdapter.setNewData(imgs);
            delicacyListImageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The captured list is the one just bound, so the tapped position opens the
                    // matching image.
                    ImageShow.getInstance().showMoreImageView(mContext, imgs, position);
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
            couponType.setVisibility(View.VISIBLE);
        }

        //描述  最大3行
        TextView descView = helper.getView(R.id.tv_delicacyDesc);
        TextView btn_open = helper.getView(R.id.btn_Open);

        // Open posts get a 10000-line limit, which is effectively unbounded; collapsed ones stop
        // at three lines with a trailing ellipsis.
        if (item.isOpen()) {//是否展开
            descView.setMaxLines(10000);
        } else {
            descView.setMaxLines(3);
            descView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The threshold counts characters, not rendered lines. For example, a 60-character
        // collapsed text shows the button, while a 59-character one never does.
        if (item.getDelicacyDesc().length() >= 60 && !item.isOpen()) {
            btn_open.setVisibility(View.VISIBLE);
        } else {
            btn_open.setVisibility(View.GONE);
        }

        //优惠券类型

        //满减
        RelativeLayout fullReduction = helper.getView(R.id.rl_fullReduction);
        //折扣券
        RelativeLayout discount = helper.getView(R.id.rl_discount);


        //优惠券下
        LinearLayout topinfo = helper.getView(R.id.ll_topinfo);

        //类型 0-图文,1-满减券,2-折扣券
        String type = item.getType();
        // This overrides the visibility chosen by the image check above. "0" re-shows the grid
        // even for an empty list, "1" and "2" force the coupon card, and other values (or none)
        // leave the image-check result.
        switch (type == null ? "" : type) {
            // With empty images this still makes the grid visible, but it has no cells and no
            // click listener.
            case "0":
                recyclerView.setVisibility(View.VISIBLE);
                couponType.setVisibility(View.GONE);
                //设置数据
                delicacyListImageAdapter.setNewData(imgs);
                break;
            // The texts are filled only when coupons1 is present; the background, section toggles
            // and status colour apply either way.
            case "1":
                recyclerView.setVisibility(View.GONE);
                couponType.setVisibility(View.VISIBLE);
                couponType.setBackgroundResource(R.drawable.card_green);
                fullReduction.setVisibility(View.VISIBLE);
                discount.setVisibility(View.GONE);
                DynamicGroupon coupons1 = item.getCoupons1();
                if (null != coupons1) {
                    helper.setText(R.id.tv_couponsAmt, coupons1.getCouponsAmt());
                    helper.setText(R.id.tv_couponsCond2, "满：" + coupons1.getCouponsCond2() + "使用");
                    String time = "";
                    // The text before the first space is kept, so "day time" becomes "day". An
                    // empty value, or one with no space, gives "".
                    String startDate = !TextUtils.isEmpty(coupons1.getStartDate()) && coupons1.getStartDate().contains(" ") ? coupons1.getStartDate().substring(0,
                            coupons1.getStartDate().indexOf(" ")) : "";
                    String endDate = !TextUtils.isEmpty(coupons1.getEndDate()) && coupons1.getEndDate().contains(" ") ? coupons1.getEndDate().substring(0,
                            coupons1.getEndDate().indexOf(" ")) : "";
                    time = "使用日期：" + startDate + " 至 " + endDate;
                    helper.setText(R.id.tv_userTime, time);
                }
                helper.setTextColor(R.id.tv_status, Color.parseColor("#69C002"));
                break;
            case "2":
                recyclerView.setVisibility(View.GONE);
                couponType.setVisibility(View.VISIBLE);
                couponType.setBackgroundResource(R.drawable.card_red);
                fullReduction.setVisibility(View.GONE);
                discount.setVisibility(View.VISIBLE);
                // The discount card writes couponsCond1 into its own field instead of an amount;
                // the rest follows the same steps as type "1".
                DynamicGroupon coupons2 = item.getCoupons2();
                if (null != coupons2) {
                    helper.setText(R.id.tv_couponsCond1, coupons2.getCouponsCond1());
                    helper.setText(R.id.tv_couponsCond2, "满：" + coupons2.getCouponsCond2() + "使用");
                    String time = "";
                    String startDate = !TextUtils.isEmpty(coupons2.getStartDate()) && coupons2.getStartDate().contains(" ") ? coupons2.getStartDate().substring(0,
                            coupons2.getStartDate().indexOf(" ")) : "";
                    String endDate = !TextUtils.isEmpty(coupons2.getEndDate()) && coupons2.getEndDate().contains(" ") ? coupons2.getEndDate().substring(0,
                            coupons2.getEndDate().indexOf(" ")) : "";
                    time = "使用日期：" + startDate + " 至 " + endDate;
                    helper.setText(R.id.tv_userTime, time);
                }
                helper.setTextColor(R.id.tv_status, Color.parseColor("#FF7261"));
                break;


        }

        // Only isCoup "0" shows the claim prompt; null or any other value shows the claimed text.
        TextView tv_status = helper.getView(R.id.tv_status);
        if (item.getIsCoup() != null && item.getIsCoup().equals("0")) {
            tv_status.setText("立即领取");
        } else {
            tv_status.setText("已领取");
        }

        // Both child views are registered on every bind, so clicks on reused rows still reach the
        // adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_status);
        helper.addOnClickListener(R.id.btn_Open);


        //删除  仅本人发表的动态显示
        TextView btn_delete = helper.getView(R.id.btn_delete);
        String currentUserId = UserInfoHelper.getInstance().getUserId();
        // The user id is turned into a string before comparing. For example, id 42 becomes "42"
        // and matches a current id of "42". An empty current id always hides the button.
        if (TextUtils.isEmpty(currentUserId) || !currentUserId.equals(item.getUserId() + "")) {
            btn_delete.setVisibility(View.GONE);

        } else {
            btn_delete.setVisibility(View.VISIBLE);
        }
        //删除按钮 监听
        helper.addOnClickListener(R.id.btn_delete);


    }
}
