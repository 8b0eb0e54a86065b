/*
 * Exercises the 我的 tab and the screens it opens through Robolectric. It covers the profile counts
 * and entry rows, settings with its server-saved switches, cache clearing, logout and the
 * agreement pages, changing the bound phone, the message centre with its unread dots, the
 * hot-activities page and the history tabs. Tests log in, launch a screen, act through clicks and
 * typed text, and then check started intents, toasts, or values read back through
 * Api.getDefault(). The static helpers at the end find a fragment by its index argument, tap rows
 * after forcing a layout, and read the latest toast or dialog after idling the looper.
 */
package com.brimevio.smallgreedycat;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.jpush.MyReceiver;
import com.brimevio.smallgreedycat.model.utils.CacheUtils;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.activty.mine.*;
import com.brimevio.smallgreedycat.view.fragment.main.MeFragment;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7.1–J7.10, J7.21–J7.27, J7.34: the 我的 tab, settings, phone change, messages, hot, history. */
public class MeTest extends AppTestBase {

    @Test
    public void meTabShowsTheUserAndOpensEachScreen() {
        // login returns the juid, used below to change coupons and read settings straight from the
        // API.
        String juid = login("13800000001", "12345678");
        MainActivity main = launch(MainActivity.class);
        ((TabLayout) main.findViewById(R.id.tl_main)).getTabAt(3).select();
        // Tab 3 holds MeFragment; -1 accepts an instance whatever its index argument.
        View me = fragment(main, MeFragment.class, -1).getView();
        // Name and gold count are awaited together so the header is not read while only half
        // filled.
        waitFor("user and counts", () -> "阿吃".equals(text(me, R.id.tv_userName)) && "1000".equals(text(me, R.id.tv_goldNum)));
        assertEquals("1", text(me, R.id.tv_couponsNum));
        // a follow/coupon change elsewhere posts code 3: the tab reloads its counts
        Api.getDefault().receiveCoupUser(juid, "1").blockingFirst();
        // The coupon was received through the API rather than a screen, so the event is posted by
        // hand, and the count then goes from 1 to 2.
        RxBusHelper.post(new CommonEvent(3));
        waitFor("counts reloaded", () -> "2".equals(text(me, R.id.tv_couponsNum)));

        // ids and screens are parallel arrays, so each click must start the screen at the same
        // index; both coupon entries and both gold entries share a screen.
        int[] ids = {R.id.btn_item_setting, R.id.ll_coupons, R.id.btn_item_coupon, R.id.btn_item_history, R.id.btn_item_hot,
                R.id.btn_item_dynamic, R.id.btn_item_address, R.id.ll_gold, R.id.btn_item_gold, R.id.btn_item_goodsOrder,
                R.id.btn_item_groupOrder, R.id.btn_item_message, R.id.btn_item_friends, R.id.btn_item_myDynamic, R.id.btn_item_business};
        Class<?>[] screens = {SettingActivity.class, MyCouponActivity.class, MyCouponActivity.class, HistoricalRecordsActivity.class,
                HotActivity.class, AllDynamicActivity.class, MyAddressActivity.class, GoldCoinActivity.class, GoldCoinActivity.class,
                GoodsOrderActivity.class, GroupOrderActivity.class, MessageActivity.class, MyfriendsActivity.class,
                MyDynamicActivity.class, BusinessInfoActivity.class};
        for (int i = 0; i < ids.length; i++) {
            me.findViewById(ids[i]).performClick();
            Intent next = nextStarted(main);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // The last entry, the business row, must pass an empty busId, and the my-posts row
            // must start its screen with no extras at all.
            if (i == ids.length - 1) {
                assertEquals("", next.getStringExtra("busId"));
            } else if (screens[i] == MyDynamicActivity.class) {
                assertNull(next.getExtras());
            }
        }
    }

    @Test
    public void switchesLoadAndAreSavedOnTheServer() {
        String juid = login("13800000001", "12345678");
        SettingActivity s = launch(SettingActivity.class);
        ToggleButton push = s.findViewById(R.id.rb_check_push), friend = s.findViewById(R.id.rb_check_friend);
        // Both switches load as on; each click is expected to save at once, which is checked by
        // polling getUserSetInfo until both isPush and isFriends read "0".
        waitFor("switches on", () -> push.isChecked() && friend.isChecked());
        push.performClick();
        friend.performClick();
        waitFor("saved off", () -> "0".equals(Api.getDefault().getUserSetInfo(juid).blockingFirst().getData().getIsPush())
                && "0".equals(Api.getDefault().getUserSetInfo(juid).blockingFirst().getData().getIsFriends()));
        // Turning only push back on checks that each switch saves its own field.
        push.performClick();
        waitFor("push on again", () -> "1".equals(Api.getDefault().getUserSetInfo(juid).blockingFirst().getData().getIsPush()));
        // A fresh SettingActivity must read the saved state back: push on, friends off.
        SettingActivity again = launch(SettingActivity.class);
        waitFor("read back", () -> ((ToggleButton) again.findViewById(R.id.rb_check_push)).isChecked());
        assertFalse(((ToggleButton) again.findViewById(R.id.rb_check_friend)).isChecked());
    }

    @Test
    public void clearCacheAfterConfirming() throws Exception {
        login("13800000001", "12345678");
        // A 300 KB file in the cache directory guarantees the clear produces a visible size
        // change.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[300 * 1024]);
        }
        SettingActivity s = launch(SettingActivity.class);
        String before = text(s.getWindow().getDecorView(), R.id.tv_cacheSize);
        click(s, R.id.btn_item_clearCache);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要清除缓存吗？"));
        // tv_check is the confirm button of the dialog checked above.
        tapDialog(R.id.tv_check);
        waitForToast("缓存清理成功");
        assertFalse(cached.exists());
        String after = text(s.getWindow().getDecorView(), R.id.tv_cacheSize);
        // The label is compared with CacheUtils.getCacheSize computed after the clear rather than
        // with a fixed string.
        assertEquals(CacheUtils.getCacheSize(s), after);
        assertFalse(before.equals(after));
    }

    @Test
    public void settingRowsOpenTheirScreensAndAgreementLoads() {
        login("13800000001", "12345678");
        SettingActivity s = launch(SettingActivity.class);
        click(s, R.id.btn_item_user);
        assertEquals(MyUserActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        click(s, R.id.btn_item_yinshi);
        assertEquals(YinShiActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        click(s, R.id.btn_item_changeBind);
        assertEquals(TieUpActivity.class.getName(), nextStarted(s).getComponent().getClassName());

        MyUserActivity user = launch(MyUserActivity.class);
        // The title is awaited as the sign that the agreement has loaded; the body is then read
        // from the WebView's last loadDataWithBaseURL call.
        waitFor("agreement", () -> "用户注册协议".equals(text(user.getWindow().getDecorView(), R.id.tv_title)));
        assertTrue(shadowOf((WebView) user.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("注册即表示您同意"));
        YinShiActivity privacy = launch(YinShiActivity.class);
        // For the privacy page only the presence of loaded data is checked.
        waitFor("privacy", () -> shadowOf((WebView) privacy.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
    }

    @Test
    public void logoutClearsTheUserAndReturnsToLogin() {
        login("13800000001", "12345678");
        MainActivity main = launch(MainActivity.class);
        // Waiting for the cached user first means logout has a real user to clear.
        waitFor("user cached", () -> UserInfoHelper.getInstance().getUserBean() != null
                && "阿吃".equals(UserInfoHelper.getInstance().getUserBean().getUsername()));
        SettingActivity s = launch(SettingActivity.class);
        click(s, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), nextStarted(s).getComponent().getClassName());
        // Logout clears three stores: the juid preference, the LitePal UserBean table, and
        // UserInfoHelper's in-memory user.
        assertEquals("", SPUtils.get("juid", "x"));
        assertNull(DataSupport.findFirst(UserBean.class));
        assertNull(UserInfoHelper.getInstance().getUserBean());
        assertTrue(s.isFinishing());
        assertTrue("main closes on code 6", main.isFinishing());
    }

    @Test
    public void changeTheBoundPhone() {
        login("13800000001", "12345678");
        TieUpActivity t = launch(TieUpActivity.class);
        type(t, R.id.edt_old_phone, "13800000001");
        click(t, R.id.btn_sendcode);
        // smsSessionId becomes non-empty once the code has been sent, so it is polled through
        // reflection.
        waitFor("code sent to the old phone", () -> !"".equals(ReflectionHelpers.getField(t, "smsSessionId")));
        type(t, R.id.edt_new_phone, "13900000001");
        // The code sent to the old number is typed in along with the new number 13900000001.
        type(t, R.id.edt_code, server.smsCodeSentTo("13800000001"));
        click(t, R.id.btn_submit);
        waitForToast("换绑成功");
        assertTrue(t.isFinishing());
        // A successful login with the new number afterwards shows the binding moved.
        assertTrue(login("13900000001", "12345678").length() > 0);
    }

    @Test
    public void phoneChangeChecksAndServerError() {
        login("13800000001", "12345678");
        TieUpActivity t = launch(TieUpActivity.class);
        // The send button checks the old phone first, refusing an empty number and then a
        // malformed one.
        click(t, R.id.btn_sendcode);
        assertToast("请输入手机号");
        type(t, R.id.edt_old_phone, "12345");
        click(t, R.id.btn_sendcode);
        assertToast("您输入的手机号码不正确");
        // Each row holds the old phone, the new phone and the expected toast; the last row passes
        // both format checks and is refused only because no code has been requested yet.
        String[][] steps = {{"", "", "请输入原手机号"}, {"13800000001", "", "请输入新手机号"}, {"12345", "13900000001", "您输入的原手机号不正确"},
                {"13800000001", "139", "您输入的新手机号不正确"}, {"13800000002", "13900000001", "请获取验证码"}};
        for (String[] step : steps) {
            type(t, R.id.edt_old_phone, step[0]);
            type(t, R.id.edt_new_phone, step[1]);
            click(t, R.id.btn_submit);
            assertToast(step[2]);
        }
        // the code goes to this account's number; a wrong code, then the right one with another old number
        type(t, R.id.edt_old_phone, "13800000001");
        click(t, R.id.btn_sendcode);
        waitFor("code", () -> !"".equals(ReflectionHelpers.getField(t, "smsSessionId")));
        // A wrong code is refused with 您输入的验证码不正确 and the screen stays open.
        type(t, R.id.edt_code, "000");
        click(t, R.id.btn_submit);
        waitForToast("您输入的验证码不正确");
        // The right code with a different old number is refused by the server with 原手机号不正确.
        type(t, R.id.edt_old_phone, "13800000002");
        type(t, R.id.edt_code, server.smsCodeSentTo("13800000001"));
        click(t, R.id.btn_submit);
        waitForToast("原手机号不正确");
        assertFalse(t.isFinishing());
    }

    @Test
    public void messageCentreDotsAndTheAssistantArticles() {
        login("13800000001", "12345678");
        // The unread counters are static fields set directly: counts of 2 and 1 show their dots,
        // counts of 0 hide theirs.
        MyReceiver.messageCount_tools = 2;
        MyReceiver.messageCount_group = 1;
        MyReceiver.messageCount_system = 0;
        MyReceiver.messageCount_rong = 0;
        MessageActivity m = launch(MessageActivity.class);
        int[] dots = {R.id.tv_messagetips_tools, R.id.tv_messagetips_group, R.id.tv_messagetips_system, R.id.tv_messagetips_rong};
        int[] shown = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE};
        for (int i = 0; i < dots.length; i++) {
            assertEquals(shown[i], m.findViewById(dots[i]).getVisibility());
        }
        click(m, R.id.btn_item_friend);
        // The friend row starts an IM screen whose recorded type is null.
        assertNull("conversation list", RongIM.lastStart.type);
        click(m, R.id.btn_item_food);
        // Opening the assistant zeroes its counter and leaves newMessageCount at 1, the sum 0 + 1
        // + 0 + 0 of the remaining counters, and its dot hides at once.
        assertEquals(0, MyReceiver.messageCount_tools);
        assertEquals(1, MyReceiver.newMessageCount);
        assertEquals(View.GONE, m.findViewById(R.id.tv_messagetips_tools).getVisibility());
        Intent next = nextStarted(m);
        assertEquals("美食助手", next.getStringExtra("title"));

        // The started intent is reused to launch the list, so the list gets the same title extra.
        MessageListActivity list = launch(MessageListActivity.class, next);
        RecyclerView rv = list.findViewById(R.id.recyclerView);
        waitFor("articles", () -> texts(rv).contains("本周美食推荐"));
        // childId 0 taps the whole first row.
        tapRow(rv, 0, 0);
        Intent article = nextStarted(list);
        assertEquals(GourmetAssistantDecActivity.class.getName(), article.getComponent().getClassName());
        GourmetAssistantDecActivity dec = launch(GourmetAssistantDecActivity.class, article);
        assertEquals("本周美食推荐", text(dec.getWindow().getDecorView(), R.id.tv_title));
        assertTrue(shadowOf((WebView) dec.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("芒果班戟"));
    }

    @Test
    public void groupAndSystemMessagesAndEmptyList() {
        login("13800000001", "12345678");
        MessageActivity m = launch(MessageActivity.class);
        // The counter is set after launch, and the click still zeroes it.
        MyReceiver.messageCount_group = 3;
        click(m, R.id.btn_item_group);
        assertEquals(0, MyReceiver.messageCount_group);
        MessageListActivity group = launch(MessageListActivity.class, nextStarted(m));
        waitFor("group messages", () -> texts(group.findViewById(R.id.recyclerView)).contains("您已成功参加“粤味小馆招牌烧鹅六人团”"));
        click(m, R.id.btn_item_system);
        MessageListActivity system = launch(MessageListActivity.class, nextStarted(m));
        waitFor("system messages", () -> texts(system.findViewById(R.id.recyclerView)).containsAll(
                java.util.Arrays.asList("欢迎来到小馋猫！", "您获得了800金币")));
        // Account 13800000003 has no group messages, so the list shows 暂无消息.
        login("13800000003", "12345678");
        MessageListActivity empty = launch(MessageListActivity.class, new Intent().putExtra("title", "参团消息"));
        waitFor("empty", () -> texts(empty.findViewById(R.id.recyclerView)).contains("暂无消息"));
    }

    @Test
    public void hotActivitiesGoesBack() {
        HotActivity hot = launch(HotActivity.class);
        assertEquals("热门活动", text(hot.getWindow().getDecorView(), R.id.tv_title));
        click(hot, R.id.back_view);
        assertTrue(hot.isFinishing());
    }

    @Test
    public void historyTabsListTheUsersRecords() {
        login("13800000001", "12345678");
        HistoricalRecordsActivity h = launch(HistoricalRecordsActivity.class);
        // Both tabs are instances of the same fragment class, told apart by their index argument.
        View groups = fragment(h, HistoricalRecordsFragement.class, 0).getView();
        waitFor("group records", () -> texts(groups).contains("中秋家宴团"));
        ((TabLayout) h.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View orders = fragment(h, HistoricalRecordsFragement.class, 1).getView();
        waitFor("order records", () -> texts(orders).contains("小馋猫定制围裙"));
        // pull to refresh loads again and stops the spinner
        android.support.v4.widget.SwipeRefreshLayout swipe = orders.findViewById(R.id.swipeRefreshLayout);
        // The spinner is turned on by hand so the test can see the refresh turn it off.
        swipe.setRefreshing(true);
        ((HistoricalRecordsFragement) fragment(h, HistoricalRecordsFragement.class, 1)).onRefresh();
        waitFor("refreshed", () -> !swipe.isRefreshing());

        // Account 13800000003 has no records, so tab 0 shows 暂无记录.
        login("13800000003", "12345678");
        HistoricalRecordsActivity none = launch(HistoricalRecordsActivity.class);
        View empty = fragment(none, HistoricalRecordsFragement.class, 0).getView();
        waitFor("empty", () -> texts(empty).contains("暂无记录"));
    }

    @Test
    public void phoneChangeCountdownStopsWithTheScreen() {
        TestScheduler clock = new TestScheduler();
        // Work on the computation scheduler, including the countdown, runs on a TestScheduler, so
        // time moves only when the test advances it.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            ActivityController<TieUpActivity> ctl = Robolectric.buildActivity(TieUpActivity.class).setup();
            TextView send = ctl.get().findViewById(R.id.btn_sendcode);
            type(ctl.get(), R.id.edt_old_phone, "13800000001");
            click(ctl.get(), R.id.btn_sendcode);
            waitFor("countdown", () -> {
                // triggerActions runs the work that is already due without moving the clock, so
                // the label is read at its first value.
                clock.triggerActions();
                return "60".equals(send.getText().toString());
            });
            // After destroy, one more second must leave the label at 60, which shows the countdown
            // no longer ticks.
            ctl.pause().stop().destroy();
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            idle();
            assertEquals("60", send.getText().toString());
        } finally {
            // Restores the default schedulers even when an assertion fails, so later tests do not
            // stay on the test clock.
            RxJavaPlugins.reset();
        }
    }

    // ---------------------------------------------------------------- helpers (also used by FriendsTest and DynamicTest)



    static void assertToast(String text) {
        // Idles first so a toast posted by queued work is the latest one; an older toast left over
        // fails the exact comparison.
        idle();
        assertEquals(text, org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    static void tapDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        // Idles so the work the tap posts has run before the caller checks it.
        idle();
    }

    /** The fragment of that class, with that "index" argument (-1: any). */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> cls, int index) {
        // Idling lets pending fragment transactions commit before the list is read.
        idle();
        List<Fragment> all = activity.getSupportFragmentManager().getFragments();
        for (Fragment f : all) {
            // Matches the exact class, not subclasses; a matching fragment must have arguments
            // when index is 0 or more.
            if (f.getClass() == cls && (index < 0 || f.getArguments().getInt("index") == index)) {
                return (T) f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName() + " " + index);
    }

    /** Taps a row (childId 0) or a view inside it. */
    static void tapRow(RecyclerView rv, int position, int childId) {
        // Measures 1080 wide and up to 4000 tall, then lays out, so that holders exist for the
        // rows that fit; a position beyond that height still has no holder and throws.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (childId == 0 ? row : row.findViewById(childId)).performClick();
        idle();
    }
}
