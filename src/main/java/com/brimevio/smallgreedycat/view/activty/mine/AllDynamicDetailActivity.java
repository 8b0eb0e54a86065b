/*
 * Shows one post's detail screen for the id passed in the "delicacyId" intent extra, fetching the
 * post and its first page of comments through Api with the "juid" value stored in SPUtils.
 * getDelicacyInfo caches the detail in mPageBean and refreshView draws it: text, counts, like
 * icon, and either an image grid or a coupon card. Taps on like, coupon status, comment send and
 * comment delete each call one endpoint and, on success, fetch the detail or the comment list
 * again, so the screen is redrawn from the server's state. The click handlers read mPageBean, so
 * they do nothing until the first detail response has arrived.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.AddApprove_SC;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.DelicacyDetailBean;
import com.brimevio.smallgreedycat.model.http.response.DynamicGroupon;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.DelicacyListImageAdapter;
import com.brimevio.smallgreedycat.view.adapter.DynamicCommentAdapter;
import com.brimevio.smallgreedycat.view.widget.CommentDialog;
import com.brimevio.smallgreedycat.view.widget.FullyLinearLayoutManager;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;
import com.brimevio.smallgreedycat.view.widget.ICommentDialogListener;

import java.util.List;

/**
 * 论坛详情页面
 */
public class AllDynamicDetailActivity extends BaseActivity implements View.OnClickListener {


    private String TAG = "MessageActivity";

    private int delicacyId;
    private TextView tv_title;
    private ImageView back_view,iv_userimg, iv_Approve;
    DelicacyListImageAdapter imageAdapter;
    private RecyclerView recyclerView_img, recyclerView2;

    private DynamicCommentAdapter dynamicCommentAdapter;
    private TextView tv_delicacyDesc, tv_address, tv_username, tv_createDate, tv_snapNum, tv_commNum;

    private RelativeLayout rl_couponType, rl_fullReduction, rl_discount;
    private TextView tv_couponsAmt, tv_couponsCond2, tv_userTime, tv_status, tv_couponsCond1, edt_coment, btn_Comment_, tv_commentNum;
    /**
     * First page and page size sent with every comment-list request; neither changes in this
     * class, so only the first 10 rows are ever requested.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    private View emptyView;
    /**
     * Last detail from the server, or null before the first response; read by the like and coupon
     * handlers and updated locally by addApprove.
     */
    private DelicacyDetailBean mPageBean;
    private CommentDialog mCommentDialog;
    private List<FoodCircleCommentBean> foodCircleCommentBeans;

    @Override

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_alldynamicdetail);
        initView();
        // Runs after initView, which has read delicacyId from the intent and bound every view that
        // the responses fill.
        getDelicacyInfo();
    }

    private void getDelicacyInfo() {
        // An empty juid is sent when nothing is stored under "juid"; delicacyId is sent as text,
        // e.g. "0" when the extra was missing.
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getDelicacyInfo(juid, delicacyId + "").compose(
                RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<DelicacyDetailBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<DelicacyDetailBean> result) {
                        // The response can arrive after the user has left the screen, so views are
                        // not touched once the activity is finishing.
                        if (isFinishing())
                            return;

                        // A null result or null data leaves both mPageBean and the screen as they
                        // were.
                        if (result != null) {
                            DelicacyDetailBean pageData = result.getData();
                            if (pageData != null) {
                                mPageBean = pageData;
                                refreshView(pageData);
                            }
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
        // Issued right after the detail request is subscribed, without waiting for its response,
        // so the detail and comment requests are both started here.
        getRemarkList();
    }

    private void refreshView(DelicacyDetailBean pageData) {
        tv_delicacyDesc.setText(pageData.getDelicacyDesc());
        // Parts are joined with no separator, so a province P, city C, county X and address A show
        // as "PCXA".
        tv_address.setText(pageData.getProvince() + pageData.getCity() + pageData.getCounty() + pageData.getAddr());
        tv_createDate.setText(pageData.getCreateDate());
        GlideUtils.loadCircleImage(AllDynamicDetailActivity.this, pageData.getUserimg(), iv_userimg);
        tv_username.setText(pageData.getUsername());
        // Concatenating with "" turns the numeric counts into text for setText.
        tv_snapNum.setText("" + pageData.getSnapNum());
        tv_commNum.setText("" + pageData.getCommNum());
        String isApprove = pageData.getIsApprove();
        // Only the exact string "1" shows the liked icon; any other value, including null, shows
        // the unliked one.
        if ("1".equals(isApprove)) {
            iv_Approve.setImageResource(R.drawable.good_line);
        } else {
            iv_Approve.setImageResource(R.drawable.good_line_un);
        }

        List<String> imgs = pageData.getImgs();
        //图片
        if (imgs != null && imgs.size() > 0) {
            recyclerView_img.setVisibility(View.VISIBLE);
            rl_couponType.setVisibility(View.GONE);
            imageAdapter.setNewData(imgs);
        } else {
            recyclerView_img.setVisibility(View.GONE);
            rl_couponType.setVisibility(View.VISIBLE);
        }

        switch (pageData.getType()) {
            case "0": //0：普通（默认），1：满减券，2：折扣券
                // Type "0" always shows the grid, even when imgs is null or empty, replacing the
                // choice made above.
                recyclerView_img.setVisibility(View.VISIBLE);
                rl_couponType.setVisibility(View.GONE);
                imageAdapter.setNewData(imgs);
                break;

            case "1": //满减券
                recyclerView_img.setVisibility(View.GONE);
                rl_couponType.setVisibility(View.VISIBLE);
                rl_couponType.setBackgroundResource(R.drawable.card_green);
                rl_fullReduction.setVisibility(View.VISIBLE);
                rl_discount.setVisibility(View.GONE);
                // The status text colour matches the card: green for type "1", red for type "2".
                tv_status.setTextColor(Color.parseColor("#69C002"));
                DynamicGroupon coupons = pageData.getCoupons1();
                if (coupons != null) {
                    tv_couponsAmt.setText(coupons.getCouponsAmt());
                    tv_couponsCond2.setText("满：" + coupons.getCouponsCond2() + "使用");
                    // Keeps the text before the first space, dropping a time part; a value with no
                    // space, or an empty one, gives "", so the line can read "使用日期： 至 ".
                    String startDate = TextUtils.isEmpty(coupons.getStartDate()) ? "" :
                            (coupons.getStartDate().contains(" ") ?
                                    coupons.getStartDate().substring(0, coupons.getStartDate().indexOf(" ")) : "");
                    String endDate = TextUtils.isEmpty(coupons.getEndDate()) ? "" :
                            (coupons.getEndDate().contains(" ") ?
                                    coupons.getEndDate().substring(0, coupons.getEndDate().indexOf(" ")) : "");
                    tv_userTime.setText("使用日期：" + startDate + " 至 " + endDate);
                }
                break;

            case "2": //折扣券
                recyclerView_img.setVisibility(View.GONE);
                rl_couponType.setVisibility(View.VISIBLE);
                rl_couponType.setBackgroundResource(R.drawable.card_red);
                rl_fullReduction.setVisibility(View.GONE);
                rl_discount.setVisibility(View.VISIBLE);
                tv_status.setTextColor(Color.parseColor("#FF7261"));
                DynamicGroupon coupons2 = pageData.getCoupons2();
                if (coupons2 != null) {
                    // This card shows getCouponsCond1 where type "1" shows the amount;
                    // tv_couponsAmt is not written on this path.
                    tv_couponsCond1.setText(coupons2.getCouponsCond1());
                    tv_couponsCond2.setText("满：" + coupons2.getCouponsCond2() + "使用");
                    String startDate = TextUtils.isEmpty(coupons2.getStartDate()) ? "" :
                            (coupons2.getStartDate().contains(" ") ?
                                    coupons2.getStartDate().substring(0, coupons2.getStartDate().indexOf(" ")) : "");
                    String endDate = TextUtils.isEmpty(coupons2.getEndDate()) ? "" :
                            (coupons2.getEndDate().contains(" ") ?
                                    coupons2.getEndDate().substring(0, coupons2.getEndDate().indexOf(" ")) : "");
                    tv_userTime.setText("使用日期：" + startDate + " 至 " + endDate);
                }
                break;
        }

        // Only isCoup "0" offers the claim action; null or any other value shows the claimed
        // label, and onClick uses the same "0" test before calling receiveCoupUser.
        if (pageData.getIsCoup() != null && pageData.getIsCoup().equals("0")) {
            tv_status.setText("立即领取");

        } else {
            tv_status.setText("已领取");
        }
    }

    /**
     * 评论列表
     */
    private void getRemarkList() {
        String juid = (String) SPUtils.get("juid", "");
        // Always asks for page pageNum with pageSize rows; the third argument is sent as the fixed
        // string "1".
        Api.getDefault().getRemarkList(juid, delicacyId + "", "1", pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<FoodCircleCommentBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<FoodCircleCommentBean>> result) {
                        if (isFinishing())
                            return;

                        if (result != null) {
                            PageBean<FoodCircleCommentBean> pageData = result.getData();
                            if (pageData != null) {
                                // Replaces the whole list with this page's rows rather than
                                // appending, so a reload after add or delete shows the current
                                // first page.
                                foodCircleCommentBeans = pageData.getRows();
                                dynamicCommentAdapter.setNewData(foodCircleCommentBeans);
                                // The heading counts the rows returned in this page, not a server
                                // total.
                                tv_commentNum.setText("评论(" + foodCircleCommentBeans.size() + ")");
                            }

                        }
                        // Set after every response, even a null one; the adapter shows this view
                        // whenever its list is empty.
                        dynamicCommentAdapter.setEmptyView(emptyView);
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


    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);

        tv_couponsAmt = findViewById(R.id.tv_couponsAmt);
        tv_couponsCond2 = findViewById(R.id.tv_couponsCond2);
        tv_userTime = findViewById(R.id.tv_userTime);
        tv_status = findViewById(R.id.tv_status);
        tv_couponsCond1 = findViewById(R.id.tv_couponsCond1);
        rl_fullReduction = findViewById(R.id.rl_fullReduction);
        rl_discount = findViewById(R.id.rl_discount);
        iv_userimg = findViewById(R.id.iv_userimg);
        iv_Approve = findViewById(R.id.iv_Approve);
        edt_coment = findViewById(R.id.edt_coment);
        btn_Comment_ = findViewById(R.id.btn_Comment_);
        tv_delicacyDesc = findViewById(R.id.tv_delicacyDesc);
        tv_address = findViewById(R.id.tv_address);
        tv_username = findViewById(R.id.tv_username);
        tv_createDate = findViewById(R.id.tv_createDate);
        tv_snapNum = findViewById(R.id.tv_snapNum);
        tv_commNum = findViewById(R.id.tv_commNum);
        rl_couponType = findViewById(R.id.rl_couponType);
        recyclerView_img = findViewById(R.id.recyclerView_img);
        recyclerView2 = findViewById(R.id.recyclerView2);
        tv_commentNum = findViewById(R.id.tv_commentNum);

        tv_title.setText("详情");

        // All five views share onClick, which tells them apart by id.
        back_view.setOnClickListener(this);
        btn_Comment_.setOnClickListener(this);
        iv_Approve.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        edt_coment.setOnClickListener(this);

        // Inflated with no parent because the adapter attaches it as its empty view.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        tv_tips.setText("暂无详情");
        ImageView iv_image = emptyView.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.drawable.no_detail);
        if (getIntent() != null) {
            // Without the extra the id falls back to 0 and that id is sent to every request.
            delicacyId = getIntent().getIntExtra("delicacyId", 0);
        }

        // Images are laid out three per row.
        recyclerView_img.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new DelicacyListImageAdapter();
        recyclerView_img.setAdapter(imageAdapter);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        recyclerView2.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off for the comment list, which is measured by
        // FullyLinearLayoutManager.
        recyclerView2.setNestedScrollingEnabled(false);
        dynamicCommentAdapter = new DynamicCommentAdapter();
        recyclerView2.setAdapter(dynamicCommentAdapter);

        dynamicCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FoodCircleCommentBean item = dynamicCommentAdapter.getItem(position);
                switch (view.getId()) {
                    // Only the delete button inside a comment row is handled; it deletes the
                    // comment at the tapped position.
                    case R.id.btn_Delete:
                        deleteRemark(item.getRemarkId());
                        break;
                }
            }
        });
        // Also fetches the detail and comment list; onCreate calls getDelicacyInfo again right
        // after this method returns.
        getDelicacyInfo();
    }

    /**
     * 删除评论
     */
    private void deleteRemark(int remarkId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().deleteRemark(juid, remarkId + "").compose(
                RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse result) {
                        if (isFinishing())
                            return;
                        // On success both the comment list and the detail are fetched again, the
                        // latter so the comment count in the header follows the deletion.
                        ToastUtil.showToast("删除成功");
                        getRemarkList();
                        getDelicacyInfo();
                    }

                    @Override
                    public void _onError() {
                        // Failure is reported to the user only while the screen is still open.
                        if (isFinishing())
                            return;
                        ToastUtil.showToast("删除失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    //添加评论
    private void comment() {
        String content = edt_coment.getText().toString();
        // Whitespace-only text is rejected, but the text that is sent is the untrimmed original.
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showToast("请输入内容");
            return;
        }
        String juid = (String) SPUtils.get("juid", "");
        // The third argument is sent as the fixed string "1", the same value used when listing
        // comments.
        Api.getDefault().addThemeRemark(juid, delicacyId + "", "1", content + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public void _onNext(Page_SC<String> result) {
                        if (isFinishing())
                            return;

                        // The input is cleared only on success; on error the text stays so it can
                        // be sent again. Only the comment list is reloaded, so the header's
                        // comment count keeps its value until the next detail fetch.
                        edt_coment.setText("");
                        ToastUtil.showToast("评论成功");
                        getRemarkList();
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


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_Comment_: //添加评论
                comment();
                break;
            // Tapping the comment field opens the dialog; btn_Comment_ sends whatever text the
            // field already holds.
            case R.id.edt_coment: //添加评论
                showCommentDialog();
                break;
            case R.id.iv_Approve: //点赞
                // Ignored until the first detail response has filled mPageBean.
                if (mPageBean == null) {
                    break;
                }
                // The action follows the cached like state, which addApprove updates at once so
                // the next tap goes the other way.
                if ("1".equals(mPageBean.getIsApprove())) {
                    //取消点赞
                    cancelApprove();
                } else {
                    //点赞
                    addApprove();
                }
                break;
            case R.id.tv_status: //领取,已领取
                if (mPageBean != null) {
                    String type = mPageBean.getType();
                    if ("1".equals(type)) {
                        // A coupon is claimed only when the type is "1" or "2", the detail says it
                        // is unclaimed and carries the coupon. Type "1" uses getCoupons1() and
                        // type "2" uses getCoupons2().
                        if ("0".equals(mPageBean.getIsCoup()) && mPageBean.getCoupons1() != null) {
                            receiveCoupUser(mPageBean.getCoupons1().getCouponsId());
                        }
                    } else if ("2".equals(type)) {
                        if ("0".equals(mPageBean.getIsCoup()) && mPageBean.getCoupons2() != null) {
                            receiveCoupUser(mPageBean.getCoupons2().getCouponsId());
                        }
                    }
                }

                break;
        }
    }

    /**
     * The dialog is created on first use and reused afterwards. Its send callback copies the text
     * into edt_coment so that comment() validates and posts it from there.
     */
    public void showCommentDialog() {
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(this);
            mCommentDialog.setICommentDialogListener(new ICommentDialogListener() {
                @Override
                public void send(Dialog dia, String contentSend, String extra) {
                    edt_coment.setText(contentSend);
                    comment();
                }
            });
        }
        mCommentDialog.show();
    }

    /**
     * 用户领取优惠券
     */
    private void receiveCoupUser(int couponsId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().receiveCoupUser(juid, couponsId + "").compose(
                RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse result) {
                        if (isFinishing())
                            return;
                        // Reloading the detail brings the new isCoup value, which switches the
                        // label to the claimed text; failures leave the screen unchanged.
                        getDelicacyInfo();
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

    /**
     * Holds the id returned by the last successful addApprove; cancelApprove reads the id from
     * mPageBean instead.
     */
    private String approveId;

    /**
     * 添加点赞
     */
    private void addApprove() {
        String juid = (String) SPUtils.get("juid", "");
        // The third argument is sent as the fixed string "1".
        Api.getDefault().addApprove(juid, delicacyId + "", "1").compose(
                RxHelper.handleResult())
                .subscribe(new RxObserver<AddApprove_SC>(this) {
                    @Override
                    public void _onNext(AddApprove_SC result) {
                        if (isFinishing())
                            return;
                        // Copied into mPageBean below so that a cancel before the reload arrives
                        // has an id to send.
                        approveId = result.getApproveId();
                        getDelicacyInfo();
                        ToastUtil.showToast("点赞成功");
                        // Updates local state at once, so a second tap before the reload arrives
                        // takes the cancel path with the new approve id. The reload requested just
                        // above later replaces mPageBean and sets the icon from the server's value.
                        mPageBean.setIsApprove("1");
                        mPageBean.setApproveId(approveId);
                        // This icon differs from the good_line icon refreshView uses for the liked
                        // state, until the reload redraws it.
                        iv_Approve.setImageResource(R.drawable.good_big); //1有点赞，0没有点赞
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

    /**
     * 取消点赞
     */
    private void cancelApprove() {
        String juid = (String) SPUtils.get("juid", "");
        String approveId_ = "";
        if (mPageBean != null) {
            // Without a loaded detail or a stored approve id no request is made, so the tap has no
            // visible effect.
            approveId_ = mPageBean.getApproveId();
        }

        if (TextUtils.isEmpty(approveId_)) {
            return;
        }

        if (TextUtils.isEmpty(approveId_)) {
            return;
        }

        Api.getDefault().cancelApprove(juid, approveId_ + "").compose(
                RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public void _onNext(Page_SC<String> result) {
                        if (isFinishing())
                            return;
                        // The reload returns the server's like state, and refreshView resets the
                        // icon from it.
                        getDelicacyInfo();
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

    @Override
    protected void onStop() {
        super.onStop();
        // Posted on the RxBus every time the screen stops, including when another screen covers
        // it, not only when it is closed.
        RxBusHelper.post(new CommonEvent(4, ""));
    }
}
