/*
 * Shows one tab of the signed-in user's coupons in a pull-to-refresh list. The "index" argument
 * picks the tab: 0, 1, or any other value, and each maps to its own list endpoint. onViewCreated
 * builds the views first, then loads data and subscribes to the event bus. The first load,
 * pull-to-refresh and bus events with code 10 all go through initData, which replaces the
 * adapter's whole data set. Taps on tv_status cancel a coupon on tab 0, or use one after a confirm
 * dialog on tab 1. A success posts a code-10 event, so every subscribed instance of this fragment
 * reloads; the bus subscription lives from onViewCreated to onDestroyView.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.CenterDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.MyGrouponBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.adapter.MyGrouponAdapter;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabFragment;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class MyCouponFragement extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    private MyGrouponAdapter myGrouponAdapter;
    /**
     * Tab selector read from the arguments in initView; it stays 0 when no arguments are passed,
     * so the fragment then behaves as tab 0.
     */
    private int index;
    private View emptyView;
    /**
     * pageNum and pageSize are never changed, so each load asks for page 1 with up to 1000 rows
     * and the list is not paged further.
     */
    private int pageNum = 1;
    private int pageSize = 1000;

    /**
     * Replaced, not appended to, by each successful load; it holds the list last passed to the
     * adapter.
     */
    private List<MyGrouponBean> myGrouponBeanList = new ArrayList<>();

    /**
     * Holds the bus subscription made in onViewCreated; cleared when the view is destroyed.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragement_mycoupon, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run first. It reads index, which initData uses to pick the endpoint, and
        // creates the adapter, the empty view and swipeRefreshLayout, all of which the load
        // callbacks touch.
        initView(view);
        initData();

        // Code 10 is the event this class posts after using or cancelling a coupon, so each open
        // tab reloads; other codes are ignored.
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent commonEvent) {
                if (commonEvent.getCode() == 10) {
                    initData();
                }

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // clear() rather than dispose() ends the current subscription but keeps the container
        // usable, so a recreated view can add a new subscription in onViewCreated; after dispose()
        // any new addition would be disposed at once.
        compositeDisposable.clear();
        super.onDestroyView();
    }


    /**
     * 获取我的优惠券
     */
    private void initData() {
        String juid = (String) SPUtils.get("juid", "");
        // Chooses the endpoint by tab: 0 calls getMyCouponsList, 1 calls getMyReceiveCouponsList,
        // and every other value calls getMyOverdueCouponsList. The three callbacks are otherwise
        // identical.
        if (index == 0) {
            Api.getDefault().getMyCouponsList(juid, "" + pageNum, "" + pageSize).compose(RxHelper.handleResult()).
                    subscribe(new RxObserver<Page_SC<PageBean<MyGrouponBean>>>(getActivity()) {
                        @Override
                        public void _onNext(Page_SC<PageBean<MyGrouponBean>> pageBeanPage) {
                            // Drops the response when the fragment is detached or its activity is
                            // closing, because the views used below may no longer be on screen.
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            swipeRefreshLayout.setRefreshing(false);
                            if (pageBeanPage != null) {
                                PageBean<MyGrouponBean> pageBean = pageBeanPage.getData();
                                if (pageBean != null) {
                                    // The rows replace the adapter's whole data set; when the
                                    // response or its data is null, the old rows stay.
                                    myGrouponBeanList = pageBean.getRows();
                                    myGrouponAdapter.setNewData(myGrouponBeanList);

                                }
                            }

                            // Set on every success, even with no page data; the adapter shows this
                            // view only while its data is empty.
                            myGrouponAdapter.setEmptyView(emptyView);
                        }

                        @Override
                        public void _onError() {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            // Stops the spinner on failure too, so a pull-to-refresh does not keep
                            // spinning; the list is left as it was.
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }
                    });
        } else if (index == 1) {
            Api.getDefault().getMyReceiveCouponsList(juid, "" + pageNum, "" + pageSize).compose(RxHelper.handleResult()).
                    subscribe(new RxObserver<Page_SC<PageBean<MyGrouponBean>>>(getActivity()) {
                        @Override
                        public void _onNext(Page_SC<PageBean<MyGrouponBean>> pageBeanPage) {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            swipeRefreshLayout.setRefreshing(false);
                            if (pageBeanPage != null) {
                                PageBean<MyGrouponBean> pageBean = pageBeanPage.getData();
                                if (pageBean != null) {
                                    myGrouponBeanList = pageBean.getRows();
                                    myGrouponAdapter.setNewData(myGrouponBeanList);

                                }
                            }

                            myGrouponAdapter.setEmptyView(emptyView);
                        }

                        @Override
                        public void _onError() {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }
                    });
        } else {//已失效
            Api.getDefault().getMyOverdueCouponsList(juid, "" + pageNum, "" + pageSize).compose(RxHelper.handleResult()).
                    subscribe(new RxObserver<Page_SC<PageBean<MyGrouponBean>>>(getActivity()) {
                        @Override
                        public void _onNext(Page_SC<PageBean<MyGrouponBean>> pageBeanPage) {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            swipeRefreshLayout.setRefreshing(false);
                            if (pageBeanPage != null) {
                                PageBean<MyGrouponBean> pageBean = pageBeanPage.getData();
                                if (pageBean != null) {
                                    myGrouponBeanList = pageBean.getRows();
                                    myGrouponAdapter.setNewData(myGrouponBeanList);

                                }
                            }

                            myGrouponAdapter.setEmptyView(emptyView);
                        }

                        @Override
                        public void _onError() {
                            if (getActivity() == null || getActivity().isFinishing()) return;
                            swipeRefreshLayout.setRefreshing(false);
                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }
                    });
        }
    }

    private void initView(View view) {
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }

        // Inflated with a null parent, so it is a standalone view that is handed to the adapter
        // later in each load callback.
        emptyView = this.getLayoutInflater().inflate(R.layout.empty_view, null);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        tv_tips.setText("暂无优惠券");

        ImageView iv_image = emptyView.findViewById(R.id.iv_image);
        iv_image.setImageResource(R.drawable.no_card);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        myGrouponAdapter = new MyGrouponAdapter(index);
        recyclerView.setAdapter(myGrouponAdapter);

        // Only tabs 0 and 1 get a child-click handler, so on any other tab taps on row children do
        // nothing here. In both handlers only taps on tv_status act.
        if (index == 0) {
            myGrouponAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {

                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    MyGrouponBean myGrouponBean = myGrouponAdapter.getItem(position);
                    int id = view.getId();
                    if (id == R.id.tv_status) {
                        //取消拼团
                        cancleGroupon(myGrouponBean.getCouponsId());
                    }
                }
            });
        } else if (index == 1) {
            myGrouponAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    MyGrouponBean myGrouponBean = myGrouponAdapter.getItem(position);
                    int id = view.getId();
                    if (id == R.id.tv_status) {
                        showUseCoupon(myGrouponBean.getCouponsId()); //使用优惠券
                    }

                }
            });
        }
        // Registers this fragment as the refresh listener, so a pull calls onRefresh and thus
        // initData for the same tab.
        initSwipeLayout(view);
    }

    private void showUseCoupon(int couponsId) {
        // Asks for confirmation first; only onConfirmBack sends the request, and cancelling does
        // nothing.
        CommonDialogUtils.showCenterDialog(getActivity(), "是否立即使用？", "", new CenterDialogFragment.OnChoiceClickListener() {
            @Override
            public void onConfirmBack() {
                userCoupon(couponsId);
            }

            @Override
            public void onCancelBack() {

            }
        });
    }

    /**
     * 使用优惠券
     */
    private void userCoupon(int couponsId) {
        // Sends the stored juid together with the coupon id. On success a code-10 event is posted,
        // which makes every subscribed instance of this fragment, including this one, reload its
        // list. _onError adds no handling of its own.
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().useCoupUser(juid, "" + couponsId).compose(RxHelper.handleResult()).
                subscribe(new RxObserver<BaseResponse>(getActivity()) {
                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        RxBusHelper.post(new CommonEvent(10, ""));
                        ToastUtil.showToast("使用成功");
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
     * 取消拼团
     */
    private void cancleGroupon(int couponsId) {
        // An id of 0 sends no request.
        if (couponsId == 0) return;
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().deleteCoupons(juid, "" + couponsId).compose(RxHelper.handleResult()).
                subscribe(new RxObserver<BaseResponse>(getActivity()) {
                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (getActivity() == null || getActivity().isFinishing()) return;
                        // Same refresh path as userCoupon: the code-10 event makes each subscribed
                        // tab reload.
                        RxBusHelper.post(new CommonEvent(10, ""));
                        ToastUtil.showToast("取消成功");
                    }

                    @Override
                    public void _onError() {
                        ToastUtil.showToast("取消失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private void initSwipeLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // The spinner cycles through these four colors while it runs.
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {
        // A pull reloads the current tab from page 1; the spinner is stopped in the load
        // callbacks.
        initData();
    }
}
