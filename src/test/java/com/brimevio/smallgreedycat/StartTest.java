/*
 * Covers the splash, the guide pages and the main screen's tabs. The splash reads and writes the
 * "isfirst" preference to choose between the guide and the main screen after a delay. The guide
 * starts the main screen when a finger is lifted, or login when Skip is pressed. MainActivity
 * keeps one fragment per tab and hides all but the chosen one, which assertShown checks after each
 * selection. The tests idle the main looper after each action so that posted work runs.
 */
package com.brimevio.smallgreedycat;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.activty.first.SpashActivity;
import com.brimevio.smallgreedycat.view.activty.first.WelComeActivity;
import com.brimevio.smallgreedycat.view.fragment.main.ClubFragment;
import com.brimevio.smallgreedycat.view.fragment.main.FoodCircleFragment;
import com.brimevio.smallgreedycat.view.fragment.main.FoodGroupFragment;
import com.brimevio.smallgreedycat.view.fragment.main.MeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1.1–J1.3 (splash and guide) and J2.1–J2.2 (main tabs). */
public class StartTest extends AppTestBase {

    @Test
    public void firstLaunchShowsTheGuideAfterTheSplash() {
        SpashActivity splash = launch(SpashActivity.class);
        // isfirst defaults to true here, so reading false shows that the splash recorded the first
        // launch.
        assertEquals(false, SPUtils.get("isfirst", true));
        assertEquals(WelComeActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }

    @Test
    public void laterLaunchGoesToMain() throws InterruptedException {
        SPUtils.put("isfirst", false);
        SpashActivity splash = launch(SpashActivity.class);
        // Only 2.5 s of looper time pass, short of the splash's 3 s delay, so nothing may have
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull("not before 3 s", shadowOf(splash).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // a splash left with Back before 3 s opens nothing
        ActivityController<SpashActivity> left = Robolectric.buildActivity(SpashActivity.class).setup();
        // Back is pressed straight after setup, before the delay runs out.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Waits past the delay in real time and then idles, so any start the splash still had
        // queued would show up before the null check.
        Thread.sleep(3500);
        idle();
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void guideDotsFollowThePageAndALiftOpensMain() {
        WelComeActivity guide = launch(WelComeActivity.class);
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Moving to the second page should move the selected dot from dot_1 to dot_2; idling lets
        // the page-change callback run.
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.bg_seleted_dot, shadowOf(guide.findViewById(R.id.dot_2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_nomal_dot, shadowOf(guide.findViewById(R.id.dot_1).getBackground()).getCreatedFromResId());

        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a lift without a swipe, which must
        // start the main screen and finish the guide.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void guideSkipOpensLogin() {
        WelComeActivity guide = launch(WelComeActivity.class);
        click(guide, R.id.btn_skip);
        assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
    }

    @Test
    public void tabsShowTheirFragments() {
        // Logging in first stops the Me tab from redirecting to login, as the next test shows it
        // does when logged out.
        login("13800000001", "12345678");
        MainActivity main = launch(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tl_main);
        assertEquals(4, tabs.getTabCount());
        assertShown(main, FoodCircleFragment.class);
        Class<?>[] expected = {FoodCircleFragment.class, FoodGroupFragment.class, ClubFragment.class, MeFragment.class};
        // Visits the tabs out of order and ends on tab 0, so the first fragment is shown again
        // after having been hidden.
        for (int i : new int[]{1, 2, 3, 0}) {
            tabs.getTabAt(i).select();
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(main, expected[i]);
        }
    }

    @Test
    public void meTabWhileLoggedOutOpensLogin() {
        MainActivity main = launch(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tl_main);
        // Tab 1 is chosen first, so after the refused Me tab a selection of 1, rather than the
        // default 0, proves it went back to the previous tab.
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        tabs.getTabAt(3).select();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertEquals(1, tabs.getSelectedTabPosition());
        assertShown(main, FoodGroupFragment.class);
    }

    /** The tab fragments are created once, then hidden and shown: only the chosen one is shown. */
    private static void assertShown(MainActivity main, Class<?> shown) {
        boolean found = false;
        List<Class<?>> tabs = Arrays.asList(FoodCircleFragment.class, FoodGroupFragment.class, ClubFragment.class, MeFragment.class);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Fragments of other classes in the manager are skipped; only the four tab fragments
            // are checked.
            if (!tabs.contains(f.getClass())) {
                continue;
            }
            found |= f.getClass() == shown;
            // Each tab fragment must be visible exactly when it is the chosen class.
            assertEquals(f.getClass().getSimpleName() + " shown", f.getClass() == shown, !f.isHidden());
        }
        // found catches the case where the chosen fragment was never added, which the loop alone
        // would let pass.
        assertTrue(shown.getSimpleName() + " created", found);
    }
}
