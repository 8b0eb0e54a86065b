/*
 * Binds one feed post per row: avatar, merchant tag, author, time, a collapsible description,
 * address, counters, like icon, and then either an image grid or a coupon card in the same slot.
 * Rows are reused, so each visibility toggle here sets a value on both branches. The order
 * matters: the image check picks grid or card first, then the type switch may override that
 * choice, and the claim label and child-click registrations come last. Clicks on the avatar,
 * expand button and claim label reach the adapter's OnItemChildClickListener, while tapping a grid
 * image opens ImageShow directly.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.DelicacyListBean;
import com.brimevio.smallgreedycat.model.http.response.DynamicGroupon;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;
import com.brimevio.smallgreedycat.view.widget.imageshow.ImageShow;

import java.util.List;

public class AllDynamicAdapter extends BaseQuickAdapter<DelicacyListBean, BaseViewHolder> {


    public AllDynamicAdapter() {
        // A null data list makes the adapter start empty; rows appear once data is supplied
        // through setNewData or addData.
        super(R.layout.item_alldynamic, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, DelicacyListBean item) {
        //用户头像
        ImageView imageView = helper.getView(R.id.iv_userimg);
        // A fixed query suffix is added to the avatar URL before it is loaded as a circle, using
        // the row's context.
        GlideUtils.loadCircleImage(mContext, item.getUserimg() + "?imageView2/0/q/50", imageView);

        //是否商家
        if ("0".equals(item.getIsBusiness())) {
            // setGone(id, false) removes the merchant tag. Only isBusiness "0" hides it, so null
            // or any other value shows the tag.
            helper.setGone(R.id.tips_shangjia, false);
        } else {
            helper.setGone(R.id.tips_shangjia, true);
        }
        //用户名称
        helper.setText(R.id.tv_username, item.getUsername());

        // 发表时间
        helper.setText(R.id.tv_createDate, item.getCreateDate());
        //用户头像  监听
        helper.addOnClickListener(R.id.iv_userimg);

        //描述  最大3行
        TextView descView = helper.getView(R.id.tv_delicacyDesc);
        TextView btn_open = helper.getView(R.id.btn_Open);
        // An expanded post gets a line limit of 10000, which is effectively unbounded. A collapsed
        // post is cut at three lines and ends in an ellipsis.
        if (item.isOpen()) {//是否展开
            descView.setMaxLines(10000);
        } else {
            descView.setMaxLines(3);
            descView.setEllipsize(TextUtils.TruncateAt.END);
        }
        // The button depends on character count, not on rendered lines. For example, a collapsed
        // 59-character text never gets the button even if it wraps past three lines, a collapsed
        // 60-character text always gets it, and an open post never shows it.
        if (item.getDelicacyDesc().length() >= 60 && !item.isOpen()) {
            btn_open.setVisibility(View.VISIBLE);
        } else {
            btn_open.setVisibility(View.GONE);
        }
        helper.setText(R.id.tv_delicacyDesc, item.getDelicacyDesc());

        //地址
        helper.setText(R.id.tv_address, item.getProvince() + item.getCity() + item.getCounty() + item.getAddr());
        //时间
        helper.setText(R.id.tv_createDate, item.getCreateDate());
        //查看数
        helper.setText(R.id.tv_snapNum, item.getSnapNum() + "");
        //评论数
        helper.setText(R.id.tv_commNum, item.getCommNum() + "");

        //点赞按钮图案
        ImageView btn_Approve = helper.getView(R.id.iv_Approve);
        // Only isApprove "1" shows the filled like icon; null or any other value shows the unliked
        // icon.
        if ("1".equals(item.getIsApprove())) {//已点赞
            btn_Approve.setImageResource(R.drawable.good_line);
        } else {
            btn_Approve.setImageResource(R.drawable.good_line_un);
        }


        // The image grid and the coupon card share one slot. After the image check and the type
        // switch, exactly one of them is visible.
        RelativeLayout couponType = helper.getView(R.id.rl_couponType);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView_img);
        //图片   每行3个
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // A new three-column layout manager and image adapter are built on every bind, so a reused
        // row shows only this post's images.
        DelicacyListImageAdapter imageAdapter = new DelicacyListImageAdapter();
        recyclerView.setAdapter(imageAdapter);

        List<String> imgs = item.getImgs();
        // A null list and an empty list both take the else branch, which shows the coupon card.
        if (null != imgs && imgs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            couponType.setVisibility(View.GONE);
            //设置数据
            imageAdapter.setNewData(imgs);
            imageAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // The listener captures this bind's list, so the tapped position indexes the
                    // same images the grid shows.
                    ImageShow.getInstance().showMoreImageView(mContext, imgs, position);
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
            couponType.setVisibility(View.VISIBLE);
        }
        //展开按钮 监听
        helper.addOnClickListener(R.id.btn_Open);


        //优惠券类型

        //满减
        RelativeLayout fullReduction = helper.getView(R.id.rl_fullReduction);
        //折扣券
        RelativeLayout discount = helper.getView(R.id.rl_discount);


        //优惠券下
        LinearLayout topinfo = helper.getView(R.id.ll_topinfo);

        //类型 0-图文,1-满减券,2-折扣券
        String type = item.getType();
        // This runs after the image check and overrides its visibility. "0" shows the grid even
        // when imgs is empty, and "1" and "2" always show the coupon card. Any other value, or
        // none, keeps the result of the image check.
        switch (type == null ? "" : type) {
            // With an empty image list this case still shows the grid, but it has no cells and no
            // item-click listener.
            case "0":
                recyclerView.setVisibility(View.VISIBLE);
                couponType.setVisibility(View.GONE);
                //设置数据
                imageAdapter.setNewData(imgs);
                break;
            // The coupon texts are written only when coupons1 exists. The green background, the
            // section toggles and the status colour are applied in either case.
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
                    // Only the text before the first space is kept. For example, "day time"
                    // becomes "day"; an empty value, or one without a space, gives "", and that
                    // side of the range is left blank.
                    String startDate = !TextUtils.isEmpty(coupons1.getStartDate()) && coupons1.getStartDate().contains(" ") ? coupons1.getStartDate().substring(0,
                            coupons1.getStartDate().indexOf(" ")) : "";
                    String endDate = !TextUtils.isEmpty(coupons1.getEndDate()) && coupons1.getEndDate().contains(" ") ? coupons1.getEndDate().substring(0,
                            coupons1.getEndDate().indexOf(" ")) : "";
                    time = "使用日期：" + startDate + " 至 " + endDate;
                    helper.setText(R.id.tv_userTime, time);
                }
                // Text colour is set only for types "1" and "2"; other types leave tv_status with
                // whatever colour it already had.
                helper.setTextColor(R.id.tv_status, Color.parseColor("#69C002"));
                break;
            case "2":
                recyclerView.setVisibility(View.GONE);
                couponType.setVisibility(View.VISIBLE);
                couponType.setBackgroundResource(R.drawable.card_red);
                fullReduction.setVisibility(View.GONE);
                discount.setVisibility(View.VISIBLE);
                // A discount coupon shows couponsCond1 in place of the amount field used by type
                // "1". Its date range is trimmed the same way.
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

        TextView tv_status = helper.getView(R.id.tv_status);
        // Only isCoup exactly "0" shows the claim prompt; null, "1" or any other value shows the
        // claimed text. The label is set for every type, even when the coupon card is hidden.
        if (item.getIsCoup() != null && item.getIsCoup().equals("0")) {
            tv_status.setText("立即领取");
        } else {
            tv_status.setText("已领取");
        }
        //领取优惠券
        helper.addOnClickListener(R.id.tv_status);


    }
}
