/*
 * Robolectric tests that drive the post-detail screen against the backend reached through Api,
 * signing in before each test and then opening a post with the same extras the feed passes. Each
 * test acts on the screen and then checks both the views and the server's own record, read through
 * detail(), so likes, follows, comments and shares are proven to have been stored and not only
 * shown. The fields controller, post and juid are shared state. open() replaces the first two, and
 * every view helper (text, icon, comments, commentRow) reads from whichever post was opened last,
 * so they must only be called after open(). Server round trips are asynchronous, so each check
 * that follows a reload waits on a condition instead of asserting at once.
 */
package com.brimevio.smallgreedycat;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.response.DelicacyDetailBean;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleComment_Child;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.home.FoodCircleActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3.14–J3.23: the post detail (FoodCircleActivity). Post 1 is by 甜品达人小桃 (id 3), liked and followed by 阿吃. */
public class PostDetailTest extends AppTestBase {
    /**
     * Kept so a test can drive the lifecycle itself, as the share test does when it pauses and
     * stops the screen; open() replaces it.
     */
    private ActivityController<FoodCircleActivity> controller;
    /**
     * The screen under test. All view helpers read from it, so opening a second post moves every
     * later check onto that post.
     */
    private FoodCircleActivity post;
    /**
     * Session id from login, passed to every Api call so server reads see the post as the
     * signed-in user does (isApprove, isFollow).
     */
    private String juid;

    @Before
    public void signIn() {
        juid = login("13800000001", "12345678");
        // the user cache as the app keeps it after sign-in (the delete button compares with it)
        UserInfoHelper.getInstance().setUserBean(Api.getDefault().getUserInfo(juid).blockingFirst().getData(), true);
    }

    @Test
    public void viewThePost() {
        // Passing isBusiness "0" opens the post as an ordinary user's post; the merchant tag check
        // below depends on it.
        open(1, "0");
        // The banner indicator reads position/total, so "1/2" means the first of the post's two
        // images.
        assertEquals("1/2", text(R.id.tv_title));
        assertEquals("周末在家做的芒果班戟，奶油要打到硬性发泡，口感才会轻盈。", text(R.id.tv_busDesc));
        assertEquals("甜品达人小桃", text(R.id.tv_busName));
        assertEquals("天河路385号", text(R.id.tv_busAddr));
        // The order is likes, comments, shares. The comment count includes replies: two top-level
        // comments plus one reply give 3.
        assertEquals(Arrays.asList("2", "3", "1"), Arrays.asList(text(R.id.tv_snapNum), text(R.id.tv_commNum), text(R.id.tv_shareNum)));
        // The icon is compared by the resource it was created from; the big icon is the liked
        // state.
        assertEquals(R.drawable.good_big, icon(R.id.iv_Approve));
        assertEquals(View.GONE, post.findViewById(R.id.tips_shangjia).getVisibility());
        assertEquals("评论(2)", text(R.id.tv_commentNum));
        assertEquals("奶油打发是关键。", comments().get(0).getRemark());
        // A reply's stored remark carries the "@name:" prefix of the user it answers.
        assertEquals("@阿吃:配方在食谱里哦", comments().get(1).getSubData().get(0).getRemark());
        // The banner advances on its own, so this waits for the second image instead of swiping.
        waitFor("banner moves on", () -> "2/2".equals(text(R.id.tv_title)));

        // opened with no isBusiness extra: the merchant tag shows
        Intent plain = new Intent(RuntimeEnvironment.getApplication(), FoodCircleActivity.class)
                .putExtra("userName", "吃货老王").putExtra("delicacyId", 2);
        // Launched apart from open(), so the post field still points at the first screen.
        FoodCircleActivity other = launch(FoodCircleActivity.class, plain);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tips_shangjia).getVisibility());
    }

    @Test
    public void imagesFullScreenAndAvatars() {
        open(1, "0");
        // The banner's first child is its pager, and page 0 is the first image; clicking it opens
        // the full-screen viewer dialog.
        ViewGroup pager = (ViewGroup) ((ViewGroup) post.findViewById(R.id.banner_iamge)).getChildAt(0);
        pager.getChildAt(0).performClick();
        idle();
        Dialog images = ShadowDialog.getLatestDialog();
        assertTrue(images.isShowing());
        // Only the total is asserted, because the viewer's starting index may follow the banner's
        // current page.
        assertTrue(((TextView) images.findViewById(R.id.tv_indicator)).getText().toString().endsWith("/2"));
        images.dismiss();

        // The avatar opens the poster's page, passing the user id as a string extra.
        click(post, R.id.iv_busImg);
        Intent poster = nextStarted(post);
        assertEquals(MyDynamicActivity.class.getName(), poster.getComponent().getClassName());
        assertEquals("3", poster.getStringExtra("userId"));
        assertEquals("甜品达人小桃", poster.getStringExtra("userName"));

        // The comment panel must be open before rows are laid out; commentRow fails on a row with
        // no view holder.
        click(post, R.id.iv_comment);
        commentRow(0).findViewById(R.id.iv_sendUserimg).performClick(); // 吃货老王's comment
        Intent commenter = nextStarted(post);
        assertEquals("4", commenter.getStringExtra("userId"));
        assertEquals("吃货老王", commenter.getStringExtra("userName"));
    }

    @Test
    public void unlikeALikeFromBeforeAndLikeAgain() {
        open(1, "0");
        // The post starts liked, so the first tap unlikes: the count goes 2 → 1 and the icon
        // changes to the white one.
        click(post, R.id.iv_Approve);
        waitForToast("取消点赞");
        waitFor("reloaded", () -> "1".equals(text(R.id.tv_snapNum)));
        assertEquals(R.drawable.good_white, icon(R.id.iv_Approve));
        assertEquals("0", detail(1).getIsApprove());

        // Tapping the count toggles the like just as the icon does, bringing it back to 2.
        click(post, R.id.tv_snapNum);
        waitForToast("点赞成功");
        waitFor("reloaded", () -> "2".equals(text(R.id.tv_snapNum)));
        assertEquals(R.drawable.good_big, icon(R.id.iv_Approve));
        assertEquals("1", detail(1).getIsApprove());
    }

    @Test
    public void aPostThatFailsToLoadIgnoresLikeAndFollow() {
        // Id 99 has no post on the server, and the intent carries no user or isBusiness extras.
        post = launch(FoodCircleActivity.class, new Intent(RuntimeEnvironment.getApplication(), FoodCircleActivity.class).putExtra("delicacyId", 99));
        waitForToast("该动态不存在或已删除");
        // With no detail loaded, the like and follow taps must be ignored, neither crashing nor
        // closing the screen.
        click(post, R.id.iv_Approve);
        click(post, R.id.btn_Follow);
        assertFalse(post.isFinishing());
    }

    @Test
    public void commentPanelOpensAndCloses() {
        open(1, "0");
        View panel = post.findViewById(R.id.layout_comment);
        // Each of the three controls opens the panel. The icon is paired with the close button,
        // and the other two are paired with the empty area above the panel, so both ways of
        // closing are covered.
        for (int open : new int[]{R.id.iv_comment, R.id.btn_comment, R.id.tv_commNum}) {
            click(post, open);
            assertEquals(View.VISIBLE, panel.getVisibility());
            click(post, open == R.id.iv_comment ? R.id.btn_closeComment : R.id.view_empty);
            assertEquals(View.GONE, panel.getVisibility());
        }
        click(post, R.id.iv_comment);
        // Back is handled in two steps: the first press only hides the open panel, and the second
        // finishes the screen.
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(post.isFinishing());
        post.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(post.isFinishing());
    }

    @Test
    public void commentAndReply() {
        open(1, "0");
        click(post, R.id.iv_comment);
        // Sending from the panel with nothing typed is refused with a toast before any request is
        // made.
        click(post, R.id.btn_Comment_);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

        click(post, R.id.edt_coment);
        send("我也想学");
        waitForToast("评论成功");
        // The new comment lands first, so the header goes from 2 to 3 and the earlier first
        // comment moves to row 1.
        waitFor("list reloaded", () -> "评论(3)".equals(text(R.id.tv_commentNum)));
        assertEquals("我也想学", comments().get(0).getRemark());
        // The post's own count also counts replies: 2 comments + 1 reply + the new comment = 4.
        waitFor("count reloaded", () -> "4".equals(text(R.id.tv_commNum)));

        // Replying pre-fills the dialog with "@name:" for the comment's author.
        commentRow(1).findViewById(R.id.btn_Coment).performClick(); // reply to 吃货老王
        idle();
        assertEquals("@吃货老王:", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content_et)).getText().toString());
        // Text that is only the pre-filled prefix counts as empty and is refused.
        send("@吃货老王:");
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        commentRow(1).findViewById(R.id.btn_Coment).performClick();
        idle();
        // The stored reply drops the prefix, as the assertion below shows, and records the
        // signed-in user as the sender.
        send("@吃货老王:同意");
        waitForToast("评论成功");
        waitFor("reply shown", () -> comments().get(1).getSubData().size() == 1);
        FoodCircleComment_Child reply = comments().get(1).getSubData().get(0);
        assertEquals("同意", reply.getRemark());
        assertEquals("阿吃", reply.getSendUsername());
    }

    @Test
    public void deleteOwnComment() {
        open(1, "0");
        click(post, R.id.iv_comment);
        // The delete button appears only on the signed-in user's own comments.
        assertEquals(View.GONE, commentRow(0).findViewById(R.id.btn_Delete).getVisibility()); // 吃货老王's
        View mine = commentRow(1).findViewById(R.id.btn_Delete); // 阿吃's, with a reply under it
        assertEquals(View.VISIBLE, mine.getVisibility());
        mine.performClick();
        waitForToast("删除成功");
        // Removing one of two top-level comments leaves "评论(1)".
        waitFor("list reloaded", () -> "评论(1)".equals(text(R.id.tv_commentNum)));
        // The post's count drops from 3 to 1, because the deleted comment takes its reply with it:
        // 3 − 1 comment − 1 reply = 1.
        waitFor("count reloaded", () -> "1".equals(text(R.id.tv_commNum)));
    }

    @Test
    public void followAndUnfollowThePoster() {
        open(1, "0");
        // The poster is already followed, so the button starts in its followed state and each tap
        // flips it, checked against the server after each tap.
        assertEquals("已关注", text(R.id.btn_Follow));
        click(post, R.id.btn_Follow);
        waitFor("unfollowed", () -> "+ 关注".equals(text(R.id.btn_Follow)));
        assertEquals("0", detail(1).getIsFollow());
        click(post, R.id.btn_Follow);
        waitFor("followed", () -> "已关注".equals(text(R.id.btn_Follow)));
        assertEquals("1", detail(1).getIsFollow());

        // Reopening switches post, controller and all view helpers to post 7, whose author accepts
        // no follows, so the button is hidden.
        open(7, "0"); // by 安静的食客, who takes no friends
        assertEquals(View.GONE, post.findViewById(R.id.btn_Follow).getVisibility());
    }

    @Test
    public void navigateInTheInstalledMapApp() {
        open(1, "0"); // at 23.1317 N, 113.3270 E
        // Registering the package with the shadow package manager is enough for the app to treat
        // that map app as installed.
        install("com.autonavi.minimap");
        click(post, R.id.btn_location);
        // Only installed map apps are offered, so a single package yields a single choice.
        assertEquals(Arrays.asList("高德地图"), choices());
        choose(0);
        Intent gaode = nextStarted(post);
        // The coordinates appear in the link with four decimals, as loaded from the post.
        assertEquals("androidamap://navi?sourceApplication=新疆和田&lat=23.1317&lon=113.3270&dev=0", gaode.getDataString());

        install("com.baidu.BaiduMap");
        click(post, R.id.btn_location);
        // With both packages installed, the second one is listed first, so choose(0) now picks it.
        assertEquals(Arrays.asList("百度地图", "高德地图"), choices());
        choose(0);
        Intent baidu = nextStarted(post);
        assertEquals("com.baidu.BaiduMap", baidu.getPackage());
        // The destination is checked as a substring because the rest of that link is not fixed by
        // this test.
        assertTrue(baidu.getDataString(), baidu.getDataString().contains("destination=latlng:23.1317,113.3270&"));
    }

    @Test
    public void shareThenLeaveReloadsTheFeed() {
        open(1, "0");
        click(post, R.id.iv_share);
        // Picks the first target in the share dialog; the share count on the server goes from 1 to
        // 2 and the screen reloads.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
        // the WeChat SDK gets the page (no WeChat app here), then the share is counted and the post reloaded
        waitFor("share counted", () -> "2".equals(text(R.id.tv_shareNum)));
        assertEquals(2, detail(1).getShareNum());

        List<Integer> events = new ArrayList<>();
        // The subscription is made before leaving, so any event sent while the screen pauses and
        // stops is caught.
        CompositeDisposable subscription = new CompositeDisposable();
        RxBusHelper.doOnMainThread(CommonEvent.class, subscription, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent event) {
                events.add(event.getCode());
            }

            @Override
            public void onError(Throwable e) {
            }
        });
        // Pausing and stopping the screen must post exactly one event, code 5, which the feed
        // listens to.
        controller.pause().stop();
        idle();
        // Disposed before the assertion so that events from later screens cannot add to the list.
        subscription.dispose();
        assertEquals(Arrays.asList(5), events);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens a post the way the feed does (HomeMemuListFragment) and waits for it and its comments. */
    private void open(int delicacyId, String isBusiness) {
        // The extras come from the server's record, so the user name and id match what the feed
        // would pass.
        DelicacyDetailBean bean = detail(delicacyId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FoodCircleActivity.class)
                .putExtra("userName", bean.getUsername())
                .putExtra("delicacyId", delicacyId)
                .putExtra("userId", bean.getUserId())
                .putExtra("isBusiness", isBusiness);
        // setup() runs create, start and resume, so loading has begun when it returns.
        controller = Robolectric.buildActivity(FoodCircleActivity.class, intent).setup();
        post = controller.get();
        // The server's comment list gives the expected header count, because the header may show a
        // stale value before the list arrives.
        int count = Api.getDefault().getRemarkList(juid, "" + delicacyId, "1", "1", "100").blockingFirst().getData().getRows().size();
        // Both conditions are needed: the description shows that the detail has loaded, and the
        // header shows that the comment list has.
        waitFor("post and comments", () -> !text(R.id.tv_busDesc).isEmpty() && text(R.id.tv_commentNum).equals("评论(" + count + ")"));
    }


    private String text(int id) {
        return ((TextView) post.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // Reads the resource id the drawable was built from, so an icon set from a bitmap or in
        // any other way would not match.
        return shadowOf(((ImageView) post.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private RecyclerView commentList() {
        return post.findViewById(R.id.recyclerView);
    }

    @SuppressWarnings("unchecked")
    private List<FoodCircleCommentBean> comments() {
        // The unchecked cast reads the adapter's backing list, which is the data the rows were
        // bound from.
        return ((com.chad.library.adapter.base.BaseQuickAdapter<FoodCircleCommentBean, ?>) commentList().getAdapter()).getData();
    }

    private View commentRow(int position) {
        // Idling first lets pending layout run; a row that is not laid out has no holder and fails
        // the assertion, naming its position.
        idle();
        RecyclerView.ViewHolder holder = commentList().findViewHolderForAdapterPosition(position);
        assertNotNull("comment " + position, holder);
        return holder.itemView;
    }

    /** Types into the open comment dialog and sends. */
    private static void send(String text) {
        // Assumes the latest dialog is the comment dialog; setting its text and clicking send
        // stands in for typing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.content_et)).setText(text);
        dialog.findViewById(R.id.send_tv).performClick();
        idle();
    }

    private DelicacyDetailBean detail(int id) {
        // A fresh server read on each call, so values reflect the last stored change and not the
        // screen.
        return Api.getDefault().getDelicacyInfo(juid, "" + id).blockingFirst().getData();
    }

    private static void install(String packageName) {
        // Only the package name is filled in; that is all the installed-app check in this test
        // needs.
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static List<String> choices() {
        // Reads the labels of the choice dialog that opened last.
        return texts(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_choiceItems)));
    }

    private static void choose(int position) {
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.ll_choiceItems);
        List<View> rows = new ArrayList<>();
        // Only TextView children count as choices, so any other child in the container does not
        // shift the positions passed to choose().
        for (int i = 0; i < items.getChildCount(); i++) {
            if (items.getChildAt(i) instanceof TextView) {
                rows.add(items.getChildAt(i));
            }
        }
        rows.get(position).performClick();
        idle();
    }
}
