/*
 * Binds one group-buy order per list row, filling the image, eat time, title, description,
 * address, phone and creator badge, then choosing the status text, the action button and the tip
 * panel from the delivery status. Status "1" (in progress) also looks at the agree flag, the eat
 * time and the free seats, so a row can show the tip panel instead of the button. Every view is
 * set on each bind, because rows are reused and an unset view would keep the previous order's
 * state. The three buttons are registered as child clicks, so the host tells them apart by view
 * id.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.MyGroupBean;
import com.brimevio.smallgreedycat.model.http.response.MyGroupBean_Img;
import com.brimevio.smallgreedycat.model.utils.TimeUtil;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import java.util.List;

/**
 * 我的团购券
 */
public class MyGroupOrderAdapter extends BaseQuickAdapter<MyGroupBean,BaseViewHolder> {

    public  MyGroupOrderAdapter(){
                // Starts with no data; rows arrive later through the base adapter's data setters.
                super(R.layout.item_mygrouporder,null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGroupBean item) {

        ImageView imageView =helper. getView(R.id.iv_image);

        List<MyGroupBean_Img> imgs = item.getImgs();
        // Only the first image is shown; when the list is null or empty the row's earlier image is cleared.
        if(imgs != null && imgs.size() > 0){
            GlideUtils.loadImage(SGCatApplication.getInstance(),imgs.get(0).getPicUrl(), imageView);
        }else{
            Glide.clear(imageView);
            imageView.setImageDrawable(null);
        }
        helper.setText(R.id.tv_eatDate,"用餐时间："+item.getEatDate());
        helper.setText(R.id.tv_groupTitle,item.getGroupTitle());
        helper.setText(R.id.tv_groupDesc,item.getGroupDesc());
        helper.setText(R.id.tv_busAddr,"商家地址:"+item.getBusAddr());
        helper.setText(R.id.tv_phone,"联系方式:"+item.getPhone());
        if("1".equals(item.getIsCreate())){
            helper.setVisible(R.id.tv_isCreate,true);
        }else {
            helper.setVisible(R.id.tv_isCreate,false);
        }

        TextView tv_deliveryStatus =  helper.getView(R.id.tv_deliveryStatus);
        TextView btn_deliveryStatus =  helper.getView(R.id.btn_deliveryStatus);
        LinearLayout layout_orderTips = helper.getView(R.id.layout_orderTips);
        // The status must be non-null, because a switch on a null String throws
        // NullPointerException. A value outside "-2" to "2" leaves the status views as the reused
        // row last had them.
        switch (item.getDeliveryStatus()){
            case "-2":
                tv_deliveryStatus.setText("拼团失败");
                btn_deliveryStatus.setVisibility(View.GONE);
                layout_orderTips.setVisibility(View.GONE);
                break;
            case "-1":
                tv_deliveryStatus.setText("审核不通过");
                btn_deliveryStatus.setVisibility(View.GONE);
                layout_orderTips.setVisibility(View.GONE);
                break;
            case "0":
                tv_deliveryStatus.setText("待审核");
                btn_deliveryStatus.setVisibility(View.GONE);
                layout_orderTips.setVisibility(View.GONE);
                break;
            case "1":
                tv_deliveryStatus.setText("拼团中");
                btn_deliveryStatus.setVisibility(View.VISIBLE);
                btn_deliveryStatus.setText("确认完成");
                // The button text is set again in each sub-branch, so every path through this case
                // ends with "确认完成".
                if("1".equals(item.getIsAgree())){
                    btn_deliveryStatus.setText("确认完成");
                    helper.setGone(R.id.layout_orderTips, false);
                }else {
                    String eatDate = item.getEatDate();
                    if(!TextUtils.isEmpty(eatDate)){
                        // The eat time is parsed with the pattern "yyyy-MM-dd HH:mm:ss" into epoch
                        // milliseconds, so it can be compared with System.currentTimeMillis().
                        long gelinByTimeString = TimeUtil.getGelinByTimeString(eatDate, "yyyy-MM-dd HH:mm:ss");
                        long currentTimeMillis = System.currentTimeMillis();
                        if(gelinByTimeString<currentTimeMillis){//已过用餐时间
                            btn_deliveryStatus.setText("确认完成");
                            helper.setGone(R.id.layout_orderTips, false);
                        }else {
                            //有空位且距用餐时间不足6小时时显示提示
                            if(item.getVacancyNum()>0&&(gelinByTimeString-currentTimeMillis)>0&&(gelinByTimeString-currentTimeMillis)<1000*60*60*6) {
                                helper.setGone(R.id.layout_orderTips, true);
                                helper.setGone(R.id.btn_deliveryStatus,false);
                            }else {
                                helper.setGone(R.id.layout_orderTips, false);
                                // Showing the button here is needed because a reused row may have
                                // hidden it in the tip branch above.
                                helper.setGone(R.id.btn_deliveryStatus,true);
                            }
                        }
                    }else {//没有用餐时间
                        helper.setGone(R.id.layout_orderTips, false);
                    }
                }
                break;
            case "2":
                tv_deliveryStatus.setText("拼团完成");
                // The evaluate button stays visible only until the order is commented on ("1"),
                // after which the text changes to "已评价" and the button goes away.
                if("1".equals(item.getIsComm())){
                    tv_deliveryStatus.setText("已评价");
                    btn_deliveryStatus.setText("去评价");
                    btn_deliveryStatus.setVisibility(View.GONE);
                }else {
                    tv_deliveryStatus.setText("拼团完成");
                    btn_deliveryStatus.setText("去评价");
                    btn_deliveryStatus.setVisibility(View.VISIBLE);
                }
                layout_orderTips.setVisibility(View.GONE);
                break;
        }
        helper.addOnClickListener(R.id.btn_deliveryStatus);
        helper.addOnClickListener(R.id.btn_agree);
        helper.addOnClickListener(R.id.btn_refuse);

    }
}
