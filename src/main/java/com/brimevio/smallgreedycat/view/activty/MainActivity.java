/*
 * Hosts the app's four bottom tabs and swaps their fragments in one container, keeping each
 * fragment alive and hiding the others. Opening the "我的" tab requires a non-empty value stored
 * under "juid"; without it the user is sent to LoginActivity. On every resume the activity
 * re-fetches user info and loads two follow lists, which it merges to fill the RongIM user-info
 * cache and provider. onCreate also sets the JPush alias from a stored UserBean and reconnects
 * RongIM with a stored token. It closes on RxBus event code 6, which quit() posts after a RongIM
 * kick.
 */
package com.brimevio.smallgreedycat.view.activty;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.entity.TabModel;
import com.brimevio.smallgreedycat.model.http.response.MyFriends;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.model.http.response.UserInfo_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SGCatConfig;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.MyViewPagerAdapter;
import com.brimevio.smallgreedycat.view.fragment.main.ClubFragment;
import com.brimevio.smallgreedycat.view.fragment.main.FoodCircleFragment;
import com.brimevio.smallgreedycat.view.fragment.main.FoodGroupFragment;
import com.brimevio.smallgreedycat.view.fragment.main.MeFragment;

import io.reactivex.disposables.CompositeDisposable;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class MainActivity extends BaseActivity implements RongIMClient.ConnectionStatusListener {
    /**
     * Public and static so other code can tell whether this activity is between onResume and
     * onPause; it is set before the super calls.
     */
    public static boolean isForeground = false;
    private ViewPager mTabsViewPager;
    private MyViewPagerAdapter mAdapetr;
    private List<Fragment> mFragment;
    /**
     * Index of the tab most recently left, written from onTabUnselected; used to go back to that
     * tab when "我的" is tapped without a juid.
     */
    private int currentIndex = 0;
    long currentTime;
    /**
     * Holds the RxBus subscription made in onCreate; disposing it in onDestroy stops the event
     * listener from calling finish() on a destroyed activity.
     */
    private final CompositeDisposable busDisposable = new CompositeDisposable();

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
        // Both run on every resume, so returning from LoginActivity or any other screen re-fetches
        // user info and the RongIM friend data.
        refreshUserInfo();
        initRongCloudData();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        busDisposable.dispose();
        super.onDestroy();
    }

    /**
     * TabLayout reports the unselect of the old tab before the select of the new one, so
     * currentIndex already holds the tab being left when onTabSelected runs.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TabModel tabModel = (TabModel) customView.getTag();
                String name = tabModel.getName();
                if (!TextUtils.isEmpty(name) && "我的".equals(name)) {
                    //如果是我的，需要进行判断
                    String juid = (String) SPUtils.get("juid","");
                    // With no juid, tabChange is skipped, so the "我的" icon is never highlighted.
                    // Re-selecting the previous tab restores its icon and fragment through these
                    // same callbacks. Example: from 美食团, currentIndex is 1 and index 1 is selected
                    // again.
                    if (!TextUtils.isEmpty(juid)) {
                        tabChange(true, tab, customView, tabModel);
                    } else {
                        setDefaultSelect(currentIndex);
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }

                } else {
                    tabChange(true, tab, customView, tabModel);
                }
            }

        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            View customView = tab.getCustomView();
            if (customView != null) {
                TabModel tabModel = (TabModel) customView.getTag();
                String name = tabModel.getName();
                // Records the index of the tab being left so a refused "我的" selection can return
                // to it.
                setCurrentIndexByName(name);
                tabChange(false, tab, customView, tabModel);
            }

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
    /**
     * List order sets the tab order and must match the indexes in setCurrentIndexByName and
     * setDefaultSelect(3) for "我的". The names are also matched as literal strings in the listener,
     * changeFragment and hideFragment, so a rename has to be made in every one of them.
     */
    private List<TabModel> mTabModels = new ArrayList<TabModel>(Arrays.asList(
            new TabModel("美食圈", R.drawable.food_circle_un, R.drawable.food_circle),
            new TabModel("美食团", R.drawable.group_buying_un, R.drawable.group_buying),
            new TabModel("俱乐部", R.drawable.group_un, R.drawable.group),
            new TabModel("我的", R.drawable.me_un, R.drawable.me)
    ));

    /**
     * 设置默认的选中项
     */
    private void setDefaultSelect(int index) {
        // An index outside 0..tabCount-1 selects nothing. Selecting the tab that is already
        // selected reaches only the empty onTabReselected.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            if (i == index) {
                tabLayout.getTabAt(i).select();
            }
        }
    }

    TabLayout tabLayout;
    private ClubFragment clubFragment;
    private FoodCircleFragment homeFragment;
    private FoodGroupFragment foodGroupFragment;
    private MeFragment meFragment;

    /**
     * 记录当前选择的索引
     *
     * @param name 被取消选中的名称
     */
    private void setCurrentIndexByName(String name) {
        // A null or empty name leaves currentIndex unchanged. An unknown name resets it to 0.
        if (!TextUtils.isEmpty(name)) {
            switch (name) {
                case "美食圈":
                    currentIndex = 0;
                    break;
                case "美食团":
                    currentIndex = 1;
                    break;
                case "俱乐部":
                    currentIndex = 2;
                    break;
                case "我的":
                    currentIndex = 3;
                    break;
                default:
                    currentIndex = 0;
                    break;
            }
        }
    }

    /**
     * Swaps the icon between the model's selected and unselected images and the text color between
     * home_select and home_unselect. Only the selected branch also switches the fragment.
     */
    private void tabChange(boolean isSelected, TabLayout.Tab tab, View customView, TabModel tabModel) {
        if (isSelected) {
            //选中
            ((ImageView) customView.findViewById(R.id.img_tab_content)).setImageResource(tabModel.getSelectedImage());
            ((TextView) customView.findViewById(R.id.tv_tab_content))
                    .setTextColor(ContextCompat.getColor(this, R.color.home_select));
            changeFragment(tab);
        } else {
            //未选中
            ((ImageView) customView.findViewById(R.id.img_tab_content)).setImageResource(tabModel.getImage());
            ((TextView) customView.findViewById(R.id.tv_tab_content))
                    .setTextColor(ContextCompat.getColor(this, R.color.home_unselect));
        }
    }


    /**
     * 控制frament的切换
     */
    public void changeFragment(TabLayout.Tab tab) {
        // The four fragments are created lazily, one per field, and added to fl_main_container
        // once. After that they are only hidden or shown, so each keeps its state between tab
        // switches. All changes go into a single transaction committed at the end.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        View customView = tab.getCustomView();
        if (customView != null) {
            TabModel tabModel = (TabModel) customView.getTag();
            //1.先隐藏其他
            hideFragment(tabModel.getName(), ft);
            //2.处理不同逻辑
            switch (tabModel.getName()) {
                case "美食圈":
                    if (homeFragment == null) {
                        homeFragment = new FoodCircleFragment();
                        ft.add(R.id.fl_main_container, homeFragment);
                    }
                    ft.show(homeFragment);
                    break;
                case "美食团":
                    if (foodGroupFragment == null) {
                        foodGroupFragment = new FoodGroupFragment();
                        ft.add(R.id.fl_main_container, foodGroupFragment);
                    }
                    ft.show(foodGroupFragment);
                    break;
                case "俱乐部":
                    if (clubFragment == null) {
                        clubFragment = new ClubFragment();
                        ft.add(R.id.fl_main_container, clubFragment);
                    }
                    ft.show(clubFragment);
                    break;
                case "我的":
                    // Without a juid, hideFragment has already hidden every other fragment and
                    // nothing is shown, so the container is left empty while LoginActivity opens.
                    String juid = (String) SPUtils.get("juid","");
                    if (!TextUtils.isEmpty(juid)) {
                        if (meFragment == null) {
                            meFragment = new MeFragment();
                            ft.add(R.id.fl_main_container, meFragment);
                        }
                        ft.show(meFragment);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }

                    break;
            }
            ft.commit();
        }

    }

    /**
     * Hides every fragment created so far except the one for name; fields still null are skipped.
     * The name must be non-null because equals is called on it.
     */
    private void hideFragment(String name, FragmentTransaction ft) {
        if (!name.equals("美食圈") && homeFragment != null) {
            ft.hide(homeFragment);
        }
        if (!name.equals("美食团") && foodGroupFragment != null) {
            ft.hide(foodGroupFragment);
        }
        if (!name.equals("俱乐部") && clubFragment != null) {
            ft.hide(clubFragment);
        }
        if (!name.equals("我的") && meFragment != null) {
            ft.hide(meFragment);
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // 不恢复旧的fragment：重建时标签栏和fragment都重新建立
        super.onCreate(null);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_main);
        tabLayout = findViewById(R.id.tl_main);
        //添加点击容器
        tabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
            //正常流程
            for (View tabView : getTabView()) {
                // The listener is registered before this loop. TabLayout selects the first tab
                // added to an empty layout, so that first addTab fires onTabSelected and shows 美食圈
                // at startup.
                tabLayout.addTab(tabLayout.newTab().setCustomView(tabView));
            }
        // Uses LitePal to read the first stored UserBean. If one exists, its userid is saved and
        // used as the JPush alias with no tags; the callback only logs the result code's alias.
        UserBean bean = DataSupport.findFirst(UserBean.class);
        if (bean != null) {
            SPUtils.put(SGCatConfig.SP_KEY_USERID, bean.getUserid());
            //设置别名
            JPushInterface.setAliasAndTags(SGCatApplication.getInstance(), bean.getUserid(), null, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String alias, Set<String> tags) {
                    Log.e("TAG", "极光推送别名设置回调返回别名：" + alias);
                }
            });
        }
        RxBusHelper.doOnMainThread(CommonEvent.class, busDisposable,
                new RxBusHelper.OnEventListener<CommonEvent>() {
                    @Override
                    public void onEvent(CommonEvent event) {
                        // Code 6 is what quit() posts, so any screen subscribed this way closes
                        // together with this one.
                        if (event.getCode() == 6) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                });
        if (getIntent() != null) {
            String from = getIntent().getStringExtra("from");
            // Opening from a push jumps to tab 3 ("我的"). This goes through onTabSelected, so
            // without a juid it returns to the previous tab and opens LoginActivity.
            if ("jpush".equals(from)) {
                setDefaultSelect(3);
            }
        }
        // RongIM reports connection changes to onChanged below; the connect attempt follows in
        // enterActivity.
        RongIM.setConnectionStatusListener(this);
        enterActivity();
    }


    /**
     * Inflates one tab view per model with no parent and stores the model as the view's tag. The
     * tab listener and changeFragment read the model back from that tag, so every custom view must
     * carry one.
     */
    public List<View> getTabView() {
        List<View> views = new ArrayList<>();
        for (TabModel model : mTabModels) {
            View view = LayoutInflater.from(this)
                    .inflate(R.layout.layout_main_tab_content, null);
            ((ImageView) view.findViewById(R.id.img_tab_content)).setImageResource(model.getImage());
            ((TextView) view.findViewById(R.id.tv_tab_content)).setText(model.getName());
            view.setTag(model);
            views.add(view);
        }
        return views;
    }


    private boolean isExit = false;

    private static final int MSG_RESET_EXIT = 3;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // Back is always consumed and handled by ToQuitTheApp. Every other key goes to the
            // default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                ToQuitTheApp();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        return true;
    }

    Toast toast;
    /**
     * Clears isExit when MSG_RESET_EXIT arrives, which closes the window for a second back press.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RESET_EXIT) {
                isExit = false;
            }
        }
    };

    /**
     * 连续按两次返回键退出
     */
    private void ToQuitTheApp() {
        // A second press while isExit is true sends the user to the home screen, cancels the hint
        // toast, posts event 11 and finishes. Otherwise the press arms isExit and schedules the
        // reset. Example: presses 2 s apart exit, while presses 4 s apart only show the toast
        // again.
        if (isExit) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            isExit = false;
            startActivity(intent);
            if (toast != null) {
                toast.cancel();
            }
            RxBusHelper.post(new CommonEvent(11, ""));
            finish();
        } else {
            isExit = true;
            toast = Toast.makeText(this, "再按一次退出APP", Toast.LENGTH_SHORT);
            toast.show();
            mHandler.sendEmptyMessageDelayed(MSG_RESET_EXIT, 3 * 1000);
        }
    }


    /**
     * Each list is requested as a single page: page 1 with up to 1000 rows.
     */
    private int pageNum = 1;
    private int pageSize = 1000;
    /**
     * Each flag marks that its request has finished. The flags are never cleared, so on later
     * resumes each success calls initRongCloudUserInfo by itself.
     */
    private boolean myFollowListDone, followMyListDone;
    List<MyFriends> myFriendsFollowMyList;
    List<MyFriends> myFriendsMyFollowList;

    /**
     * 初始化融云本地数据
     */
    private void initRongCloudData() {
        String juid = (String) SPUtils.get("juid","");
        // Without a juid no lists are requested and the RongIM cache and provider stay as they
        // were.
        if (TextUtils.isEmpty(juid)) {
            return;
        }
        Api.getDefault().getMyFollowList(juid, "" + pageNum, "" + pageSize)
                .compose(RxHelper.<Page_SC<PageBean<MyFriends>>>handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<MyFriends>>>(MainActivity.this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<MyFriends>> page_sc) {
                        myFollowListDone = true;
                        if (page_sc != null) {
                            PageBean<MyFriends> myFriendsPageBean = page_sc.getData();
                            if (myFriendsPageBean != null) {
                                myFriendsMyFollowList = myFriendsPageBean.getRows();

                            }
                        }
                        // The two requests run concurrently, and whichever succeeds second builds
                        // the RongIM data. An error only sets its own flag: if it comes after the
                        // other success, initRongCloudUserInfo is not called for that round.
                        if (followMyListDone) {
                            initRongCloudUserInfo();
                        }
                    }

                    @Override
                    public void _onError() {
                        // Marks this request finished so a later success of the other list still
                        // builds the user data, using myFriendsMyFollowList from an earlier load
                        // or null.
                        myFollowListDone = true;
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });

        Api.getDefault().getFollowMyList(juid, "" + pageNum, "" + pageSize)
                .compose(RxHelper.<Page_SC<PageBean<MyFriends>>>handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<MyFriends>>>(MainActivity.this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<MyFriends>> page_sc) {
                        followMyListDone = true;
                        if (page_sc != null) {
                            PageBean<MyFriends> myFriendsPageBean = page_sc.getData();
                            if (myFriendsPageBean != null) {
                                myFriendsFollowMyList = myFriendsPageBean.getRows();
                            }
                        }
                        // Same check as in the other request, seen from this side: it proceeds
                        // only once the follow-list request has also finished.
                        if (myFollowListDone) {
                            initRongCloudUserInfo();
                        }
                    }

                    @Override
                    public void _onError() {
                        // Marks this request finished so a later success of the follow list still
                        // builds the user data.
                        followMyListDone = true;
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    /**
     * Compares each friend's userId, turned into a string, with the requested id and returns the
     * first match as a RongIM UserInfo. It returns null for a null or empty list or when nothing
     * matches.
     */
    private UserInfo findUserById(List<MyFriends> friendsAll, String userId) {
        if (friendsAll != null && friendsAll.size() > 0) {
            for (MyFriends friend : friendsAll) {
                if (friend != null) {
                    String friendId = "" + friend.getUserId();
                    if (friendId.equals(userId)) {
                        Uri uri = Uri.parse(friend.getUserimg());
                        return new UserInfo(userId, friend.getUsername(), uri);
                    }
                }
            }
        }
        return null;
    }

    private void initRongCloudUserInfo() {
        // Builds the list with the current user first, then the users this user follows, then the
        // users following them. Someone in both lists appears twice, so the later cache refresh
        // wins, while findUserById returns the first entry.
        List<MyFriends> friendsAll = new ArrayList<>();
        MyFriends bean = new MyFriends();
        UserBean userBean = UserInfoHelper.getInstance().getUserBean();
        if (userBean != null) {
            // The stored userid must be numeric, because Integer.parseInt throws on anything else.
            bean.setUserId(Integer.parseInt(userBean.getUserid()));
            bean.setUserimg(userBean.getUserimg());
            bean.setUsername(userBean.getUsername());
            friendsAll.add(bean);
        }
        if (myFriendsMyFollowList != null && myFriendsMyFollowList.size() > 0) {
            friendsAll.addAll(myFriendsMyFollowList);
        }
        if (myFriendsFollowMyList != null && myFriendsFollowMyList.size() > 0) {
            friendsAll.addAll(myFriendsFollowMyList);
        }
        for (MyFriends friend : friendsAll) {
            Uri uri = Uri.parse(friend.getUserimg());
            UserInfo userInfo = new UserInfo("" + friend.getUserId(), friend.getUsername(), uri);
            // Each entry is pushed into RongIM's cache directly, so known users show names and
            // avatars before the provider is asked.
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
        // The provider looks up only the merged friendsAll list. The true argument lets RongIM
        // cache what it returns.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                //如果本地没有找到内容或者头像缺失，则默认提供该内容
                return findUserById(friendsAll, s);
            }
        }, true);
    }

    @Override
    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
        Log.d("融云状态监听",  "ConnectionStatus onChanged = " + connectionStatus.getMessage());
        // Only a kick by another client is handled, by showing a toast and logging out through
        // quit(). Every other status is only logged.
        switch (connectionStatus) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                ToastUtil.showToast("我被踢了");
                quit();
                break;
            default:
                break;
        }
    }

    /**
     * 退出登录
     */
    private void quit() {
        //融云断开
        RongIM.getInstance().logout();
        // RongIM is logged out and disconnected before juid is cleared and event 6 is posted. The
        // event closes the other subscribed screens as well as this one.
        RongIM.getInstance().disconnect();
        startActivity(new Intent(this, LoginActivity.class));
        SPUtils.put("juid","");
        //finish所有的activity
        RxBusHelper.post(new CommonEvent(6, ""));
        finish();
    }

    private void enterActivity() {
        // Reconnect only when a RongIM token is stored.
        String token = (String) SPUtils.get(SGCatConfig.SP_KEY_RONGYUNTOKEN, "");
        // An empty or missing token skips the connect attempt.
        if (!TextUtils.isEmpty(token)) {
            reconnect(token);
        }
    }

    private void reconnect(String token) {
        // Every outcome of the connect attempt is only logged; nothing retries or changes the UI.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e("MainActivity", "---onTokenIncorrect--");
            }

            @Override
            public void onSuccess(String s) {
                Log.i("MainActivity", "RongIMClient ---onSuccess--" + s);
                Log.d("Conversation push",  "push4");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e("MainActivity", "RongIMClient ---onError--" + errorCode);
            }
        });

    }

    public static final String KEY_EXTRAS = "extras";
    public static final String KEY_MESSAGE = "message";
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    /**
     * 刷新用户信息
     */
    private void refreshUserInfo() {
        // The request is sent even when juid is empty. Its progress dialog is turned off by
        // setShowDialog(false).
        String juid = (String) SPUtils.get("juid","");
        Api.getDefault().getUserInfo(juid)
                .compose(RxHelper.<UserInfo_SC>handleResult())
                .subscribe(new RxObserver<UserInfo_SC>(this) {
                    @Override
                    public void _onNext(UserInfo_SC userInfo_sc) {
                        //如果当前界面已经被finish，则停止获取数据
                        if (isFinishing()) {
                            return;
                        }
                        if (userInfo_sc != null) {
                            UserBean bean = userInfo_sc.getData();
                            // The new userid is saved and the bean handed to UserInfoHelper, which
                            // initRongCloudUserInfo reads for the current user's entry.
                            SPUtils.put(SGCatConfig.SP_KEY_USERID, bean.getUserid());
                            UserInfoHelper.getInstance().setUserBean(bean, true);
                        }
                        // The 美食圈 fragment refreshes its coupon view after every successful
                        // response, even when the response itself is null.
                        if (homeFragment != null) {
                            homeFragment.refreshCouponView();
                        }
                    }

                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                }.setShowDialog(false));
    }
}
