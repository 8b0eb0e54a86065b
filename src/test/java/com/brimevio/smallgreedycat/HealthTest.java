/*
 * Drives the health screens through Robolectric: the diet categories inside MainActivity's
 * FoodCircleFragment, the article list, the article detail with its comments, and the search list.
 * The tests launch a screen, wait with waitFor for its asynchronous loads, act through clicks or
 * the comment dialog, and then check started intents, toasts and on-screen text. Server state is
 * also read back with blocking calls to Api.getDefault() through detail, remarks and juid. These
 * are made as a fixed account, so what the server holds can be compared with what the screen
 * shows. item() returns null until a row has a bound view holder, so polls can wait on it.
 */
package com.brimevio.smallgreedycat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.entity.SearchHealthRecent;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.model.http.response.HealthDetailBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.home.HealthyDetailActivity;
import com.brimevio.smallgreedycat.view.activty.home.HealthyListActivity;
import com.brimevio.smallgreedycat.view.activty.home.HealthySearchListActivity;
import com.brimevio.smallgreedycat.view.activty.home.SearchActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.fragment.home.HealthyDietFragment;
import com.brimevio.smallgreedycat.view.fragment.main.FoodCircleFragment;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J4.1–J4.12: the health categories, article lists, article detail and the health search list. */
public class HealthTest extends AppTestBase {

    @Test
    public void categoriesFillTheGridAndHeaderSlotsAndOpenTheirLists() {
        // The diet fragment is a child of FoodCircleFragment, so it is looked up in that
        // fragment's child manager rather than the activity's; if it is not found, diet stays null
        // and getView below throws.
        MainActivity main = launch(MainActivity.class);
        click(main, R.id.btn_healthyDiet);
        Fragment diet = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FoodCircleFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof HealthyDietFragment) {
                        diet = c;
                    }
                }
            }
        }
        View view = diet.getView();
        RecyclerView grid = view.findViewById(R.id.recyclerView);
        // The grid fills after an asynchronous load, so the count of four is awaited before the
        // header slots are read.
        waitFor("the categories", () -> grid.getAdapter().getItemCount() == 4);
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_jijie).getVisibility());
        assertEquals("营养早餐", ((TextView) view.findViewById(R.id.tv_child)).getText().toString());
        assertEquals("儿童膳食", ((TextView) view.findViewById(R.id.tv_jijie)).getText().toString());

        // Grid position 1 is expected to start the list with title 减脂瘦身 and archiveType "2",
        // passed as a String extra rather than an int.
        item(grid, 1).performClick();
        Intent list = nextStarted(main);
        assertEquals(HealthyListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("减脂瘦身", list.getStringExtra("title"));
        assertEquals("2", list.getStringExtra("archiveType"));

        // The header image slot opens a list whose title matches the tv_jijie text read above,
        // with archiveType "4".
        view.findViewById(R.id.iv_jijie).performClick();
        Intent slot = nextStarted(main);
        assertEquals("儿童膳食", slot.getStringExtra("title"));
        assertEquals("4", slot.getStringExtra("archiveType"));
    }

    @Test
    public void listShowsTheTypeAndOpensDetailAndSearch() {
        // openList has already waited until both rows are bound, so rows 0 and 1 can be read at
        // once.
        HealthyListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        assertEquals("营养早餐", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("五分钟燕麦早餐", rowTitle(rows, 0));
        assertEquals("早餐吃什么最营养", rowTitle(rows, 1));

        // Row 1 is article 101; a missing int extra would read back as the default 0 and fail the
        // check.
        item(rows, 1).performClick();
        Intent detail = nextStarted(list);
        assertEquals(HealthyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(101, detail.getIntExtra("archiveId", 0));

        // The search entry tags its intent with from="healtheat"; the search list test below
        // expects the same value from its own search entry.
        click(list, R.id.rl_search);
        Intent search = nextStarted(list);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("healtheat", search.getStringExtra("from"));

        // pull to refresh shows what the server holds now
        Api.getDefault().addApprove(juid("13800000003"), "102", "3").blockingFirst();
        // The like was made by account 13800000003 on article 102, outside the open list, so row
        // 0's count can only move from 0 to 1 through this refresh.
        list.onRefresh();
        waitFor("the refreshed count", () -> "1".equals(snapNum(rows, 0)));
    }

    @Test
    public void likeAndUnlikeInTheList() {
        HealthyListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // Row 0 starts unliked by this account, so the tap is a like, and the count is awaited
        // after the toast because the row reloads afterwards.
        item(rows, 0).findViewById(R.id.btn_isApprove).performClick();
        waitForToast("点赞成功");
        waitFor("the reloaded like", () -> "1".equals(snapNum(rows, 0)));

        // Row 1 (article 101) starts liked by 13800000001, so the same button unlikes it, and the
        // server detail for that account then reports isApprove "0".
        item(rows, 1).findViewById(R.id.btn_isApprove).performClick();
        waitForToast("取消点赞");
        waitFor("the reloaded unlike", () -> "0".equals(snapNum(rows, 1)));
        assertEquals("0", detail("101").getIsApprove());
    }

    @Test
    public void detailShowsTheArticleAndItsComments() {
        login("13800000001", "12345678");
        HealthyDetailActivity detail = openDetail(101);
        assertEquals("早餐吃什么最营养", text(detail, R.id.tv_archiveTitle));
        assertEquals("1", text(detail, R.id.tv_like));
        assertEquals("评论(1)", text(detail, R.id.tv_commentNum));
        // The article body is handed to the WebView with loadDataWithBaseURL, so its HTML is read
        // back from the shadow's last such call.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("优质蛋白"));
        assertTrue(texts(detail.findViewById(R.id.recyclerView)).contains("每天坚持吃早餐。"));

        // Article 102 has no comments, so the list holds only its empty-state row 暂无详情.
        HealthyDetailActivity empty = openDetail(102);
        assertEquals("评论(0)", text(empty, R.id.tv_commentNum));
        assertTrue(texts(empty.findViewById(R.id.recyclerView)).contains("暂无详情"));

        // pull to refresh reloads the detail and its comments
        Api.getDefault().addThemeRemark(juid("13800000003"), "102", "3", "好吃").blockingFirst();
        empty.onRefresh();
        waitFor("the refreshed comments", () -> "评论(1)".equals(text(empty, R.id.tv_commentNum)));
    }

    @Test
    public void unlikeAndLikeTheArticle() {
        login("13800000001", "12345678");
        HealthyDetailActivity detail = openDetail(101);
        // Article 101 starts liked by this account, so the first tap unlikes it (1 to 0) and the
        // second likes it again (0 to 1).
        click(detail, R.id.icon_like);
        waitForToast("取消点赞");
        waitFor("the count after unlike", () -> "0".equals(text(detail, R.id.tv_like)));
        click(detail, R.id.icon_like);
        waitForToast("点赞成功");
        waitFor("the count after like", () -> "1".equals(text(detail, R.id.tv_like)));
        assertEquals("1", detail("101").getIsApprove());
    }

    @Test
    public void commentAndReply() {
        login("13800000001", "12345678");
        HealthyDetailActivity detail = openDetail(101);
        // Tapping edt_coment opens the comment dialog that send() fills and submits.
        click(detail, R.id.edt_coment);
        send("少油少盐");
        waitForToast("评论成功");
        // The one seeded comment plus the new one gives 评论(2).
        waitFor("the new comment", () -> "评论(2)".equals(text(detail, R.id.tv_commentNum)));

        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        // The reply button on row 1 prefills the dialog with @吃货老王:; the reply is sent with that
        // prefix, and the server keeps only the text after it, 同意, as a sub-remark.
        item(comments, 1).findViewById(R.id.btn_Coment).performClick();
        assertEquals("@吃货老王:", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).getText().toString());
        ShadowToast.reset(); // the first comment's 评论成功 is still the latest toast
        send("@吃货老王:同意");
        waitForToast("评论成功");
        // remarks() lists the comments straight from the API, so index 1 is in the server's order.
        FoodCircleCommentBean main = remarks("101").get(1);
        assertEquals("吃货老王", main.getSendUsername());
        assertEquals("同意", main.getSubData().get(0).getRemark());
    }

    @Test
    public void commentChecksAndError() {
        login("13800000001", "12345678");
        HealthyDetailActivity detail = openDetail(101);
        click(detail, R.id.edt_coment);
        // Whitespace alone is refused with 请输入内容, and a reply prefix with nothing after it with
        // 请输入评论内容; neither adds a remark, as the final count of 1 shows.
        send("  ");
        waitForToast("请输入内容");
        send("@吃货老王:");
        waitForToast("请输入评论内容");

        // With the stored juid emptied the send is refused with 评论失败, and the server still holds
        // only the one seeded remark.
        SPUtils.put("juid", "");
        send("没登录");
        waitForToast("评论失败");
        assertEquals(1, remarks("101").size());
    }

    @Test
    public void commenterAvatarOpensTheirPosts() {
        HealthyDetailActivity detail = openDetail(101);
        // Row 0's avatar belongs to user 4, 吃货老王, and the posts screen receives both the id and
        // the name as String extras.
        item(detail.findViewById(R.id.recyclerView), 0).findViewById(R.id.iv_sendUserimg).performClick();
        Intent posts = nextStarted(detail);
        assertEquals(MyDynamicActivity.class.getName(), posts.getComponent().getClassName());
        assertEquals("4", posts.getStringExtra("userId"));
        assertEquals("吃货老王", posts.getStringExtra("userName"));
    }

    @Test
    public void shareIsRecorded() {
        login("13800000001", "12345678");
        HealthyDetailActivity detail = openDetail(101);
        click(detail, R.id.btn_share);
        // Choosing the WeChat button in the share dialog records the share, so shareNum for
        // article 101 reaches 1 on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
        waitFor("the recorded share", () -> detail("101").getShareNum() == 1);
    }

    @Test
    public void searchListSavesTheTermAndShowsMatches() {
        login("13800000001", "12345678");
        // searchContent drives both the query and the recent term saved through LitePal, which
        // DataSupport.findLast reads back.
        HealthySearchListActivity list = launch(HealthySearchListActivity.class, new Intent().putExtra("searchContent", "减脂"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("the matches", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("减脂期怎么吃", rowTitle(rows, 0));
        assertEquals("搜索列表", text(list, R.id.tv_title));
        assertEquals("减脂", DataSupport.findLast(SearchHealthRecent.class).getContent());

        item(rows, 0).findViewById(R.id.btn_isApprove).performClick();
        waitForToast("点赞成功");
        item(rows, 0).performClick();
        // The only match is article 103.
        assertEquals(103, nextStarted(list).getIntExtra("archiveId", 0));
        click(list, R.id.rl_search);
        assertEquals("healtheat", nextStarted(list).getStringExtra("from"));
    }

    /**
     * Logs in, opens 营养早餐 with archiveType "1", and waits both for two items and for row 1 to have
     * a bound holder, because a count of 2 alone does not mean the rows are laid out.
     */
    private static HealthyListActivity openList() {
        login("13800000001", "12345678");
        HealthyListActivity list = launch(HealthyListActivity.class,
                new Intent().putExtra("title", "营养早餐").putExtra("archiveType", "1"));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitFor("the articles", () -> rows.getAdapter().getItemCount() == 2 && item(rows, 1) != null);
        return list;
    }

    private static HealthyDetailActivity openDetail(int archiveId) {
        HealthyDetailActivity detail = launch(HealthyDetailActivity.class, new Intent().putExtra("archiveId", archiveId));
        // the layout already says 评论(0): wait for the first row (a comment or the empty view), which comes
        // after the article itself
        waitFor("the article and its comments", () -> item(detail.findViewById(R.id.recyclerView), 0) != null);
        return detail;
    }

    /** Types into the open comment dialog and taps 发送. */
    private static void send(String content) {
        // The latest dialog must already be the comment dialog, opened by edt_coment or a reply
        // button, or the findViewById calls return null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.et_comment)).setText(content);
        dialog.findViewById(R.id.tv_commentSend).performClick();
    }

    private static HealthDetailBean detail(String archiveId) {
        // Fetched as 13800000001, so isApprove reflects that account's like.
        return Api.getDefault().getHealthInfo(juid("13800000001"), archiveId).blockingFirst().getData();
    }

    /** A login token for the account, leaving the app's own login as it is. */
    private static String juid(String phone) {
        // Logs in by phone with the shared password 12345678 and returns only the juid from the
        // response.
        return Api.getDefault().phoneLogin(phone, "12345678").blockingFirst().getJuid();
    }

    private static List<FoodCircleCommentBean> remarks(String archiveId) {
        // Type "3" is the same value used when adding likes and remarks to articles; page "1" with
        // size "100" fetches every row the tests create.
        return Api.getDefault().getRemarkList("", archiveId, "3", "1", "100").blockingFirst().getData().getRows();
    }


    private static String rowTitle(RecyclerView rows, int position) {
        // Reads tv_archiveDesc, which holds the article title; throws if the row has no bound
        // holder.
        return ((TextView) item(rows, position).findViewById(R.id.tv_archiveDesc)).getText().toString();
    }

    private static String snapNum(RecyclerView rows, int position) {
        View row = item(rows, position);
        // Returns null instead of throwing while the row is not bound, so waitFor can poll it.
        return row == null ? null : ((TextView) row.findViewById(R.id.tv_snapNum)).getText().toString();
    }

    /** The row view at an adapter position, once laid out. */
    private static View item(RecyclerView rows, int position) {
        // findViewHolderForAdapterPosition gives null for a position with no bound holder, such as
        // before layout or when the row is off screen.
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }
}
