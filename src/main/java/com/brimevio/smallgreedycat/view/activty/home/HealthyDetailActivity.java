/*
 * Shows one health article, picked by the integer id in the launching Intent, with its image,
 * title, date, HTML body, like state and a comment list. It lets the user like or unlike the
 * article, post top-level or reply comments, and share it to WeChat. Loading is a chain:
 * getDetails stores the server's HealthDetailBean, then loads comments through getRemarkList and
 * fills the views. Likes, unlikes and pull-to-refresh all rerun getDetails, so the shown state
 * comes from the server. The edt_coment view is a shared text buffer: the comment dialog writes
 * into it and comment() parses it, where a leading "@name:" makes the post a reply.
 */
package com.brimevio.smallgreedycat.view.activty.home;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.ShareDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.AddApprove_SC;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.model.http.response.HealthDetailBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.ShareUrl_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.share.ShareUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.adapter.HealthyCommentAdapter;
import com.brimevio.smallgreedycat.view.widget.CommentDialog;
import com.brimevio.smallgreedycat.view.widget.FullyLinearLayoutManager;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;
import com.brimevio.smallgreedycat.view.widget.ICommentDialogListener;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class HealthyDetailActivity extends BaseActivity implements View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener{

    private ImageView btn_back;

    private ImageView iv_archiveImg;
    private TextView tv_archiveTitle;
    private TextView tv_createDate;
    private TextView tv_archiveDesc;
    private TextView tv_commentNum;
    private WebView webview;
    private TextView edt_coment;
    private TextView btn_Comment_;
    private ImageView icon_like;
    private TextView tv_like;
    RecyclerView recyclerView;
    private ImageView btn_share;
    private TextView tv_title;
    private HealthyCommentAdapter healthyCommentAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Page number and size for the comment request; nothing here changes them, so only the first
     * page of up to 100 rows is ever requested.
     */
    private int pageNum=1;
    private int pageSize=100;
    private List<FoodCircleCommentBean> foodCircleCommentBeans=new ArrayList<>();
    private View emptyView;
    /**
     * Kept as a string because every request takes string ids; a missing extra gives "0".
     */
    private String archiveId;
    /**
     * Null until the first successful detail load; the like button and getRemarkList depend on it
     * being set.
     */
    private HealthDetailBean mHealthDetailBean;
    private CommentDialog mCommentDialog;
    private IWXAPI api;
    private static final int THUMB_SIZE = 150;
    /**
     * WeChat scene used by share(); set by the share-type dialog and kept between shares,
     * defaulting to a chat session.
     */
    private int mTargetScene=SendMessageToWX.Req.WXSceneSession;
    /**
     * Filled from the add-like response; cancelApprove reads the approve id from mHealthDetailBean
     * instead.
     */
    private String approveId;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Translucent status flag is added before setContentView so the layout is inflated under
        // the window settings it will run with.
        super.onCreate(savedInstanceState);

        //设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_healthydetail);
        // initView also starts the first detail fetch, so the WeChat handle is created after that
        // request is sent; sharing needs a user tap, so the handle exists by then.
        initView();
        initShareSdk();
    }

    private void initView() {
        if(getIntent()!=null){
            archiveId=""+getIntent().getIntExtra("archiveId",0);
        }
        // Empty view for the comment list, given its own text and image here; getRemarkList
        // attaches it after a response arrives.
        emptyView=getLayoutInflater().inflate(R.layout.empty_view,null);
        ((TextView)emptyView.findViewById(R.id.tv_tips)).setText("暂无详情");

        ((ImageView)emptyView.findViewById(R.id.iv_image)).setImageResource(R.drawable.no_detail);



        btn_back = findViewById(R.id.btn_back);
        iv_archiveImg = findViewById(R.id.iv_archiveImg);
        tv_archiveTitle = findViewById(R.id.tv_archiveTitle);
        tv_createDate = findViewById(R.id.tv_createDate);
        tv_archiveDesc = findViewById(R.id.tv_archiveDesc);
        tv_commentNum = findViewById(R.id.tv_commentNum);
        webview = findViewById(R.id.webview);
        edt_coment = findViewById(R.id.edt_coment);
        btn_Comment_ = findViewById(R.id.btn_Comment_);
        icon_like = findViewById(R.id.icon_like);
        tv_like = findViewById(R.id.tv_like);
        recyclerView = findViewById(R.id.recyclerView);
        tv_title = findViewById(R.id.tv_title);
        btn_share = findViewById(R.id.btn_share);

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off and a fully-measuring layout manager is used so the list lays
        // out inside the outer scrolling page.
        recyclerView.setNestedScrollingEnabled(false);
        healthyCommentAdapter=new HealthyCommentAdapter(this);
        recyclerView.setAdapter(healthyCommentAdapter);
        healthyCommentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        healthyCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Reply and avatar taps inside a comment row are routed here by the clicked child
                // view's id.
                FoodCircleCommentBean foodCircleCommentBean = healthyCommentAdapter.getItem
                        (position);
                switch (view.getId()){
                    case R.id.btn_Coment:
                        // Prefills "@name:" so comment() can split the target name from the text;
                        // the row's remark id and sender id are passed along, so no name lookup is
                        // needed.
                        edt_coment.setText("@"+foodCircleCommentBean.getSendUsername()+":");
                        showCommentDialog(edt_coment.getText().toString(),
                                foodCircleCommentBean.getRemarkId(), foodCircleCommentBean.getSendUserid());
                        break;
                    case R.id.iv_sendUserimg:
                        // A user id of 0 is treated as no user, so no profile screen opens.
                        if (foodCircleCommentBean.getUserId() != 0) {
                            startActivity(new Intent(HealthyDetailActivity.this, MyDynamicActivity.class)
                                    .putExtra("userId", "" + foodCircleCommentBean
                                            .getUserId())
                                    .putExtra("userName", foodCircleCommentBean
                                            .getSendUsername()));

                        }
                        break;
                }

            }
        });


        // All of these taps go to onClick, which switches on the view id.
        btn_back.setOnClickListener(this);
        btn_Comment_.setOnClickListener(this);
        icon_like.setOnClickListener(this);
        btn_share.setOnClickListener(this);

        edt_coment.setOnClickListener(this);


        initSwipeLayout();
        // Kicks off the first load; comments load only after the details arrive.
        getDetails();
    }

    private void initSwipeLayout() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    private void getDetails(){
        // The stored "juid" string, empty if absent, is sent with every request in this screen.
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getHealthInfo(juid,""+archiveId).
                compose(RxHelper.<Page_SC<HealthDetailBean>>handleResult()).
                subscribe(new RxObserver<Page_SC<HealthDetailBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<HealthDetailBean> healthDetailBeanPage_sc) {
                        // Once the activity is finishing, the response is dropped so views are not
                        // touched.
                        if (isFinishing()) {
                            return;
                        }
                        // The refresh spinner stops on any non-finishing response, even one with
                        // no data, and also on error.
                        swipeRefreshLayout.setRefreshing(false);
                        if(healthDetailBeanPage_sc!=null){
                           HealthDetailBean healthDetailBean= healthDetailBeanPage_sc.getData();
                            if(healthDetailBean!=null){
                               mHealthDetailBean= healthDetailBean;
                                // getRemarkList reads mHealthDetailBean, so the bean must be
                                // stored first.
                                getRemarkList();
                                refreshView(mHealthDetailBean);
                            }
                        }
                    }

                    @Override
                    public void _onError() {
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private void getRemarkList(){
        String juid = (String) SPUtils.get("juid", "");
        // Comments are requested by the article id from the loaded bean, not the Intent value.
        Api.getDefault().getRemarkList( juid,""+mHealthDetailBean.getArchiveId(),"3",""+pageNum,""+pageSize).
                compose((RxHelper.<Page_SC<PageBean<FoodCircleCommentBean>>>handleResult())).subscribe(new RxObserver<Page_SC<PageBean<FoodCircleCommentBean>>>(this) {
            @Override
            public void _onNext(Page_SC<PageBean<FoodCircleCommentBean>> pageBeanPage_sc) {
                if (isFinishing()) {
                    return;
                }
                if(pageBeanPage_sc!=null){
                    PageBean<FoodCircleCommentBean> foodCircleCommentBeanPageBean= pageBeanPage_sc.getData();
                    if(foodCircleCommentBeanPageBean!=null){
                        // The list reference is swapped for the server's rows, so later name
                        // lookups in comment() see only the newest load.
                        foodCircleCommentBeans=foodCircleCommentBeanPageBean.getRows();
                        healthyCommentAdapter.setNewData(foodCircleCommentBeans);

                        // The count shown is the number of rows returned, capped by the page size
                        // of 100.
                        tv_commentNum.setText("评论("+foodCircleCommentBeans.size()+")");
                    }
                    // Attached whenever a response arrives, so an empty row list shows the empty
                    // view.
                    healthyCommentAdapter.setEmptyView(emptyView);
                }            }

            @Override
            public void _onError() {

            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }

    private void refreshView(HealthDetailBean healthDetailBean){

        GlideUtils.loadImage(SGCatApplication.getInstance(),healthDetailBean.getArchiveImg(), iv_archiveImg);

        tv_archiveTitle.setText(healthDetailBean.getArchiveTitle());
        tv_createDate.setText(healthDetailBean.getCreateDate());
        tv_archiveDesc.setText(healthDetailBean.getArchiveDesc());

        // Concatenation with "" turns the snap count into text; setText with a bare int would be
        // read as a resource id.
        tv_like.setText(""+healthDetailBean.getSnapNum());

        // "0" shows the hollow like icon and "1" the filled one; any other value leaves the
        // current icon.
        switch (healthDetailBean.getIsApprove()){
            case "0":
                icon_like.setImageResource(R.drawable.good_line_un);

                break;
            case "1":
                icon_like.setImageResource(R.drawable.good_line);

                break;
        }

        // The same description text that fills tv_archiveDesc is rendered here as HTML in UTF-8,
        // with no base URL, so relative links and images have nothing to resolve against.
        webview.loadDataWithBaseURL(null, healthDetailBean.getArchiveDesc(), "text/html", "utf-8", null);


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.edt_coment:
                // Ids of 0 make comment() resolve any "@name:" prefix by searching the loaded
                // comments.
                showCommentDialog(edt_coment.getText().toString(),0,0);
                break;
            case R.id.btn_share:
                showShareType();
                break;
            case R.id.icon_like:
                // Ignored until details have loaded, since the like state is unknown before that.
                if(mHealthDetailBean==null){
                    break;
                }
                // Only an isApprove of exactly "1" cancels; any other value sends a new like.
                if("1".equals(mHealthDetailBean.getIsApprove())){
                    cancelApprove();
                }else {
                    addApprove();
                }

                break;
            case R.id.btn_Comment_:
                // Posts the current buffer text directly; with ids of 0 a reply target is found by
                // name.
                comment(0,0);
                break;
        }
    }

    private void addApprove(){
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addApprove(juid, ""+archiveId,"3").compose(RxHelper.<AddApprove_SC>handleResult())
                .subscribe(new RxObserver<AddApprove_SC>(this) {
                    @Override
                    public void _onNext(AddApprove_SC addApprove_sc) {
                        if (isFinishing()) {
                            return;
                        }

                        // The new approve id is stored, then the details reload so the icon and
                        // count match the server.
                        approveId=addApprove_sc.getApproveId();
                        getDetails();
                        ToastUtil.showToast("点赞成功");


                    }

                    @Override
                    public void _onError() {
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private void cancelApprove(){
        //取消点赞
        String juid = (String) SPUtils.get("juid", "");

        // This local shadows the field and takes the id from the loaded bean; with no id the
        // cancel request is skipped and nothing changes.
        String approveId="";
        if(mHealthDetailBean!=null){
            approveId=mHealthDetailBean.getApproveId();
        }
        if(TextUtils.isEmpty(approveId)){
            return;
        }

        Api.getDefault().cancelApprove(juid,""+approveId).compose(RxHelper.<Page_SC<String>>handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public void _onNext(Page_SC<String> stringPage_sc) {
                        if (isFinishing()) {
                            return;
                        }

                        // Reloading the details resets the icon and count from the server rather
                        // than toggling them here.
                        getDetails();
                        ToastUtil.showToast("取消点赞");


                    }

                    @Override
                    public void _onError() {
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private void comment(int remarkID,int sendUserID){

        // The whole buffer is read, including any "@name:" prefix, which only the reply path
        // strips.
        String content = edt_coment.getText().toString();
        // Whitespace-only text counts as empty, so nothing is sent.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showToast("请输入内容");
            return;
        }

        //是否@人
        int mSendUserid=0;
        String mContent="";
        int mRemarkId=0;

        // Reply parsing needs both a leading "@" and a colon. For "@Tom:hi", name is "Tom" (from
        // index 1 to the first colon) and mContent is "hi".
        if(content.startsWith("@")){
            if(content.contains(":")){
                //如果是@人的内容
                if(foodCircleCommentBeans!=null){
                    String name=content.substring(1,content.indexOf(":"));
                    mContent=content.substring(content.indexOf(":")+1);

                    // If either passed id is missing, the name is matched against loaded comments;
                    // the loop doesn't break, so with duplicate names the last match wins, and no
                    // match leaves mSendUserid at 0.
                    if(sendUserID<=0||remarkID<=0){
                        //需要查找出这个名字对应的原始评论是哪个，只能通过这种方式遍历
                        for (FoodCircleCommentBean f:foodCircleCommentBeans){
                            if(name.equals(f.getSendUsername())){
                                mSendUserid=f.getSendUserid();

                                mRemarkId=f.getRemarkId();
                            }
                        }

                    }else {
                        mSendUserid=sendUserID;
                        mRemarkId=remarkID;
                    }

                }
            }
        }

        String juid = (String) SPUtils.get("juid", "");

        // A resolved sender id makes this a reply carrying only the text after the colon; an
        // unresolved "@name:" post falls through to a top-level comment with the full text.
        if(mSendUserid!=0){
            // A prefix with nothing after the colon, as in "@Tom:", is refused rather than sent
            // empty.
            if(TextUtils.isEmpty(mContent)){
                ToastUtil.showToast("请输入评论内容");

                return;
            }
            //子评论
            Api.getDefault().addUserRemark(juid,mContent,""+archiveId,""+mSendUserid,""+mRemarkId).compose(RxHelper.<BaseResponse>handleResult())
                    .subscribe(new RxObserver<BaseResponse>(this) {
                        @Override
                        public void _onNext(BaseResponse baseResponse) {
                            if (isFinishing()) {
                                return;
                            }

                            // The buffer is cleared and comments reload so the new reply appears;
                            // the detail view is not refetched.
                            edt_coment.setText("");
                            ToastUtil.showToast("评论成功");

                            getRemarkList();

                        }

                        @Override
                        public void _onError() {
                            if (isFinishing()) {
                                return;
                            }
                            ToastUtil.showToast("评论失败");
                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }
                    });

        }else {
            //主评论
            Api.getDefault().addThemeRemark( juid,""+ archiveId,"3",""+content).compose(RxHelper.<Page_SC<String>>handleResult())
                    .subscribe(new RxObserver<Page_SC<String>>(this) {
                        @Override
                        public void _onNext(Page_SC<String> stringPage_sc) {
                            if (isFinishing()) {
                                return;
                            }

                            edt_coment.setText("");
                            ToastUtil.showToast("评论成功");

                            getRemarkList();

                        }

                        @Override
                        public void _onError() {
                            if (isFinishing()) {
                                return;
                            }
                            ToastUtil.showToast("评论失败");
                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }
                    });
        }



    }


    @Override
    public void onRefresh() {
        // Pull-to-refresh reruns the full chain, so comments reload after the details.
        getDetails();

    }


    private void showShareType(){

        // The three titles' order matches the positions the click handler maps to scenes.
        List<String> listTitle = new ArrayList<>();
        listTitle.add("分享朋友");
        listTitle.add("分享朋友圈");
        listTitle.add("分享收藏");

        CommonDialogUtils.showShareDialog(HealthyDetailActivity.this, new ShareDialogFragment.OnItemSelectClickListener() {
            @Override
            public void onItemClick(int position) {

                // Positions 0, 1 and 2 map to chat, timeline and favorites; any other position
                // keeps the previous scene.
                switch (position) {
                    case 0:
                        mTargetScene = SendMessageToWX.Req.WXSceneSession;
                        break;
                    case 1:
                        mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                        break;
                    case 2:
                        mTargetScene = SendMessageToWX.Req.WXSceneFavorite;
                        break;
                }

                // The scene is chosen first because share() reads mTargetScene only after the URL
                // request returns.
                getShareUrl();

            }
        });

    }
    private void getShareUrl(){
        // The share link is fetched fresh for each share, and share() runs only once it arrives.
        Api.getDefault().getShareUrl().compose(RxHelper.<ShareUrl_SC>handleResult()).subscribe(new RxObserver<ShareUrl_SC>(this) {
            @Override
            public void _onNext(ShareUrl_SC shareUrl_sc) {
                if(isFinishing()){
                    return;
                }
                if(shareUrl_sc!=null){
                    String shareUrl=shareUrl_sc.getData().getShareUrl();

                    share(shareUrl);
                }
            }

            @Override
            public void _onError() {
                if(isFinishing()){
                    return;
                }
                ToastUtil.showToast("获取分享地址失败");
            }

            @Override
            public String _onMessage() {
                return null;
            }
        });
    }
    private void initShareSdk() {
        // Creates the WeChat API handle that share() sends requests through.
        api= WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
    }
    private void share(String shareUrl){

        WXWebpageObject webpage = new WXWebpageObject();

        // The message wraps the webpage object, so the URL can still be set after construction.
        WXMediaMessage msg = new WXMediaMessage(webpage);

        webpage.webpageUrl = shareUrl;
        msg.title ="小馋猫";
        msg.description = "发现一款很热门的美食app";


        // The app logo is scaled to a 150 by 150 thumbnail, and the full-size bitmap is recycled
        // once the scaled copy exists.
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_default_inner);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = ShareUtil.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with "webpage" plus the current epoch milliseconds, so each send gets
        // its own transaction id.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        // The result of sendReq is not checked, so the server report below is sent whether or not
        // WeChat accepted the request.
        api.sendReq(req);


        String juid = (String) SPUtils.get("juid", "");
        // Reports the share to the server for this article; the response is not used.
        Api.getDefault().addShare(juid,""+archiveId,"2").compose(RxHelper.<BaseResponse>handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (isFinishing()) {
                            return;
                        }

                    }

                    @Override
                    public void _onError() {
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });


    }
    private String buildTransaction(final String type) {
        // A null type gives the bare millisecond string; otherwise the type is prefixed to it.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void  showCommentDialog(String text, int remarkId, int sendUserid){
        // A new dialog is built each time, prefilled with the given text; the ids are captured for
        // its send callback.
        mCommentDialog = new CommentDialog(this);
        mCommentDialog.setICommentDialogListener(new ICommentDialogListener() {
            @Override
            public void send(final Dialog dialog, final String content, String content2) {
                // The dialog text is copied into the buffer first because comment() reads it from
                // there, not from the callback's arguments.
                edt_coment.setText(content);
                comment(remarkId, sendUserid);

            }
        });
        mCommentDialog.setCommentTxt(text);
        mCommentDialog.show();
    }

}
