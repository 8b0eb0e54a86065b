/*
 * Robolectric tests for the deal tab in MainActivity, its per-tab deal lists, the deal detail with
 * coupons, joining and payment, and deal search. signIn logs in and also caches the user through
 * UserInfoHelper, because some screens read that cached user instead of the juid. A payment is
 * simulated by wechatAnswers, which sends a pay response through the WeChat SDK's message channel
 * to WXPayEntryActivity; resultDialog then reads and closes the dialog the detail shows. Server
 * state is checked with blocking Api calls and, for a deal's view count, with a raw OkHttp POST.
 * Looper time is advanced with idle and idleFor, so delayed UI work runs without real waiting.
 */
package com.brimevio.smallgreedycat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.entity.SearchFoodGroupRecent;
import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.ApiService;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.foodgroup.CreateGroupActivity;
import com.brimevio.smallgreedycat.view.activty.foodgroup.FoodGroupDetailActivity;
import com.brimevio.smallgreedycat.view.activty.home.FoodGroupSearchListActivity;
import com.brimevio.smallgreedycat.view.activty.home.SearchActivity;
import com.brimevio.smallgreedycat.view.activty.mine.BusinessInfoActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.fragment.foodgroup.FoodGroupChildFragment;
import com.brimevio.smallgreedycat.view.fragment.main.FoodGroupFragment;
import com.brimevio.smallgreedycat.wxapi.WXPayEntryActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5.1–J5.10 and J5.16: the 美食团 tab, the deal list, the deal detail (coupons, join, pay) and the deal search. */
public class GroupTest extends AppTestBase {

    @Test
    public void tabButtonsSwitchPagesAndOpenSearchAndMerchant() {
        // The second account is used first because it owns merchant 1, which decides the busId the
        // merchant button passes.
        signIn("13800000002");
        FoodGroupFragment tab = groupTab();
        View root = tab.getView();
        ViewPager pager = root.findViewById(R.id.viewPager);
        TabLayout tabs = root.findViewById(R.id.tabLayout);
        assertEquals("全部", tabs.getTabAt(0).getText());
        assertEquals("附近", tabs.getTabAt(1).getText());
        root.findViewById(R.id.btn_healthyDiet).performClick();
        // Switching pages is posted work, and the child page has no view until the looper runs.
        idle();
        assertEquals(1, pager.getCurrentItem());
        // child returns only a page whose view exists, so this also shows that page 1 was created
        // with index 1.
        assertEquals(1, child(tab, 1).getArguments().getInt("index"));
        root.findViewById(R.id.btn_foodCircle).performClick();
        assertEquals(0, pager.getCurrentItem());

        Activity main = tab.getActivity();
        root.findViewById(R.id.btn_search).performClick();
        Intent search = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("foodgroup", search.getStringExtra("from"));
        root.findViewById(R.id.bg_bebusinessman).performClick();
        Intent bus = nextStarted(main);
        assertEquals(BusinessInfoActivity.class.getName(), bus.getComponent().getClassName());
        assertEquals("1", bus.getStringExtra("busId"));

        // The same fragment is clicked again after the cached user changes, so the busId comes
        // from the user at click time: empty for an account with no merchant.
        signIn("13800000001");
        root.findViewById(R.id.bg_bebusinessman).performClick();
        assertEquals("", nextStarted(main).getStringExtra("busId"));
        // The user is cleared both in memory and in the database table it is stored in. With no
        // user at all, the click starts nothing.
        UserInfoHelper.getInstance().setUserBean(null, false);
        DataSupport.deleteAll(UserBean.class);
        root.findViewById(R.id.bg_bebusinessman).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void createAsksForLocation() {
        signIn("13800000001");
        FoodGroupFragment tab = groupTab();
        MainActivity main = (MainActivity) tab.getActivity();
        tab.getView().findViewById(R.id.btn_publish).performClick();
        idle();
        // The click asks for location permissions. The test answers with two denials, one for each
        // permission requested.
        ShadowActivity.PermissionsRequest ask = shadowOf(main).getLastRequestedPermission();
        main.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idle();
        shadowOf(main).getNextStartedActivity();   // Android's own permission screen
        // The toast shows only after the permission screen has been started, so that Intent is
        // consumed first and no other start may follow.
        assertEquals("需要允许定位权限！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With both permissions granted beforehand, the click skips the request and opens the
        // create screen at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        tab.getView().findViewById(R.id.btn_publish).performClick();
        assertEquals(CreateGroupActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    /**
     * The "all" page lists two deals in this order, and the nearby page lists the same two deals
     * with the barbecue deal first. Row 1 of "all" is deal 1.
     */
    @Test
    public void dealListsByTabAndOpensADeal() {
        signIn("13800000001");
        FoodGroupFragment tab = groupTab();
        // child(tab, 0) must already have a view, which groupTab's idle makes sure of.
        RecyclerView all = child(tab, 0).getView().findViewById(R.id.recyclerView);
        waitFor("deals", () -> count(all) == 2);
        assertEquals("老王带你吃烧烤", title(all, 0));
        assertEquals("粤味小馆招牌烧鹅六人团", title(all, 1));

        ((ViewPager) tab.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        RecyclerView near = child(tab, 1).getView().findViewById(R.id.recyclerView);
        waitFor("nearby deals", () -> count(near) == 2);
        assertEquals("老王带你吃烧烤", title(near, 0));

        clickRow(all, 1);
        Intent open = nextStarted(tab.getActivity());
        assertEquals(FoodGroupDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("groupId", 0));
    }

    /**
     * The refresh fails, its toast shows, and the load-more footer offers a retry. Once the real
     * service is back, clicking the footer loads the list again.
     */
    @Test
    public void failedRefreshStopsTheSpinner() throws Exception {
        signIn("13800000001");
        FoodGroupFragment tab = groupTab();
        FoodGroupChildFragment list = child(tab, 0);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        waitFor("deals", () -> count(rows) == 2);
        SwipeRefreshLayout swipe = list.getView().findViewById(R.id.swipeRefreshLayout);
        // The service is a static field on Api. It is swapped through reflection so the next
        // request fails, and the old value is kept to put back.
        Field field = Api.class.getDeclaredField("apiService");
        field.setAccessible(true);
        Object real = field.get(null);
        // the server cannot be reached: nothing listens on port 1
        field.set(null, new Retrofit.Builder().baseUrl("http://127.0.0.1:1/").addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(ApiService.class));
        try {
            // setRefreshing(true) does not call the refresh listener, so onRefresh is called
            // directly to start the request.
            swipe.setRefreshing(true);
            list.onRefresh();
            waitForToast("网络异常，请检查网络");
            // Scrolling to the footer lays it out; otherwise footer() would find no view holder.
            rows.scrollToPosition(2);
            waitFor("a retry offered", () -> footer(rows, R.id.load_more_load_fail_view));
        } finally {
            field.set(null, real);
        }
        assertFalse(swipe.isRefreshing());
        // Two deals plus the load-more footer make 3 adapter items.
        assertEquals("load-more footer back", 3, rows.getAdapter().getItemCount());
        // Row 2 is the footer; clicking it retries the load with the real service.
        clickRow(rows, 2);
        waitFor("the list loaded again", () -> footer(rows, R.id.load_more_load_end_view));
    }

    /**
     * Prices are formatted from doubles, and the merchant address joins its parts with no
     * separators. The page counter and picture title follow the image pager: page 1 of 3 shows the
     * first title, page 2 the second. The rules link opens text archive 6.
     */
    @Test
    public void detailShowsTheDealAndItsRules() {
        signIn("13800000001");
        FoodGroupDetailActivity detail = detail(1);
        assertEquals("粤味小馆招牌烧鹅六人团", text(detail, R.id.tv_groupTitle));
        assertEquals("298.0", text(detail, R.id.tv_originalPrice));
        assertEquals("198.0", text(detail, R.id.tv_currentPrice));
        assertEquals("5位", text(detail, R.id.tv_vacancyNum));
        assertEquals("粤味小馆", text(detail, R.id.tv_busName));
        assertEquals("广东省广州市天河区体育西路101号", text(detail, R.id.tv_busAddr));
        assertEquals("13800000002", text(detail, R.id.tv_phone));
        assertEquals("支付  ¥ 198.0", text(detail, R.id.tv_pay));
        assertEquals("立即参团", text(detail, R.id.tv_join));
        assertEquals("招牌烧鹅", text(detail, R.id.tv_picTitle));
        assertEquals("1/3", text(detail, R.id.tv_pageNum));
        // The image view wraps a ViewPager as its first child.
        ViewPager pages = (ViewPager) ((android.view.ViewGroup) detail.findViewById(R.id.iamge)).getChildAt(0);
        pages.setCurrentItem(1);
        idle();
        assertEquals("2/3", text(detail, R.id.tv_pageNum));
        assertEquals("白切鸡", text(detail, R.id.tv_picTitle));

        click(detail, R.id.tv_rule);
        Intent rule = nextStarted(detail);
        assertEquals(TextDecActivity.class.getName(), rule.getComponent().getClassName());
        assertEquals(6, rule.getIntExtra("archiveId", 0));
        assertEquals("参团规则", rule.getStringExtra("title"));
    }

    /**
     * The list is newest first, so row 1 is coupon 1, which this account can claim. Row 0 is
     * coupon 2, already claimed in the seed data, so the server answers with the already-claimed
     * toast.
     */
    @Test
    public void merchantCouponsCanBeClaimed() {
        String juid = signIn("13800000001");
        FoodGroupDetailActivity detail = detail(1);
        click(detail, R.id.btn_getCoupon);
        RecyclerView list = detail.findViewById(R.id.recyclerView);
        waitFor("coupon cover", () -> detail.findViewById(R.id.layout_Cover).getVisibility() == View.VISIBLE);
        assertEquals(2, count(list));
        clickChild(list, 1, R.id.btn_get);   // coupon 1 (newest first: 2, 1)
        waitForToast("领取成功");
        // The claim is checked on the server, not only by the toast.
        assertTrue(claimed(juid).contains(1));
        clickChild(list, 0, R.id.btn_get);   // coupon 2, claimed before
        waitForToast("您已领取过该优惠券");
        click(detail, R.id.btn_closecover);
        assertEquals(View.GONE, detail.findViewById(R.id.layout_Cover).getVisibility());
    }

    @Test
    public void joiningByWechatShowsWhatWechatAnswers() {
        String juid = signIn("13800000001");
        // Deal 2 starts with 4 places left. Joining creates an order on the server before payment,
        // so the count drops to 3 before WeChat answers.
        FoodGroupDetailActivity detail = detail(2);
        assertEquals("4位", text(detail, R.id.tv_vacancyNum));
        click(detail, R.id.tv_join);
        payWith(R.id.btn_selectWechat);
        waitFor("the join order", () -> vacancy(juid, 2) == 3);
        // The join order has answered once its loading dialog closes; only then is the pay answer
        // sent.
        waitForRequest();

        wechatAnswers(BaseResp.ErrCode.ERR_OK);
        // Only the success answer is checked for a reload, which brings the screen's count in line
        // with the server's 3.
        waitFor("reload", () -> "3位".equals(text(detail, R.id.tv_vacancyNum)));
        assertEquals("支付成功", resultDialog());
        // Each later answer shows its own dialog. resultDialog closed the previous one, so the
        // latest dialog is the new answer's.
        wechatAnswers(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", resultDialog());
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付被取消", resultDialog());
        detail.finish();
    }

    /**
     * The owner of deal 3 pays through tv_pay; after a cancelled payment the deal still has 4
     * places, because paying does not join. Then the first account joins deal 2 by Alipay, and
     * with no pay answer the screen keeps showing 4.
     */
    @Test
    public void ownerPaysAndAlipayAnswersUnpaid() {
        String juid = signIn("13800000002");
        FoodGroupDetailActivity detail = detail(3);
        click(detail, R.id.tv_pay);
        payWith(R.id.btn_selectWechat);
        waitForRequest();
        wechatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付被取消", resultDialog());
        assertEquals(4, vacancy(juid, 3));   // the owner pays, joins nothing
        detail.finish();

        signIn("13800000001");
        FoodGroupDetailActivity other = detail(2);
        click(other, R.id.tv_join);
        payWith(R.id.btn_selectAlipay);
        // The vacancy count belongs to the deal, so reading it with the owner's juid still sees
        // the first account's join.
        waitFor("the Alipay join order", () -> vacancy(juid, 2) == 3);
        waitForRequest();
        // Half a second of looper time runs any delayed work; none of it may reload the screen.
        idleFor(500);
        assertEquals("unpaid: no reload", "4位", text(other, R.id.tv_vacancyNum));
    }

    @Test
    public void aClosedDealScreenNoLongerReloadsOnAPayment() throws Exception {
        signIn("13800000001");
        ActivityController<FoodGroupDetailActivity> closed = Robolectric.buildActivity(FoodGroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoodGroupDetailActivity.class).putExtra("groupId", 4)).setup();
        // The deal must have loaded before the screen is closed, so its own read is already
        // counted.
        waitFor("the deal", () -> text(closed.get(), R.id.tv_groupTitle).length() > 0);
        closed.get().finish();
        closed.pause().stop().destroy();
        // Each read of the count adds one itself, so an unchanged server gives views + 1 on the
        // next read.
        int views = views(4);
        wechatAnswers(BaseResp.ErrCode.ERR_OK);   // a payment made on another screen
        long end = System.currentTimeMillis() + 1000;
        // One real second lets any request the payment answer started reach the server before the
        // count is read again.
        waitFor("a second", () -> System.currentTimeMillis() > end);
        assertEquals("only the test's own read counted", views + 1, views(4));
    }

    /** The deal's view count, which each getGroupInfo adds to. */
    private static int views(int groupId) throws Exception {
        String json = new OkHttpClient().newCall(new Request.Builder().url(Api.serverUrl() + "getGroupInfo")
                .post(new FormBody.Builder().add("groupId", "" + groupId).build()).build()).execute().body().string();
        return JsonParser.parseString(json).getAsJsonObject().getAsJsonObject("data").get("snapNum").getAsInt();
    }

    /**
     * Deal 99 does not exist, so loading toasts that. Joining a deal that never loaded answers
     * with the deal-full toast rather than starting an order.
     */
    @Test
    public void aMissingDealCannotBeJoined() {
        signIn("13800000001");
        FoodGroupDetailActivity detail = launch(FoodGroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoodGroupDetailActivity.class).putExtra("groupId", 99));
        waitForToast("美食团不存在");
        click(detail, R.id.tv_join);
        assertEquals("拼团已满", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Searching from the deal tab's box starts the deal result list for the keyword. That list
     * finds the one roast-goose deal, the keyword becomes the newest stored recent search, and
     * clicking the result opens deal 1.
     */
    @Test
    public void searchListsDealsAndKeepsTheSearch() {
        signIn("13800000001");
        SearchActivity box = launch(SearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("from", "foodgroup"));
        type(box, R.id.edt_search, "烧鹅");
        click(box, R.id.tv_search);
        Intent results = nextStarted(box);
        assertEquals(FoodGroupSearchListActivity.class.getName(), results.getComponent().getClassName());
        FoodGroupSearchListActivity search = launch(FoodGroupSearchListActivity.class, results);
        RecyclerView rows = search.findViewById(R.id.recyclerView);
        waitFor("results", () -> count(rows) == 1);
        assertEquals("粤味小馆招牌烧鹅六人团", title(rows, 0));
        List<SearchFoodGroupRecent> recent = DataSupport.findAll(SearchFoodGroupRecent.class);
        // Recent searches are read straight from the LitePal table; the newest row is last.
        assertEquals("烧鹅", recent.get(recent.size() - 1).getContent());
        clickRow(rows, 0);
        assertEquals(1, nextStarted(search).getIntExtra("groupId", 0));
    }

    // ------------------------------------------------------------------ helpers

    /** Logs in as LoginActivity does: the juid and the cached user. */
    static String signIn(String phone) {
        // login only returns the juid; the user record is then fetched and cached the way the
        // login screen stores it.
        String juid = login(phone, "12345678");
        UserInfoHelper.getInstance().setUserBean(Api.getDefault().getUserInfo(juid).blockingFirst().getData(), true);
        return juid;
    }

    /** WeChat's part: the pay answer as its app hands it to WXPayEntryActivity. */
    static void wechatAnswers(int errCode) {
        // The pay response is serialized into a bundle in the SDK's own format, with the token key
        // added beside it.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The target is this app's WXPayEntryActivity, so the SDK's send starts an Intent aimed at
        // it.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=wx";
        args.bundle = bundle;
        MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
        // Robolectric records the start without launching, so the entry activity is built from
        // that recorded Intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        // The entry activity hands on the answer and closes itself during setup.
        assertTrue(entry.isFinishing());
        idle();
    }

    /** The result dialog shown 200 ms after the pay answer: its text. */
    static String resultDialog() {
        // 300 ms of looper time covers the 200 ms delay before the dialog shows.
        idleFor(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String shown = ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
        // Closing the dialog means the next answer's dialog becomes the latest one.
        dialog.findViewById(R.id.tv_check).performClick();
        idle();
        return shown;
    }

    /** In the open pay dialog: choose the way, then 支付. */
    static void payWith(int way) {
        // The pay dialog must be the latest one, opened by the join or pay click just before.
        Dialog pay = ShadowDialog.getLatestDialog();
        pay.findViewById(way).performClick();
        pay.findViewById(R.id.btn_startpay).performClick();
        idle();
    }

    /** Until the request started last has answered (its loading dialog is gone). */
    static void waitForRequest() {
        // This relies on the latest dialog being the request's loading dialog; it stops waiting
        // once that dialog is hidden.
        waitFor("the request", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    private FoodGroupDetailActivity detail(int groupId) {
        FoodGroupDetailActivity detail = launch(FoodGroupDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FoodGroupDetailActivity.class).putExtra("groupId", groupId));
        // The title is empty until the deal arrives, so a non-empty title marks the load as done.
        waitFor("the deal", () -> text(detail, R.id.tv_groupTitle).length() > 0);
        return detail;
    }

    private static int vacancy(String juid, int groupId) {
        // The server's remaining places for the deal, which join orders reduce.
        return Api.getDefault().getGroupInfo(juid, "" + groupId).blockingFirst().getData().getVacancyNum();
    }

    private static List<Integer> claimed(String juid) {
        List<Integer> ids = new java.util.ArrayList<>();
        for (Object c : Api.getDefault().getMyReceiveCouponsList(juid, "1", "100").blockingFirst().getData().getRows()) {
            // Rows come back untyped and are cast one by one to read each claimed coupon's id;
            // page size 100 takes them all in one call.
            ids.add(((com.brimevio.smallgreedycat.model.http.response.MyGrouponBean) c).getCouponsId());
        }
        return ids;
    }

    private static FoodGroupFragment groupTab() {
        MainActivity main = launch(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(1).select();
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoodGroupFragment) {
                return (FoodGroupFragment) f;
            }
        }
        throw new AssertionError("no 美食团 tab");
    }

    private static FoodGroupChildFragment child(FoodGroupFragment tab, int index) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // The pager can keep pages whose view is gone, so the index must match and the view
            // must exist.
            if (f instanceof FoodGroupChildFragment && f.getArguments().getInt("index") == index && f.getView() != null) {
                return (FoodGroupChildFragment) f;
            }
        }
        throw new AssertionError("no page " + index);
    }

    private static int count(RecyclerView list) {
        // The adapter's data size counts only deals. getItemCount also counts the load-more
        // footer, as the refresh test shows with 3.
        return ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size();
    }

    private static String title(RecyclerView list, int row) {
        // The row must already be laid out; this does not wait, so callers wait on count first.
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_groupTitle)).getText().toString();
    }

    private static void clickRow(RecyclerView list, int row) {
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
    }

    /** Whether the load-more footer (after two deals) shows the given part. */
    private static boolean footer(RecyclerView list, int id) {
        // The footer sits after the two deals, at position 2. It is null until scrolled into
        // layout, and a null holder counts as not shown.
        RecyclerView.ViewHolder footer = list.findViewHolderForAdapterPosition(2);
        return footer != null && footer.itemView.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void clickChild(RecyclerView list, int row, int id) {
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        idle();
    }



    private static void idleFor(long ms) {
        // Advances the main looper's clock by the given time, running every delayed task that
        // falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
