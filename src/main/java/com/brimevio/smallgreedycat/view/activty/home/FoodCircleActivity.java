/*
 * Shows the detail page of one food post: an image banner, the poster's name and picture, counts
 * for likes, comments and shares, and a comment panel that slides in over the page. onCreate
 * creates the WeChat handle and the views and reads delicacyId from the intent. It then sends two
 * independent requests, one for the detail and one for the comment list. The detail is kept in
 * mPageBean, which refreshView draws and which the click handlers read to choose between liking
 * and unliking, or following and unfollowing. Every action that changes server state ends by
 * reloading the detail, and comment changes also reload the list, so the screen is redrawn from
 * the server rather than patched by hand.
 */
package com.brimevio.smallgreedycat.view.activty.home;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.CoordinateConverter;
import com.amap.api.maps.model.LatLng;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.BottomChoiceDialogFragment;
import com.common.view.dialog.common.ShareDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.AddApprove_SC;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.DelicacyDetailBean;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.ShareUrl_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.LocationUtils;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.model.utils.share.ShareUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.adapter.FoodCircleCommentAdapter;
import com.brimevio.smallgreedycat.view.widget.CommentDialog;
import com.brimevio.smallgreedycat.view.widget.CommentNewDialog;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;
import com.brimevio.smallgreedycat.view.widget.imageshow.ImageShow;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.math.BigDecimal;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity is the one click listener for every view that initView registers, and onClick
 * dispatches on the view id.
 */
public class FoodCircleActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_busName;
    private TextView tv_busDesc;
    private TextView tv_commNum;
    private TextView tv_snapNum;
    private TextView tv_shareNum;
    private TextView tv_busAddr;
    private ImageView iv_busImg;
    private View btn_location;
    private View view_empty;
    private TextView btn_comment;
    private TextView btn_Comment_;
    /**
     * getRemarkList sends pageNum and pageSize as strings. Nothing in this class changes them, so
     * every load asks for page 1 with size 100 and replaces the whole list.
     */
    private int pageNum = 1;
    private int pageSize = 100;
    private RecyclerView recyclerView;
    private List<FoodCircleCommentBean> foodCircleCommentBeans;
    private FoodCircleCommentAdapter foodCircleCommentAdapter;
    private ImageView btn_closeComment;
    private TextView tv_commentNum;
    /**
     * Id of the post being shown. It comes from the "delicacyId" intent extra and is 0 when the
     * extra is absent. Every request about the post sends it as a string.
     */
    private int delicacyId;
    private LinearLayout layout_comment;
    /**
     * The value "0" hides tips_shangjia. Any other value, including a missing extra, shows it.
     */
    private String isBusiness;
    private ImageView iv_comment;
    private ImageView iv_share;
    private TextView edt_coment;
    private String userName;
    private ImageView iv_Approve;
    private Banner mBanner;
    private TextView btn_Follow;
    private TextView tips_shangjia;
    /**
     * addApprove writes this from the like response. cancelApprove declares its own local of the
     * same name and reads the id from mPageBean instead.
     */
    private String approveId;
    private TextView tv_title;
    private CommentDialog mCommentDialog;
    //添加特定标示PackageName
    private static final String TX_PKG = "com.tencent.map";
    //腾讯地图首页：
    private static final String TX_HEAD = "qqmap://map/routeplan?type=walk";
    //终点地址：名称、地址、坐标
    private static final String TX_TO = "&to=";
    private static final String TX_TOCOORD = "&tocoord=";
    //起点地址：名称、坐标
    private static final String TX_FROM = "&from=";
    private static final String TX_FROMCOORD = "&fromcoord=";
    private static final String TX_END = "&policy=1&referer=myapp";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag lets the layout draw behind a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_foodcircle);
        // The WeChat handle is created before any view exists that could reach share(), which
        // sends through api.
        initShareSdk();
        initView();
        // initView has to run first because it reads delicacyId from the intent, and both requests
        // send that id. The two requests run at the same time and can come back in either order.
        getDelicacyInfo();
        getRemarkList();
    }

    private void initView() {
        tv_busName = findViewById(R.id.tv_busName);
        tv_busDesc = findViewById(R.id.tv_busDesc);
        tv_commNum = findViewById(R.id.tv_commNum);
        tv_snapNum = findViewById(R.id.tv_snapNum);
        tv_shareNum = findViewById(R.id.tv_shareNum);
        iv_busImg = findViewById(R.id.iv_busImg);
        tv_busAddr = findViewById(R.id.tv_busAddr);
        btn_location = findViewById(R.id.btn_location);
        btn_comment = findViewById(R.id.btn_comment);
        layout_comment = findViewById(R.id.layout_comment);
        view_empty = findViewById(R.id.view_empty);
        btn_closeComment = findViewById(R.id.btn_closeComment);
        tv_commentNum = findViewById(R.id.tv_commentNum);
        iv_comment = findViewById(R.id.iv_comment);
        iv_share = findViewById(R.id.iv_share);
        edt_coment = findViewById(R.id.edt_coment);
        btn_Comment_ = findViewById(R.id.btn_Comment_);
        iv_Approve = findViewById(R.id.iv_Approve);
        btn_Follow = findViewById(R.id.btn_Follow);
        btn_comment.setOnClickListener(this);
        view_empty.setOnClickListener(this);
        btn_closeComment.setOnClickListener(this);
        btn_Comment_.setOnClickListener(this);
        iv_Approve.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        tv_commNum.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        tv_shareNum.setOnClickListener(this);
        tv_snapNum.setOnClickListener(this);
        btn_Follow.setOnClickListener(this);
        edt_coment.setOnClickListener(this);
        btn_location.setOnClickListener(this);
        tips_shangjia = findViewById(R.id.tips_shangjia);
        tv_title = findViewById(R.id.tv_title);
        mBanner = findViewById(R.id.banner_iamge);
        // The banner gets its pictures through Glide. Each entry of getImgs() is passed straight
        // to load().
        mBanner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        });
        mBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {


            }

            @Override
            public void onPageSelected(int i) {
                // mPageBean stays null until the first detail response arrives. The label is the
                // zero-based page index plus one over the image count, so the first of three
                // images reads "1/3".
                if (mPageBean != null) {
                    tv_title.setText(i + 1 + "/" + mPageBean.getImgs().size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // A tap opens the image viewer on the whole image list at the tapped position. The
                // banner only has images after refreshView has run, so mPageBean is set by then.
                ImageShow.getInstance().showMoreImageView(FoodCircleActivity.this, mPageBean.getImgs(), position);
            }
        });
        if (getIntent() != null) {
            // A missing extra gives id 0, and that 0 is still sent with every request.
            delicacyId = getIntent().getIntExtra("delicacyId", 0);
            isBusiness = getIntent().getStringExtra("isBusiness");
        }
        // Calling equals on the literal keeps a null isBusiness from throwing. A null value takes
        // the else branch and shows the tips view.
        if ("0".equals(isBusiness)) {
            tips_shangjia.setVisibility(View.GONE);
        } else {
            tips_shangjia.setVisibility(View.VISIBLE);
        }
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // This empty list is a placeholder until the first comment response replaces it. The
        // adapter starts with no rows and gets its data through setNewData.
        foodCircleCommentBeans = new ArrayList<>();
        foodCircleCommentAdapter = new FoodCircleCommentAdapter();
        recyclerView.setAdapter(foodCircleCommentAdapter);
        foodCircleCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FoodCircleCommentBean foodCircleCommentBean = foodCircleCommentAdapter.getItem(position);
            }
        });
        foodCircleCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FoodCircleCommentBean item = foodCircleCommentAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.iv_sendUserimg:
                        // A sender id of 0 opens no profile. Otherwise the id goes to the profile
                        // screen as a string extra, together with the sender's name.
                        if (item.getSendUserid() != 0) {
                            startActivity(new Intent(FoodCircleActivity.this, MyDynamicActivity.class)
                                    .putExtra("userId", "" + item.getSendUserid())
                                    .putExtra("userName", item.getSendUsername()));
                        }
                        break;
                    case R.id.btn_Delete:
                        // The list and the detail are both reloaded after a delete, because the
                        // comment count is part of the detail.
                        deleteRemark(item.getRemarkId());

                        break;
                    case R.id.btn_Coment:
                        // comment() later parses this "@name:" prefix. The row's remark id and
                        // sender id are passed along, so the reply targets this exact row and
                        // needs no name lookup.
                        edt_coment.setText("@" + item.getSendUsername() + ":");
                        showCommentDialog(edt_coment.getText().toString(), item.getRemarkId(), item.getSendUserid());
                        break;
                    default:
                        break;
                }
            }
        });
        if (getIntent() != null) {
            // The poster's name comes only from the intent, not from the detail. The iv_busImg
            // click also passes it on to the profile screen.
            userName = getIntent().getStringExtra("userName");
            tv_busName.setText("" + userName);
        }

    }

    /**
     * Deletes one comment by its id, using the user key stored under "juid" in SPUtils. That key
     * falls back to "" when none is stored, which every request in this class also does.
     */
    private void deleteRemark(int remarkId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().deleteRemark(juid, "" + remarkId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse response) {
                        // A response can arrive after the activity has started finishing.
                        // Returning early keeps it from showing a toast or starting reloads for a
                        // screen that is closing.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("删除成功");
                        getRemarkList();
                        getDelicacyInfo();
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("删除失败");
                    }


                });
    }

    private void getDelicacyInfo() {
        String juid = (String) SPUtils.get("juid", "");
        Log.e("测试数据", "juid = " + juid + ", delicacyId = " + delicacyId);
        // A non-null payload replaces mPageBean and redraws the page. A null payload or an error
        // leaves the previous state on screen without any message.
        Api.getDefault().getDelicacyInfo(juid, delicacyId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<DelicacyDetailBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<DelicacyDetailBean> detailPageBean) {
                        if (isFinishing()) {
                            return;
                        }
                        if (detailPageBean != null) {
                            DelicacyDetailBean pageBean = detailPageBean.getData();
                            if (pageBean != null) {
                                mPageBean = pageBean;
                                refreshView(mPageBean);
                            }
                        }
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {

                    }


                });
    }

    /**
     * The latest detail returned by getDelicacyInfo. It is null until the first successful
     * response, so the click handlers check it before using it.
     */
    private DelicacyDetailBean mPageBean;

    private void getRemarkList() {
        String juid = (String) SPUtils.get("juid", "");
        // The literal "1" after delicacyId is also sent by addThemeRemark, addApprove and
        // addShare. Page number and size go out as strings.
        Api.getDefault().getRemarkList(juid, delicacyId + "", "1", pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<FoodCircleCommentBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<FoodCircleCommentBean>> page_sc) {
                        if (isFinishing()) {
                            return;
                        }
                        if (page_sc != null) {
                            PageBean<FoodCircleCommentBean> pageBean = page_sc.getData();
                            if (pageBean != null) {
                                // The list is replaced, not appended to. The label counts the rows
                                // in this response, so a response with 3 rows shows "评论(3)".
                                foodCircleCommentBeans = pageBean.getRows();
                                foodCircleCommentAdapter.setNewData(foodCircleCommentBeans);
                                tv_commentNum.setText("评论(" + foodCircleCommentBeans.size() + ")");
                            }
                        }
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {

                    }


                });

    }

    /**
     * 刷新页面
     *
     * @param detailPageBean
     */
    private void refreshView(DelicacyDetailBean detailPageBean) {
        // Joining each value with "" makes it a String. setText then shows a number as text
        // instead of resolving it as a string resource id.
        tv_busDesc.setText("" + detailPageBean.getDelicacyDesc());
        tv_commNum.setText("" + detailPageBean.getCommNum());
        tv_snapNum.setText("" + detailPageBean.getSnapNum());
        tv_shareNum.setText("" + detailPageBean.getShareNum());
        tv_busAddr.setText(detailPageBean.getAddr());
        // Only "1" shows the filled icon. onClick uses the same test to choose between unliking
        // and liking.
        if ("1".equals(detailPageBean.getIsApprove())) {
            iv_Approve.setImageResource(R.drawable.good_big);
        } else {
            iv_Approve.setImageResource(R.drawable.good_white);
        }
        //加载图片
        GlideUtils.loadCircleImage(this, detailPageBean.getUserimg(), iv_busImg);
        // The listener is set again on each refresh and replaces the earlier one. It reads
        // mPageBean at tap time, so it always opens the profile of the latest loaded poster.
        iv_busImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent() != null) {
                    startActivity(new Intent(FoodCircleActivity.this, MyDynamicActivity.class)
                            .putExtra("userId", mPageBean.getUserId() + "")
                            .putExtra("userName", tv_busName.getText().toString()));
                }
            }
        });
        // Every branch starts the banner with the same images. The branches differ only in the
        // follow button: it is hidden for non-friends, and for friends it takes the gray or red
        // style depending on getIsFollow.
        switch (detailPageBean.getIsFriends()) {
            case "0": //不是好友
                btn_Follow.setVisibility(View.GONE);
                //开始轮播 //设置图片集合
                mBanner.startAutoPlay();
                mBanner.setImages(detailPageBean.getImgs());
                //banner设置方法全部调用完毕时最后调用
                mBanner.start();
                break;
            case "1": //是好友
                btn_Follow.setVisibility(View.VISIBLE);
                switch (detailPageBean.getIsFollow()) {
                    case "0": //没有关注
                        btn_Follow.setText("+ 关注");
                        btn_Follow.setTextColor(Color.parseColor("#f5f5f5"));
                        btn_Follow.setBackgroundResource(R.drawable.bg_circle_gray);
                        //开始轮播 //设置图片集合
                        mBanner.startAutoPlay();
                        mBanner.setImages(detailPageBean.getImgs());
                        //banner设置方法全部调用完毕时最后调用
                        mBanner.start();
                        break;
                    case "1": //已经关注
                        btn_Follow.setText("已关注");
                        btn_Follow.setTextColor(Color.parseColor("#db4437"));
                        btn_Follow.setBackgroundResource(R.drawable.bg_circle_red);
                        //开始轮播 //设置图片集合
                        mBanner.startAutoPlay();
                        mBanner.setImages(detailPageBean.getImgs());
                        //banner设置方法全部调用完毕时最后调用
                        mBanner.start();
                        break;
                    default:
                        //开始轮播 //设置图片集合
                        mBanner.startAutoPlay();
                        mBanner.setImages(detailPageBean.getImgs());
                        //banner设置方法全部调用完毕时最后调用
                        mBanner.start();
                        break;
                }
                break;
            default:
                //开始轮播 //设置图片集合
                mBanner.startAutoPlay();
                mBanner.setImages(detailPageBean.getImgs());
                //banner设置方法全部调用完毕时最后调用
                mBanner.start();
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Several views share one case each, so the icon and the count next to it do the same
        // thing.
        switch (v.getId()) {
            case R.id.iv_Approve:
            case R.id.tv_snapNum:
                if (mPageBean == null) {
                    break;
                }
                // The like state from the loaded detail decides the call. A "1" unlikes, and any
                // other value likes. Taps before the detail has loaded are ignored.
                if ("1".equals(mPageBean.getIsApprove())) {
                    cancelApprove();
                } else {
                    addApprove();
                }
                break;
            case R.id.iv_comment:
            case R.id.btn_comment:
            case R.id.tv_commNum:
                // The three comment entry points only show the panel. The list itself is loaded in
                // onCreate and again after each change.
                layout_comment.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_share:
            case R.id.tv_shareNum:
                // The share dialog stores the chosen scene in mTargetScene before the share URL is
                // requested.
                showShareType();
                break;
            case R.id.btn_Follow:
                if (mPageBean == null) {
                    break;
                }
                // Following is offered only to friends. Tapping the button for a non-friend, or
                // before the detail has loaded, does nothing. Follow sends the user id, while
                // unfollow sends the follow-record id.
                switch (mPageBean.getIsFriends()) {
                    case "1": //是好友
                        switch (mPageBean.getIsFollow()) {
                            case "0": //没有关注
                                //添加关注
                                addFollow(mPageBean.getUserId());
                                break;
                            case "1": //已经关注
                                //取消关注
                                cancelFollow(mPageBean.getFollowId());
                                break;
                        }
                        break;
                    case "0": //不是好友

                        break;
                }
                break;
            case R.id.view_empty:
            case R.id.btn_closeComment:
                // Tapping the dimmed area or the close button hides the panel. The back key does
                // the same in onKeyDown.
                layout_comment.setVisibility(View.GONE);
                break;
            case R.id.btn_Comment_:
                // comment(0, 0) leaves it to comment() to find a reply target in the "@name:"
                // text, or to post a top-level comment.
                comment(0, 0);
                break;
            case R.id.edt_coment:
                // The dialog starts with the current text and no ids, so when it is confirmed the
                // reply target falls back to the name lookup.
                showCommentDialog(edt_coment.getText().toString(), 0, 0);
                break;
            case R.id.btn_location:
                if (mPageBean != null) {
                    // Both coordinates have to be non-empty strings. Otherwise the tap does
                    // nothing.
                    if (!TextUtils.isEmpty(mPageBean.getLng()) && !TextUtils.isEmpty(mPageBean.getLat())) {
                        List<String> stringList = new ArrayList<>();
                        //判断是否安装百度
                        if (isAvilible(this, "com.baidu.BaiduMap")) {
                            stringList.add("百度地图");
                        }
                        //判断是否安装高德
                        if (isAvilible(this, "com.autonavi.minimap")) {
                            stringList.add("高德地图");
                        }
                        CommonDialogUtils.showBottomChoiceDialog(this, stringList, new BottomChoiceDialogFragment.OnItemSelectClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                // The selected row's name picks the app, since the list holds only
                                // the installed ones.
                                switch (stringList.get(position)) {
                                    case "百度地图":
                                        //百度
                                        jumpToBaidu(FoodCircleActivity.this, mPageBean.getLng(), mPageBean.getLat(), mPageBean.getAddr());
                                        break;
                                    case "高德地图":
                                        //高德
                                        jumpToGaode(FoodCircleActivity.this, mPageBean.getLng(), mPageBean.getLat(), mPageBean.getAddr());

                                        break;

                                }
                            }
                        });

                    }
                }
                break;
        }
    }

    /**
     * Collects the package name of every installed package and checks whether the target is among
     * them. A null list from the package manager gives false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        //获取packagemanager
        final PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //用于存储所有已安装程序的包名
        List<String> packageNames = new ArrayList<String>();
        //从pinfo中将包名字逐一取出，压入pName list中
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                packageNames.add(packName);
            }
        }
        //判断packageNames中是否有目标程序的包名，有TRUE，没有FALSE
        return packageNames.contains(packageName);
    }

    /**
     * Opens driving directions to the given point in the app com.baidu.BaiduMap. The intent: URI
     * names both the bdapp scheme and the package. When the app is not installed, a toast is shown
     * and its store page is opened through a market: URI. The install check is repeated here, so
     * the method also behaves this way when it is called directly.
     */
    public void jumpToBaidu(Context context, String lng, String lat, String address) {
        if (isAvilible(context, "com.baidu.BaiduMap")) {
            try {
                // The coordinate string is built lat first, then lng.
                Intent bdIntent = Intent.getIntent("intent://map/direction?" + "destination=latlng:" + lat + "," + lng + "&mode=driving&region=北京&src=新疆和田#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
                context.startActivity(bdIntent);
            } catch (URISyntaxException e) {
                // A URI that cannot be parsed is only logged, so the tap ends without any message
                // to the user.
                Log.e("intent", e.getMessage());
            }
        } else {//没有安装这个APP 提示去下载
            Toast.makeText(context, "您尚未安装百度地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.baidu.BaiduMap");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    public void jumpToGaode(Context context, String lng, String lat, String address) {
        if (isAvilible(context, "com.autonavi.minimap")) {
            try {
                Intent intent = Intent.getIntent("androidamap://navi?sourceApplication=新疆和田" +
                        "&lat=" + lat + "&lon=" + lng + "&dev=0");
                context.startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else {//没有安装这个APP 提示去下载
            Toast.makeText(context, "您尚未安装高德地图", Toast.LENGTH_LONG).show();
            Uri uri = Uri.parse("market://details?id=com.autonavi.minimap");
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }


    //百度转高德
    public void BD09ToGCJ02(LocationUtils bd09, LocationUtils gcj02) {
        // Both points go through the same conversion independently and are overwritten in place.
        // Neither result depends on the other.
        LatLng latLng = convertBaiduToGPS(this, new LatLng(bd09.getLatitude(), bd09.getLongitude()));
        LatLng latLng2 = convertBaiduToGPS(this, new LatLng(gcj02.getLatitude(), gcj02.getLongitude()));
        bd09.setLatitude(latLng.latitude);
        bd09.setLongitude(latLng.longitude);
        gcj02.setLatitude(latLng2.latitude);
        gcj02.setLongitude(latLng2.longitude);
    }

    /**
     * 用高德坐标转换（按GPS坐标转换）求出偏移量，再反向减去该偏移量，结果保留6位小数
     *
     * @param sourceLatLng 待转换的经纬度
     * @return LatLng 反向修正后的经纬度
     */
    public static LatLng convertBaiduToGPS(Context context, LatLng sourceLatLng) {
        CoordinateConverter converter = new CoordinateConverter(context);
        // CoordType.GPS 待转换坐标系
        converter.from(CoordinateConverter.CoordType.GPS);
        // sourceLatLng待转换坐标系的经纬度
        converter.coord(sourceLatLng);
        LatLng desLatLng = converter.convert();
        // The converter returns desLatLng as the source plus some offset, so 2*source minus des
        // equals source minus offset. For example, a source of 30.000000 converted to 30.002500
        // gives 29.997500.
        double latitude = sourceLatLng.latitude * 2.0 - desLatLng.latitude;
        double longitude = sourceLatLng.longitude * 2.0 - desLatLng.longitude;
        // new BigDecimal(double) keeps the exact binary value, then setScale(6, HALF_UP) rounds to
        // six decimals. For example, 29.99750049 becomes 29.9975 and 29.99750051 becomes
        // 29.997501.
        BigDecimal bdLat = new BigDecimal(latitude);
        latitude = bdLat.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        BigDecimal bdLon = new BigDecimal(longitude);
        longitude = bdLon.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
        return new LatLng(latitude, longitude);
    }

    public void jumpToTenxun() {

    }


    /**
     * getPackageInfo throws when the package is not installed. The exception is caught and
     * printed, packageInfo stays null, and the method returns false. Unlike isAvilible, it asks
     * about a single package.
     */
    public boolean checkMapAppsIsExist(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Unfollows by the follow-record id, then reloads the detail so the button takes its style
     * from the server. Errors are silent.
     */
    private void cancelFollow(String followid) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().cancelFollow(juid, followid + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse pageBean) {
                        if (isFinishing()) {
                            return;
                        }
                        getDelicacyInfo();
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {

                    }


                });
    }

    /**
     * Follows by the poster's user id. On success it reloads the detail, which switches the button
     * to the followed style. Errors are silent.
     */
    private void addFollow(int userId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addFollow(juid, userId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse pageBean) {
                        if (isFinishing()) {
                            return;
                        }
                        getDelicacyInfo();
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {

                    }


                });
    }

    /**
     * The text is read from edt_coment, not from a parameter, so callers have to put the text
     * there first. Whitespace-only text is rejected with a toast before any request is sent.
     */
    private void comment(int remarkId, int toId) {
        String edtComent = edt_coment.getText().toString();
        if (TextUtils.isEmpty(edtComent.trim())) {
            ToastUtil.showToast("请输入内容");
            return;
        }
        String juid = (String) SPUtils.get("juid", "");
        boolean startsWithAt = edtComent.startsWith("@");
        //回复人名称
        String toName = "";
        //回复评论内容
        String userRemark = "";
        // A reply needs text that starts with "@", contains a colon, and a loaded list. The name
        // is everything between "@" and the first colon, so "@Tom:nice" gives toName "Tom" and
        // userRemark "nice". Any other text sets both ids to 0 and posts a top-level comment, even
        // when the caller passed ids.
        if (startsWithAt && edtComent.contains(":") && foodCircleCommentBeans != null) {
            //回复评论
            toName = edtComent.substring(1, edtComent.indexOf(":"));
            //回复内容
            userRemark = edtComent.substring(edtComent.indexOf(":") + 1);
            // Ids from a tapped row are kept as they are. When either id is missing, the rows are
            // searched by sender name, and the last matching row wins because the loop does not
            // stop at the first match. With no match, toId stays 0 and the whole text, "@" part
            // included, goes out as a top-level comment.
            if (toId <= 0 || remarkId <= 0) {
                toId = 0;
                remarkId = 0;
                //去评论里面根据toName查找对应的userId
                for (FoodCircleCommentBean foodCircleCommentBean : foodCircleCommentBeans) {
                    if (toName.equals(foodCircleCommentBean.getSendUsername())) {
                        toId = foodCircleCommentBean.getSendUserid();
                        remarkId = foodCircleCommentBean.getRemarkId();
                    }
                }
            }
        } else {
            remarkId = 0;
            toId = 0;
        }
        if (toId != 0) { //回复
            // A matched "@Tom:" with nothing after the colon stops here with a toast.
            if (TextUtils.isEmpty(userRemark)) {
                ToastUtil.showToast("请输入评论内容");
                return;
            }
            // A reply sends only the text after the colon, together with the target user id and
            // remark id. On success it clears the field and reloads both the list and the detail.
            Api.getDefault().addUserRemark(juid, userRemark, delicacyId + "", toId + "", remarkId + "")
                    .compose(RxHelper.handleResult())
                    .subscribe(new RxObserver<BaseResponse>(this) {
                        @Override
                        public void _onNext(BaseResponse pageBean) {
                            if (isFinishing()) {
                                return;
                            }
                            edt_coment.setText("");
                            ToastUtil.showToast("评论成功");
                            getRemarkList();
                            getDelicacyInfo();
                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }

                        @Override
                        public void _onError() {
                            if (isFinishing()) {
                                return;
                            }
                            ToastUtil.showToast("评论失败");
                        }


                    });
        } else { //评论
            // A top-level comment sends the whole text as typed, untrimmed. Success handling is
            // the same as for a reply.
            Api.getDefault().addThemeRemark(juid, delicacyId + "", "1", edtComent + "")
                    .compose(RxHelper.handleResult())
                    .subscribe(new RxObserver<Page_SC<String>>(this) {
                        @Override
                        public void _onNext(Page_SC<String> pageBean) {
                            if (isFinishing()) {
                                return;
                            }
                            edt_coment.setText("");
                            ToastUtil.showToast("评论成功");
                            getRemarkList();
                            getDelicacyInfo();
                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }

                        @Override
                        public void _onError() {
                            if (isFinishing()) {
                                return;
                            }
                            ToastUtil.showToast("评论失败");
                        }


                    });
        }

    }

    /**
     * Sends a like. On success it keeps the returned id, requests a fresh detail, and marks the
     * loaded detail as liked so the icon changes without waiting for that reload.
     */
    private void addApprove() {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addApprove(juid, delicacyId + "", "1")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<AddApprove_SC>(this) {
                    @Override
                    public void _onNext(AddApprove_SC addApprove_sc) {
                        if (isFinishing()) {
                            return;
                        }
                        approveId = addApprove_sc.getApproveId();
                        getDelicacyInfo();
                        ToastUtil.showToast("点赞成功");
                        // Setting the flag on the current mPageBean makes the next tap go to
                        // cancelApprove even before the reload returns. When the reload arrives,
                        // it replaces the whole object, including the approve id that
                        // cancelApprove reads.
                        mPageBean.setIsApprove("1");
                        iv_Approve.setImageResource(R.drawable.good_big);
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {

                    }


                });
    }

    private void cancelApprove() {
        String juid = (String) SPUtils.get("juid", "");
        String approveId = "";
        if (mPageBean != null) {
            approveId = mPageBean.getApproveId();
        }
        // Unliking goes ahead only when the loaded detail carries the like's id. Otherwise nothing
        // is sent and no message is shown.
        if (TextUtils.isEmpty(approveId)) {
            return;
        }
        // Unlikes by the approve id taken from the detail. The reload that follows restores the
        // icon and count from the server.
        Api.getDefault().cancelApprove(juid, approveId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public void _onNext(Page_SC<String> pageBean) {
                        if (isFinishing()) {
                            return;
                        }
                        getDelicacyInfo();
                        ToastUtil.showToast("取消点赞");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {

                    }


                });
    }

    /**
     * Back first closes an open comment panel and consumes the key. With the panel hidden, it
     * finishes the activity and returns false. Any other key returns true, so it counts as handled
     * here and never reaches super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (layout_comment.getVisibility() == View.VISIBLE) {
                layout_comment.setVisibility(View.GONE);
            } else {
                finish();
                return false;
            }
        }

        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An event with code 5 and empty text is posted on every stop, including when the user
        // leaves for a profile or a map app. Subscribers elsewhere on the bus receive it.
        RxBusHelper.post(new CommonEvent(5, ""));
    }

    private void showShareType() {
        List<String> stringList = new ArrayList<>();
        stringList.add("分享朋友");
        stringList.add("分享朋友圈");
        stringList.add("分享收藏");
        CommonDialogUtils.showShareDialog(this, new ShareDialogFragment.OnItemSelectClickListener() {
            @Override
            public void onItemClick(int position) {
                // The three options share to a chat, the timeline and the favourites; a share URL
                // is then requested.
                switch (position) {
                    case 0:
                        //朋友
                        mTargetScene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case 1:
                        //朋友圈
                        mTargetScene = SendMessageToWX.Req.WXSceneTimeline;

                        break;
                    case 2:
                        //收藏
                        mTargetScene = SendMessageToWX.Req.WXSceneFavorite;
                        break;
                }
                // The URL request runs for any position. A position outside 0 to 2 keeps the
                // previously chosen scene.
                getShareUrl();
            }
        });
    }

    /**
     * The scene picked in the share dialog, read when the share URL arrives.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;

    private void getShareUrl() {
        // Sharing takes two steps: fetch the page URL from the server, then hand it to share(). If
        // the fetch fails, a toast is shown and nothing is sent to WeChat.
        Api.getDefault().getShareUrl()
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<ShareUrl_SC>(this) {
                    @Override
                    public void _onNext(ShareUrl_SC shareUrl_sc) {
                        if (isFinishing()) {
                            return;
                        }
                        if (shareUrl_sc != null) {
                            String url = shareUrl_sc.getData().getShareUrl();
                            share(url);
                        }
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("获取分享地址失败");
                    }


                });

    }

    /**
     * Side length in pixels of the square thumbnail attached to a shared page.
     */
    private static final int THUMB_SIZE = 150;
    private IWXAPI api;

    private void initShareSdk() {
        // Creates the handle that share() sends its request through.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }

    // 分享网页到微信
    private void share(String url) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = "小馋猫";
        msg.description = "发现一款很热门的美食app";
        // The decoded logo is scaled to 150 by 150 and the original is recycled as soon as the
        // scaled copy exists. Only the scaled copy is encoded into thumbData.
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.logo_default_inner);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        thumb.recycle();
        msg.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction tag is "webpage" followed by the current milliseconds, so a clock
        // reading of 123 gives "webpage123".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // The scene is the one chosen in the share dialog, for example WXSceneTimeline for the
        // second option.
        req.scene = mTargetScene;
        api.sendReq(req);
        String juid = (String) SPUtils.get("juid", "");
        // The share is counted as soon as the request is handed to the WeChat SDK, without waiting
        // for the user to finish. The detail reload then shows the new count.
        Api.getDefault().addShare(juid, delicacyId + "", "1")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse pageBean) {
                        if (isFinishing()) {
                            return;
                        }
                        getDelicacyInfo();
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {

                    }

                });
    }

    private String buildTransaction(final String type) {
        // A null type gives only the milliseconds string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Opens the input dialog with the given text filled in. The confirmed text is written back
     * into edt_coment because comment() reads it from there. The ids pass through unchanged, so
     * zero ids mean the reply target is looked up by name.
     */
    public void showCommentDialog(String editTextContent, int remarkId, int toId) {

        new CommentNewDialog(FoodCircleActivity.this)
                .setInputType(0)
                .setMaxCount(100)
                .setAllowNull(false)
                .setDialogListener(new CommentNewDialog.OnBackTextListener() {
                    @Override
                    public void onDialogConfimClick(String content) {
                        edt_coment.setText(content);
                        // 回复转发
                        comment(remarkId, toId);
                    }
                })
                .show(editTextContent, "请输入评论");
    }
}
