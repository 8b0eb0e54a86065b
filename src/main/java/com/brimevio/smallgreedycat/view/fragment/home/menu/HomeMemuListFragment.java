/*
 * Shows one tab of food posts and recipes as a two-column staggered grid with swipe-to-refresh and
 * paged load-more, and handles taps on items and on their like, comment, share and avatar buttons.
 * The tab number from the arguments chooses which list endpoint getDataList calls. Its answers
 * fill or extend the adapter, while pageNum, total and isRequesting carry paging state between
 * calls. Refresh, load-more, the first load and a bus event with code 5 all end in getDataList.
 * Like, comment and share post to the server and, on success, change the tapped bean in place and
 * redraw the adapter; sharing first asks the server for a URL, then sends a webpage message
 * through the WeChat SDK.
 */
package com.brimevio.smallgreedycat.view.fragment.home.menu;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.ShareDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.AddApprove_SC;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.DelicacyBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.ShareUrl_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.model.utils.share.ShareUtil;
import com.brimevio.smallgreedycat.view.activty.home.FoodCircleActivity;
import com.brimevio.smallgreedycat.view.activty.home.PushMenuActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicDetailActivity;
import com.brimevio.smallgreedycat.view.adapter.HomeMenuListAdapter;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabFragment;
import com.brimevio.smallgreedycat.view.widget.CommentDialog;
import com.brimevio.smallgreedycat.view.widget.ICommentDialogListener;
import com.brimevio.smallgreedycat.view.widget.MyLoadMoreView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnRefreshListener so the swipe layout can call onRefresh directly; the bus event in
 * initView calls the same method.
 */
public class HomeMemuListFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Tab number read from the "index" argument. Values below 3 are sent as the list type to
     * getDelicacyList; 3 and above switch to getAllCookbookList.
     */
    private int index;
    /**
     * Created in initView before initSwipeLayout, which installs its load-more view and listener.
     */
    private HomeMenuListAdapter homeMenuListAdapter;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Inflated without a parent and set on the adapter only after a successful answer, so the
     * empty layout cannot show while the first page is still loading.
     */
    private View emptyView;
    /**
     * 缩略图的大小
     */
    private static final int THUMB_SIZE = 150;
    /**
     * WeChat API handle created in onViewCreated; share uses it to send the request.
     */
    private IWXAPI api;
    /**
     * Read by share when it builds the request and set by the choice made in showShareType.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    /**
     * Keeps at most one list request outstanding. It is set before the call and cleared in the
     * success callback and, while the activity is alive, in the error callback.
     */
    private boolean isRequesting = false;
    /**
     * Item count from the latest page answer. It keeps the previous value when the response or its
     * data is null.
     */
    private int total = 0;
    private int pageSize = 10;
    /**
     * Names the next page to ask for: it starts at 1, goes up by one after each page handled, and
     * onRefresh puts it back to 1.
     */
    private int pageNum = 1;
    /**
     * Holds the bus subscription made in initView; clearing it in onDestroyView disposes that
     * subscription.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_home_menulist, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView runs first and starts the first page load; the WeChat handle is needed only
        // later, once a share choice is made.
        initView(view);
        initShareSdk();
    }

    private void initView(View view) {
        // Without arguments index stays 0, so the tab asks getDelicacyList for type "0".
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);

        recyclerView = view.findViewById(R.id.recyclerView);
        // Two columns scrolling vertically, where cards in each column may have different heights.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        homeMenuListAdapter = new HomeMenuListAdapter();
        recyclerView.setAdapter(homeMenuListAdapter);
        homeMenuListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DelicacyBean delicacyBean = homeMenuListAdapter.getItem(position);
                // Beans with a type are posts: "0" opens the food circle page with the author's
                // name, id and business flag, "1" and "2" open the same detail page by delicacyId,
                // and any other type does nothing. Beans without a type are recipes and open a web
                // page.
                if (delicacyBean.getType() != null) {
                    switch (delicacyBean.getType()) {
                        case "0":
                            startActivity(new Intent(getActivity(), FoodCircleActivity.class)
                                    .putExtra("userName", delicacyBean.getUsername())
                                    .putExtra("delicacyId", delicacyBean.getDelicacyId())
                                    .putExtra("userId", delicacyBean.getUserId())
                                    .putExtra("isBusiness", delicacyBean.getIsBusiness()));
                            break;
                        case "1":
                            startActivity(new Intent(getActivity(), MyDynamicDetailActivity.class)
                                    .putExtra("delicacyId", delicacyBean.getDelicacyId()));
                            break;
                        case "2":
                            startActivity(new Intent(getActivity(), MyDynamicDetailActivity.class)
                                    .putExtra("delicacyId", delicacyBean.getDelicacyId()));
                            break;
                    }
                } else {
                    //点击菜单图片跳到菜单详情
                    Intent intent = new Intent(getActivity(), PushMenuActivity.class);
                    // The recipe id goes into the query of the H5 detail page under the root from
                    // Api.serverUrl(); id 42, for example, gives that root followed by
                    // taste-cat-h5/#/cookbook/CookbookDetail?id=42.
                    intent.putExtra("url", Api.serverUrl() + "taste-cat-h5/#/cookbook/CookbookDetail?id=" + delicacyBean.getId());
                    startActivity(intent);
                }
            }
        });
        homeMenuListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                DelicacyBean delicacyBean = homeMenuListAdapter.getItem(position);
                // A null bean ends the handler, so no request or screen is started for it.
                if (delicacyBean == null) {
                    return;
                }
                int viewId = view.getId();
                if (viewId == R.id.btn_approve) {//赞
                    // isApprove "1" means this item is already liked, so the tap cancels by
                    // approveId. Any other value, null included, adds a like by delicacyId.
                    if ("1".equals(delicacyBean.getIsApprove())) {//取消赞
                        cancelApprove(delicacyBean, "" + delicacyBean.getApproveId());
                    } else {//点赞
                        addApprove(delicacyBean, "" + delicacyBean.getDelicacyId());
                    }
                } else if (viewId == R.id.btn_comment) {//评论
                    showComment(delicacyBean, "" + delicacyBean.getDelicacyId());
                } else if (viewId == R.id.btn_share) {//分享
                    showShareType(delicacyBean, "" + delicacyBean.getDelicacyId());
                } else if (viewId == R.id.iv_userImg) {//查看用户页
                    Log.e("tag", "1----1--------" + delicacyBean.getUserId());
                    Log.e("tag", "1----1----2----" + delicacyBean.getUserid());
                    // The bean has two id getters. getUserId is used unless it is 0, and then
                    // getUserid is passed instead; either way the id goes out as a string extra.
                    if (delicacyBean.getUserId() != 0) {
                        startActivity(new Intent(getActivity(), MyDynamicActivity.class)
                                .putExtra("userId", "" + delicacyBean.getUserId())
                                .putExtra("userName", delicacyBean.getUsername()));
                    } else {
                        startActivity(new Intent(getActivity(), MyDynamicActivity.class)
                                .putExtra("userId", "" + delicacyBean.getUserid())
                                .putExtra("userName", delicacyBean.getUsername()));
                    }
                }
            }
        });
        initSwipeLayout(view);
        // The first load passes true, the only call that asks RxObserver to show its dialog;
        // refresh, load-more and the repeat call inside getDataList all pass false.
        getDataList(true);
        // Listens on the main thread for CommonEvent. Code 5 reloads from page 1 through
        // onRefresh, while other codes and errors are ignored.
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent commonEvent) {
                if (commonEvent.getCode() == 5) {
                    onRefresh();
                }

            }

            @Override
            public void onError(Throwable throwable) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        // Clearing here stops the bus callback, which would otherwise call onRefresh and touch the
        // adapter and swipe layout after the view is destroyed.
        compositeDisposable.clear();
        super.onDestroyView();
    }


    private void initShareSdk() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
    }

    /**
     * Sends the link to WeChat, then reports the share to the server on its own. The bean's share
     * count goes up only when that report succeeds, and id is the delicacyId string from the tap
     * handler.
     */
    private void share(DelicacyBean delicacyBean, String id, String url) {
        // 初始化一个WXWebpageObject对象，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "小馋猫";
        msg.description = "发现一款很热门的美食app";
        Bitmap thumbBmp = BitmapFactory.decodeResource(getResources(), R.drawable.logo_default_inner);
        // Width and height are both THUMB_SIZE, so the logo becomes a 150 by 150 square whatever
        // its own shape. The full-size bitmap is recycled once the scaled copy exists.
        Bitmap thumbScaleBmp = Bitmap.createScaledBitmap(thumbBmp, THUMB_SIZE, THUMB_SIZE, true);
        thumbBmp.recycle();
        msg.thumbData = ShareUtil.bmpToByteArray(thumbScaleBmp, true);
        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with the type followed by the current time in milliseconds, so each
        // request gets its own transaction string.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        // The return value of sendReq is not checked, so the server report below runs whether or
        // not WeChat accepted the request.
        api.sendReq(req);
        String juid = (String) SPUtils.get("juid", "");
        // The user id comes from SPUtils under "juid", with "" when it is absent; comment,
        // addApprove, cancelApprove and getDataList read it the same way.
        Api.getDefault().addShare(juid, "" + id, "1")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(getActivity()) {
                    @Override
                    public void _onNext(BaseResponse sc) {
                        // The answer may arrive after the activity is gone or finishing, and the
                        // bean is then left unchanged; each callback in this class starts with the
                        // same check.
                        if (null == getActivity() || getActivity().isFinishing())
                            return;
                        delicacyBean.setShareNum(delicacyBean.getShareNum() + 1);
                        homeMenuListAdapter.notifyDataSetChanged();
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
        // A null type gives only the millisecond count; "webpage" gives "webpage" followed by that
        // count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取分享地址
     */
    private void getShareUrl(DelicacyBean delicacyBean, String id) {
        // The URL is fetched on every share rather than stored. share runs only after it arrives,
        // and a failed fetch shows a toast and sends nothing.
        Api.getDefault().getShareUrl()
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<ShareUrl_SC>(getActivity()) {
                    @Override
                    public void _onNext(ShareUrl_SC shareUrl_sc) {
                        if (null == getActivity() || getActivity().isFinishing())
                            return;
                        if (shareUrl_sc != null) {
                            String shareUrl = shareUrl_sc.getData().getShareUrl();
                            share(delicacyBean, id, shareUrl);
                        }
                    }

                    @Override
                    public void _onError() {
                        if (null == getActivity() || getActivity().isFinishing())
                            return;
                        ToastUtil.showToast("获取分享地址失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private void showShareType(DelicacyBean delicacyBean, String id) {
        // The label order matches the position switch below: 0 chat session, 1 timeline, 2
        // favorites.
        List<String> mList = new ArrayList<>();
        mList.add("分享朋友");
        mList.add("分享朋友圈");
        mList.add("分享收藏");
        CommonDialogUtils.showShareDialog(getActivity(), new ShareDialogFragment.OnItemSelectClickListener() {
            @Override
            public void onItemClick(int position) {
                // Positions 0, 1 and 2 set a scene. Any other position leaves mTargetScene as
                // the previous choice left it, and it starts at 0.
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

                    default:
                        break;
                }
                // The scene goes into the field before the URL request because share reads
                // mTargetScene only once the URL has arrived.
                getShareUrl(delicacyBean, id);
            }
        });
    }

    private void showComment(DelicacyBean delicacyBean, String id) {
        // Each tap builds a new dialog whose listener holds this bean and id.
        CommentDialog mCommentDialog = new CommentDialog(getContext());
        mCommentDialog.setICommentDialogListener(new ICommentDialogListener() {
            @Override
            public void send(Dialog dialog, String commentText, String photoUrl) {
                // The text is read from the dialog itself and not from the commentText argument.
                String myComment = mCommentDialog.getCommentTxt();
                comment(delicacyBean, id, myComment);

            }
        });
        // Cleared before showing so the dialog always opens empty.
        mCommentDialog.setCommentTxt("");
        mCommentDialog.show();

    }

    private void comment(DelicacyBean delicacyBean, String id, String comment) {
        // trim makes a text of only spaces count as empty, and nothing is sent for it.
        if (TextUtils.isEmpty(comment.trim())) {
            ToastUtil.showToast("请输入内容");
            return;
        }

        String juid = (String) SPUtils.get("juid", "");
        // The untrimmed text is the one sent to the server.
        Api.getDefault().addThemeRemark(juid, "" + id, "1", "" + comment)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(getActivity()) {
                    @Override
                    public void _onNext(Page_SC<String> sc) {
                        if (null == getActivity() || getActivity().isFinishing())
                            return;
                        // The count is raised locally on success, so only the tapped card changes
                        // and the list is not reloaded.
                        delicacyBean.setCommNum(delicacyBean.getCommNum() + 1);
                        homeMenuListAdapter.notifyDataSetChanged();
                        ToastUtil.showToast("评论成功");
                    }

                    @Override
                    public void _onError() {
                        if (null == getActivity() || getActivity().isFinishing())
                            return;
                        ToastUtil.showToast("评论失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }


    /**
     * 赞菜谱
     */
    private void addApprove(DelicacyBean delicacyBean, String id) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addApprove(juid, "" + id, "1")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<AddApprove_SC>(getActivity()) {
                    @Override
                    public void _onNext(AddApprove_SC sc) {
                        if (null == getActivity() || getActivity().isFinishing())
                            return;
                        delicacyBean.setIsApprove("1");
                        // The approveId from the answer is kept on the bean, because cancelApprove
                        // later sends that id and not delicacyId.
                        delicacyBean.setApproveId(sc.getApproveId());
                        homeMenuListAdapter.notifyDataSetChanged();
                        ToastUtil.showToast("点赞成功");
                    }

                    // A failed like leaves the bean as it was and shows no toast.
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
    private void cancelApprove(DelicacyBean delicacyBean, String id) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().cancelApprove(juid, "" + id)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(getActivity()) {
                    @Override
                    public void _onNext(Page_SC<String> sc) {
                        if (null == getActivity() || getActivity().isFinishing())
                            return;
                        // Only the flag goes back to "0"; approveId keeps its old value until the
                        // next like replaces it.
                        delicacyBean.setIsApprove("0");
                        homeMenuListAdapter.notifyDataSetChanged();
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

    private void initSwipeLayout(View view) {
        // Must run after the adapter exists, since it installs the load-more view and listener on
        // it; the listener is tied to recyclerView.
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
        homeMenuListAdapter.setLoadMoreView(new MyLoadMoreView());
        // Load-more fires while the list nears its end with load-more enabled, and it goes through
        // the same guard in getDataList as refresh.
        homeMenuListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {

            @Override
            public void onLoadMoreRequested() {
                loadMore();
            }
        }, recyclerView);
    }

    private void getDataList(boolean showDialog) {
        // A call made while a request is still outstanding returns without fetching anything. This
        // applies to refresh as well as load-more, because both come through here; a refresh still
        // resets pageNum, so the answer in flight is then dropped and page 1 asked.
        if (isRequesting) {
            return;
        }
        isRequesting = true;
        // pageNum is copied before the async call so the callback can tell whether onRefresh reset
        // it while the request was out.
        final int requestedPage = pageNum;
        String juid = (String) SPUtils.get("juid", "");
        // Below 3, index goes to getDelicacyList as the type along with the user id; the else
        // branch sends only page number and size.
        if (index < 3) {
            Api.getDefault().getDelicacyList(juid, "", "" + index, "" + pageNum, "" + pageSize)
                    .compose(RxHelper.handleResult())
                    .subscribe(new RxObserver<Page_SC<PageBean<DelicacyBean>>>(getActivity()) {
                        @Override
                        public void _onNext(Page_SC<PageBean<DelicacyBean>> sc) {
                            // isRequesting is cleared even when the answer is dropped, so later
                            // calls are not blocked.
                            if (null == getActivity() || getActivity().isFinishing()) {
                                isRequesting = false;
                                return;
                            }
                            isRequesting = false;
                            // isRequesting was cleared just above, so this repeat call for the
                            // current page passes the guard.
                            if (requestedPage != pageNum) {
                                getDataList(false);
                                return;
                            }
                            // Turns load-more back on after onRefresh turned it off, and stops the
                            // refresh spinner.
                            homeMenuListAdapter.setEnableLoadMore(true);
                            swipeRefreshLayout.setRefreshing(false);
                            if (sc != null) {
                                PageBean<DelicacyBean> delicacyBeanPageBean = sc.getData();
                                if (delicacyBeanPageBean != null) {
                                    total = delicacyBeanPageBean.getTotal();
                                    List<DelicacyBean> delicacyBeans = delicacyBeanPageBean.getRows();
                                    // Page 1 replaces the list. Later pages are appended to the
                                    // adapter's current list, which is then set again.
                                    if (pageNum <= 1) {
                                        homeMenuListAdapter.setNewData(delicacyBeans);
                                    } else {
                                        List<DelicacyBean> items = homeMenuListAdapter.getData();
                                        items.addAll(delicacyBeans);
                                        homeMenuListAdapter.setNewData(items);
                                    }

                                }
                            }
                            // pageNum is still the page just shown here. With total 25 and
                            // pageSize 10, page 1 gives 10 < 25 and page 2 gives 20 < 25, so more
                            // may load; page 3 gives 30 >= 25 and ends loading. A total of 0 ends
                            // after page 1.
                            if (pageNum * pageSize >= total) {
                                //数据全部加载完毕
                                homeMenuListAdapter.loadMoreEnd(false);
                            } else {
                                //成功获取更多数据
                                homeMenuListAdapter.loadMoreComplete();
                            }
                            // Raised only here, after a page has been handled, so a failed request
                            // asks for the same page next time.
                            pageNum++;
                            homeMenuListAdapter.setEmptyView(emptyView);

                        }

                        @Override
                        public void _onError() {
                            if (null == getActivity() || getActivity().isFinishing())
                                return;
                            isRequesting = false;
                            // Turns load-more back on, stops the spinner and marks the load-more
                            // as failed; pageNum is unchanged, so the next attempt asks the same
                            // page.
                            homeMenuListAdapter.setEnableLoadMore(true);
                            swipeRefreshLayout.setRefreshing(false);
                            homeMenuListAdapter.loadMoreFail();
                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }
                    }.setShowDialog(showDialog));
        } else {
            // Only paging values go into the map, so index and juid are not sent on this branch.
            Map<String, String> parameter = new HashMap<>();
            parameter.put("pageNum", "" + pageNum);
            parameter.put("pageSize", "" + pageSize);
            // The callback below handles answers the same way as the getDelicacyList one: a stale
            // page triggers a repeat call, page 1 replaces, later pages append, and pageNum
            // advances only on success.
            Api.getDefault().getAllCookbookList(parameter)
                    .compose(RxHelper.handleResult())
                    .subscribe(new RxObserver<Page_SC<PageBean<DelicacyBean>>>(getActivity()) {
                        @Override
                        public void _onNext(Page_SC<PageBean<DelicacyBean>> sc) {
                            if (null == getActivity() || getActivity().isFinishing()) {
                                isRequesting = false;
                                return;
                            }
                            isRequesting = false;
                            if (requestedPage != pageNum) {
                                getDataList(false);
                                return;
                            }
                            homeMenuListAdapter.setEnableLoadMore(true);
                            swipeRefreshLayout.setRefreshing(false);
                            if (sc != null) {
                                PageBean<DelicacyBean> delicacyBeanPageBean = sc.getData();
                                if (delicacyBeanPageBean != null) {
                                    total = delicacyBeanPageBean.getTotal();
                                    List<DelicacyBean> delicacyBeans = delicacyBeanPageBean.getRows();
                                    if (pageNum <= 1) {
                                        homeMenuListAdapter.setNewData(delicacyBeans);
                                    } else {
                                        List<DelicacyBean> items = homeMenuListAdapter.getData();
                                        items.addAll(delicacyBeans);
                                        homeMenuListAdapter.setNewData(items);
                                    }

                                }
                            }
                            if (pageNum * pageSize >= total) {
                                //数据全部加载完毕
                                homeMenuListAdapter.loadMoreEnd(false);
                            } else {
                                //成功获取更多数据
                                homeMenuListAdapter.loadMoreComplete();
                            }
                            pageNum++;
                            homeMenuListAdapter.setEmptyView(emptyView);

                        }

                        @Override
                        public void _onError() {
                            if (null == getActivity() || getActivity().isFinishing())
                                return;
                            isRequesting = false;
                            homeMenuListAdapter.setEnableLoadMore(true);
                            swipeRefreshLayout.setRefreshing(false);
                            homeMenuListAdapter.loadMoreFail();
                        }

                        @Override
                        public String _onMessage() {
                            return null;
                        }
                    }.setShowDialog(showDialog));
        }
    }

    @Override
    public void onRefresh() {
        // Refresh always starts again from page 1. Load-more is disabled until a response or an
        // error turns it back on, so no new load-more starts alongside the refresh.
        pageSize = 10;
        // pageSize is reset as well, so the reloaded first page always asks for 10 items.
        pageNum = 1;
        homeMenuListAdapter.setEnableLoadMore(false);
        getDataList(false);
    }

    private void loadMore() {
        // Passes false so no dialog covers the list; while another request is out, the call
        // returns at once through the guard.
        getDataList(false);
    }
}
