/*
 * Shows one of three follow lists for the signed-in user in a pull-to-refresh RecyclerView and
 * lets the user act on each row. The integer "index" argument, read in initView, selects the
 * adapter's mode and which of three API calls initData makes, and each successful call replaces
 * the adapter data. Row child taps open a profile, unfollow or follow, and a row tap opens a
 * private chat. Follow changes edit the row object in place, redraw the list and post a
 * CommonEvent on the bus. onViewCreated must build the views and the swipe layout before initData
 * runs, because the request callbacks touch both.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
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
import com.brimevio.smallgreedycat.view.adapter.MyFriendsAdapter;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class MyFriendsFragement extends BaseTabFragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Created in initView with the tab index; every successful load replaces its data through
     * setNewData.
     */
    private MyFriendsAdapter myFriendsAdapter;

    /**
     * Inflated once with no parent and reattached to the adapter after each successful load, so an
     * empty result shows it instead of a blank list.
     */
    private View emptyView;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Tab position from the "index" argument: 0 loads the users this account follows, 1 its
     * followers, and any other value the mutual list. Stays 0 when no arguments were set.
     */
    private int index;
    /**
     * Every request asks for page 1 with up to 1000 rows, sent as strings. pageNum never changes
     * in this class, so a refresh reloads the same single page.
     */
    private int pageNum=1,pageSize=1000;
    /**
     * Replaced by the rows of each successful response, and that same list is handed to the
     * adapter.
     */
    private List<MyFriends> myFriends=new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Holds the bus subscription made in initView; cleared in onDestroyView.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragement_mycoupon,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      // initView must come first: it reads index, which the adapter and the endpoint choice depend
      // on, and initData's callbacks need both the adapter and the swipe layout.
      initView(view);
      initSwipeLayout(view);
      initData();
    }
    /**
     * Loads the list for the current tab using the stored "juid" (empty string when absent). The
     * three branches differ only in the API method. Each success stops the refresh spinner,
     * replaces the rows when both the response and its data are non-null, and reattaches the empty
     * view. Also runs on every pull-to-refresh.
     */
    private void initData(){
        String juid= (String) SPUtils.get("juid", "");
        if(index==0){
            Api.getDefault().getMyFollowList(juid,""+pageNum, ""+pageSize).compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<PageBean<MyFriends>>>(getActivity()) {
                @Override
                public String _onMessage() {
                    return null;
                }

                @Override
                public void _onError() {
                    // Callbacks can arrive after the host activity is gone or finishing, and
                    // returning here keeps them from touching views. An error only stops the
                    // spinner, so the previous rows stay on screen.
                    if(getActivity()==null||getActivity().isFinishing()) return;
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void _onNext(Page_SC<PageBean<MyFriends>> response) {
                    if(getActivity()==null||getActivity().isFinishing()) return;
                    swipeRefreshLayout.setRefreshing(false);
                    if(response!=null){
                        PageBean<MyFriends> data=response.getData();
                        if(data!=null){
                            // A null response or null data skips this replacement, leaving the
                            // earlier rows in place.
                            myFriends=data.getRows();
                            myFriendsAdapter.setNewData(myFriends);
                        }
                    }
                    myFriendsAdapter.setEmptyView(emptyView);
                }

            });
        }else if(index==1){
            Api.getDefault().getFollowMyList(juid,""+pageNum, ""+pageSize).compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<PageBean<MyFriends>>>(getActivity()) {
                @Override
                public String _onMessage() {
                    return null;
                }

                @Override
                public void _onError() {
                    if(getActivity()==null||getActivity().isFinishing()) return;
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void _onNext(Page_SC<PageBean<MyFriends>> response) {
                    if(getActivity()==null||getActivity().isFinishing()) return;
                    swipeRefreshLayout.setRefreshing(false);
                    if(response!=null){
                        PageBean<MyFriends> data=response.getData();
                        if(data!=null){
                            myFriends=data.getRows();
                            myFriendsAdapter.setNewData(myFriends);
                        }
                    }

                    myFriendsAdapter.setEmptyView(emptyView);
                }

            });
        }else {
            Api.getDefault().getMutualFollowList(juid,""+pageNum, ""+pageSize).compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<PageBean<MyFriends>>>(getActivity()) {
                @Override
                public String _onMessage() {
                    return null;
                }

                @Override
                public void _onError() {
                    if(getActivity()==null||getActivity().isFinishing()) return;
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void _onNext(Page_SC<PageBean<MyFriends>> response) {
                    if(getActivity()==null||getActivity().isFinishing()) return;
                    swipeRefreshLayout.setRefreshing(false);
                    if(response!=null){
                        PageBean<MyFriends> data=response.getData();
                        if(data!=null){
                            myFriends=data.getRows();
                            myFriendsAdapter.setNewData(myFriends);
                        }
                    }

                    myFriendsAdapter.setEmptyView(emptyView);
                }

            });
        }

    }

    /**
     * Reads the tab index, builds the empty view and the list, and wires row taps and the bus
     * subscription. Must run before initData.
     */
    private void initView(View view) {
        if(getArguments()!=null){
            index=getArguments().getInt("index");
        }
        emptyView= getLayoutInflater().inflate(R.layout.empty_view, null);
        recyclerView=view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the index too, matching the tab that initData loads.
        myFriendsAdapter = new MyFriendsAdapter(index);
        recyclerView.setAdapter(myFriendsAdapter);
        myFriendsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                   MyFriends item=myFriendsAdapter.getItem(position);
                   switch (view.getId()){
                       case R.id.iv_userimg:
                           // A userId of 0 opens nothing; otherwise the id goes to
                           // MyDynamicActivity as a string extra.
                           if(item.getUserId()!=0){
                               startActivity(new Intent(getActivity(),MyDynamicActivity.class).putExtra("userId",""+item.getUserId()));
                           }
                           break;
                       case R.id.layout_cancleFollow:
                           // Unfollow is keyed by the row's approveId, not its user id.
                           cancelFollow(item,""+item.getApproveId());
                           break;
                       case R.id.layout_Follow2:
                           // Follows by userId, falling back to the userid field when userId is 0;
                           // for example, userId 0 and userid 57 follows 57.
                           addFollow(item,item.getUserId()==0?item.getUserid():item.getUserId());

                           break;
                   }
            }
        });
        myFriendsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
               MyFriends myFriends= myFriendsAdapter.getItem(position);
               // The chat opens only when the RongIM instance exists. Its target id uses the same
               // userId-then-userid fallback as following, and the title falls back to a fixed
               // anonymous label when the username is empty.
               if (RongIM.getInstance() != null) {
                             RongIM.getInstance().startPrivateChat(getActivity(),myFriends.getUserId()==0?myFriends.getUserid()+"":myFriends.getUserId()+"",
                                                             TextUtils.isEmpty(myFriends.getUsername()) ? "匿名" : myFriends.getUsername());

                                                                                                                                                                                                                                                        }
            }
        });

// Subscribes on the main thread to CommonEvent, the same type this class posts after a follow
// change. The disposable goes into compositeDisposable, so it ends with the view.
RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onEvent(CommonEvent event) {

    }
});
    }
    @Override
    public void onDestroyView() {
        // clear disposes the bus subscription but leaves the container reusable, so a recreated
        // view can register again; dispose would make later additions be disposed at once.
        compositeDisposable.clear();
        super.onDestroyView();
    }

    /**
     * Unfollows by the given id. On success it changes the row's follow state, redraws every row
     * and posts CommonEvent(3). On error nothing changes, so the row keeps its old state.
     */
    private void cancelFollow( final MyFriends detail, String pid){
        String juid= (String) SPUtils.get("juid", "");
        Api.getDefault().cancelFollow(juid,""+pid).compose(RxHelper.handleResult()).subscribe(new RxObserver<BaseResponse>(getActivity()) {
            @Override
            public String _onMessage() {
                return null;
            }

            @Override
            public void _onError() {

            }

            @Override
            public void _onNext(BaseResponse response) {
                if(getActivity()==null||getActivity().isFinishing()) return;
                detail.setIsFollow("1");
                ToastUtil.showToast("取消关注成功");
                // notifyDataSetChanged redraws all rows because the changed row's position is not
                // tracked here.
                myFriendsAdapter.notifyDataSetChanged();
                // Posts the same event code as addFollow, so subscribers see both kinds of change
                // alike.
                RxBusHelper.post(new CommonEvent(3));
            }
        });

    }

    /**
     * Follows the user with id pid. A failure shows a toast and leaves the row unchanged. Success
     * shows a toast, posts CommonEvent(3), then updates the row.
     */
    private void addFollow(final MyFriends detail, int pid) {
        String juid= (String) SPUtils.get("juid", "");
       Api.getDefault().addFollow(juid,""+pid).compose(RxHelper.handleResult()).subscribe(new RxObserver<BaseResponse>(getActivity()) {
           @Override
           public String _onMessage() {
               return null;
           }

           @Override
           public void _onError() {
               ToastUtil.showToast("关注失败");


           }

           @Override
           public void _onNext(BaseResponse response) {
               if(getActivity()==null||getActivity().isFinishing()) return;
               ToastUtil.showToast("关注成功");
               RxBusHelper.post(new CommonEvent(3));
               // After following, isFollow becomes "2" ("1" in 关注我的, where "1" shows 已关注);
               // after unfollowing it becomes "1". The row object is changed in place before the redraw.
               detail.setIsFollow(index == 1 ? "1" : "2");
               myFriendsAdapter.notifyDataSetChanged();
           }

       });
    }

    /**
     * Must run before initData, whose callbacks stop this layout's spinner. Registering this
     * fragment makes each pull call onRefresh.
     */
    private void initSwipeLayout(View view) {
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                                               android.R.color.holo_orange_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(this);
    }



    @Override
    public void onRefresh() {
        // Reruns the full load for the same tab and page; either callback stops the spinner.
        initData();

    }
}
