/*
 * Drives the main screen's food-circle tab under Robolectric: switching between its two pages, the
 * search and publish menu with its permission prompts, the four feed lists, and the row actions of
 * liking, commenting, sharing and opening. Each test that uses the feed launches MainActivity into
 * the field main. The helpers home, child, feed, adapter and row then walk down from it through
 * nested fragment managers to a feed's RecyclerView, so main must be set before any of them is
 * called. Server state is checked separately through blocking Api calls. Started screens and
 * permission requests are read from the activity's shadow intent queue.
 */
package com.brimevio.smallgreedycat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.response.DelicacyBean;
import com.brimevio.smallgreedycat.model.http.response.DelicacyDetailBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.activty.home.FoodCircleActivity;
import com.brimevio.smallgreedycat.view.activty.home.PublishFoodCouponActivity;
import com.brimevio.smallgreedycat.view.activty.home.PublishFoodNormalActivity;
import com.brimevio.smallgreedycat.view.activty.home.PushMenuActivity;
import com.brimevio.smallgreedycat.view.activty.home.SearchActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicDetailActivity;
import com.brimevio.smallgreedycat.view.adapter.HomeMenuListAdapter;
import com.brimevio.smallgreedycat.view.fragment.home.FoodCircleChildFragment;
import com.brimevio.smallgreedycat.view.fragment.home.HealthyDietFragment;
import com.brimevio.smallgreedycat.view.fragment.home.menu.HomeMemuListFragment;
import com.brimevio.smallgreedycat.view.fragment.main.FoodCircleFragment;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3.1–J3.13: the 美食圈 tab, its publish menu and the feed lists with like, comment, share and open. */
public class FeedTest extends AppTestBase {
    /**
     * Set by the tests that launch the main screen; home() reads it, so it must hold the launched
     * activity before any feed helper is called.
     */
    private MainActivity main;

    @Before
    public void forgetCachedUser() {
        // the cached user lives in a singleton; each test starts from the stored (empty) one
        UserInfoHelper.getInstance().setUserBean(null, false);
    }

    // ---------------------------------------------------------------- FoodCircleFragment

    @Test
    public void switchFoodCircleAndHealthyDiet() {
        main = launch(MainActivity.class);
        View bar = home().getView().findViewById(R.id.layout_searchAndPublish);
        ViewPager pager = home().getView().findViewById(R.id.viewPager);
        // Tapping this button moves the pager to index 1, and the search and publish bar is hidden
        // as INVISIBLE, not GONE, while that page shows.
        click(main, R.id.btn_healthyDiet);
        assertEquals(1, pager.getCurrentItem());
        // instantiateItem is used here to get the fragment the pager holds at that position.
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof HealthyDietFragment);
        assertEquals(View.INVISIBLE, bar.getVisibility());
        pager.setCurrentItem(0); // swipe back
        // idle() lets the page change from setCurrentItem be handled before the bar's visibility
        // is read.
        idle();
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof FoodCircleChildFragment);
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void searchAndThePublishMenu() {
        main = launch(MainActivity.class);
        click(main, R.id.btn_search);
        Intent search = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        // The search screen is told through the from extra which tab opened it.
        assertEquals("foodcircle", search.getStringExtra("from"));
        View menu = main.findViewById(R.id.layout_pulish);
        // The publish button toggles the menu: the first tap shows it and the second hides it
        // again.
        click(main, R.id.btn_publish);
        assertEquals(View.VISIBLE, menu.getVisibility());
        click(main, R.id.btn_publish);
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void publishNormalPostNeedsLocation() {
        main = launch(MainActivity.class);
        click(main, R.id.btn_publish);
        click(main, R.id.btn_sendNormal);
        // Choosing an entry closes the menu before the permission request is answered.
        assertEquals(View.GONE, main.findViewById(R.id.layout_pulish).getVisibility());
        answerPermissions(main, false);
        assertEquals("需要允许定位权限！", ShadowToast.getTextOfLatestToast());
        // answerPermissions consumed the request intent, so an empty list here means the denial
        // started no screen.
        assertTrue(startedScreens(main).isEmpty());

        // A denial is not remembered, so the same tap asks again. Granting this time reaches the
        // normal publish screen, which nextScreen waits for instead of reading the queue once.
        click(main, R.id.btn_sendNormal);
        answerPermissions(main, true);
        assertEquals(PublishFoodNormalActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void couponPostOnlyForMerchants() {
        login("13800000001", "12345678");
        main = launch(MainActivity.class);
        View coupon = main.findViewById(R.id.btn_sendCoupon);
        // Waiting until the user bean is loaded stops the GONE check from passing only because the
        // profile has not arrived yet.
        waitFor("user loaded", () -> UserInfoHelper.getInstance().getUserBean() != null);
        assertEquals(View.GONE, coupon.getVisibility());

        login("13800000002", "12345678");
        main = launch(MainActivity.class);
        coupon = main.findViewById(R.id.btn_sendCoupon);
        // The second account is expected to get the entry once its profile arrives, so the test
        // waits for VISIBLE instead of asserting at once.
        waitFor("coupon entry", () -> main.findViewById(R.id.btn_sendCoupon).getVisibility() == View.VISIBLE);
        // Location is granted up front so no permission request sits in the queue, and nextStarted
        // returns the coupon screen directly.
        grantLocation();
        click(main, R.id.btn_publish);
        click(main, R.id.btn_sendCoupon);
        assertEquals(PublishFoodCouponActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void publishRecipe() {
        main = launch(MainActivity.class);
        click(main, R.id.btn_publish);
        click(main, R.id.btn_food);
        // The recipe entry asks for camera access first; denying it shows a toast and starts
        // nothing.
        answerPermissions(main, false);
        assertEquals("请您先允许相机权限！", ShadowToast.getTextOfLatestToast());
        assertTrue(startedScreens(main).isEmpty());

        // Granting camera and storage in the shadow application skips the dialog. With no user
        // signed in, the tap then leads to the login screen instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.btn_food);
        assertEquals("请登陆", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        String juid = login("13800000001", "12345678");
        click(main, R.id.btn_food);
        Intent recipe = nextStarted(main);
        assertEquals(PushMenuActivity.class.getName(), recipe.getComponent().getClassName());
        // The editor url is the server_url string, then the H5 path with the returned juid as a
        // query parameter, then the editor route after the hash.
        assertEquals(server() + "taste-cat-h5/?juid=" + juid + "#/cookbook/EditCookbook", recipe.getStringExtra("url"));
    }

    // ---------------------------------------------------------------- FoodCircleChildFragment / feed

    @Test
    public void fourFeedTabsListTheirPosts() {
        login("13800000001", "12345678");
        main = launch(MainActivity.class);
        TabLayout tabs = child().getView().findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        assertEquals(Arrays.asList("全部", "热门", "附近", "食谱"), titles);
        // The all-posts feed lists ids newest first, so position p holds id 7 - p; row(0, 6) below
        // is therefore post 1.
        assertEquals(Arrays.asList(7, 6, 5, 4, 3, 2, 1), ids(0));
        assertEquals(Arrays.asList(1, 2, 5, 7, 6, 4, 3), ids(1)); // hot first, then by likes
        assertEquals(Arrays.asList(6, 5, 3, 2, 1), ids(2)); // the city of 阿吃's default address
        // The recipe list loads on its own, so the test waits for its four entries. Recipe beans
        // are identified by getId, not getDelicacyId.
        waitFor("recipes", () -> adapter(3).getData().size() == 4);
        assertEquals(4, adapter(3).getData().get(0).getId()); // newest recipe first
        // counts and the like state as the rows show them: post 1 has 2 likes (one by 阿吃), 3 comments, 1 share
        View row = row(0, 6);
        assertEquals("2", text(row, R.id.tv_snapNum));
        assertEquals("3", text(row, R.id.tv_commNum)); // with the reply
        assertEquals("1", text(row, R.id.tv_shareNum));
        // good_line is the liked icon; likeAndUnlikeInTheFeed shows it flipping to good_line_un
        // after an unlike.
        assertEquals(R.drawable.good_line, shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_Approve)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void feedLoadsMorePagesAndReloadsOnEvent() throws Exception {
        String juid = login("13800000001", "12345678");
        // Five extra posts bring the all feed to 12 entries: the 7 that aClosedFeedNoLongerListens
        // sees plus 5.
        for (int i = 1; i <= 5; i++) {
            post(juid, "新帖" + i);
        }
        main = launch(MainActivity.class);
        // A page holds 10 rows, so the first load stops at 10, and scrolling to position 10
        // fetches the remaining 2.
        waitFor("page 1", () -> adapter(0).getData().size() == 10);
        RecyclerView list = feed(0).getView().findViewById(R.id.recyclerView);
        list.scrollToPosition(10);
        waitFor("page 2", () -> adapter(0).getData().size() == 12);

        // The test expects this post to get id 13. CommonEvent code 5 makes the feed reload from
        // page 1, so the list shrinks back to 10 with the new post first.
        post(juid, "刚发的");
        list.scrollToPosition(0);
        idle();
        RxBusHelper.post(new CommonEvent(5, ""));
        waitFor("reloaded from page 1", () -> adapter(0).getData().get(0).getDelicacyId() == 13);
        assertEquals(10, adapter(0).getData().size());

        // pulled to refresh while page 2 loads: page 1 comes back, not page 2 in its place
        DelicacyBean first = adapter(0).getData().get(0);
        // loadMore is private, so it is invoked by reflection to start a page-2 request, and
        // onRefresh follows at once while that request is pending.
        Method loadMore = HomeMemuListFragment.class.getDeclaredMethod("loadMore");
        loadMore.setAccessible(true);
        loadMore.invoke(feed(0)); // what the list's end asks for
        feed(0).onRefresh();
        // Waiting for a different first bean object detects the reload. The size of 10 shows page
        // 2 was neither appended to it nor put in its place.
        waitFor("a new list", () -> adapter(0).getData().get(0) != first);
        assertEquals(10, adapter(0).getData().size());
    }

    @Test
    public void aClosedFeedNoLongerListens() {
        // Built through an ActivityController instead of launch so the test can take the activity
        // through pause, stop and destroy. With no user signed in the feed still lists the 7
        // posts.
        ActivityController<MainActivity> closed = Robolectric.buildActivity(MainActivity.class).setup();
        main = closed.get();
        waitFor("feed", () -> adapter(0).getData().size() == 7);
        HomeMenuListAdapter gone = adapter(0);
        int rows = gone.getItemCount();
        closed.pause().stop().destroy();
        RxBusHelper.post(new CommonEvent(5, "")); // a post published afterwards
        idle();
        // After destroy, the reload event must leave the old adapter's row count unchanged.
        assertEquals(rows, gone.getItemCount());
    }

    @Test
    public void aReusedRowKeepsTheSizeOfItsNewPost() {
        // a row still measuring post A's picture shows post B (a shop picture, no post pictures, size known)
        // when A's picture arrives
        HomeMenuListAdapter adapter = new HomeMenuListAdapter();
        // Gson builds both beans from inline JSON: A has only post pictures and no size, and B has
        // only a shop picture, whose size is then set to 160 by 120.
        DelicacyBean a = new Gson().fromJson("{imgs:['" + server() + "files/seed/row_480x600.png']}", DelicacyBean.class);
        DelicacyBean b = new Gson().fromJson("{busImg:'" + server() + "files/seed/row_480x360.png'}", DelicacyBean.class);
        b.setWidth(160);
        b.setHeight(120);
        adapter.setNewData(Arrays.asList(a, b));
        // One holder is bound to A and then rebound to B, as recycling would do. a.getHeight()
        // turning positive marks that A's picture was measured.
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        waitFor("post A measured", () -> a.getHeight() > 0);
        // The image view must keep the height of 120 set for B and not take the height computed
        // for A.
        assertEquals(120, row.getView(R.id.iv_imageview).getLayoutParams().height);
    }

    @Test
    public void openItemsByType() {
        login("13800000001", "12345678");
        main = launch(MainActivity.class);
        waitFor("feed", () -> adapter(0).getData().size() == 7);
        row(0, 6).performClick(); // post 1, type "0" by 甜品达人小桃
        Intent post = nextStarted(main);
        assertEquals(FoodCircleActivity.class.getName(), post.getComponent().getClassName());
        // Normal posts open FoodCircleActivity with the post id and poster id as int extras, and
        // the poster name and isBusiness flag as strings.
        assertEquals(1, post.getIntExtra("delicacyId", 0));
        assertEquals("甜品达人小桃", post.getStringExtra("userName"));
        assertEquals(3, post.getIntExtra("userId", 0));
        assertEquals("0", post.getStringExtra("isBusiness"));

        row(0, 2).performClick(); // post 5, a coupon post (type "1")
        Intent coupon = nextStarted(main);
        // Coupon posts open the detail screen instead, keyed by the same delicacyId extra.
        assertEquals(MyDynamicDetailActivity.class.getName(), coupon.getComponent().getClassName());
        assertEquals(5, coupon.getIntExtra("delicacyId", 0));

        waitFor("recipes", () -> adapter(3).getData().size() == 4);
        // The top recipe is id 4. It opens as an H5 page whose url carries the id in the route
        // and, unlike the editor url, no juid.
        row(3, 0).performClick();
        Intent recipe = nextStarted(main);
        assertEquals(PushMenuActivity.class.getName(), recipe.getComponent().getClassName());
        assertEquals(server() + "taste-cat-h5/#/cookbook/CookbookDetail?id=4", recipe.getStringExtra("url"));
    }

    @Test
    public void likeAndUnlikeInTheFeed() {
        String juid = login("13800000001", "12345678");
        main = launch(MainActivity.class);
        waitFor("feed", () -> adapter(0).getData().size() == 7);
        row(0, 6).findViewById(R.id.btn_approve).performClick(); // liked before: unlike
        waitForToast("取消点赞");
        // detail asks the server directly, so the like state is checked there as well as in the
        // row's icon.
        assertEquals("0", detail(juid, 1).getIsApprove());
        assertEquals(R.drawable.good_line_un, approveIcon(row(0, 6)));

        // Tapping again likes the post, restoring both the server flag and the icon.
        row(0, 6).findViewById(R.id.btn_approve).performClick();
        waitForToast("点赞成功");
        assertEquals("1", detail(juid, 1).getIsApprove());
        assertEquals(R.drawable.good_line, approveIcon(row(0, 6)));
    }

    @Test
    public void commentFromTheFeed() {
        String juid = login("13800000001", "12345678");
        main = launch(MainActivity.class);
        waitFor("feed", () -> adapter(0).getData().size() == 7);
        row(0, 0).findViewById(R.id.btn_comment).performClick(); // post 7
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_commentSend).performClick();
        // Sending with an empty field shows only a toast.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("一个人也要好好吃饭");
        dialog.findViewById(R.id.tv_commentSend).performClick();
        waitForToast("评论成功");
        // Post 7 starts without comments, so one successful comment brings both the row and the
        // server count to 1.
        assertEquals("1", text(row(0, 0), R.id.tv_commNum));
        assertEquals(1, detail(juid, 7).getCommNum());

        SPUtils.put("juid", ""); // signed out meanwhile: the server refuses
        row(0, 0).findViewById(R.id.btn_comment).performClick();
        idle();
        dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("再来一句");
        dialog.findViewById(R.id.tv_commentSend).performClick();
        waitForToast("评论失败");
        // The refused comment leaves the row count at 1.
        assertEquals("1", text(row(0, 0), R.id.tv_commNum));
    }

    @Test
    public void shareFromTheFeed() {
        String juid = login("13800000001", "12345678");
        main = launch(MainActivity.class);
        waitFor("feed", () -> adapter(0).getData().size() == 7);
        row(0, 6).findViewById(R.id.btn_share).performClick(); // post 1, shared once
        idle();
        // Picks the btn_wechatPyq target in the share dialog that the share button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechatPyq).performClick();
        // the WeChat SDK gets the page (no WeChat app here), then the share is counted
        waitFor("share counted", () -> "2".equals(text(row(0, 6), R.id.tv_shareNum)));
        // The server count goes from 1 to 2, matching the row.
        assertEquals(2, detail(juid, 1).getShareNum());
    }

    @Test
    public void avatarOpensThePostersPage() {
        // No login is needed to open a poster's page.
        main = launch(MainActivity.class);
        waitFor("feed", () -> adapter(0).getData().size() == 7);
        row(0, 5).findViewById(R.id.iv_userImg).performClick(); // post 2 by 吃货老王
        Intent user = nextStarted(main);
        assertEquals(MyDynamicActivity.class.getName(), user.getComponent().getClassName());
        // Here userId is a string extra, while FoodCircleActivity receives it as an int.
        assertEquals("4", user.getStringExtra("userId"));
        assertEquals("吃货老王", user.getStringExtra("userName"));
    }

    // ---------------------------------------------------------------- helpers


    private static String server() {
        // Base url from the server_url resource, used to build the urls the tests expect.
        return RuntimeEnvironment.getApplication().getString(R.string.server_url);
    }

    /**
     * Returns the first fragment of the class in the manager's current list. When none is
     * attached, an AssertionError naming the class fails the test.
     */
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * The top-level food-circle fragment of the activity held in main.
     */
    private FoodCircleFragment home() {
        return find(main.getSupportFragmentManager(), FoodCircleFragment.class);
    }

    /**
     * The feed host, nested in the home fragment's child manager.
     */
    private FoodCircleChildFragment child() {
        return find(home().getChildFragmentManager(), FoodCircleChildFragment.class);
    }

    /**
     * Each feed is looked up by its index argument, not by its place in the manager's list.
     */
    private HomeMemuListFragment feed(int index) {
        for (Fragment f : child().getChildFragmentManager().getFragments()) {
            if (f instanceof HomeMemuListFragment && f.getArguments().getInt("index") == index) {
                return (HomeMemuListFragment) f;
            }
        }
        throw new AssertionError("no feed " + index);
    }

    private HomeMenuListAdapter adapter(int index) {
        // Reads the adapter off the feed's RecyclerView on every call, so it reflects the view
        // current at that moment.
        return (HomeMenuListAdapter) ((RecyclerView) feed(index).getView().findViewById(R.id.recyclerView)).getAdapter();
    }

    private List<Integer> ids(int index) {
        // Waits for the first non-empty load, then collects each bean's delicacyId in list order.
        waitFor("feed " + index, () -> adapter(index).getData().size() > 0);
        List<Integer> ids = new ArrayList<>();
        for (DelicacyBean bean : adapter(index).getData()) {
            ids.add(bean.getDelicacyId());
        }
        return ids;
    }

    /** The row view of the feed at a position, laid out. */
    private View row(int index, int position) {
        // Scrolling and then idling lays the row out so a view holder exists for it. assertNotNull
        // fails, naming the position, if it still does not.
        RecyclerView list = feed(index).getView().findViewById(R.id.recyclerView);
        list.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }


    private static int approveIcon(View row) {
        // The resource id the approve icon's drawable was created from, read through its shadow.
        return shadowOf(((android.widget.ImageView) row.findViewById(R.id.iv_Approve)).getDrawable()).getCreatedFromResId();
    }

    private static DelicacyDetailBean detail(String juid, int id) {
        // Fetches the post as the given user with a blocking call, so the result reflects the
        // server after the tested action; the id is passed as a string.
        return Api.getDefault().getDelicacyInfo(juid, "" + id).blockingFirst().getData();
    }

    private static void post(String juid, String text) {
        // Publishes a normal post with fixed location fields and one seeded picture, blocking
        // until the server answers so the next load sees it.
        Api.getDefault().addDelicacyNormal(juid, text, "广东省", "广州市", "天河区", "天河路1号", "", new String[]{"seed/food1_480x360.png"}, "0").blockingFirst();
    }

    /** The screens started since the last look, Android's permission dialog left out. */
    private static List<String> startedScreens(Activity activity) {
        List<String> out = new ArrayList<>();
        Intent next;
        // Drains every queued started intent. Those without a component are skipped, so an empty
        // result means no screen was opened.
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            if (next.getComponent() != null) {
                out.add(next.getComponent().getClassName());
            }
        }
        return out;
    }

    /** The next screen started, waiting for it; Android's permission dialog left out. */
    private static String nextScreen(Activity activity) {
        // A one-element array lets the lambda keep the intent it popped. Intents without a
        // component that are popped while polling are discarded.
        final Intent[] next = new Intent[1];
        waitFor("a started screen", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0].getComponent().getClassName();
    }

    private static void grantLocation() {
        // Grants both location permissions in the shadow application so the app's permission
        // checks pass without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Plays Android's permission dialog: answers the pending request for all its permissions. */
    private static void answerPermissions(Activity activity, boolean granted) {
        Intent request;
        do {
            // Pops started intents until the permission request, failing the test if the queue
            // runs out first.
            request = shadowOf(activity).getNextStartedActivity();
            assertNotNull("permission asked", request);
        } while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(request.getAction()));
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // One result per requested name, all granted or all denied.
        int[] results = new int[names.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (granted) {
            // On a grant the permissions are also recorded in the shadow application, so later
            // permission checks agree with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(names);
        }
        // Delivers the answer as an activity result carrying the platform's permission extras;
        // idle() then lets the app react to it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        idle();
    }
}
