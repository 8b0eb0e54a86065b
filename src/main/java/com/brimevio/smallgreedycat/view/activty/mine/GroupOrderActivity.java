/*
 * Shows the signed-in user's group-buy orders in a pull-to-refresh list and lets them act on each
 * row. The user id is read from SPUtils under "juid" for every request. initData loads the list,
 * and the agree, refuse and complete calls each reload it with initData once they succeed. The
 * delivery-status button either completes the group or opens a star-rating dialog that posts a
 * remark. The dialog's click handlers share the starLevel and dialogBuilder fields. onCreate must
 * build the views, including the swipe layout, before the first load, because the load callbacks
 * stop that layout's spinner.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.utils.CommonDialogBuilder;
import com.common.view.dialog.common.CenterDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.MyGroupBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.MyGroupOrderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 参团订单
 */
public class GroupOrderActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private String TAG = GroupOrderActivity.class.getSimpleName();
    private ImageView back_view;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private MyGroupOrderAdapter myGroupOrderAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Sent as the page number of every list request; nothing in this class assigns it, so every
     * load asks for page 0.
     */
    private int pageNum;
    /**
     * Rating chosen in the open dialog as a string from "1" to "5"; empty means no star has been
     * tapped yet, which blocks submission.
     */
    private String starLevel="";
    /**
     * Holds the rows from the last successful load; each load replaces it with the server's rows
     * rather than appending to it.
     */
    private List<MyGroupBean> myGroupBeanList = new ArrayList<>();
    /**
     * The current rating dialog; showEvaluatOrderDialog reassigns it each time it opens, and the
     * star, cancel and submit handlers and addThemeRemark's success path read it when they run.
     */
    CommonDialogBuilder dialogBuilder;
    /**
     * Rows requested per page.
     */
    private int pageSize = 10;
    /**
     * Inflated once in initView and handed to the adapter after each successful load, so an empty
     * result shows the "no orders" tips and image.
     */
    private View emptyView;
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the window draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_grouporder);
        // initView must run first: it ends with initSwipeLayout, and initData's callbacks call
        // swipeRefreshLayout.setRefreshing, which would throw a NullPointerException if the field
        // were still null.
        initView();
        initData();
    }

    private void initView() {
        // Inflated with no parent because the adapter, not this layout, hosts it.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        tv_tips.setText("暂无订单");
        ImageView imageView=emptyView.findViewById(R.id.iv_image);
        imageView.setImageResource(R.drawable.no_form);
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        back_view.setOnClickListener(this);
        tv_title.setText("参团订单");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no rows; initData fills it via setNewData.
        myGroupOrderAdapter = new MyGroupOrderAdapter();
        recyclerView.setAdapter(myGroupOrderAdapter);
        // Taps on a row's body are accepted but do nothing.
        myGroupOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        // Handles taps on the buttons inside a row, told apart by view id.
        myGroupOrderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Captured as final so the dialog callbacks below can still use this row's group
                // id after the user confirms.
                final MyGroupBean item = myGroupOrderAdapter.getItem(position);
                int id = view.getId();
                switch (id){
                    case R.id.btn_agree://同意拼团
                        // Only confirming calls agreeGroup; cancelling just closes the dialog.
                        CommonDialogUtils.showCenterDialog(GroupOrderActivity.this, "确定继续本次拼团？", "", new CenterDialogFragment.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                                agreeGroup(item.getGroupId());
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        break;
                    case R.id.btn_refuse://拒绝
                        // Same confirm flow as agreeing, but confirming calls refuseOrder.
                        CommonDialogUtils.showCenterDialog(GroupOrderActivity.this, "确定拒绝本次拼团？", "", new CenterDialogFragment.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                               refuseOrder(item.getGroupId());
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });
                        break;
                    case R.id.btn_deliveryStatus:
                        // The button's action depends on the row's status code, compared as a
                        // string. Only "1" (awaiting pickup) and "2" (picked up) act. Any other
                        // code, listed or not, does nothing.
                        String deliveryStatus = item.getDeliveryStatus();
                        switch (deliveryStatus){
                            case "0"://待分拣
                                break;
                            case "1"://待取货
                                // Marks the group complete; a successful response reloads the list
                                // so the row shows its new status.
                                completeGroup(item.getGroupId());
                                break;
                            case "2"://已经取货
                                // Picked-up orders open the rating dialog for this group.
                                showEvaluatOrderDialog(item.getGroupId());
                                break;
                            case "-1"://已退货
                                break;
                            case "-2"://已过期
                                break;
                        }

                        break;
                }
            }
        });
        initSwipeLayout();
    }

    /**
     * 同意拼团
     * @param groupId
     */
    private void agreeGroup(int groupId) {
        // Defaults to an empty string when no user id is stored, and the request is still sent
        // with it.
        String juid = (String) SPUtils.get("juid", "");
        // The int group id is turned into a string by concatenation, e.g. 42 becomes "42".
        Api.getDefault().agreeGroup(juid,groupId+"")
                .compose(RxHelper.<BaseResponse>handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse response) {
                        // Skips work once the activity is closing, so no views of a finishing
                        // screen are touched.
                        if (isFinishing()) return;
                        // Reloads the whole list so the accepted group shows its updated state.
                        initData();
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) return;
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    /**
     * Refuses the group with the given id and reloads the list when the server accepts.
     */
    private void refuseOrder(int groupId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().noAgreeGroup(juid,groupId+"")
                .compose(RxHelper.<BaseResponse>handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse response) {
                        if (isFinishing()) return;
                        initData();
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) return;
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }
    //评论拼团
    private void showEvaluatOrderDialog(final int groupId) {
       // 每次评价从未选星级开始
       starLevel = "";
       // createDailog shows the dialog at once. The star handlers overwrite starLevel, and submit
       // checks both the text and the rating before posting.
       dialogBuilder = new CommonDialogBuilder()
                .createDailog(GroupOrderActivity.this, R.layout.dialog_evaluateorder, 0.74f, 0.3f, true)
                .setOnClick(R.id.iv_star1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The stars are looked up again on each click rather than kept in fields,
                        // since the dialog is rebuilt each time it opens.
                        ImageView iv_star1 = dialogBuilder.getView(R.id.iv_star1);
                        ImageView iv_star2 = dialogBuilder.getView(R.id.iv_star2);
                        ImageView iv_star3 = dialogBuilder.getView(R.id.iv_star3);
                        ImageView iv_star4 = dialogBuilder.getView(R.id.iv_star4);
                        ImageView iv_star5 = dialogBuilder.getView(R.id.iv_star5);
                        iv_star1.setImageResource(R.drawable.star_green);
                        iv_star2.setImageResource(R.drawable.star_green);
                        iv_star3.setImageResource(R.drawable.star_green);
                        iv_star4.setImageResource(R.drawable.star_green);
                        iv_star5.setImageResource(R.drawable.star_green);
                        // The stars rank in reverse of their ids: iv_star1 lights all five and
                        // gives "5", and iv_star3 lights stars 3 to 5 and gives "3".
                        starLevel="5";
                    }
                })
                .setOnClick(R.id.iv_star2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView iv_star1 = dialogBuilder.getView(R.id.iv_star1);
                        ImageView iv_star2 = dialogBuilder.getView(R.id.iv_star2);
                        ImageView iv_star3 = dialogBuilder.getView(R.id.iv_star3);
                        ImageView iv_star4 = dialogBuilder.getView(R.id.iv_star4);
                        ImageView iv_star5 = dialogBuilder.getView(R.id.iv_star5);
                        iv_star1.setImageResource(R.drawable.star_gray);
                        iv_star2.setImageResource(R.drawable.star_green);
                        iv_star3.setImageResource(R.drawable.star_green);
                        iv_star4.setImageResource(R.drawable.star_green);
                        iv_star5.setImageResource(R.drawable.star_green);
                        starLevel="4";
                    }
                })
                .setOnClick(R.id.iv_star3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView iv_star1 = dialogBuilder.getView(R.id.iv_star1);
                        ImageView iv_star2 = dialogBuilder.getView(R.id.iv_star2);
                        ImageView iv_star3 = dialogBuilder.getView(R.id.iv_star3);
                        ImageView iv_star4 = dialogBuilder.getView(R.id.iv_star4);
                        ImageView iv_star5 = dialogBuilder.getView(R.id.iv_star5);
                        iv_star1.setImageResource(R.drawable.star_gray);
                        iv_star2.setImageResource(R.drawable.star_gray);
                        iv_star3.setImageResource(R.drawable.star_green);
                        iv_star4.setImageResource(R.drawable.star_green);
                        iv_star5.setImageResource(R.drawable.star_green);
                        starLevel="3";
                    }
                })
                .setOnClick(R.id.iv_star4, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView iv_star1 = dialogBuilder.getView(R.id.iv_star1);
                        ImageView iv_star2 = dialogBuilder.getView(R.id.iv_star2);
                        ImageView iv_star3 = dialogBuilder.getView(R.id.iv_star3);
                        ImageView iv_star4 = dialogBuilder.getView(R.id.iv_star4);
                        ImageView iv_star5 = dialogBuilder.getView(R.id.iv_star5);
                        iv_star1.setImageResource(R.drawable.star_gray);
                        iv_star2.setImageResource(R.drawable.star_gray);
                        iv_star3.setImageResource(R.drawable.star_gray);
                        iv_star4.setImageResource(R.drawable.star_green);
                        iv_star5.setImageResource(R.drawable.star_green);
                        starLevel="2";
                    }
                })
                .setOnClick(R.id.iv_star5, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        ImageView iv_star1 = dialogBuilder.getView(R.id.iv_star1);
                        ImageView iv_star2 = dialogBuilder.getView(R.id.iv_star2);
                        ImageView iv_star3 = dialogBuilder.getView(R.id.iv_star3);
                        ImageView iv_star4 = dialogBuilder.getView(R.id.iv_star4);
                        ImageView iv_star5 = dialogBuilder.getView(R.id.iv_star5);
                        iv_star1.setImageResource(R.drawable.star_gray);
                        iv_star2.setImageResource(R.drawable.star_gray);
                        iv_star3.setImageResource(R.drawable.star_gray);
                        iv_star4.setImageResource(R.drawable.star_gray);
                        iv_star5.setImageResource(R.drawable.star_green);
                        starLevel="1";
                    }
                })
                .setOnClick(R.id.btn_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes without sending; the chosen rating is dropped because the next
                        // opening resets starLevel.
                        dialogBuilder.cancle();
                    }
                })
                .setOnClick(R.id.btn_submit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EditText edt_content = dialogBuilder.getView(R.id.edt_content);
                        // Trimmed, so text made only of spaces counts as empty.
                        String content = edt_content.getText().toString().trim();
                        if(TextUtils.isEmpty(content)){
                            ToastUtil.showToast("请输入内容");
                            return;
                        }
                        // The text is checked before the rating, so a dialog with neither shows
                        // the content prompt first.
                        if(TextUtils.isEmpty(starLevel)){
                            ToastUtil.showToast("请评论星级");
                            return;
                        }
                        // The dialog stays open until the server accepts the remark.
                        addThemeRemark(groupId,content);
                    }
                });
    }

    private void addThemeRemark(int groupId, String content) {
        String juid = (String) SPUtils.get("juid", "");
        // Sends the starLevel held at the moment of submission.
        Api.getDefault().addThemeRemarkOrder(juid, groupId + "", starLevel, "2", content)
                .compose(RxHelper.<Page_SC<String>>handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public void _onNext(Page_SC<String> stringPage_sc) {
                        if (isFinishing()) return;
                        ToastUtil.showToast("评论成功");
                        // Closes the dialog only on success. On error it stays open with its text
                        // and stars, so the user can submit again.
                        dialogBuilder.cancle();
                    }

                    @Override
                    public void _onError() {
                        // Unlike the other calls, a failed remark is reported to the user with a
                        // toast.
                        if (isFinishing()) return;
                        ToastUtil.showToast("评论失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    //完成拼团
    private void completeGroup(int groupId) {
        String juid = (String) SPUtils.get("juid", "");
        // Called only for rows whose delivery status is "1". A successful response reloads the
        // list.
        Api.getDefault().completeGroup(juid, groupId + "")
                .compose(RxHelper.<BaseResponse>handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse response) {
                        if (isFinishing()) return;
                        initData();
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) return;
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The back arrow in the title bar closes this screen.
            case R.id.back_view:
                finish();
                break;

        }
    }

    private void initData() {
        String juid = (String) SPUtils.get("juid", "");
        // Every load, including pull-to-refresh and each reload after an action, requests the same
        // page with the same size.
        Api.getDefault().getMyGroupList(juid, "0", pageNum+"", pageSize+"")
                .compose(RxHelper.<Page_SC<PageBean<MyGroupBean>>>handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<MyGroupBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<MyGroupBean>> pageSc) {
                        if (isFinishing()) return;
                        // Stops the refresh spinner whether or not the response carries data;
                        // _onError does the same.
                        swipeRefreshLayout.setRefreshing(false);
                        if(pageSc!=null){
                            PageBean<MyGroupBean> data = pageSc.getData();
                            if(data!=null){
                               // Rows replace the adapter's data outright; if the response or its
                               // data is null, the previous rows stay on screen.
                               myGroupBeanList = data.getRows();
                               myGroupOrderAdapter.setNewData(myGroupBeanList);
                            }
                        }
                        // Set after every successful load, so the adapter shows this view whenever
                        // the row list is empty.
                        myGroupOrderAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) return;
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private void initSwipeLayout() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // The spinner cycles through these four colours.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A pull reloads the list from scratch with the same page parameters.
        initData();
    }
}
