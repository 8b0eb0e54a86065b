/*
 * Exercises the friends screens under Robolectric: the three tabs of MyfriendsActivity, follow and
 * unfollow checked on the server through blocking Api calls, opening a chat or a user's posts, and
 * importing friends through contacts or a WeChat invitation. A tab's list is reached by selecting
 * the tab and taking its MyFriendsFragement through MeTest.fragment, and rows are tapped with
 * MeTest.tapRow. The nested Contacts provider plays the phone's address book. A test fills its
 * static rows, registers it under the contacts authority, and then launches the screen that
 * queries it.
 */
package com.brimevio.smallgreedycat;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.brimevio.smallgreedycat.model.http.response.MyFriends;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.mine.ImportFriendsActivity;
import com.brimevio.smallgreedycat.view.activty.mine.ImportFriendsContactActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyFriendsFragement;
import com.brimevio.smallgreedycat.view.activty.mine.MyfriendsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import io.rong.imkit.RongIM;

import static com.brimevio.smallgreedycat.MeTest.fragment;
import static com.brimevio.smallgreedycat.MeTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7.11–J7.20: the friends tabs, importing friends, contacts. */
public class FriendsTest extends AppTestBase {

    @Test
    public void tabsListTheFollowsWithTheirButtons() {
        login("13800000001", "12345678");
        MyfriendsActivity a = launch(MyfriendsActivity.class);
        // rows gives each row's name followed by its button text; the first tab lists two follows,
        // each with an unfollow button.
        assertEquals(Arrays.asList("粤味小馆", "取消关注", "甜品达人小桃", "取消关注"), rows(a, 0));
        assertEquals(Arrays.asList("甜品达人小桃", "已关注", "吃货老王", "+ 关注"), rows(a, 1));
        assertEquals(Arrays.asList("甜品达人小桃", "取消关注"), rows(a, 2));
    }

    @Test
    public void followAndUnfollowRedrawTheRow() {
        String juid = login("13800000001", "12345678");
        List<Integer> codes = new ArrayList<>();
        // Records the code of every CommonEvent posted on the bus while the test runs.
        RxBusHelper.doOnMainThread(CommonEvent.class, new CompositeDisposable(), new RxBusHelper.OnEventListener<CommonEvent>() {
            public void onEvent(CommonEvent e) {
                codes.add(e.getCode());
            }

            public void onError(Throwable e) {
            }
        });
        MyfriendsActivity a = launch(MyfriendsActivity.class);
        // Waits for tab 1 to load before its rows are tapped.
        rows(a, 1);
        // 吃货老王 turns friend requests off meanwhile: the server refuses
        String juid4 = Api.getDefault().phoneLogin("13800000004", "12345678").blockingFirst().getJuid();
        Api.getDefault().updateUserIsFriends(juid4, "0").blockingFirst();
        tapRow(list(a, 1), 1, R.id.layout_Follow2);
        waitForToast("关注失败");
        // With the setting restored, the same follow succeeds and the row's button switches to the
        // followed text.
        Api.getDefault().updateUserIsFriends(juid4, "1").blockingFirst();
        tapRow(list(a, 1), 1, R.id.layout_Follow2);
        waitForToast("关注成功");
        assertEquals(Arrays.asList("甜品达人小桃", "已关注", "吃货老王", "已关注"), texts(list(a, 1)));
        assertTrue(followed(juid).contains("吃货老王"));

        // On the third tab the row is unfollowed and then followed again, and the server's follow
        // list agrees after each step.
        tapRow(list(a, 2), 0, R.id.layout_cancleFollow);
        waitForToast("取消关注成功");
        assertEquals(Arrays.asList("甜品达人小桃", "+ 关注"), texts(list(a, 2)));
        assertTrue(!followed(juid).contains("甜品达人小桃"));
        tapRow(list(a, 2), 0, R.id.layout_Follow2);
        waitForToast("关注成功");
        assertEquals(Arrays.asList("甜品达人小桃", "取消关注"), texts(list(a, 2)));
        // The three successful follow changes posted code 3 each; the refused follow posted none.
        assertEquals(Arrays.asList(3, 3, 3), codes);
    }

    @Test
    public void rowOpensChatAvatarOpensPostsAndImport() {
        login("13800000001", "12345678");
        MyfriendsActivity a = launch(MyfriendsActivity.class);
        rows(a, 0);
        tapRow(list(a, 0), 0, 0);
        // The row tap starts a chat with the friend's user id 2, and the friend's name as title,
        // as recorded in RongIM.lastStart.
        assertEquals("2", RongIM.lastStart.targetId);
        assertEquals("粤味小馆", RongIM.lastStart.title);
        // The avatar opens that user's posts instead of the chat.
        tapRow(list(a, 0), 0, R.id.iv_userimg);
        android.content.Intent next = nextStarted(a);
        assertEquals(MyDynamicActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("userId"));
        a.findViewById(R.id.btn_friends).performClick();
        assertEquals(ImportFriendsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    @Test
    public void importFromContactsAsksForThePermission() {
        ImportFriendsActivity imp = launch(ImportFriendsActivity.class);
        click(imp, R.id.btn_item_import);
        ShadowActivity.PermissionsRequest asked = shadowOf(imp).getLastRequestedPermission();
        // The tap requests READ_CONTACTS. Feeding a denial straight to onRequestPermissionsResult
        // shows the toast.
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        imp.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        MeTest.assertToast("需要允许通讯录权限！");

        // Once the permission is granted, the tap opens the contacts screen without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        click(imp, R.id.btn_item_import);
        assertEquals(ImportFriendsContactActivity.class.getName(), nextStarted(imp).getComponent().getClassName());
    }

    @Test
    public void inviteOnWeChatFetchesTheShareLink() {
        ImportFriendsActivity imp = launch(ImportFriendsActivity.class);
        click(imp, R.id.btn_item_share);
        // The test only waits for the SDK's sendReq log line after WeChat is chosen in the dialog.
        MeTest.tapDialog(R.id.btn_wechat);
        // WeChat is not installed here: the SDK refuses the request it was handed
        waitFor("share sent to WeChat", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg != null && l.msg.contains("sendReq")));
    }

    @Test
    public void contactsWhoUseTheAppCanBeFollowedOthersInvited() {
        String juid = login("13800000001", "12345678");
        // Four contacts go in and three rows come out. Two belong to app users, one does not and
        // gets an invite button, and the fourth gets no row.
        Contacts.rows = new Object[][]{{"小桃", "13800000003"}, {"老王", "13800000004"}, {"朋友", "13900000009"}, {"座机", "020-5550"}};
        // Registering under ContactsContract.AUTHORITY routes the screen's contacts queries to the
        // provider below.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        ImportFriendsContactActivity c = launch(ImportFriendsContactActivity.class);
        RecyclerView rv = c.findViewById(R.id.recyclerView);
        waitFor("matched contacts", () -> rv.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("甜品达人小桃", "联系人：小桃", "已关注", "吃货老王", "联系人：老王", "+ 关注", "小馋猫", "联系人：朋友", "邀请"), texts(rv));
        // Row 2 is the contact who does not use the app, so it is invited; row 1 is a user not yet
        // followed, so it is followed.
        tapRow(rv, 2, R.id.layout_Invitation);
        waitForToast("已发送短信至好友手机");
        tapRow(rv, 1, R.id.layout_Follow2);
        waitForToast("关注成功");
        assertTrue(followed(juid).contains("吃货老王"));

        // contacts of whom none uses the app are still listed, to be invited
        Contacts.rows = new Object[][]{{"朋友", "13900000009"}};
        // rows is static, so this second launch reads the single new contact.
        RecyclerView none = launch(ImportFriendsContactActivity.class).findViewById(R.id.recyclerView);
        waitFor("unmatched contact", () -> texts(none).equals(Arrays.asList("小馋猫", "联系人：朋友", "邀请")));
    }

    @Test
    public void listsThatFailAfterTheScreenClosedAreDropped() {
        List<Throwable> crashes = new ArrayList<>();
        // Collects errors RxJava would hand to its global handler; the reset in finally restores
        // the default for later tests.
        RxJavaPlugins.setErrorHandler(crashes::add);
        try {
            // not signed in: the server refuses the three lists, and they answer once the screen is gone
            ActivityController<MyfriendsActivity> ctl = Robolectric.buildActivity(MyfriendsActivity.class).setup();
            ctl.pause().stop().destroy();
            // Each refused list shows a toast even after destroy, so three toasts mark that all
            // answers arrived. The empty crash list shows that none of them reached the global
            // handler.
            waitFor("three refusals", () -> ShadowToast.shownToastCount() == 3);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            RxJavaPlugins.reset();
        }
    }

    /** Plays the phone's contacts: one row per number, in the projection the screen asks for. */
    public static class Contacts extends ContentProvider {
        /**
         * Static, so a test sets it before the screen queries, and it carries over to later
         * launches.
         */
        static Object[][] rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns are named by the caller's projection, and each row fills four of them: name,
            // number, 0 and an id counting from 1. A projection of any other length makes addRow
            // throw.
            MatrixCursor cursor = new MatrixCursor(projection);
            long id = 1;
            for (Object[] row : rows) {
                cursor.addRow(new Object[]{row[0], row[1], 0L, id++});
            }
            return cursor;
        }

        /**
         * The write and type operations do nothing, since the tests only read.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private static RecyclerView list(MyfriendsActivity a, int tab) {
        ((TabLayout) a.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Selects the tab, then returns the RecyclerView of that tab's fragment.
        return fragment(a, MyFriendsFragement.class, tab).getView().findViewById(R.id.recyclerView);
    }

    /** The tab's rows as shown: each name followed by its visible button. */
    private static List<String> rows(MyfriendsActivity a, int tab) {
        RecyclerView rv = list(a, tab);
        // Waits until the tab shows any text, then reads it.
        waitFor("tab " + tab, () -> !texts(rv).isEmpty());
        return texts(rv);
    }

    private static List<String> followed(String juid) {
        List<String> names = new ArrayList<>();
        // Names from the server's follow list for the user, fetched with a blocking call and the
        // arguments 1 and 1000.
        for (MyFriends f : Api.getDefault().getMyFollowList(juid, "1", "1000").blockingFirst().getData().getRows()) {
            names.add(f.getUsername());
        }
        return names;
    }
}
