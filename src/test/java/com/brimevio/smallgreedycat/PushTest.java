/*
 * Drives the app's push receiver the way the push service would: jpush tags each broadcast with
 * the app's package category, then idles the main looper so onReceive has finished before any
 * assertion. arrive and open build the NOTIFICATION_RECEIVED and NOTIFICATION_OPENED broadcasts
 * from the same JSON extra, so a test can count a message in and then tap it. The receiver's
 * counters are static and shared by every test in the JVM, which is why noCounts zeroes them
 * before each test.
 */
package com.brimevio.smallgreedycat;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.model.jpush.MyReceiver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.mine.BusinessInfoActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GroupOrderActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MessageActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MessageListActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyfriendsActivity;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * J10.1–J10.5: MyReceiver as the manifest registers it. The tests play the JPush service: they send its broadcasts
 * (action, the app's category and the extras it carries) to the app.
 */
public class PushTest extends AppTestBase {

    @Before
    public void noCounts() {
        // These counters are static, so values left by an earlier test would break this test's
        // exact-count assertions.
        MyReceiver.messageCount_system = 0;
        MyReceiver.messageCount_tools = 0;
        MyReceiver.messageCount_group = 0;
        MyReceiver.newMessageCount = 0;
        // open reads the next started activity, so a start still queued from an earlier test would
        // be returned in place of this test's.
        shadowOf(app()).clearNextStartedActivities();
    }

    @Test
    public void registrationIdIsKept() {
        jpush(new Intent(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "1a0018970a8f6f"));
        assertEquals("1a0018970a8f6f", SPUtils.get("registrationId", ""));
    }

    @Test
    public void arrivingPushesCountByKind() {
        // Each of these eight kinds adds one to the system count, giving the 8 asserted below.
        String[] system = {"eatGold", "hotGold", "loginGold", "talentGold", "delicacyGold", "authResult", "authFailResult", "followMe"};
        for (String type : system) {
            arrive(type, type, "1");
        }
        arrive("m-a", "archiveId", "101");
        // Two group kinds plus the applyResult custom message below give the group count of 3.
        for (String type : new String[]{"groupGold", "groupWarn"}) {
            arrive(type, type, "1");
        }
        // a custom message carries the same extras
        jpush(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "拼团结果")
                .putExtra(JPushInterface.EXTRA_MSG_ID, "m-c").putExtra(JPushInterface.EXTRA_EXTRA, extra("applyResult", "3")));
        // no data, or an unknown kind, counts nothing
        arrive("m-e", null, null);
        // "other" is a msgType the receiver does not know; together with the null case's "{}",
        // these two broadcasts must leave every counter unchanged.
        arrive("m-u", "other", "1");
        assertEquals(8, MyReceiver.messageCount_system);
        assertEquals(1, MyReceiver.messageCount_tools);
        assertEquals(3, MyReceiver.messageCount_group);
        // The total is 8 + 1 + 3 = 12, so the unknown and empty broadcasts added nothing here
        // either.
        assertEquals(12, MyReceiver.newMessageCount);
    }

    @Test
    public void openedNotificationsOpenTheirScreenAndClearTheirCount() {
        arrive("m1", "hotGold", "5");
        Intent system = open("m1", "hotGold", "5");
        assertEquals(MessageListActivity.class.getName(), system.getComponent().getClassName());
        assertEquals("系统消息", system.getStringExtra("title"));
        // The flags are compared exactly: the receiver starts the screen from outside an activity,
        // where Android requires FLAG_ACTIVITY_NEW_TASK, and CLEAR_TOP must be set as well, with
        // nothing else.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, system.getFlags());
        // Opening clears the count of the opened kind: one hotGold arrival made it 1, and the tap
        // brings it back to 0.
        assertEquals(0, MyReceiver.messageCount_system);

        arrive("m2", "authFailResult", "2");
        Intent business = open("m2", "authFailResult", "2");
        assertEquals(BusinessInfoActivity.class.getName(), business.getComponent().getClassName());
        // For this kind the extra's msgId is passed on as the business id.
        assertEquals("2", business.getStringExtra("busId"));

        arrive("m3", "groupWarn", "1");
        assertEquals(GroupOrderActivity.class.getName(), open("m3", "groupWarn", "1").getComponent().getClassName());
        assertEquals(0, MyReceiver.messageCount_group);

        arrive("m4", "archiveId", "101");
        Intent tools = open("m4", "archiveId", "101");
        assertEquals("美食助手", tools.getStringExtra("title"));
        assertEquals(0, MyReceiver.messageCount_tools);

        arrive("m5", "followMe", "3");
        assertEquals(MyfriendsActivity.class.getName(), open("m5", "followMe", "3").getComponent().getClassName());

        arrive("m6", "other", "1");
        // An unknown kind opens no screen, so open gives null.
        assertNull(open("m6", "other", "1"));
    }

    @Test
    public void aliasIsTheUserIdWhenMainOpens() {
        // currentAlias is static and keeps its value across tests, so it is reset here for the
        // null check below to mean anything.
        JPushInterface.currentAlias = null;
        login("13800000002", "12345678");
        // the first open caches the user (as login does); the alias is set from that cache on the next open
        launch(MainActivity.class);
        waitFor("the cached user", () -> DataSupport.findFirst(UserBean.class) != null);
        assertNull(JPushInterface.currentAlias);
        launch(MainActivity.class);
        // The alias is the logged-in user's id, "2" for this account; it is set asynchronously, so
        // it is polled.
        waitFor("the alias", () -> "2".equals(JPushInterface.currentAlias));
    }

    @Test
    public void countsShowAsMessageCentreDots() {
        arrive("d1", "archiveId", "101");
        arrive("d2", "applyResult", "1");
        MessageActivity centre = launch(MessageActivity.class);
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_messagetips_tools).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.tv_messagetips_group).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.tv_messagetips_system).getVisibility());
        assertEquals(View.GONE, centre.findViewById(R.id.tv_messagetips_rong).getVisibility());

        click(centre, R.id.btn_item_group);
        assertEquals(View.GONE, centre.findViewById(R.id.tv_messagetips_group).getVisibility());
        assertEquals("参团消息", nextStarted(centre).getStringExtra("title"));
        // Opening the group list clears the group count, which leaves only the tools message in
        // the total: 2 − 1 = 1.
        assertEquals(1, MyReceiver.newMessageCount);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String extra(String type, String msgId) {
        // A null type gives "{}", with no msgType for the receiver to act on. Otherwise both
        // values are written as JSON strings, so an id such as 101 travels as "101".
        return type == null ? "{}" : "{\"msgType\":\"" + type + "\",\"msgId\":\"" + msgId + "\"}";
    }

    /** A notification arrives: the service's NOTIFICATION_RECEIVED broadcast. */
    private static void arrive(String jpushMsgId, String type, String msgId) {
        jpush(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_MSG_ID, jpushMsgId).putExtra(JPushInterface.EXTRA_EXTRA, extra(type, msgId)));
    }

    /** The user taps it: NOTIFICATION_OPENED with the same message; returns the screen started, if any. */
    private static Intent open(String jpushMsgId, String type, String msgId) {
        jpush(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 7)
                .putExtra(JPushInterface.EXTRA_MSG_ID, jpushMsgId).putExtra(JPushInterface.EXTRA_EXTRA, extra(type, msgId)));
        // Consumes the next started activity, so each open sees only the screen its own tap
        // started, or null.
        return shadowOf(app()).getNextStartedActivity();
    }

    private static void jpush(Intent intent) {
        // The package-name category matches the app's category that the push service's broadcasts
        // carry.
        app().sendBroadcast(intent.addCategory(app().getPackageName()));
        // Robolectric delivers the broadcast through the main looper, so idling here runs
        // onReceive before the caller checks counters or started activities.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
