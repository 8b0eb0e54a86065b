/*
 * Lists food clubs for the user id stored under "juid", fetched as a single page of up to 1000
 * rows, and hands each fresh list to RongIM as the group-info source for group chats. Tapping a
 * club the user has joined loads its members into RongIM's user cache and provider, then opens the
 * club's group conversation. The join button calls the join API and then reloads the list. The
 * list also reloads on pull-to-refresh and on any event-bus event with code 1, a subscription that
 * lasts from onViewCreated to onDestroyView.
 */
package com.brimevio.smallgreedycat.view.fragment.club;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BlubUserListBean;
import com.brimevio.smallgreedycat.model.http.response.ClubBean;
import com.brimevio.smallgreedycat.model.http.response.JoinBlub_SC;
import com.brimevio.smallgreedycat.model.http.response.MyFriends;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.adapter.FoodGroupClubAdapter;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食小组 子Fragment
 */
public class ClubChildFragment extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener,
        BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Package-private and assigned in initSwipeLayout; the network callbacks use it to stop the
     * refresh spinner.
     */
    SwipeRefreshLayout swipeRefreshLayout;
    private int index;
    private RecyclerView recyclerView;
    private FoodGroupClubAdapter foodGroupClubAdapter;

    /**
     * Each successful fetch replaces this list outright rather than appending to it.
     */
    private List<ClubBean> clubBeanList = new ArrayList<>();

    /**
     * Every request asks for page 1 with size 1000, so one reply is expected to hold the whole
     * list; both values go to the API as decimal strings.
     */
    private int pageNum = 1;
    private int pageSize = 1000;
    /**
     * Holds the event-bus subscription made in onViewCreated.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only inflation happens here; wiring waits for onViewCreated, when the full view
        // hierarchy exists for findViewById.
        return inflater.inflate(R.layout.fragment_home_menulist, container, false);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // initView must run first: it creates the adapter and, through initSwipeLayout, the
        // refresh layout that initData's callbacks touch.
        initView(view);
        initData();
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent event) {
                // 事件码 1：刷新俱乐部列表
                if (event.getCode() == 1) {
                    initData();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // clear disposes the subscription but leaves the container usable, so a later
        // onViewCreated on the same instance can add a new one. After dispose, anything added
        // later would be disposed at once.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    /**
     * 获取俱乐部列表
     */
    private void initData() {
        // When no juid is stored, an empty string is sent.
        final String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getAllClubList(juid, "", pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<ClubBean>>>(getActivity()) {
                    @Override
                    public void _onNext(Page_SC<PageBean<ClubBean>> pageScPageBean) {
                        // The reply can arrive after the host activity has closed; returning early
                        // avoids touching views that are no longer shown.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        if (pageScPageBean != null) {
                            PageBean<ClubBean> rows = pageScPageBean.getData();
                            if (rows != null) {
                                clubBeanList = rows.getRows();
                                // 设置融云GroupInfoProvider ，聊天页面，群组相关配置
                                initRongCloudUserInfoClub(clubBeanList);
                                foodGroupClubAdapter.setNewData(clubBeanList);
                            }
                        }
                    }

                    @Override
                    public void _onError() {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // On failure the current list stays as it is; only the spinner stops.
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private void initView(View view) {
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        foodGroupClubAdapter = new FoodGroupClubAdapter();
        recyclerView.setAdapter(foodGroupClubAdapter);
        foodGroupClubAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClubBean clubBean = foodGroupClubAdapter.getItem(position);
                // A row opens a chat only when isJoin is "1" and the club id is non-zero; taps on
                // other rows do nothing.
                if ("1".equals(clubBean.getIsJoin())) {
                    if (clubBean.getClubId() != 0) {
                        // The member request is asynchronous, so the conversation opens before the
                        // members are registered with RongIM. A null club name becomes an empty
                        // chat title.
                        getBlubUserList(clubBean.getClubId() + "");
                        RongIM.getInstance().startConversation(getActivity(), Conversation.ConversationType.GROUP,
                                clubBean.getClubId() + "", clubBean.getClubName() == null ? "" : clubBean.getClubName());
                    }
                }
            }
        });
        foodGroupClubAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ClubBean clubBean = foodGroupClubAdapter.getItem(position);
                switch (view.getId()) {
                    case R.id.btn_Join: {
                        //加入俱乐部
                        joinClub(clubBean.getClubId() + "");
                        break;
                    }
                }
            }
        });
        initSwipeLayout(view);
    }

    /**
     * 获取群成员数据
     */
    private void getBlubUserList(final String clubId) {
        String juid = (String) SPUtils.get("juid", "");
        // Members are requested as page "1" with size "1000".
        Api.getDefault().getBlubUserList(juid, clubId, "1", "1000")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<BlubUserListBean>>>(getActivity()) {
                    @Override
                    public void _onNext(Page_SC<PageBean<BlubUserListBean>> pageScPageBean) {
                        if (pageScPageBean != null) {
                            PageBean<BlubUserListBean> rows = pageScPageBean.getData();
                            if (rows != null) {
                                List<BlubUserListBean> blubUserListBeanList = rows.getRows();
                                //设置融云用户信息数据
                                initRongCloudUserInfo(blubUserListBeanList);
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
    }

    /**
     * 设置群组到融云
     */
    private void initRongCloudUserInfoClub(final List<ClubBean> clubBeanList) {
        // With a null or empty list the call does nothing, so RongIM keeps whichever provider an
        // earlier non-empty fetch registered. The true flag asks RongIM to cache the group info
        // the provider returns.
        if (clubBeanList != null && clubBeanList.size() > 0) {
            RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
                @Override
                public Group getGroupInfo(String groupsId) {
                    return findGroupById(clubBeanList, groupsId);
                }
            }, true);
        }
    }

    /**
     * Club ids are numbers compared as decimal text, so clubId 12 matches groupId "12". Returns
     * null when no club matches; a club without an image gets no portrait.
     */
    private Group findGroupById(List<ClubBean> list, String groupId) {
        if (list != null && list.size() > 0) {
            for (ClubBean clubBean : list) {
                if (clubBean != null && (clubBean.getClubId() + "").equals(groupId)) {
                    Uri imgUrl = clubBean.getClubImg() == null ? null : Uri.parse(clubBean.getClubImg());
                    return new Group(groupId, clubBean.getClubName(), imgUrl);
                }
            }
        }
        return null;
    }

    private void initRongCloudUserInfo(List<BlubUserListBean> list) {
        if (list != null && list.size() > 0) {
            final List<MyFriends> friends = new ArrayList<>();
            // Each member is copied into a MyFriends and pushed into RongIM's cache right away, so
            // names and portraits can show without a provider lookup. For example, userId 42 is
            // cached under id "42".
            for (BlubUserListBean user : list) {
                MyFriends myFriends = new MyFriends();
                myFriends.setUserimg(user.getUserimg());
                myFriends.setUsername(user.getUsername());
                myFriends.setUserId(user.getUserId());
                friends.add(myFriends);
                Uri imgUrl = Uri.parse(myFriends.getUserimg());
                UserInfo userInfo = new UserInfo(myFriends.getUserId() + "", myFriends.getUsername(), imgUrl);
                RongIM.getInstance().refreshUserInfoCache(userInfo);
            }

            // The provider searches only the copied list, so it answers only for members of the
            // most recently opened club.
            RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                @Override
                public io.rong.imlib.model.UserInfo getUserInfo(String userId) {
                    return findUserById(friends, userId);
                }
            }, true);
        }
    }

    private io.rong.imlib.model.UserInfo findUserById(List<MyFriends> list, String userId) {
        if (list != null && list.size() > 0) {
            for (MyFriends user : list) {
                // Ids are compared as decimal text; null is returned when no member matches.
                if (user != null && (user.getUserId() + "").equals(userId)) {
                    Uri imgUrl = Uri.parse(user.getUserimg());
                    return new io.rong.imlib.model.UserInfo(userId, user.getUsername(), imgUrl);
                }
            }
        }
        return null;
    }

    /**
     * 加入俱乐部
     */
    private void joinClub(String clubId) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().joinBlub(juid, clubId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<JoinBlub_SC>(getActivity()) {
                    @Override
                    public void _onNext(JoinBlub_SC joinBlub_sc) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // A successful join reloads the whole list so the row's joined state comes
                        // from the server.
                        initData();
                    }

                    @Override
                    public void _onError() {
                        // On failure a toast is shown and the list is left unchanged.
                        ToastUtil.showToast("加入失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void onRefresh() {
        // A pull reloads page 1 and replaces the list; initData's callbacks stop the spinner.
        initData();
    }

    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * 初始化下拉控件
     */
    private void initSwipeLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        //设置刷新时动画的颜色，可以设置4个
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Pull gestures call this fragment's onRefresh.
        swipeRefreshLayout.setOnRefreshListener(this);
    }
}
