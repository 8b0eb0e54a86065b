/*
 * Shows the detail page of one food post: it loads the post and the first page of its comments
 * from the API, then fills in the text, address, image grid or coupon card, and the comment list.
 * Both requests are keyed by delicacyId, which initView reads from the launching intent, so
 * initView has to run before any request. The last detail response is kept in mPageBean, and the
 * coupon-claim click reads it. Deleting a comment, posting a comment or claiming a coupon triggers
 * a reload, while deleting the whole post posts a CommonEvent with code 5 and closes the page.
 * Every network callback checks isFinishing before it touches views.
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
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.CenterDialogFragment;
import com.brimevio.smallgreedycat.R;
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
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.DelicacyListImageAdapter;
import com.brimevio.smallgreedycat.view.adapter.DynamicCommentAdapter;
import com.brimevio.smallgreedycat.view.widget.CommentDialog;
import com.brimevio.smallgreedycat.view.widget.FullyLinearLayoutManager;
import com.brimevio.smallgreedycat.view.widget.ICommentDialogListener;

import java.util.List;

//动态详情
public class MyDynamicDetailActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "MessageActivity";
    /**
     * Both are sent as strings with the comment request; pageNum is never changed in this class,
     * so only the first page of up to 10 comments is asked for.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * Inflated once in initView and attached to the comment adapter after every comment response,
     * so an empty list shows the "no detail" tip and image.
     */
    private View emptyView;
    /**
     * Last detail received, null until the first successful load; the coupon click reads its type,
     * isCoup flag and coupons from here rather than from the views.
     */
    private DelicacyDetailBean mPageBean;
    /**
     * Created lazily on the first tap on the comment field and reused for later taps, keeping its
     * listener.
     */
    private CommentDialog mCommentDialog;

    /**
     * initView comes before getDelicacyInfo because it reads delicacyId from the intent and
     * creates the adapters that the response callbacks fill.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_dynamicdetail);

        initView();

        getDelicacyInfo();
    }

    /**
     * Sends the stored juid (an empty string if none is saved) and delicacyId as a string. On
     * success it caches the bean and renders it. The comment request is started right after
     * subscribing, not when the detail arrives, so the two responses can come back in either
     * order.
     */
    private void getDelicacyInfo() {

        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getDelicacyInfo(juid,"" + delicacyId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<DelicacyDetailBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<DelicacyDetailBean> response) {
                        // A response can arrive after the activity has begun finishing; returning
                        // here avoids updating views of a closing page.
                        if (isFinishing()) {
                            return;
                        }
                        // A null response or null data leaves mPageBean and the current views as
                        // they were.
                        if (response != null) {
                            DelicacyDetailBean data = response.getData();
                            if (data != null) {
                                mPageBean = data;
                                refreshView(data);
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

        getRemarkList();

    }

    /**
     * Renders one detail bean. The image-or-card choice is made twice: first by whether images
     * exist, then by the coupon type in the switch below, which wins for types "0", "1" and "2".
     */
    private void refreshView(DelicacyDetailBean bean) {
        tv_delicacyDesc.setText(bean.getDelicacyDesc());
        // The parts are joined with no separator, so province "A", city "B", county "C" and addr
        // "D" display as "ABCD".
        tv_address.setText(bean.getProvince() + bean.getCity() + bean.getCounty() + bean.getAddr());
        tv_createDate.setText(bean.getCreateDate());
        List<String> imgs = bean.getImgs();
        // With at least one image the grid is shown and the coupon card hidden; with a null or
        // empty list it is the other way round.
        if (imgs != null && imgs.size() > 0) {
            recyclerView_img.setVisibility(View.VISIBLE);
            rl_couponType.setVisibility(View.GONE);
            imageAdapter.setNewData(imgs);
        } else {
            recyclerView_img.setVisibility(View.GONE);
            rl_couponType.setVisibility(View.VISIBLE);
        }

        String userId = UserInfoHelper.getInstance().getUserId();
        // The bean's user id is turned into a string before comparing, e.g. 42 becomes "42", so it
        // matches the stored id "42"; an empty stored id never matches, hiding the delete button.
        if (!TextUtils.isEmpty(userId) && userId.equals(bean.getUserId() + "")) {
            btn_delete.setVisibility(View.VISIBLE);  //是自己
        } else {
            btn_delete.setVisibility(View.GONE);
        }

        // Type "0" always shows the image grid, even if the list was empty. Type "1" shows the
        // green full-reduction card and type "2" shows the red discount card. Any other value
        // keeps the choice made above.
        switch (bean.getType()) {
            case "0": //无券
                recyclerView_img.setVisibility(View.VISIBLE);
                rl_couponType.setVisibility(View.GONE);
                imageAdapter.setNewData(imgs);
                break;
            case "1": //满减
                recyclerView_img.setVisibility(View.GONE);
                rl_couponType.setVisibility(View.VISIBLE);
                rl_couponType.setBackgroundResource(R.drawable.card_green);
                rl_fullReduction.setVisibility(View.VISIBLE);
                rl_discount.setVisibility(View.GONE);
                tv_status.setTextColor(Color.parseColor("#69C002"));

                DynamicGroupon coupons1 = bean.getCoupons1();
                if (coupons1 != null) {
                    tv_couponsAmt.setText(coupons1.getCouponsAmt());
                    tv_couponsCond2.setText("满：" + coupons1.getCouponsCond2() + "使用");

                    // Keeps only the text before the first space, so "day time" becomes "day". A
                    // value with no space, or an empty one, becomes "", giving a label with a
                    // blank side.
                    String startDate = !TextUtils.isEmpty(coupons1.getStartDate()) && coupons1.getStartDate().contains(" ") ? coupons1.getStartDate().substring(0, coupons1.getStartDate().indexOf(" ")) : "";
                    String endDate = !TextUtils.isEmpty(coupons1.getEndDate()) && coupons1.getEndDate().contains(" ") ? coupons1.getEndDate().substring(0, coupons1.getEndDate().indexOf(" ")) : "";
                    tv_userTime.setText("使用日期：" + startDate + " 至 " + endDate);
                }
                break;
            case "2":   //折扣
                recyclerView_img.setVisibility(View.GONE);
                rl_couponType.setVisibility(View.VISIBLE);
                rl_couponType.setBackgroundResource(R.drawable.card_red);
                rl_fullReduction.setVisibility(View.GONE);
                rl_discount.setVisibility(View.VISIBLE);
                tv_status.setTextColor(Color.parseColor("#FF7261"));

                DynamicGroupon coupons2 = bean.getCoupons2();
                if (coupons2 != null) {
                    // The discount card shows couponsCond1 where the full-reduction card shows the
                    // amount; both cards write the threshold into the same tv_couponsCond2 view.
                    tv_couponsCond1.setText(coupons2.getCouponsCond1());
                    tv_couponsCond2.setText("满：" + coupons2.getCouponsCond2() + "使用");

                    String startDate = !TextUtils.isEmpty(coupons2.getStartDate()) && coupons2.getStartDate().contains(" ") ? coupons2.getStartDate().substring(0, coupons2.getStartDate().indexOf(" ")) : "";
                    String endDate = !TextUtils.isEmpty(coupons2.getEndDate()) && coupons2.getEndDate().contains(" ") ? coupons2.getEndDate().substring(0, coupons2.getEndDate().indexOf(" ")) : "";
                    tv_userTime.setText("使用日期：" + startDate + " 至 " + endDate);
                }
                break;
        }

        // Only isCoup equal to "0" shows the claim-now label. Null or any other value shows
        // already claimed, and the click handler then does nothing.
        if(bean.getIsCoup()!=null&&bean.getIsCoup().equals("0")) {
            tv_status.setText("立即领取");
        }else{
            tv_status.setText("已领取");
        }
    }

    /**
     * Requests page pageNum of size pageSize for this post, with a fixed "1" argument, and
     * replaces the adapter's whole list with the returned rows.
     */
    private void getRemarkList() {

        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getRemarkList(juid,  "" + delicacyId, "1", "" + pageNum, "" + pageSize)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<FoodCircleCommentBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<FoodCircleCommentBean>> response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response != null) {
                            PageBean<FoodCircleCommentBean> data = response.getData();
                            if (data != null) {
                                foodCircleCommentBeans = data.getRows();
                                dynamicCommentAdapter.setNewData(foodCircleCommentBeans);
                                // The count is the size of the rows on this page, so with more
                                // than pageSize comments it shows at most 10.
                                tv_commentNum.setText("评论(" + foodCircleCommentBeans.size() + ")");
                            }
                        }
                        // Runs even when the response or data is null, so an empty adapter still
                        // gets its placeholder.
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

    private ImageView back_view;
    private RelativeLayout rl_couponType, rl_fullReduction, rl_discount;
    private TextView tv_title, tv_commentNum, btn_Comment_, edt_coment, tv_status, btn_delete, tv_couponsAmt, tv_couponsCond1, tv_couponsCond2, tv_userTime, tv_delicacyDesc, tv_address, tv_createDate;
    private RecyclerView recyclerView_img, recyclerView2;
    /**
     * Rows from the latest comment response, shared with the adapter through setNewData.
     */
    List<FoodCircleCommentBean> foodCircleCommentBeans;
    DynamicCommentAdapter dynamicCommentAdapter;
    DelicacyListImageAdapter imageAdapter;

    /**
     * Binds views and click targets, builds the empty view and both lists, and reads delicacyId.
     * Everything here must exist before the first response arrives.
     */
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

        edt_coment = findViewById(R.id.edt_coment);
        btn_Comment_ = findViewById(R.id.btn_Comment_);
        tv_delicacyDesc = findViewById(R.id.tv_delicacyDesc);
        tv_address = findViewById(R.id.tv_address);
        tv_createDate = findViewById(R.id.tv_createDate);
        rl_couponType = findViewById(R.id.rl_couponType);

        recyclerView_img = findViewById(R.id.recyclerView_img);
        recyclerView2 = findViewById(R.id.recyclerView2);
        tv_commentNum = findViewById(R.id.tv_commentNum);
        btn_delete = findViewById(R.id.btn_delete);

        tv_title.setText("详情");
        back_view.setOnClickListener(this);
        btn_Comment_.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        tv_status.setOnClickListener(this);
        // The comment field is clickable, and a tap opens CommentDialog; the text the user writes
        // there is copied back into this field.
        edt_coment.setOnClickListener(this);

        //加载空数据状态布局
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        ((TextView) emptyView.findViewById(R.id.tv_tips)).setText("暂无详情");
        ((ImageView) emptyView.findViewById(R.id.iv_image)).setImageResource(R.drawable.no_detail);

        if (getIntent() != null) {
            // Defaults to 0 when the extra is missing, and requests then go out with id "0".
            delicacyId = getIntent().getIntExtra("delicacyId", 0);
        }

        // Post images are laid out three per row.
        recyclerView_img.setLayoutManager(new GridLayoutManager(this, 3));
        imageAdapter = new DelicacyListImageAdapter();
        recyclerView_img.setAdapter(imageAdapter);

        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        recyclerView2.setLayoutManager(manager);
        recyclerView2.setNestedScrollingEnabled(false);
        dynamicCommentAdapter = new DynamicCommentAdapter();
        recyclerView2.setAdapter(dynamicCommentAdapter);

        //列表点击监听
        dynamicCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is looked up by adapter position at click time, so it matches the list
                // currently shown.
                FoodCircleCommentBean item = dynamicCommentAdapter.getItem(position);
                if (view.getId() == R.id.btn_Delete) {  //删除按钮
                    deleteRemark(item.getRemarkId());
                }
            }
        });

        getDelicacyInfo();
    }

    /**
     * Deletes one comment by id. On success it shows a toast and reloads both the comment list and
     * the detail; on failure it only shows a toast.
     */
    private void deleteRemark(int remarkId) {

        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().deleteRemark(juid, "" + remarkId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("删除成功");
                        getRemarkList();
                        getDelicacyInfo();
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("删除失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    /**
     * Blank or whitespace-only input is rejected with a toast. Otherwise the untrimmed text is
     * sent, and on success the field is cleared and the comment list reloaded; failures are
     * ignored and the text stays.
     */
    private void comment() {

        String content = edt_coment.getText().toString();
        if (TextUtils.isEmpty(content.trim())) {
            ToastUtil.showToast("请输入内容");
            return;
        }

        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addThemeRemark(juid, "" + delicacyId, "1", "" + content)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public void _onNext(Page_SC<String> response) {
                        if (isFinishing()) {
                            return;
                        }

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

    /**
     * Stays 0 until initView reads the intent; every detail, comment and delete request uses it.
     */
    private int delicacyId;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            // A claim is sent only when the detail is loaded, isCoup is "0", and the coupon that
            // matches the type is present: coupons1 for "1", coupons2 for "2". In every other case
            // the click falls through and does nothing.
            case R.id.tv_status: //领券
                if (mPageBean != null) {
                    if ("1".equals(mPageBean.getType())) {
                        if ("0".equals(mPageBean.getIsCoup()) && mPageBean.getCoupons1() != null) {
                            receiveCoupUser(mPageBean.getCoupons1().getCouponsId());  //领券
                            return;
                        }
                    } else if ("2".equals(mPageBean.getType())) {
                        if ("0".equals(mPageBean.getIsCoup()) && mPageBean.getCoupons2() != null) {
                            receiveCoupUser(mPageBean.getCoupons2().getCouponsId());  //领券
                            return;
                        }
                    }
                }
                break;
            case R.id.btn_Comment_: //评论
                comment();
                break;
            case R.id.btn_delete: //删除
                // Deleting the post needs confirmation first; cancelling leaves everything as it
                // is.
                CommonDialogUtils.showCenterDialog(MyDynamicDetailActivity.this, "删除后将无法恢复，是否继续", "",
                        new CenterDialogFragment.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                                deleteDynamic(delicacyId);
                            }

                            @Override
                            public void onCancelBack() {
                            }
                        });
                break;
            case R.id.edt_coment:
                showCommentDialog();
                break;
        }
    }

    /**
     * The dialog's send callback writes msg into the comment field and then calls comment(), so
     * dialog input goes through the same blank check and request as the button. The h5url argument
     * is not used.
     */
    public void showCommentDialog() {
        if (mCommentDialog == null) {
            mCommentDialog = new CommentDialog(this);
            mCommentDialog.setICommentDialogListener(new ICommentDialogListener() {

                @Override
                public void send(Dialog dialog, String msg, String h5url) {
                    edt_coment.setText(msg);
                    comment();
                }

            });
        }
        mCommentDialog.show();
    }

    /**
     * On success the detail is reloaded, so isCoup and the status label reflect the claim;
     * failures are ignored.
     */
    private void receiveCoupUser(int couponId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().receiveCoupUser(juid, "" + couponId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse response) {
                        if (isFinishing()) {
                            return;
                        }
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

    //删除动态
    private void deleteDynamic(int delicacyId) {

        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().deleteDelicacy(juid, "" + delicacyId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse response) {
                        if (isFinishing()) {
                            return;
                        }
                        // Subscribers elsewhere receive code 5 before this page closes; finish()
                        // then leads to onStop, which posts the same event again.
                        RxBusHelper.post(new CommonEvent(5, ""));
                        ToastUtil.showToast("删除成功");
                        finish();
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("删除失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    /**
     * Posts the code-5 event every time the page stops, including when another screen covers it,
     * not only when the page is finishing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        RxBusHelper.post(new CommonEvent(5, ""));
    }
}
