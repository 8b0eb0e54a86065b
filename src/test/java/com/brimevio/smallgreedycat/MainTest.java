/*
 * Checks what MainActivity does around its lifecycle in Robolectric. On open it sets the JPush
 * alias and the IM connection listener, and on resume it refreshes the user and the chat names. It
 * also covers the double-Back exit with its three-second window, the kicked-offline path to
 * LoginActivity, closing when settings logs out, and the tab bar after recreation. IM state lives
 * in static fields of RongIM, which rong() and setRong() reach by reflection, and
 * JPushInterface.currentAlias is also static. Because these survive between tests, a test clears
 * them before launching wherever a leftover value would satisfy its check.
 */
package com.brimevio.smallgreedycat;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.activty.mine.SettingActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.fragment.main.FoodCircleFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2.3–J2.7: MainActivity on open and on return, double-Back exit, kicked offline, logout elsewhere. */
public class MainTest extends AppTestBase {

    @Test
    public void openingSetsThePushAliasAndListensToTheConnection() {
        login("13800000001", "12345678");
        // Stores a user with userid "1"; the alias set on launch is expected to equal that userid.
        UserInfoHelper.getInstance().setUserBean(bean("{userid:'1',username:'阿吃',userimg:'',isBusiness:'0'}"), true);
        // Clearing the static alias first means the later "1" can only come from this launch.
        JPushInterface.currentAlias = null;
        MainActivity main = launch(MainActivity.class);
        assertEquals("1", JPushInterface.currentAlias);
        // The activity itself is registered as the IM connection status listener held in the
        // static sStatusListener.
        assertSame(main, rong("sStatusListener"));
    }

    @Test
    public void returningRefreshesTheUserAndTheChatNames() {
        login("13800000002", "12345678");
        // a stale stored user: not yet a merchant, old name
        UserInfoHelper.getInstance().setUserBean(bean("{userid:'2',username:'旧名字',userimg:'',isBusiness:'0'}"), true);
        ((Map<?, ?>) rong("sUserCache")).clear();
        // With the user cache emptied and the provider removed, any chat names found below must
        // come from what MainActivity sets up when it opens.
        setRong("sUserInfoProvider", null);
        // Built with a controller instead of launch so the same instance can be paused and resumed
        // later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        View coupon = main.findViewById(R.id.btn_sendCoupon);
        // The coupon entry shows once the server's user, a merchant named 粤味小馆, has replaced the
        // stale stored one.
        waitFor("coupon entry", () -> coupon.getVisibility() == View.VISIBLE);
        assertEquals("粤味小馆", UserInfoHelper.getInstance().getUserBean().getUsername());
        waitFor("chat names", () -> RongIM.getInstance().getUserInfo("1") != null);
        assertEquals("阿吃", RongIM.getInstance().getUserInfo("1").getName());
        assertEquals("粤味小馆", RongIM.getInstance().getUserInfo("2").getName());

        // Restoring the stale user and refreshing the fragment hides the coupon entry again, so
        // only the resume below can bring it back.
        UserInfoHelper.getInstance().setUserBean(bean("{userid:'2',username:'旧名字',userimg:'',isBusiness:'0'}"), true);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoodCircleFragment) ((FoodCircleFragment) f).refreshCouponView();
        }
        assertEquals(View.GONE, coupon.getVisibility());
        controller.pause().resume();
        waitFor("coupon entry again", () -> coupon.getVisibility() == View.VISIBLE);
        assertEquals("粤味小馆", UserInfoHelper.getInstance().getUserBean().getUsername());
    }

    @Test
    public void secondBackWithinThreeSecondsLeavesTheApp() {
        login("13800000001", "12345678");
        MainActivity main = launch(MainActivity.class);
        TextDecActivity other = launch(TextDecActivity.class, new Intent().putExtra("archiveId", 8));
        ActivityController<TextDecActivity> closed = Robolectric.buildActivity(TextDecActivity.class, new Intent().putExtra("archiveId", 8)).setup();
        closed.pause().stop().destroy();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("再按一次退出APP", ShadowToast.getTextOfLatestToast());
        // 3100 ms is just past the three-second window, so the next Back counts as a first press
        // again and only asks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        ShadowToast.reset();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("after 3 s it asks again", "再按一次退出APP", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // Only 2000 ms pass now, inside the window the previous press opened, so this press exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Idling runs the posted work, so the home intent and the finishes are in place before
        // they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        Intent home = shadowOf(main).getNextStartedActivity();
        // Leaving sends the user to the launcher with a CATEGORY_HOME intent as well as finishing.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(main.isFinishing());
        assertTrue("every open screen closes", other.isFinishing());
        assertFalse("a closed screen no longer listens", closed.get().isFinishing());
    }

    @Test
    public void otherKeysAreLeftToTheSystem() {
        MainActivity main = launch(MainActivity.class);
        // onKeyDown returns false for any key but Back, so the system keeps handling it.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(main.isFinishing());
    }

    @Test
    public void kickedOfflineGoesToLogin() {
        login("13800000001", "12345678");
        MainActivity main = launch(MainActivity.class);
        // the IM service reports the login on another device
        ((RongIMClient.ConnectionStatusListener) rong("sStatusListener"))
                .onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // The callback's work is idled through the main looper before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我被踢了", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // Reading with the default "x" tells an emptied juid apart from a value that was never
        // stored.
        assertEquals("", SPUtils.get("juid", "x"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutInSettingsClosesMain() {
        login("13800000001", "12345678");
        MainActivity main = launch(MainActivity.class);
        SettingActivity setting = launch(SettingActivity.class);
        // Logging out in SettingActivity also finishes the MainActivity that is already open.
        click(setting, R.id.btn_logout);
        assertEquals(LoginActivity.class.getName(), nextStarted(setting).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void recreatedMainKeepsItsTabBar() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // After recreate the fragment manager holds the restored fragments, so the tab bar and
        // fragment visibility are checked on the new instance.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = controller.get();
        TabLayout tabs = main.findViewById(R.id.tl_main);
        assertEquals(4, tabs.getTabCount());
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        int shown = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // A fragment without a view, or a hidden one, counts as not shown.
            shown += f.getView() == null || f.isHidden() ? 0 : 1;
        }
        assertEquals("only the chosen tab shows", 1, shown);
    }

    // ------------------------------------------------------------------ helpers

    private static UserBean bean(String json) {
        // Gson's fromJson(String) reads leniently, so the single-quoted, unquoted-key JSON used in
        // these tests parses.
        return new Gson().fromJson(json, UserBean.class);
    }

    /** State the IM stand-in keeps for the IM SDK (listener, user cache, provider). */
    private static Object rong(String name) {
        // Any reflection failure becomes an AssertionError, so the test fails rather than passing
        // a checked exception up.
        try {
            Field f = RongIM.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a static RongIM field by name, for example null to remove the user info provider
     * before a launch.
     */
    private static void setRong(String name, Object value) {
        try {
            Field f = RongIM.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
