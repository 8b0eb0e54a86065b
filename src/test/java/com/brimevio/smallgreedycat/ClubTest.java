/*
 * Tests the 俱乐部 tab of MainActivity and the talent search screen against the stub server.
 * openClubTab logs in (or not), launches MainActivity and selects tab 2. fragment and child then
 * find ClubFragment and the page fragments inside it. waitForRows blocks until an adapter holds a
 * given number of items. row measures and lays out the RecyclerView at a fixed size so its holders
 * exist, and the tests click views inside those rows. Chat starts are recorded in
 * RongIM.lastStart, which is cleared before every test, and the stub server is reset by
 * AppTestBase.
 */
package com.brimevio.smallgreedycat;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.entity.SearchClubRecent;
import com.brimevio.smallgreedycat.model.http.response.FoodStarBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.club.CreateClubActivity;
import com.brimevio.smallgreedycat.view.activty.club.GroupMemberActivity;
import com.brimevio.smallgreedycat.view.activty.foodgroup.FoodGroupDetailActivity;
import com.brimevio.smallgreedycat.view.activty.home.FoodCircleActivity;
import com.brimevio.smallgreedycat.view.activty.home.FoodClubSearchListActivity;
import com.brimevio.smallgreedycat.view.activty.home.SearchActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.activty.rongyun.ConversationActivity;
import com.brimevio.smallgreedycat.view.adapter.FoodStarListAdapter;
import com.brimevio.smallgreedycat.view.fragment.club.ClubChildFragment;
import com.brimevio.smallgreedycat.view.fragment.club.FineFoodFragment;
import com.brimevio.smallgreedycat.view.fragment.club.FoodieFragment;
import com.brimevio.smallgreedycat.view.fragment.main.ClubFragment;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J6.1–J6.12 and J6.18: the 俱乐部 tab (tabs, eat and food talents, clubs, join, chat and its member screen) and the
 * talent search list.
 */
public class ClubTest extends AppTestBase {

    @Before
    public void clearIm() {
        // lastStart is static, so clearing it keeps a chat start from an earlier test from passing
        // the assertNull and targetId checks here.
        RongIM.lastStart = null;
    }

    @Test
    public void tabsSwitchPagesAndTheTopRightButton() {
        MainActivity main = openClubTab("13800000001");
        ClubFragment club = fragment(main, ClubFragment.class);
        View v = club.getView();
        ViewPager pager = v.findViewById(R.id.viewPager);
        TextView right = v.findViewById(R.id.tv_topright);
        // The highlight colour, compared with the text colour of whichever tab button is active.
        int select = ContextCompat.getColor(main, R.color.home_foodcircle_select);

        // performClick only posts work to the paused main looper, so the looper is idled before
        // the page and label are checked.
        v.findViewById(R.id.btn_fineFood).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second button moves the pager to page 1; the top-right label reads 搜索 and opens
        // SearchActivity with from=club.
        assertEquals(1, pager.getCurrentItem());
        assertEquals(select, ((TextView) v.findViewById(R.id.btn_fineFood)).getCurrentTextColor());
        assertEquals("搜索", right.getText().toString());
        v.findViewById(R.id.btn_TopRight).performClick();
        Intent search = nextStarted(main);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("club", search.getStringExtra("from"));

        // The club button moves to page 2. The label becomes 创建俱乐部, opens CreateClubActivity, and
        // ClubChildFragment is now visible.
        v.findViewById(R.id.btn_club).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertEquals("创建俱乐部", right.getText().toString());
        assertTrue(child(club, ClubChildFragment.class).isVisible());
        v.findViewById(R.id.btn_TopRight).performClick();
        assertEquals(CreateClubActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        // a swipe back to page 0
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(select, ((TextView) v.findViewById(R.id.btn_foodDie)).getCurrentTextColor());
        assertEquals("搜索", right.getText().toString());
    }

    @Test
    public void eatTalentsOpenTheirDealUserChatAndRules() {
        MainActivity main = openClubTab("13800000001");
        View list = child(fragment(main, ClubFragment.class), FoodieFragment.class).getView();
        RecyclerView rv = waitForRows(list, 2);
        // Rows appear in the order the server returns them.
        assertEquals(Arrays.asList("吃货老王", "安静的食客"), names(rv));

        // Tapping a row opens the deal screen with groupId as an int extra. The avatar opens the
        // user's page with userId and userName as strings, and 打招呼 starts a private chat.
        row(rv, 0).performClick();
        Intent deal = nextStarted(main);
        assertEquals(FoodGroupDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(2, deal.getIntExtra("groupId", 0));

        row(rv, 0).findViewById(R.id.iv_userImg).performClick();
        Intent user = nextStarted(main);
        assertEquals(MyDynamicActivity.class.getName(), user.getComponent().getClassName());
        assertEquals("4", user.getStringExtra("userId"));
        assertEquals("吃货老王", user.getStringExtra("userName"));

        row(rv, 0).findViewById(R.id.btn_SayHello).performClick();
        assertEquals(Conversation.ConversationType.PRIVATE, RongIM.lastStart.type);
        assertEquals("4", RongIM.lastStart.targetId);
        assertEquals("吃货老王", RongIM.lastStart.title);

        // The rules button belongs to the list, not a row; it opens TextDecActivity with an int
        // archiveId and a title.
        list.findViewById(R.id.btn_starRule).performClick();
        Intent rules = nextStarted(main);
        assertEquals(TextDecActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(7, rules.getIntExtra("archiveId", 0));
        assertEquals("达人规则", rules.getStringExtra("title"));
    }

    @Test
    public void eatTalentFollowAndUnfollowReloadFromTheServer() {
        MainActivity main = openClubTab("13800000001");
        RecyclerView rv = waitForRows(child(fragment(main, ClubFragment.class), FoodieFragment.class).getView(), 2);
        assertEquals("加关注", followText(rv, 0));

        // The label is polled because the follow request answers on another thread and the list
        // reloads from the server before it changes.
        row(rv, 0).findViewById(R.id.btn_Follow).performClick();
        waitFor("followed", () -> "取消".equals(followText(rv, 0)));
        row(rv, 0).findViewById(R.id.btn_Follow).performClick();
        waitFor("unfollowed", () -> "加关注".equals(followText(rv, 0)));

        // isFriends "0": the button does nothing
        row(rv, 1).findViewById(R.id.btn_Follow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String juid = (String) SPUtils.get("juid", "");
        // Asks the server directly (page 1, size 1000) to confirm that the second talent's follow
        // state stayed "0".
        assertEquals("0", Api.getDefault().getEatTalentList(juid, "", "1", "1000").blockingFirst().getData().getRows().get(1).getIsFollow());
    }

    @Test
    public void foodTalentsOpenTheirPostChatAndUnfollow() {
        MainActivity main = openClubTab("13800000001");
        View list = child(fragment(main, ClubFragment.class), FineFoodFragment.class).getView();
        RecyclerView rv = waitForRows(list, 2);
        assertEquals(Arrays.asList("甜品达人小桃", "安静的食客"), names(rv));

        row(rv, 0).performClick();
        Intent post = nextStarted(main);
        assertEquals(FoodCircleActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("甜品达人小桃", post.getStringExtra("userName"));
        // The food talent's post screen gets delicacyId as an int and isBusiness as a string.
        assertEquals(4, post.getIntExtra("delicacyId", 0));
        assertEquals("0", post.getStringExtra("isBusiness"));

        row(rv, 0).findViewById(R.id.btn_SayHello).performClick();
        assertEquals("3", RongIM.lastStart.targetId);

        // This talent starts out followed, so the first tap unfollows.
        assertEquals("取消", followText(rv, 0));
        row(rv, 0).findViewById(R.id.btn_Follow).performClick();
        waitFor("unfollowed", () -> "加关注".equals(followText(rv, 0)));
    }

    @Test
    public void clubsJoinAndOpenTheGroupChatWithMembers() {
        MainActivity main = openClubTab("13800000001");
        ClubFragment club = fragment(main, ClubFragment.class);
        club.getView().findViewById(R.id.btn_club).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The club page is opened before its three rows are awaited.
        RecyclerView rv = waitForRows(child(club, ClubChildFragment.class).getView(), 3);
        assertEquals("夜宵小分队", ((TextView) row(rv, 0).findViewById(R.id.tv_clubName)).getText().toString());
        // Once the list has loaded, group names are already registered with the IM, including
        // groups other than the first row.
        assertEquals("烘焙爱好者", RongIM.getInstance().getGroupInfo("2").getName());

        // not joined: no chat
        row(rv, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(RongIM.lastStart);

        View join = row(rv, 0).findViewById(R.id.btn_Join);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        // The join request answers asynchronously; the Join button turning GONE is the sign that
        // it succeeded.
        waitFor("joined", () -> row(rv, 0).findViewById(R.id.btn_Join).getVisibility() == View.GONE);

        row(rv, 0).performClick();
        // After joining, the same tap starts a GROUP chat whose target is the club id and whose
        // title is the club name.
        assertEquals(Conversation.ConversationType.GROUP, RongIM.lastStart.type);
        assertEquals("3", RongIM.lastStart.targetId);
        assertEquals("夜宵小分队", RongIM.lastStart.title);
        // Members' user info reaches the IM asynchronously after the chat opens, so it is polled
        // for.
        waitFor("members handed to IM", () -> RongIM.getInstance().getUserInfo("2") != null);
        assertEquals("粤味小馆", RongIM.getInstance().getUserInfo("2").getName());
        assertEquals("阿吃", RongIM.getInstance().getUserInfo("1").getName());

        // the IM opens the app's conversation screen; in a group its members button opens the member screen
        Intent chat = nextStarted(main);
        // The chat intent is resolved through the package manager rather than read from a
        // component, then that same intent is launched.
        assertEquals(ConversationActivity.class.getName(), main.getPackageManager().resolveActivity(chat, 0).activityInfo.name);
        ConversationActivity conversation = launch(ConversationActivity.class, chat);
        assertEquals("夜宵小分队", ((TextView) conversation.findViewById(R.id.txt1)).getText().toString());
        // The members button passes groupId and groupName as string extras.
        click(conversation, R.id.iv_groups);
        Intent members = nextStarted(conversation);
        assertEquals(GroupMemberActivity.class.getName(), members.getComponent().getClassName());
        assertEquals("3", members.getStringExtra("groupId"));
        assertEquals("夜宵小分队", members.getStringExtra("groupName"));
    }

    @Test
    public void joinFailureShowsJoinFailed() {
        // logged out: the list shows, the server refuses the join
        MainActivity main = openClubTab(null);
        ClubFragment club = fragment(main, ClubFragment.class);
        club.getView().findViewById(R.id.btn_club).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = waitForRows(child(club, ClubChildFragment.class).getView(), 3);
        // The third row's join is sent with no login, so the server refuses it and a toast is
        // expected.
        row(rv, 2).findViewById(R.id.btn_Join).performClick();
        waitForToast("加入失败");
    }

    @Test
    public void talentSearchMergesBothListsAndOpensResults() {
        login("13800000001", "12345678");
        FoodClubSearchListActivity search = launch(FoodClubSearchListActivity.class,
                new Intent().putExtra("searchContent", "安静"));
        // Launching with searchContent saves it as the first recent search in the LitePal table.
        assertEquals("安静", DataSupport.findAll(SearchClubRecent.class).get(0).getContent());
        RecyclerView rv = waitForRows(search.getWindow().getDecorView(), 2);
        // The same name appears twice because the screen shows rows from both talent lists
        // together.
        assertEquals(Arrays.asList("安静的食客", "安静的食客"), names(rv));

        // The first merged row belongs to a food talent and opens its post screen with delicacyId
        // 7.
        row(rv, 0).performClick();
        Intent post = nextStarted(search);
        assertEquals(FoodCircleActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(7, post.getIntExtra("delicacyId", 0));
        assertEquals("0", post.getStringExtra("isBusiness"));

        // groupId ≠ 0 opens the deal; follow reloads with no toast
        FoodClubSearchListActivity eat = launch(FoodClubSearchListActivity.class,
                new Intent().putExtra("searchContent", "老王"));
        RecyclerView rv2 = waitForRows(eat.getWindow().getDecorView(), 1);
        row(rv2, 0).performClick();
        Intent deal = nextStarted(eat);
        assertEquals(FoodGroupDetailActivity.class.getName(), deal.getComponent().getClassName());
        assertEquals(2, deal.getIntExtra("groupId", 0));
        row(rv2, 0).findViewById(R.id.btn_Follow).performClick();
        // the reload clears the rows first and may show the empty view until the eat talent answers
        waitFor("followed", () -> rv2.getAdapter().getItemCount() == 1 && item(rv2, 0) != null && "1".equals(item(rv2, 0).getIsFollow()));
        // A null latest toast means that neither the follow nor the reload showed any toast in
        // this test.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReusedCardKeepsTheSizeOfItsNewTalent() {
        // a card still measuring talent A's picture shows talent B (size known) when A's picture arrives
        FoodStarListAdapter adapter = new FoodStarListAdapter(1);
        String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "files/seed/";
        FoodStarBean a = new Gson().fromJson("{isFriends:'0', imgUrl:'" + url + "card_480x600.png'}", FoodStarBean.class);
        FoodStarBean b = new Gson().fromJson("{isFriends:'0', imgUrl:'" + url + "card_480x360.png'}", FoodStarBean.class);
        // B's size is set up front, so binding B needs no measurement.
        b.setWidth(160);
        b.setHeight(120);
        adapter.setNewData(Arrays.asList(a, b));
        // One holder is bound to A and then to B, as when a card is reused while A's picture is
        // still loading.
        BaseViewHolder card = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(card, 0);
        adapter.bindViewHolder(card, 1);
        // When A's measurement lands in A's bean, the card must still have B's height of 120 and
        // not A's.
        waitFor("talent A measured", () -> a.getHeight() > 0);
        assertEquals(120, card.getView(R.id.iv_imageview).getLayoutParams().height);
    }

    // ------------------------------------------------------------------ helpers

    /** MainActivity on the 俱乐部 tab, logged in as the given account (or logged out for null). */
    static MainActivity openClubTab(String phone) {
        // A null phone skips login and stores no juid for this test.
        if (phone != null) {
            login(phone, "12345678");
        }
        MainActivity main = launch(MainActivity.class);
        TabLayout tabs = main.findViewById(R.id.tl_main);
        // Tab index 2 is 俱乐部; idling lets its fragment attach before lookups.
        tabs.getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /**
     * Returns the first fragment of the class in the activity's support fragment manager, or fails
     * with the class name.
     */
    static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /**
     * Same search in the parent's child fragment manager, which holds the pager's pages.
     */
    static <T extends Fragment> T child(Fragment parent, Class<T> cls) {
        for (Fragment f : parent.getChildFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " not created");
    }

    static RecyclerView waitForRows(View root, int n) {
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        // Counts the adapter's data rather than laid-out rows, so it does not depend on layout.
        waitFor(n + " rows", () -> ((BaseQuickAdapter) rv.getAdapter()).getData().size() == n);
        return rv;
    }

    /** The laid-out row at a position. */
    static View row(RecyclerView rv, int position) {
        // Nothing lays the list out on its own in these tests, so it is measured and laid out at
        // exactly 1080x4000 to create holders; the position must fit in that height to have one.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String followText(RecyclerView rv, int position) {
        return ((TextView) row(rv, position).findViewById(R.id.btn_Follow)).getText().toString();
    }

    private static FoodStarBean item(RecyclerView rv, int position) {
        // Reads the bean straight from the adapter's data, without going through a view.
        return (FoodStarBean) ((BaseQuickAdapter) rv.getAdapter()).getItem(position);
    }

    private static List<String> names(RecyclerView rv) {
        // Lays out each position through row() and reads its tv_username, giving names in adapter
        // order.
        String[] out = new String[rv.getAdapter().getItemCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ((TextView) row(rv, i).findViewById(R.id.tv_username)).getText().toString();
        }
        return Arrays.asList(out);
    }
}
