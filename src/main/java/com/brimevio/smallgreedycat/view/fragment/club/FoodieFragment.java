/*
 * Shows a two-column staggered grid of food-star entries and lets the user act on each one. The
 * list comes from one request for page 1 with up to 1000 rows, keyed by the stored juid.
 * Pull-to-refresh runs that same request again, and so does a successful follow or unfollow, and
 * each run replaces the whole list. Tapping an entry opens its group detail. Its child views start
 * a RongIM private chat, follow or unfollow the user, or open the user's dynamic page. After each
 * successful load, a message to the Handler redraws the adapter 600 ms later if the activity is
 * still alive.
 */
package com.brimevio.smallgreedycat.view.fragment.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.FoodStarBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.foodgroup.FoodGroupDetailActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.adapter.FoodStarListAdapter;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabFragment;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class FoodieFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    private View emptyView;
    SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private int index;
    private FoodStarListAdapter foodStarListAdapter;
    private TextView btn_starRule;
    /**
     * The Handler is built without a Looper argument, so it binds to the looper of the thread that
     * creates the fragment. It acts only on what 111, which the load callback sends, and ignores
     * all other messages. It redraws only while the activity exists, is not finishing, and the
     * adapter has been created.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                if (getActivity() != null && !getActivity().isFinishing() && foodStarListAdapter != null) {
                    foodStarListAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home_start, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The order matters: initData's callbacks use both foodStarListAdapter and
        // swipeRefreshLayout, so initView and initSwipeLayout must run first.
        initView(view);
        initSwipeLayout(view);
        initData();
    }

    /**
     * Each successful load replaces this reference with the rows from the response.
     */
    private List<FoodStarBean> foodieBeanList = new ArrayList<>();

    private int pageNum = 1;
    /**
     * Neither value changes anywhere in this class, so every load asks for page 1 with up to 1000
     * rows, and there is no real paging.
     */
    private int pageSize = 1000;

    private void initData() {
        String juid = (String) SPUtils.get("juid", "");
        // The juid comes from SPUtils and falls back to "" when none is stored. The page values
        // are sent as strings.
        Api.getDefault().getEatTalentList(juid, "", "" + pageNum, "" + pageSize)
                .compose(RxHelper.<Page_SC<PageBean<FoodStarBean>>>handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<FoodStarBean>>>(getActivity()) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(Page_SC<PageBean<FoodStarBean>> pageBeanPage_scResponse) {
                        // When the activity is gone or finishing, the response is dropped before
                        // any view is touched.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        if (pageBeanPage_scResponse != null) {
                            PageBean<FoodStarBean> data = pageBeanPage_scResponse.getData();
                            if (data != null) {
                                // The new rows replace what the adapter held before; they are not
                                // added to it.
                                foodieBeanList = data.getRows();
                                foodStarListAdapter.setNewData(foodieBeanList);
                                // A second, delayed redraw is queued through mHandler with what
                                // 111.
                                mHandler.sendEmptyMessageDelayed(111, 600);
                            }
                        }
                        // The empty view is set after every successful response, including one
                        // with no data, so an empty list shows it.
                        foodStarListAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void _onError() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // An error only stops the refresh spinner, and the grid keeps the entries
                        // it already had.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private void initView(View view) {
        if (getArguments() != null) {
            // getInt returns 0 when the "index" key is absent.
            index = getArguments().getInt("index");
        }
        // The view is inflated with no parent and handed to the adapter later, in the load
        // callback.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);

        btn_starRule = view.findViewById(R.id.btn_starRule);

        recyclerView = view.findViewById(R.id.recyclerView);

        // The grid has two columns and scrolls vertically.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        foodStarListAdapter = new FoodStarListAdapter(0);
        recyclerView.setAdapter(foodStarListAdapter);
        foodStarListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FoodStarBean item = foodStarListAdapter.getItem(position);
                // The tapped entry's group id is passed to FoodGroupDetailActivity under the extra
                // "groupId".
                startActivity(new Intent(getActivity(), FoodGroupDetailActivity.class).putExtra("groupId", item.getGroupId()));
            }
        });

        foodStarListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FoodStarBean item = foodStarListAdapter.getItem(position);
                switch (view.getId()) {
                    //发起对话
                    case R.id.btn_SayHello:
                        // A chat starts only when RongIM returns an instance. The user id is
                        // passed as a string, and a null or empty username is replaced with "匿名".
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().startPrivateChat(
                                    getActivity(),
                                    "" + item.getUserId(),
                                    TextUtils.isEmpty(item.getUsername()) ? "匿名" : item.getUsername()
                            );
                        }
                        break;

                    //关注按钮
                    case R.id.btn_Follow:
                        //判断是否已经与对方是好友，0 否，1 是
                        String isFriends = item.getIsFriends();
                        // Follow acts only when isFriends is "1"; "0" or any other value does
                        // nothing. Then isFollow "0" follows by userId, "1" unfollows by followId,
                        // and any other value leaves followState at -1, so nothing is called.
                        switch (isFriends) {
                            case "0":
                                break;
                            case "1":
                                String isFollow = item.getIsFollow();
                                // -1 is the "unknown" state; only the isFollow values "0" and "1"
                                // replace it.
                                int followState = -1;
                                switch (isFollow) {
                                    case "0":
                                        //未关注
                                        followState = 0;
                                        break;
                                    case "1":
                                        //已经关注
                                        followState = 1;
                                        break;
                                }

                                switch (followState) {
                                    //去关注
                                    case 0:
                                        // Following uses the user id, while unfollowing uses the
                                        // entry's followId. On success, each one reloads the list.
                                        addFollow(item.getUserId());
                                        break;
                                    //取消关注
                                    case 1:
                                        cancelFollow(item.getFollowId());
                                        break;
                                }
                                break;
                        }

                        break;
                    //查看用户主页
                    case R.id.iv_userImg:
                        // A userId of 0 is treated as no user, so the tap is ignored.
                        if (item.getUserId() != 0) {
                            startActivity(new Intent(getActivity(), MyDynamicActivity.class)
                                    .putExtra("userId", "" + item.getUserId())
                                    .putExtra("userName", item.getUsername()));

                        }
                        break;
                }
            }
        });

        btn_starRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The rule page gets archiveId 7 and the title "达人规则" as extras.
                startActivity(
                        new Intent(getActivity(), TextDecActivity.class)
                                .putExtra("archiveId", 7)
                                .putExtra("title", "达人规则"));
            }
        });
    }

    private void initSwipeLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The fragment is its own refresh listener, so a pull calls onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onRefresh() {

        // No page reset is needed, because pageNum never changes; the same full request simply
        // runs again.
        initData();
    }

    //取消关注
    private void cancelFollow(String followId) {
        String juid = (String) SPUtils.get("juid", "");
        // The followId is turned into a string by concatenation before it is sent.
        Api.getDefault().cancelFollow(juid, "" + followId)
                .compose(RxHelper.<BaseResponse>handleResult())
                .subscribe(new RxObserver<BaseResponse>(getActivity()) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // A successful unfollow reloads the whole list, so each entry's follow
                            // state comes from the server again. Errors are ignored, and the list
                            // stays as it was.
                            initData();
                        }
                    }

                    @Override
                    public void _onError() {

                    }
                });
    }

    //关注
    private void addFollow(int userId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addFollow(juid, "" + userId)
                .compose(RxHelper.<BaseResponse>handleResult())
                .subscribe(new RxObserver<BaseResponse>(getActivity()) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        if (getActivity() != null && !getActivity().isFinishing()) {
                            // A successful follow reloads the whole list, the same way as after
                            // cancelFollow. A failure changes nothing on screen.
                            initData();
                        }
                    }

                    @Override
                    public void _onError() {

                    }
                });

    }

    /**
     * Left empty: this fragment never loads more pages.
     */
    @Override
    public void onLoadMoreRequested() {

    }
}
