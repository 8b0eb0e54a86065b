/*
 * Drives the posts screen and the post detail screen through Robolectric against the app's API.
 * Each test signs in first, so the stored juid and the user kept by UserInfoHelper belong to the
 * same account. It then launches a screen with intent extras and checks what its lists, dialogs
 * and toasts show. Small helpers read a list's texts, wait for a text to appear, fetch a
 * RecyclerView row's item view, and click a view and then run the main looper's queued work.
 * Several tests change server data through the API first, so each one depends on the seeded data
 * it starts from.
 */
package com.brimevio.smallgreedycat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicDetailActivity;
import com.brimevio.smallgreedycat.view.widget.CommentDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3.24–J3.33: a user's posts (MyDynamicActivity) and a post's detail (MyDynamicDetailActivity). */
public class MyDynamicTest extends AppTestBase {

    /** Signs in as the app does: the juid, then the user kept by UserInfoHelper. */
    private static String signIn(String phone) {
        // The same password serves every seeded phone used here; the returned juid is then used to
        // fetch that user's profile.
        String juid = login(phone, "12345678");
        // blockingFirst waits for the first emission of the Rx call, so the user bean is stored
        // before any screen launches.
        UserInfoHelper.getInstance().setUserBean(Api.getDefault().getUserInfo(juid).blockingFirst().getData(), false);
        return juid;
    }

    /**
     * A null argument leaves that extra out entirely. The tests use this to get the own-posts
     * title (no userId) and the 好友动态 title (a userId but no userName).
     */
    private static MyDynamicActivity posts(String userId, String userName) {
        Intent intent = new Intent();
        if (userId != null) intent.putExtra("userId", userId);
        if (userName != null) intent.putExtra("userName", userName);
        return launch(MyDynamicActivity.class, intent);
    }

    /**
     * The post id goes in as an int extra named delicacyId, the same key and type the posts list
     * puts in its intent.
     */
    private static MyDynamicDetailActivity detail(int delicacyId) {
        return launch(MyDynamicDetailActivity.class, new Intent().putExtra("delicacyId", delicacyId));
    }

    private static List<String> shown(Activity a, int id) {
        return texts(a.findViewById(id));
    }

    /**
     * The lambda re-reads the view's texts on each check, since a list fills only after its
     * request answers.
     */
    private static void waitShown(Activity a, int id, String text) {
        waitFor(text, () -> shown(a, id).contains(text));
    }

    private static View row(Activity a, int listId, int position) {
        // findViewHolderForAdapterPosition gives null for a row not laid out yet, so callers first
        // wait for the row's text; a null holder here would throw NullPointerException.
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View view) {
        view.performClick();
        // performClick runs the listener at once, but work it posts to the main looper, such as
        // showing a dialog or updating an adapter, runs only when the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the "删除后将无法恢复，是否继续" confirmation with 确定. */
    private static void confirmDelete() {
        // Takes the dialog Robolectric recorded last, so this must run right after the tap that
        // opened the confirmation.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除后将无法恢复，是否继续", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        tap(dialog.findViewById(R.id.tv_check));
    }

    @Test
    public void postsListTitlesAndOpeningAPost() {
        signIn("13800000001");
        MyDynamicActivity mine = posts(null, null);
        assertEquals("我的动态", ((TextView) mine.findViewById(R.id.tv_title)).getText().toString());
        // Waiting on the row text also makes sure row 0 exists before row() is called.
        waitShown(mine, R.id.recyclerView, "早茶必点：虾饺、凤爪、肠粉，一盅两件。");
        // On the signed-in user's own list, row 0 shows its delete button.
        assertEquals(View.VISIBLE, row(mine, R.id.recyclerView, 0).findViewById(R.id.btn_delete).getVisibility());

        tap(row(mine, R.id.recyclerView, 0));
        Intent open = nextStarted(mine);
        assertEquals(MyDynamicDetailActivity.class.getName(), open.getComponent().getClassName());
        // Post 3 is this user's first post, so tapping row 0 passes 3 as delicacyId; a result of 0
        // would mean the extra was missing.
        assertEquals(3, open.getIntExtra("delicacyId", 0));

        // With both a userId and a userName, the title is the name followed by 的动态.
        MyDynamicActivity named = posts("3", "美食达人");
        assertEquals("美食达人的动态", ((TextView) named.findViewById(R.id.tv_title)).getText().toString());
        waitShown(named, R.id.recyclerView, "低卡燕麦酸奶杯，早餐五分钟搞定。");
        assertTrue(shown(named, R.id.recyclerView).contains("周末在家做的芒果班戟，奶油要打到硬性发泡，口感才会轻盈。"));
        assertEquals("another's post has no delete", View.GONE, row(named, R.id.recyclerView, 0).findViewById(R.id.btn_delete).getVisibility());
        assertEquals("好友动态", ((TextView) posts("3", null).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void claimingACouponFromAMerchantsPosts() {
        String juid = signIn("13800000001");
        MyDynamicActivity merchant = posts("2", "粤味小馋");
        // A merchant's list can hold a coupon row next to its posts, so the coupon may be at row 0
        // or row 1; the next lines check which.
        waitShown(merchant, R.id.recyclerView, "满：100使用");
        View coupon = row(merchant, R.id.recyclerView, 0);
        if (!texts(coupon).contains("满：100使用")) coupon = row(merchant, R.id.recyclerView, 1);
        assertEquals("立即领取", ((TextView) coupon.findViewById(R.id.tv_status)).getText().toString());
        // tv_status on a coupon row is its claim button.
        tap(coupon.findViewById(R.id.tv_status));
        // the list of another user is read without juid, so the claim shows in the server's state
        waitFor("claimed", () -> claimed(juid) == 2);
    }

    /** The viewer's usable claimed coupons (the seed has one). */
    private static int claimed(String juid) {
        // Counts the viewer's coupons as the server reports them; starting from the one seeded
        // coupon, a successful claim makes it 2.
        return Api.getDefault().getMyCouponsAndGoldInfo(juid).blockingFirst().getData().getCouponsNum();
    }

    @Test
    public void deletingOwnPostAndAFailedDelete() {
        String juid = signIn("13800000001");
        MyDynamicActivity mine = posts(null, null);
        waitShown(mine, R.id.recyclerView, "早茶必点：虾饺、凤爪、肠粉，一盅两件。");
        // Deleting a post asks for confirmation before the request is sent.
        tap(row(mine, R.id.recyclerView, 0).findViewById(R.id.btn_delete));
        confirmDelete();
        waitForToast("删除成功");
        // With the only post gone, the list shows its empty text.
        waitShown(mine, R.id.recyclerView, "暂无动态");

        // a stale row: the post is already gone on the server
        Api.getDefault().addDelicacyNormal(juid, "第二条", "", "", "", "", "粤菜", new String[]{"k1"}, "0").blockingFirst();
        // A fresh screen lists the post that was just added through the API.
        MyDynamicActivity again = posts(null, null);
        waitShown(again, R.id.recyclerView, "第二条");
        // Reads the new post's id from page 1 (page size 10) of the user's own list; it is the
        // only post at this point, so it is row 0.
        int id = Api.getDefault().getMyDelicacyList(juid, "1", "10").blockingFirst().getData().getRows().get(0).getDelicacyId();
        // Deleting the post on the server leaves the screen's row stale, so the delete below asks
        // for a post that no longer exists and the screen shows 删除失败.
        Api.getDefault().deleteDelicacy(juid, "" + id).blockingFirst();
        tap(row(again, R.id.recyclerView, 0).findViewById(R.id.btn_delete));
        confirmDelete();
        waitForToast("删除失败");
    }

    @Test
    public void expandingALongText() {
        String juid = signIn("13800000001");
        String desc = "这是一段很长的美食描述，";
        while (desc.length() < 70) desc += "味道很好，值得一试，";
        // The loop above keeps appending a phrase until the text has at least 70 characters, which
        // is enough for the collapsed row to show its expand button.
        Api.getDefault().addDelicacyNormal(juid, desc, "", "", "", "", "粤菜", new String[]{"k1"}, "0").blockingFirst();
        MyDynamicActivity mine = posts(null, null);
        String text = desc;
        waitShown(mine, R.id.recyclerView, text);
        View open = row(mine, R.id.recyclerView, 0).findViewById(R.id.btn_Open);
        assertEquals(View.VISIBLE, open.getVisibility());
        // While collapsed, the description is capped at three lines.
        assertEquals(3, ((TextView) row(mine, R.id.recyclerView, 0).findViewById(R.id.tv_delicacyDesc)).getMaxLines());
        tap(open);
        // Looks up row 0 again on each check instead of reusing open, so the check sees the row as
        // it is currently bound.
        waitFor("expanded", () -> row(mine, R.id.recyclerView, 0).findViewById(R.id.btn_Open).getVisibility() == View.GONE);
        assertTrue(((TextView) row(mine, R.id.recyclerView, 0).findViewById(R.id.tv_delicacyDesc)).getMaxLines() > 3);
    }

    @Test
    public void detailShowsPostAndCommentsAndDeleteOnlyForOwnPost() {
        signIn("13800000001");
        // Post 3 belongs to the signed-in user and post 1 does not, which decides whether the
        // detail's delete button shows.
        MyDynamicDetailActivity own = detail(3);
        waitShown(own, R.id.recyclerView2, "这家的虾饺皮很薄！");
        assertEquals("早茶必点：虾饺、凤爪、肠粉，一盅两件。", ((TextView) own.findViewById(R.id.tv_delicacyDesc)).getText().toString());
        assertEquals("广东省广州市越秀区北京路步行街", ((TextView) own.findViewById(R.id.tv_address)).getText().toString());
        // The count text has the form 评论(n); here n = 1, for the single seeded comment.
        assertEquals("评论(1)", ((TextView) own.findViewById(R.id.tv_commentNum)).getText().toString());
        assertEquals(View.VISIBLE, own.findViewById(R.id.btn_delete).getVisibility());

        MyDynamicDetailActivity other = detail(1);
        waitShown(other, R.id.recyclerView2, "奶油打发是关键。");
        assertEquals(View.GONE, other.findViewById(R.id.btn_delete).getVisibility());
    }

    @Test
    public void commentingAndItsCheck() {
        signIn("13800000001");
        MyDynamicDetailActivity d = detail(1);
        waitShown(d, R.id.recyclerView2, "奶油打发是关键。");
        // Sending before anything has been typed shows the empty-content toast.
        click(d, R.id.btn_Comment_);
        waitForToast("请输入内容");

        // Tapping the input field opens a CommentDialog, and the text is typed there.
        click(d, R.id.edt_coment);
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_comment)).setText("馋了");
        tap(dialog.findViewById(R.id.tv_commentSend));
        waitForToast("评论成功");
        waitShown(d, R.id.recyclerView2, "馋了");
        // Post 1 starts with two comments, so the new one makes the count 评论(3).
        assertEquals("评论(3)", ((TextView) d.findViewById(R.id.tv_commentNum)).getText().toString());
    }

    @Test
    public void deletingOwnComment() {
        // Signs in as the seeded commenter, whose comment on post 3 shows a delete button for
        // them.
        signIn("13800000003");
        MyDynamicDetailActivity d = detail(3);
        waitShown(d, R.id.recyclerView2, "这家的虾饺皮很薄！");
        View delete = row(d, R.id.recyclerView2, 0).findViewById(R.id.btn_Delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // Deleting a comment needs no confirmation, unlike deleting a post.
        tap(delete);
        waitForToast("删除成功");
        waitFor("comment gone", () -> !shown(d, R.id.recyclerView2).contains("这家的虾饺皮很薄！"));
    }

    @Test
    public void claimingTheCouponInTheDetail() {
        signIn("13800000001");
        // Post 5 carries a coupon. Its status reads 立即领取 once loaded and 已领取 after the claim.
        MyDynamicDetailActivity d = detail(5);
        waitFor("coupon", () -> "立即领取".equals(((TextView) d.findViewById(R.id.tv_status)).getText().toString()));
        assertEquals("满：100使用", ((TextView) d.findViewById(R.id.tv_couponsCond2)).getText().toString());
        click(d, R.id.tv_status);
        waitFor("claimed", () -> "已领取".equals(((TextView) d.findViewById(R.id.tv_status)).getText().toString()));
    }

    @Test
    public void deletingThePostFromTheDetailRefreshesThePostsList() throws Exception {
        signIn("13800000001");
        MyDynamicActivity mine = posts(null, null);
        waitShown(mine, R.id.recyclerView, "早茶必点：虾饺、凤爪、肠粉，一盅两件。");
        // the same screen opened again and destroyed (say, rotated away) no longer listens
        ActivityController<MyDynamicActivity> gone = Robolectric.buildActivity(MyDynamicActivity.class).setup();
        // The adapter is kept so its rows can still be counted after the screen is destroyed.
        BaseQuickAdapter<?, ?> goneRows = (BaseQuickAdapter<?, ?>) ((RecyclerView) gone.get().findViewById(R.id.recyclerView)).getAdapter();
        // The screen holds one post before it is destroyed, so a size still at 1 at the end shows
        // that no reload replaced its rows.
        waitFor("its posts", () -> goneRows.getData().size() == 1);
        gone.pause().stop().destroy();
        tap(row(mine, R.id.recyclerView, 0));
        // Launches the detail with the very intent the list started, so it carries the tapped
        // post's id.
        MyDynamicDetailActivity d = launch(MyDynamicDetailActivity.class, nextStarted(mine));
        waitFor("detail", () -> d.findViewById(R.id.btn_delete).getVisibility() == View.VISIBLE);
        click(d, R.id.btn_delete);
        confirmDelete();
        waitForToast("删除成功");
        // A successful delete from the detail finishes the detail screen.
        assertTrue(d.isFinishing());
        // The live list reloads and shows its empty text.
        waitShown(mine, R.id.recyclerView, "暂无动态");
        // The pause gives any request a reload on the destroyed screen might make time to answer
        // before the looper is drained.
        Thread.sleep(500); // time for a reload of the destroyed screen to answer
        idle();
        assertEquals(1, goneRows.getData().size());
    }
}
