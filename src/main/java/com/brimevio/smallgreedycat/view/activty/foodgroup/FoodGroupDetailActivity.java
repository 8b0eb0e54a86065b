/*
 * Shows one group-buy meal deal, chosen by the "groupId" intent extra, and lets the user view its
 * details, claim the merchant's coupons and pay to join. onCreate calls initView to bind views and
 * read the id, then initData to fetch the deal, which refreshView writes into the text views and
 * the image banner. The pay and join buttons open a method dialog. payByPayStye then picks a pay
 * endpoint or a join endpoint and hands the returned order to the WeChat SDK or to AliPayUtil.
 * WeChat results come back later as CommonEvent codes on the Rx bus, handled in onCreate. Alipay
 * success reloads the deal. The handlers share mGroupInfoBean, paymode, isWechatPaying and the
 * coupon overlay layout_Cover.
 */
package com.brimevio.smallgreedycat.view.activty.foodgroup;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.utils.CommonDialogBuilder;
import com.common.view.dialog.common.CenterDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.AliAppPayInfo;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.GroupBean_Image;
import com.brimevio.smallgreedycat.model.http.response.GroupInfoBean;
import com.brimevio.smallgreedycat.model.http.response.JoinGroupAli;
import com.brimevio.smallgreedycat.model.http.response.JoinGroupWechat;
import com.brimevio.smallgreedycat.model.http.response.MyGrouponBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.WechatAppPayOrderInfo;
import com.brimevio.smallgreedycat.model.http.response.WechatAppPay_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.pay.alipay.AliPayUtil;
import com.brimevio.smallgreedycat.model.utils.pay.alipay.OnPayResultListener;
import com.brimevio.smallgreedycat.model.utils.pay.alipay.OrderInfoBean;
import com.brimevio.smallgreedycat.model.utils.pay.alipay.PayResponse;
import com.brimevio.smallgreedycat.model.utils.pay.wechat.WechatAppPay;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.adapter.GrouponSelectAdapter;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener, so the single onClick below dispatches every registered button
 * by view id.
 */
public class FoodGroupDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_rule;
    private Banner mBanner;
    private GroupInfoBean mGroupInfoBean;
    private TextView tv_pageNum;

    private TextView tv_groupTitle;
    private TextView tv_groupDesc;
    private TextView tv_originalPrice;
    private TextView tv_currentPrice;
    private TextView tv_vacancyNum;
    private ImageView iv_busLogo;
    private TextView tv_busName;
    private TextView tv_busDesc;
    private TextView tv_busAddr;
    private TextView tv_phone;
    private TextView tv_eatDate;

    private TextView tv_pay;
    private TextView tv_join;
    private TextView tv_picTitle;
    /**
     * WeChat API handle created in initView and used only by payByWechatSdk to send the PayReq.
     */
    private IWXAPI api ;
    private static final int paymode_wechat =1;
    private static final int paymode_alipay =2;
    /**
     * Selected payment method. It starts as WeChat, only the dialog's two option buttons change
     * it, and payByPayStye reads it when the user confirms.
     */
    private int paymode = paymode_wechat;
    /**
     * Set true only after a PayReq has been sent. It gates the result dialogs in the event
     * listener, so bus events arriving before any WeChat payment here show nothing. No shown code
     * sets it back to false.
     */
    private boolean isWechatPaying=false;

    /**
     * Deal id from the intent, 0 when the extra is absent. It is sent as a string to the deal,
     * join and pay requests.
     */
    private int groupId;
    private TextView view_emptydata;
    /** The pay-result subscription made in onCreate, disposed in onDestroy. */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout draws under a see-through status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_foodgroupdetail);
        // initView must run first: it reads groupId, which initData sends, and it finds the views
        // that the response handler writes into.
        initView();
        initData();
        // Listens for CommonEvent on the main thread. The subscription goes into
        // compositeDisposable, so onDestroy stops it.
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent event) {
                // Code 7 reloads the deal, since its vacancy count may have changed. If a WeChat
                // payment was started here, it then shows a "payment succeeded" dialog.
                if (event.getCode() == 7) {//微信回调
                    initData();
                    if (isWechatPaying){
                        // The dialog is posted 200 ms later rather than shown inside the event
                        // callback. The isFinishing check skips it if the activity is closing by
                        // then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                CommonDialogUtils.showSigleCenterDialog(FoodGroupDetailActivity.this, "支付成功", "", new CenterDialogFragment.OnChoiceClickListener() {
                                    @Override
                                    public void onConfirmBack() {

                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                            }
                        },200);
                    }

                } else if (event.getCode() == 8) {//微信回调
                    if (isWechatPaying){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                CommonDialogUtils.showSigleCenterDialog(FoodGroupDetailActivity.this, "支付失败", "", new CenterDialogFragment.OnChoiceClickListener() {
                                    @Override
                                    public void onConfirmBack() {

                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                            }
                        },200);
                    }

                }
                else if (event.getCode() == 9) {//微信回调
                    if (isWechatPaying){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) {
                                    return;
                                }
                                CommonDialogUtils.showSigleCenterDialog(FoodGroupDetailActivity.this, "支付被取消", "", new CenterDialogFragment.OnChoiceClickListener() {
                                    @Override
                                    public void onConfirmBack() {

                                    }

                                    @Override
                                    public void onCancelBack() {

                                    }
                                });
                            }
                        },200);
                    }

                }
            }

            // Bus errors are ignored, so a failed subscription only means no result dialogs
            // appear.
            @Override
            public void onError(Throwable e) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        compositeDisposable.dispose();
    }

    /**
     * Fetches the deal for groupId with the stored "juid", which defaults to an empty string when
     * nothing is saved. It runs on create, on the WeChat success event and on Alipay success.
     */
    private void initData() {
        String juid=(String) SPUtils.get("juid","");
        Api.getDefault().getGroupInfo(juid, groupId + "").compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<GroupInfoBean>>(this) {
            @Override
            public void _onNext(Page_SC<GroupInfoBean> sc) {
                // Responses can arrive after the user leaves, so each handler in this class stops
                // when the activity is finishing.
                if (isFinishing()) {
                    return;
                }
                if (sc!=null){
                    // A null payload leaves the views as they were, though mGroupInfoBean is still
                    // overwritten with null.
                    mGroupInfoBean= sc.getData();
                    if (mGroupInfoBean!=null){
                        refreshView(mGroupInfoBean);
                    }
                }
            }

            @Override
            public void _onError() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }

    /**
     * Writes every field of the loaded deal into its view. Non-string values are turned into text
     * by appending an empty string.
     */
    private void refreshView(GroupInfoBean mGroupInfoBean) {
        tv_groupTitle.setText(mGroupInfoBean.getGroupTitle());
        tv_groupDesc.setText(mGroupInfoBean.getGroupDesc());
        tv_originalPrice.setText(mGroupInfoBean.getOriginalPrice()+"");
        // Setting the flags replaces the paint's existing ones, so anti-aliasing is kept
        // explicitly next to the strike-through.
        tv_originalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);//中划线
        tv_currentPrice.setText(mGroupInfoBean.getCurrentPrice()+"");
        // Vacancy count with the suffix "位", a measure word for people, e.g. 3 becomes "3位".
        tv_vacancyNum.setText(mGroupInfoBean.getVacancyNum()+"位");
        GlideUtils.loadImage(FoodGroupDetailActivity.this,mGroupInfoBean.getBusLogo(),iv_busLogo);
        tv_busName.setText(mGroupInfoBean.getBusName()+"");
        tv_busDesc.setText(mGroupInfoBean.getBusDesc()+"");
        // The address is joined from province, city, county and street with no separators between
        // them.
        tv_busAddr.setText(mGroupInfoBean.getProvince()+mGroupInfoBean.getCity()+mGroupInfoBean.getCounty()+mGroupInfoBean.getBusAddr());
        tv_phone.setText(mGroupInfoBean.getPhone()+"");
        tv_eatDate.setText(mGroupInfoBean.getEatDate()+"");

        List<GroupBean_Image> imgs = mGroupInfoBean.getImgs();
        // Only the first image's title is shown here. onPageSelected updates it as the banner
        // moves.
        if (imgs!=null&&imgs.size()>0){
            tv_picTitle.setText(imgs.get(0).getPicTitle());
        }

        // Pay button label, e.g. a current price of 29.9 gives "支付  ¥ 29.9".
        tv_pay.setText("支付  ¥ "+mGroupInfoBean.getCurrentPrice());
        // A vacancy of 0 labels the join button "拼团已满" (group full), any other value "立即参团" (join
        // now). onClick separately refuses payment unless vacancy is above 0.
        if (mGroupInfoBean.getVacancyNum()==0)
            tv_join.setText("拼团已满");
        else
            tv_join.setText("立即参团");

        // Called on every reload, so a WeChat success event restarts the banner with the fresh
        // image list.
        mBanner.startAutoPlay();
        // The banner's loader casts each item to GroupBean_Image, so the list passed here must
        // hold only that type. A deal without an image list gets an empty banner.
        mBanner.setImages(imgs != null ? imgs : new ArrayList<GroupBean_Image>());
        mBanner.start();

        // The rules link only becomes clickable after the first successful load.
        tv_rule.setOnClickListener(this);
    }
    /**
     * Coupon overlay views: layout_Cover is the overlay, btn_getCoupon opens it, and
     * btn_closecover and view_translate close it.
     */
    ImageView btn_closecover;
    private RelativeLayout btn_getCoupon;
    View layout_Cover;
    GrouponSelectAdapter selectAdapter;
    RecyclerView recyclerView;

    View view_translate;


    /**
     * Binds views and listeners, installs the banner's image loader and page listener, and
     * prepares the coupon list.
     */
    private void initView() {
        if (getIntent()!=null){
            groupId=getIntent().getIntExtra("groupId",0);
        }
        view_emptydata=findViewById(R.id.view_emptydata);
        // The empty-state text stays hidden until a coupon list load finds no rows.
        view_emptydata.setVisibility(View.GONE);


        view_translate=findViewById(R.id.view_translate);
        recyclerView= findViewById(R.id.recyclerView);
        layout_Cover=findViewById(R.id.layout_Cover);
        btn_getCoupon=findViewById(R.id.btn_getCoupon);
        btn_closecover=findViewById(R.id.btn_closecover);
        // The overlay starts hidden. getGouponById shows it, and the close buttons or the back key
        // hide it.
        layout_Cover.setVisibility(View.GONE);


        tv_rule=findViewById(R.id.tv_rule);
        tv_pageNum=findViewById(R.id.tv_pageNum);
        tv_groupTitle=findViewById(R.id.tv_groupTitle);
        tv_groupDesc=findViewById(R.id.tv_groupDesc);
        tv_originalPrice=findViewById(R.id.tv_originalPrice);
        tv_currentPrice=findViewById(R.id.tv_currentPrice);
        tv_vacancyNum=findViewById(R.id.tv_vacancyNum);
        iv_busLogo=findViewById(R.id.iv_shopicon);
        tv_busName=findViewById(R.id.tv_busName);
        tv_busDesc=findViewById(R.id.tv_busDesc);
        tv_busAddr=findViewById(R.id.tv_busAddr);
        tv_phone=findViewById(R.id.tv_phone);
        tv_eatDate=findViewById(R.id.tv_eatDate);
        tv_pay=findViewById(R.id.tv_pay);
        tv_join=findViewById(R.id.tv_join);
        tv_picTitle=findViewById(R.id.tv_picTitle);

        tv_pay.setOnClickListener(this);
        tv_join.setOnClickListener(this);
        layout_Cover.setOnClickListener(this);
        btn_getCoupon.setOnClickListener(this);
        btn_closecover.setOnClickListener(this);
        view_translate.setOnClickListener(this);


        mBanner = findViewById(R.id.iamge);
        // Loads each banner item's picUrl through GlideUtils into the view the banner provides.
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                GroupBean_Image bean = (GroupBean_Image) path;
                GlideUtils.loadImage(FoodGroupDetailActivity.this,bean.getPicUrl(),imageView);
            }
        });

        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Position is zero-based: with three images, selecting position 1 shows "2/3" and that
            // image's title. It indexes mGroupInfoBean's image list, so it relies on the banner
            // holding that same list.
            @Override
            public void onPageSelected(int position) {
                if (mGroupInfoBean != null) {
                    tv_pageNum.setText((position+1)+"/"+mGroupInfoBean.getImgs().size());
                    tv_picTitle.setText(mGroupInfoBean.getImgs().get(position).getPicTitle());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });



        //支付方式初始化
        paymode=paymode_wechat;
        // Binds a WeChat API handle to this activity for payByWechatSdk.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        selectAdapter = new GrouponSelectAdapter();
        recyclerView.setAdapter(selectAdapter);

        // Only a tap on a row's btn_get claims a coupon, using that row's couponsId. Other child
        // views in the row do nothing.
        selectAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyGrouponBean bean=selectAdapter.getItem(position);
                if ((view.getId() == R.id.btn_get)){
                    receiveCoupUser(bean.getCouponsId());
                }

            }
        });


    }

    /**
     * Asks the server to give coupon couponsId to the current user. On success it shows the toast
     * "领取成功" (claimed). The error handler adds nothing beyond the finishing check.
     */
    private void receiveCoupUser(int couponsId) {
        String juid=(String) SPUtils.get("juid","");
        Api.getDefault().receiveCoupUser(juid,couponsId+"").compose(RxHelper.handleResult()).subscribe(new RxObserver<BaseResponse>(this) {
            @Override
            public void _onNext(BaseResponse sc) {
                if (isFinishing()) {
                    return;
                }
                ToastUtil.showToast("领取成功");
            }

            @Override
            public void _onError() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }

    /**
     * One request of page 1 with size 1000 fetches the merchant's coupons in a single page.
     */
    private int pageNum=1;
    private int pageSize=1000;
    /**
     * Replaced by the rows of each coupon list response.
     */
    private List<MyGrouponBean> myGrouponBeanList= new ArrayList<>();


    //返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the coupon overlay is open, back only closes it and consumes the key. Otherwise
        // the default handling runs.
        if (layout_Cover.getVisibility()==View.VISIBLE) {
            layout_Cover.setVisibility(View.GONE);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_closecover:
            case R.id.view_translate:
                layout_Cover.setVisibility(View.GONE);
                break;
            case R.id.btn_getCoupon:
                // Needs a loaded deal with a nonzero userId. That userId is sent as the merchant
                // id for the coupon list.
                if (mGroupInfoBean!=null&&mGroupInfoBean.getUserId()!=0)
                    getGouponById(mGroupInfoBean.getUserId()+"");
                break;
            case R.id.tv_pay:
            case R.id.tv_join:
                // Pay and join open the same dialog, and only when vacancy is above 0. If the deal
                // has not loaded yet, the "group full" toast also appears.
                if (mGroupInfoBean!=null&&mGroupInfoBean.getVacancyNum()>0) {
                    showChoocePayStyeDialog();
                } else
                    ToastUtil.showToast("拼团已满");
                break;
            case R.id.tv_rule:
                // Opens TextDecActivity with an archiveId and the title "参团规则" (group rules).
                startActivity(new Intent(this, TextDecActivity.class).putExtra("archiveId", 6).putExtra("title","参团规则"));
                break;
        }
    }


    /**
     * Loads the merchant's coupons into the overlay list and opens the overlay.
     */
    private void getGouponById(String merchantId) {
        Api.getDefault().getMerchantsCouponsList(merchantId,pageNum+"",pageSize+"").compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<PageBean<MyGrouponBean>>>(this) {
            @Override
            public void _onNext(Page_SC<PageBean<MyGrouponBean>> sc) {
                if (isFinishing()) {
                    return;
                }
                // The overlay opens before the payload is checked, so a null or empty result still
                // shows it, with the empty-state text.
                layout_Cover.setVisibility(View.VISIBLE);
                if (sc!=null){
                    PageBean<MyGrouponBean> data =sc.getData();
                    if (data!=null){
                        myGrouponBeanList = data.getRows();
                        if (myGrouponBeanList!=null&&myGrouponBeanList.size()>0){
                            view_emptydata.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);

                            // A non-empty list replaces the adapter's data. The empty branches
                            // leave the adapter as it was.
                            selectAdapter.setNewData(myGrouponBeanList);
                        }else{
                            view_emptydata.setVisibility(View.VISIBLE);
                        }

                    }else{
                        view_emptydata.setVisibility(View.VISIBLE);
                    }

                }else{
                    view_emptydata.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void _onError() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }
    /**
     * Builds the payment dialog. The two option buttons swap the checked icons and set paymode.
     * Start closes the dialog and calls payByPayStye, and close only dismisses it. The builder is
     * kept in a field so these click handlers can reach the dialog's views.
     */
    private void showChoocePayStyeDialog() {
        dialogBuilder = new CommonDialogBuilder().createDailog(this, R.layout.dialog_foodgroup_pay, .74f, .3f, true)
                .setOnClick(R.id.btn_selectWechat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView iv_wechat =dialogBuilder.getView(R.id.iv_wechat);
                        ImageView iv_ali =dialogBuilder.getView(R.id.iv_ali);
                        iv_wechat.setImageResource(R.drawable.choice_big);
                        iv_ali.setImageResource(R.drawable.choice_big_un);
                        paymode=paymode_wechat;

                    }
                }).setOnClick(R.id.btn_selectAlipay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView iv_wechat =dialogBuilder.getView(R.id.iv_wechat);
                        ImageView iv_ali =dialogBuilder.getView(R.id.iv_ali);
                        iv_wechat.setImageResource(R.drawable.choice_big_un);
                        iv_ali.setImageResource(R.drawable.choice_big);
                        paymode=paymode_alipay;

                    }
                }).setOnClick(R.id.btn_startpay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.cancle();
                        payByPayStye();
                    }
                }).setOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.cancle();
                    }
                });
    }

    /**
     * Needs mGroupInfoBean, which onClick checks before opening the dialog. If the logged-in user
     * id equals the deal's userId as text, the pay endpoints are used, otherwise the join
     * endpoints. For example, user "15" with deal userId 15 compares "15" to "15" and goes to
     * payByWechat.
     */
    private void payByPayStye() {
        String userId= UserInfoHelper.getInstance().getUserId();
        switch (paymode) {
            case paymode_wechat:
                if (userId.equals(mGroupInfoBean.getUserId()+"")) {
                    payByWechat();
                } else {
                    joinGroupByWechat();
                }
                break;
            case paymode_alipay:
                if (userId.equals(mGroupInfoBean.getUserId()+"")) {
                    payByAlipay();
                } else {
                    joinGroupByAli();
                }
                break;


        }
    }

    /**
     * Join request with the WeChat channel flag "0". The response already holds a WechatAppPay,
     * which goes straight to the SDK. A null at any level silently does nothing.
     */
    private void joinGroupByWechat() {
        String juid=(String) SPUtils.get("juid","");
        Api.getDefault().joinGroupByWechat(juid,groupId+"","0").compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<JoinGroupWechat>>(this) {
            @Override
            public void _onNext(Page_SC<JoinGroupWechat> sc) {
                if (isFinishing()) {
                    return;
                }
                if (sc!=null){
                    JoinGroupWechat data= sc.getData();
                    if (data!=null){
                        WechatAppPay orderInfo = data.getOrderInfo();
                        if (orderInfo!=null)
                            payByWechatSdk(orderInfo);
                    }
                }
            }

            @Override
            public void _onError() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }
    /**
     * Join request with the flag "1". A non-empty order string is wrapped in an OrderInfoBean with
     * the returned orderId, the current time and sandbox off before going to Alipay. An empty
     * string skips payment.
     */
    private void joinGroupByAli() {
        String juid=(String) SPUtils.get("juid","");
        Api.getDefault().joinGroupByAli(juid,groupId+"","1").compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<JoinGroupAli>>(this) {
            @Override
            public void _onNext(Page_SC<JoinGroupAli> sc) {
                if (isFinishing()) {
                    return;
                }
                if (sc!=null){
                    JoinGroupAli data= sc.getData();
                    if (data!=null){
                        String orderInfo = data.getOrderInfo();
                        if (!TextUtils.isEmpty(orderInfo)) {
                            OrderInfoBean orderInfoBean = new OrderInfoBean();
                            orderInfoBean.setBizContent(orderInfo);
                            orderInfoBean.setCreateTime(System.currentTimeMillis());
                            orderInfoBean.setOrderId(data.getOrderId()+"");
                            orderInfoBean.setSandbox(false);
                            payByAlipaySdk(orderInfoBean);
                        }

                    }
                }
            }

            @Override
            public void _onError() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }

    /**
     * Same wrapping as joinGroupByAli, but no orderId is set on the OrderInfoBean.
     */
    private void payByAlipay() {
        String juid=(String) SPUtils.get("juid","");
        Api.getDefault().aliPay(juid,groupId+"").compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<AliAppPayInfo>>(this) {
            @Override
            public void _onNext(Page_SC<AliAppPayInfo> sc) {
                if (isFinishing()) {
                    return;
                }
                if (sc!=null){
                    AliAppPayInfo data= sc.getData();
                    if (data!=null){
                        if (!TextUtils.isEmpty(data.getOrderInfo())) {
                            OrderInfoBean orderInfoBean = new OrderInfoBean();
                            orderInfoBean.setBizContent(data.getOrderInfo());
                            orderInfoBean.setCreateTime(System.currentTimeMillis());
                            orderInfoBean.setSandbox(false);
                            payByAlipaySdk(orderInfoBean);
                        }
                    }
                }
            }

            @Override
            public void _onError() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }

    /**
     * Copies the six signed fields from WechatAppPayOrderInfo into a WechatAppPay so the shared
     * payByWechatSdk can send it.
     */
    private void payByWechat() {
        String juid=(String) SPUtils.get("juid","");
        Api.getDefault().wxPay(juid,groupId+"").compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<WechatAppPay_SC>>(this) {
            @Override
            public void _onNext(Page_SC<WechatAppPay_SC> sc) {
                if (isFinishing()) {
                    return;
                }
                if (sc!=null){
                    WechatAppPay_SC data = sc.getData();
                    if (data!=null){
                        WechatAppPayOrderInfo orderInfo = data.getOrderInfo();
                        if (orderInfo != null) {
                            WechatAppPay wechatAppPay = new WechatAppPay();
                            wechatAppPay.setAppid(orderInfo.getAppid());
                            wechatAppPay.setNoncestr(orderInfo.getNoncestr());
                            wechatAppPay.setPartnerid(orderInfo.getPartnerid());
                            wechatAppPay.setPrepayid(orderInfo.getPrepayid());
                            wechatAppPay.setSign(orderInfo.getSign());
                            wechatAppPay.setTimestamp(orderInfo.getTimestamp());
                            payByWechatSdk(wechatAppPay);
                        }

                    }
                }
            }

            @Override
            public void _onError() {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }

    /**
     * Builds a WeChat PayReq from the server-signed fields and sends it. The outcome does not come
     * back here; it arrives later as a CommonEvent handled in onCreate.
     */
    private void payByWechatSdk(WechatAppPay wechatAppPay) {
        try {
            if (wechatAppPay != null) {
                PayReq req = new PayReq();
                req.appId = wechatAppPay.getAppid();
                req.partnerId = wechatAppPay.getPartnerid();
                req.prepayId = wechatAppPay.getPrepayid();
                req.nonceStr = wechatAppPay.getNoncestr();
                req.timeStamp = wechatAppPay.getTimestamp();
                // Fixed package value the WeChat SDK expects for app payments.
                req.packageValue = "Sign=WXPay";
                req.sign = wechatAppPay.getSign();
                req.extData = "app data"; // optional
                api.sendReq(req);
                // Set only after sendReq returns without throwing. Any exception is logged and
                // shown as a toast with its message.
                isWechatPaying=true;
            } else {
                Log.i("PAY_GET", "wechatAppPay is empty");
            }
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Starts Alipay with the prepared order. Success reloads the deal and shows no dialog, and an
     * error does nothing.
     */
    private void payByAlipaySdk(OrderInfoBean orderInfo) {
        AliPayUtil.getInstance().pay(FoodGroupDetailActivity.this, orderInfo, new OnPayResultListener() {
            @Override
            public void onPaySuccess(PayResponse response) {
                initData();
            }

            @Override
            public void onPayError() {

            }
        });
    }
    /**
     * Holds the payment dialog. It is replaced each time showChoocePayStyeDialog runs.
     */
    CommonDialogBuilder dialogBuilder;
}
