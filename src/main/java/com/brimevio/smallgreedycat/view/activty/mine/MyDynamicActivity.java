/*
 * Lists food posts either of the signed-in user or, when a "userId" extra is present, of that
 * user, and sets the title to match. getDataList loads all rows in one request and replaces the
 * adapter data. It runs once at startup, after a successful coupon claim, after a successful
 * deletion, and whenever the event bus delivers a CommonEvent with code 5. Tapping a row opens
 * MyDynamicDetailActivity; taps inside a row claim a coupon, delete the post after a confirm
 * dialog, or expand the row. The bus subscription is held until onDestroy.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.CenterDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.DelicacyListBean;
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
import com.brimevio.smallgreedycat.view.adapter.DelicacyListAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 我的动态
 **/

public class MyDynamicActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_title;
    private ImageView back_view;

    RecyclerView recyclerView;
    private DelicacyListAdapter delicacyListAdapter;
    private View emptyView;

    /**
     * getStringExtra returns null when the extra is missing, and TextUtils.isEmpty treats that
     * like an empty id, so the activity then shows the signed-in user's own posts.
     */
    private String userId = ""; //用户id 获取其他人动态
    private String userName = "";
    /**
     * Never changed, so each load asks for page 1 with up to 1000 rows.
     */
    private int pageNum = 1;
    private int pageSize = 1000;
    private List<DelicacyListBean> delicacyListBeans = new ArrayList<>();
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the window is laid out with a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_mydynamic);
        initView();
    }


    private void initView() {
        if (getIntent() != null) {
            userId = getIntent().getStringExtra("userId");
            userName = getIntent().getStringExtra("userName");

        }

        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);

        // For example, userId "7" with userName "X" gives "X的动态", and with no userName the fixed
        // friend title is used. With no userId, the own-posts title is used whatever userName
        // holds.
        if (!TextUtils.isEmpty(userId)) {
            tv_title.setText(TextUtils.isEmpty(userName) ? "好友动态" : userName + "的动态");

        } else {
            tv_title.setText("我的动态");
        }

        back_view.setOnClickListener(this);
        // Standalone empty view, given to the adapter after each successful load and shown while
        // the list has no rows.
        emptyView = this.getLayoutInflater().inflate(R.layout.empty_view, null);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        tv_tips.setText("暂无动态");

        ImageView iv_image = emptyView.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.drawable.no_form);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        delicacyListAdapter = new DelicacyListAdapter();
        recyclerView.setAdapter(delicacyListAdapter);
        // Opens the detail screen for the tapped post, passing its delicacyId as the extra.
        delicacyListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DelicacyListBean delicacyListBean = delicacyListAdapter.getItem(position);
                startActivity(new Intent(MyDynamicActivity.this, MyDynamicDetailActivity.class)
                        .putExtra("delicacyId", delicacyListBean.getDelicacyId()));
            }
        });
        delicacyListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DelicacyListBean itemBean = delicacyListAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.tv_status: //领取优惠券
                        // A coupon is claimed only when isCoup is "0". Type "1" takes the id from
                        // getCoupons1 and type "2" from getCoupons2; a null coupon object or any
                        // other type sends nothing.
                        if ("1".equals(itemBean.getType())) {
                            if ("0".equals(itemBean.getIsCoup()) && itemBean.getCoupons1() != null) {
                                receiveCoupUser(itemBean.getCoupons1().getCouponsId()); //领取
                            }

                        } else if ("2".equals(itemBean.getType())) {

                            if ("0".equals(itemBean.getIsCoup()) && itemBean.getCoupons2() != null) {
                                receiveCoupUser(itemBean.getCoupons2().getCouponsId()); //领取

                            }

                        }
                        break;
                    case R.id.btn_delete: //删除动态
                        // The post is deleted only after the user confirms; cancelling does
                        // nothing.
                        CommonDialogUtils.showCenterDialog(MyDynamicActivity.this, "删除后将无法恢复，是否继续", "", new CenterDialogFragment.OnChoiceClickListener() {
                            @Override
                            public void onConfirmBack() {
                                deleteDynamic(itemBean.getDelicacyId());
                            }

                            @Override
                            public void onCancelBack() {

                            }
                        });

                        break;

                    case R.id.btn_Open: //查看更多

                        // Sets the open flag on the row's data object and rebinds the whole list,
                        // so the tapped row is redrawn with it.
                        itemBean.setOpen(true);
                        delicacyListAdapter.notifyDataSetChanged();
                        break;

                }

            }
        });

        //监听rxbus;
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent event) {
                // Only code 5 triggers a reload; other CommonEvent codes are ignored. The
                // subscription goes into compositeDisposable, which onDestroy disposes.
                if (event.getCode() == 5) {
                    getDataList();
                }
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
        // First load, made after the adapter listeners and the bus subscription are in place.
        getDataList();
    }


    /**
     * 领取优惠券
     *
     * @param couponsId 优惠券id
     */
    private void receiveCoupUser(int couponsId) {
        String juid = (String) SPUtils.get("juid", "");
        // On success the rows are fetched again, so the list is rebuilt after the claim; _onError
        // adds no handling of its own.
        Api.getDefault().receiveCoupUser(juid, couponsId + "").compose(RxHelper.handleResult()).
                subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        // Skipped when the activity is closing, since no list needs refreshing
                        // then.
                        if (isFinishing()) return;
                        getDataList();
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
     * 删除动态
     */
    private void deleteDynamic(int delicacyId) {
        String juid = (String) SPUtils.get("juid", "");
        // Success shows a toast and reloads the whole list, so the deleted post drops out only
        // when the server no longer returns it.
        Api.getDefault().deleteDelicacy(juid, "" + delicacyId).compose(RxHelper.handleResult()).
                subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (isFinishing()) return;
                        ToastUtil.showToast("删除成功");
                        getDataList();

                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) return;
                        ToastUtil.showToast("删除失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }


    /**
     * 获取列表
     */
    private void getDataList() {
        String juid = (String) SPUtils.get("juid", "");
        // Own posts are fetched by the stored juid; another user's posts are fetched by userId
        // alone, without juid.
        if (TextUtils.isEmpty(userId)) { //获取我自己的

            Api.getDefault().getMyDelicacyList(juid, "" + pageNum, "" + pageSize).compose(RxHelper.handleResult())
                    .subscribe(new RxObserver<Page_SC<PageBean<DelicacyListBean>>>(this) {
                        @Override
                        public void _onNext(Page_SC<PageBean<DelicacyListBean>> pagetPageBean) {
                            if (isFinishing()) return;
                            if (pagetPageBean != null) {
                                PageBean<DelicacyListBean> pageBean = pagetPageBean.getData();
                                if (pageBean != null) {
                                    // Rows replace the adapter data, and a null response or page
                                    // keeps the old rows; the empty view is set in both cases.
                                    delicacyListBeans = pageBean.getRows();
                                    delicacyListAdapter.setNewData(delicacyListBeans);

                                }
                            }
                            delicacyListAdapter.setEmptyView(emptyView);
                        }

                        // Failures leave the current list as it is.
                        @Override
                        public void _onError() {

                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }
                    });

        } else { //获取其他人

            Api.getDefault().getUserDelicacyList(userId,"" + pageNum, "" + pageSize).compose(RxHelper.handleResult())
                    .subscribe(new RxObserver<Page_SC<PageBean<DelicacyListBean>>>(this) {
                        @Override
                        public void _onNext(Page_SC<PageBean<DelicacyListBean>> pagetPageBean) {
                            if (isFinishing()) return;
                            if (pagetPageBean != null) {
                                PageBean<DelicacyListBean> pageBean = pagetPageBean.getData();
                                if (pageBean != null) {
                                    delicacyListBeans = pageBean.getRows();
                                    delicacyListAdapter.setNewData(delicacyListBeans);

                                }
                            }
                            delicacyListAdapter.setEmptyView(emptyView);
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


    }


    @Override
    public void onClick(View v) {
        // back_view closes the screen; each other id opens MessageListActivity with a different
        // title extra.
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_item_friend:
                startActivity(new Intent(MyDynamicActivity.this, MessageListActivity.class).putExtra("title", "好友消息"));

                break;
            case R.id.btn_item_system:
                startActivity(new Intent(MyDynamicActivity.this, MessageListActivity.class).putExtra("title", "系统消息"));

                break;
            case R.id.btn_item_group:
                startActivity(new Intent(MyDynamicActivity.this, MessageListActivity.class).putExtra("title", "参团消息"));

                break;
            case R.id.btn_item_food:
                startActivity(new Intent(MyDynamicActivity.this, MessageListActivity.class).putExtra("title", "美食助手"));

                break;
        }
    }

    @Override
    protected void onDestroy() {
        // dispose() fits here because the activity is not reused; it ends the bus subscription so
        // events no longer reach a destroyed activity.
        compositeDisposable.dispose();
        super.onDestroy();
    }
}
