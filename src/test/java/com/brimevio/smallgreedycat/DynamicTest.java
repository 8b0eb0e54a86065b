/*
 * Robolectric tests for the all-posts screen, its recommended-people row and a post's detail
 * screen. Data is prepared with blocking Api.getDefault() calls, such as adding a coupon and a
 * post for the merchant account. The screens are then launched and polled with waitFor until rows
 * show. Claims, likes, follows and comments are each checked twice: once through toasts or row
 * text, and once by reading the server back. CommonEvent code 4 on RxBusHelper links the two
 * screens: the detail screen posts it when it stops, the list reloads on it, and a destroyed list
 * must ignore it.
 */
package com.brimevio.smallgreedycat;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.response.DelicacyListBean;
import com.brimevio.smallgreedycat.model.http.response.FoodCircleCommentBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.mine.AllDynamicActivity;
import com.brimevio.smallgreedycat.view.activty.mine.AllDynamicDetailActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyDynamicActivity;
import com.brimevio.smallgreedycat.view.adapter.AllDynamicAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

import static com.brimevio.smallgreedycat.MeTest.assertToast;
import static com.brimevio.smallgreedycat.MeTest.idle;
import static com.brimevio.smallgreedycat.MeTest.tapRow;
import static com.brimevio.smallgreedycat.MeTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7.28–J7.33: all posts with the recommended people, and a post's detail. */
public class DynamicTest extends AppTestBase {

    /**
     * This description is long enough to need the row's expand button, which the first test taps.
     */
    private static final String LONG = "粤味小馆周末满减：全场满两百减二十，招牌烧鹅、白切鸡、豉汁排骨、虾饺皇、流沙包、菠萝油统统参加，欢迎带上家人朋友一起来品尝地道粤菜。";

    @Test
    public void postsListWithCouponCardExpandClaimAndOpen() throws Exception {
        String merchant = Api.getDefault().phoneLogin("13800000002", "12345678").blockingFirst().getJuid();
        // The coupon's id is passed to addDelicacy so the post carries that coupon card. The
        // condition "100" is what the row shows as 满：100使用.
        int cid = Api.getDefault().addCoupons1(merchant, "5", "20", "20", "100", "2020-01-01 00:00:00", "2099-12-31 23:59:59").blockingFirst().getCouponsId();
        int id = Api.getDefault().addDelicacy(merchant, LONG, "广东省", "广州市", "天河区", "天河路1号", "", "", "", "", cid + "", "0", "1")
                .blockingFirst().getDelicacyId();
        // The viewer signs in with a different account from the poster; the returned juid is used
        // to read the post back.
        String juid = login("13800000001", "12345678");
        AllDynamicActivity a = launch(AllDynamicActivity.class);
        RecyclerView posts = a.findViewById(R.id.recyclerView2);
        waitFor("posts", () -> texts(posts).contains(LONG));
        // Besides the new post, a seeded post's text must appear among the rows.
        assertTrue(texts(posts).containsAll(Arrays.asList("满：100使用", "立即领取", "早茶必点：虾饺、凤爪、肠粉，一盅两件。")));

        // The row is found by id in the adapter data, because the new post's position depends on
        // the other posts.
        int row = rowOf(posts, id);
        tapRow(posts, row, R.id.btn_Open);
        // Expanding hides btn_Open and lifts the description's line limit to 10000.
        assertEquals(View.GONE, posts.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_Open).getVisibility());
        assertEquals(10000, ((TextView) posts.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_delicacyDesc)).getMaxLines());
        tapRow(posts, row, R.id.tv_status);
        // other laid-out posts may already say 已领取: wait for this post's own row
        waitFor("claimed", () -> {
            RecyclerView.ViewHolder claimed = posts.findViewHolderForAdapterPosition(row);
            return claimed != null && texts(claimed.itemView).contains("已领取");
        });
        // The server must now record the coupon as claimed for this viewer.
        assertEquals("1", Api.getDefault().getDelicacyInfo(juid, id + "").blockingFirst().getData().getIsCoup());

        tapRow(posts, row, R.id.iv_userimg);
        Intent next = nextStarted(a);
        assertEquals(MyDynamicActivity.class.getName(), next.getComponent().getClassName());
        // The avatar opens the poster's own posts, with userId "2" expected for the merchant who
        // posted.
        assertEquals("2", next.getStringExtra("userId"));
        tapRow(posts, row, 0);
        next = nextStarted(a);
        assertEquals(AllDynamicDetailActivity.class.getName(), next.getComponent().getClassName());
        // The row tap opens the detail screen with the delicacy id as an int extra.
        assertEquals(id, next.getIntExtra("delicacyId", 0));

        // the same screen opened again and destroyed (say, rotated away) no longer listens
        ActivityController<AllDynamicActivity> gone = Robolectric.buildActivity(AllDynamicActivity.class).setup();
        RecyclerView gonePosts = gone.get().findViewById(R.id.recyclerView2);
        waitFor("its posts", () -> adapter(gonePosts).getData().size() > 0);
        // The row count is taken before the screen is destroyed, to compare against after the
        // reload event.
        int goneRows = adapter(gonePosts).getData().size();
        gone.pause().stop().destroy();
        // a detail screen that stops posts code 4: the list reloads
        Api.getDefault().addDelicacy(merchant, "新品上市", "", "", "", "", "", "", "", "", cid + "", "0", "1").blockingFirst();
        RxBusHelper.post(new CommonEvent(4, ""));
        waitFor("reloaded", () -> texts(posts).contains("新品上市"));
        Thread.sleep(500); // time for a reload of the destroyed screen to answer
        idle();
        // The destroyed screen's adapter keeps its old size, so no reload reached it.
        assertEquals(goneRows, adapter(gonePosts).getData().size());
    }

    @Test
    public void aPostWithoutATypeKeepsItsPictures() {
        AllDynamicAdapter adapter = new AllDynamicAdapter();
        // Lenient Gson input with no type field; the row must still show its picture list.
        adapter.setNewData(Arrays.asList(new Gson().fromJson("{delicacyDesc:'无类型', imgs:['seed/x.png']}", DelicacyListBean.class)));
        // View type 0 is used for the post row.
        BaseViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.getView(R.id.recyclerView_img).getVisibility());
    }

    @Test
    public void followRecommendedPeople() {
        login("13800000001", "12345678");
        AllDynamicActivity a = launch(AllDynamicActivity.class);
        RecyclerView people = a.findViewById(R.id.recyclerView1);
        // Each person adds two texts, the name and then the follow state, so the eight strings are
        // four people.
        waitFor("people", () -> texts(people).equals(Arrays.asList("甜品达人小桃", "已关注", "吃货老王", "+ 关注", "粤味小馆", "已关注", "安静的食客", "加关注")));
        tapRow(people, 3, R.id.tv_isFollow);
        // Row 3's user does not accept friends, and assertToast expects that toast at once,
        // without waiting for the server.
        assertToast("该用户设置了不可添加好友");
        String juid4 = Api.getDefault().phoneLogin("13800000004", "12345678").blockingFirst().getJuid();
        // Row 1's account is set to refuse friends directly on the server, so the list still
        // offers the follow but the server answers with a failure; switched back, the same tap
        // succeeds.
        Api.getDefault().updateUserIsFriends(juid4, "0").blockingFirst();
        tapRow(people, 1, R.id.tv_isFollow);
        waitForToast("关注失败");
        Api.getDefault().updateUserIsFriends(juid4, "1").blockingFirst();
        tapRow(people, 1, R.id.tv_isFollow);
        waitForToast("关注成功");
        // subList(2, 4) is row 1's name and state, because each row adds two texts.
        waitFor("followed", () -> texts(people).subList(2, 4).equals(Arrays.asList("吃货老王", "已关注")));
        tapRow(people, 0, R.id.tv_isFollow);
        waitForToast("取消关注成功");
        waitFor("unfollowed", () -> texts(people).subList(0, 2).equals(Arrays.asList("甜品达人小桃", "+ 关注")));
    }

    @Test
    public void detailLikeCommentDeleteAndLeave() throws Exception {
        String juid = login("13800000001", "12345678");
        // The signed-in user's profile is stored in UserInfoHelper before the detail screen opens.
        UserInfoHelper.getInstance().setUserBean(Api.getDefault().getUserInfo(juid).blockingFirst().getData(), true);
        List<Integer> codes = new ArrayList<>();
        // Records every CommonEvent code on the main thread, so the code sent when leaving can be
        // checked at the end.
        RxBusHelper.doOnMainThread(CommonEvent.class, new CompositeDisposable(), new RxBusHelper.OnEventListener<CommonEvent>() {
            public void onEvent(CommonEvent e) {
                codes.add(e.getCode());
            }

            public void onError(Throwable e) {
            }
        });
        ActivityController<AllDynamicDetailActivity> ctl = Robolectric.buildActivity(AllDynamicDetailActivity.class,
                new Intent().putExtra("delicacyId", 1)).setup();
        AllDynamicDetailActivity d = ctl.get();
        View root = d.getWindow().getDecorView();
        RecyclerView comments = d.findViewById(R.id.recyclerView2);
        // The wait covers both the post description and a seeded comment, so both requests have
        // answered.
        waitFor("detail", () -> text(root, R.id.tv_delicacyDesc).startsWith("周末在家做的芒果班戟") && texts(comments).contains("奶油打发是关键。"));

        click(d, R.id.iv_Approve);
        waitForToast("取消点赞");
        waitFor("unliked", () -> "0".equals(Api.getDefault().getDelicacyInfo(juid, "1").blockingFirst().getData().getIsApprove()));
        // Waiting for the server's state and then for the screen's own bean makes the next tap
        // start from the unliked state.
        waitFor("reloaded", () -> !"1".equals(shownIsApprove(d)));
        click(d, R.id.iv_Approve);
        // Polls up to 500 times at 10 ms, running one main-looper task each time, so the loop can
        // stop at the like toast before the reload that follows has run.
        for (int i = 0; i < 500 && !"点赞成功".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("1", Api.getDefault().getDelicacyInfo(juid, "1").blockingFirst().getData().getIsApprove());
        // a second tap at once, before the reload answers, takes the like back with the id the like returned
        click(d, R.id.iv_Approve);
        waitForToast("取消点赞");
        assertEquals("0", Api.getDefault().getDelicacyInfo(juid, "1").blockingFirst().getData().getIsApprove());

        click(d, R.id.btn_Comment_);
        assertToast("请输入内容");
        type(d, R.id.edt_coment, "真好吃");
        click(d, R.id.btn_Comment_);
        waitForToast("评论成功");
        waitFor("comment shown", () -> texts(comments).contains("真好吃"));
        // A successful comment clears the input box.
        assertEquals("", text(root, R.id.edt_coment));

        // own comments only carry a delete button
        tapRow(comments, remarkRow(comments, "真好吃"), R.id.btn_Delete);
        waitForToast("删除成功");
        waitFor("comment gone", () -> !texts(comments).contains("真好吃"));
        // This comment is the user's own, but it is deleted on the server first, so the screen's
        // delete then fails.
        int mine = remarkRow(comments, "看起来好好吃，求配方！");
        Api.getDefault().deleteRemark(juid, ((FoodCircleCommentBean) adapter(comments).getItem(mine)).getRemarkId() + "").blockingFirst();
        tapRow(comments, mine, R.id.btn_Delete);
        waitForToast("删除失败");

        // Pausing and stopping, without destroying, must already post code 4.
        ctl.pause().stop();
        idle();
        assertTrue("code 4 on leaving", codes.contains(4));
    }

    @Test
    public void detailClaimsTheCoupon() {
        String juid = login("13800000001", "12345678");
        AllDynamicDetailActivity d = launch(AllDynamicDetailActivity.class, new Intent().putExtra("delicacyId", 5));
        View root = d.getWindow().getDecorView();
        // The coupon card on the detail screen shows the claim button and the 100 condition before
        // any tap.
        waitFor("coupon", () -> "立即领取".equals(text(root, R.id.tv_status)) && "满：100使用".equals(text(root, R.id.tv_couponsCond2)));
        click(d, R.id.tv_status);
        waitFor("claimed", () -> "已领取".equals(text(root, R.id.tv_status)));
        // The claim is checked on the server as well as in the button text.
        assertEquals("1", Api.getDefault().getDelicacyInfo(juid, "5").blockingFirst().getData().getIsCoup());
    }

    private static String shownIsApprove(AllDynamicDetailActivity d) {
        // Reads the screen's private mPageBean field by reflection: the last detail the screen
        // loaded.
        return org.robolectric.util.ReflectionHelpers.<com.brimevio.smallgreedycat.model.http.response.DelicacyDetailBean>getField(d, "mPageBean").getIsApprove();
    }

    private static BaseQuickAdapter<?, ?> adapter(RecyclerView rv) {
        return (BaseQuickAdapter<?, ?>) rv.getAdapter();
    }

    /**
     * Linear search by post id; it throws when the post is not in the loaded data.
     */
    private static int rowOf(RecyclerView rv, int delicacyId) {
        List<?> data = adapter(rv).getData();
        for (int i = 0; i < data.size(); i++) {
            if (((DelicacyListBean) data.get(i)).getDelicacyId() == delicacyId) {
                return i;
            }
        }
        throw new AssertionError("no post " + delicacyId);
    }

    private static int remarkRow(RecyclerView rv, String remark) {
        // Idles first, so pending adapter updates are already in the data being searched.
        idle();
        List<?> data = adapter(rv).getData();
        for (int i = 0; i < data.size(); i++) {
            if (remark.equals(((FoodCircleCommentBean) data.get(i)).getRemark())) {
                return i;
            }
        }
        throw new AssertionError("no comment " + remark);
    }
}
