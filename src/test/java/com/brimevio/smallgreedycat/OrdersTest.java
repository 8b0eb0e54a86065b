/*
 * Tests the goods order, group-buy order and coupon screens. Each test logs in as a seeded phone,
 * launches a screen and checks its rows, dialogs and toasts, often after changing server state
 * through the API to set up a case. Row views and view texts come from GoldTest helpers.
 * Confirmation dialogs are DialogFragments, found as the last fragment in the support fragment
 * manager after the main looper is idled. Coupon tabs live in a ViewPager, so a tab's list is
 * reached by selecting its page and waiting until a MyCouponFragement with that index argument has
 * a view.
 */
package com.brimevio.smallgreedycat;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.response.MyGroupBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.mine.GoodsOrderActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GoodsOrderDetailActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GroupOrderActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyCouponActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyCouponFragement;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static com.brimevio.smallgreedycat.GoldTest.row;
import static com.brimevio.smallgreedycat.GoldTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8.16–J8.26: goods orders, group-buy orders and coupons. */
public class OrdersTest extends AppTestBase {

    @Test
    public void goodsOrdersShowLogisticsAndOpenTheDetail() {
        // Keeps the juid so the test can add an order through the API later on.
        String juid = login("13800000001", "12345678");
        GoodsOrderActivity orders = launch(GoodsOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // This phone has one seeded order.
        waitFor("orders", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).contains("300.0 金币"));
        row(list, 0).findViewById(R.id.btn_checkLogistics).performClick();
        // The logistics text puts the company code and the tracking number on separate lines,
        // joined by a comma and a newline.
        assertEquals("物流公司编码：SF, \n快递单号：SF1234567890", centerDialogText(orders));

        row(list, 0).performClick();
        // The row click starts the detail screen, and nextStarted hands back that intent so the
        // detail can be launched with it.
        Intent open = nextStarted(orders);
        assertEquals(GoodsOrderDetailActivity.class.getName(), open.getComponent().getClassName());
        GoodsOrderDetailActivity detail = launch(GoodsOrderDetailActivity.class, open);
        assertEquals("收货人：阿吃", text(detail, R.id.tv_addressee));
        assertEquals("广东省广州市天河区天河路1号", text(detail, R.id.tv_addrDetail));
        assertEquals("小馋猫定制围裙", text(detail, R.id.tv_goodsTitle));
        assertEquals("暂无", text(detail, R.id.tv_remark));
        click(detail, R.id.btn_checkLogistics);
        assertEquals("物流公司编码：SF, \n快递单号：SF1234567890", centerDialogText(detail));

        // a new, unshipped order shows up on pull to refresh
        Api.getDefault().addGoodsOrder(juid, "2", "阿吃", "13800000001", "广东省", "广州市", "天河区", "天河路1号", "").blockingFirst();
        // Calls onRefresh directly, as a pull to refresh would; the new order shows up as row 0.
        orders.onRefresh();
        waitFor("refreshed", () -> list.getAdapter().getItemCount() == 2);
        row(list, 0).findViewById(R.id.btn_checkLogistics).performClick();
        // An order without logistics data shows 商品还未发货 in the same dialog.
        assertEquals("商品还未发货", centerDialogText(orders));
    }

    @Test
    public void goodsOrdersEmptyAndFailed() {
        login("13800000002", "12345678");
        RecyclerView empty = launch(GoodsOrderActivity.class).findViewById(R.id.recyclerView);
        waitFor("empty view", () -> texts(empty).contains("暂无订单"));
        // Blanking the stored juid makes the next load fail, and the screen reports this with
        // 获取失败.
        SPUtils.put("juid", "");
        launch(GoodsOrderActivity.class);
        waitForToast("获取失败");
    }

    @Test
    public void groupOrdersCompleteAndEvaluate() {
        String juid = login("13800000001", "12345678");
        GroupOrderActivity orders = launch(GroupOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        // Two seeded group orders: row 1 is already evaluated, and row 0 is still in progress with
        // a 确认完成 button.
        waitFor("orders", () -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(list, 1)).contains("已评价"));
        assertTrue(texts(row(list, 0)).containsAll(Arrays.asList("拼团中", "确认完成")));

        // The same status button first confirms completion, then turns into 去评价 and opens the
        // evaluate dialog.
        row(list, 0).findViewById(R.id.btn_deliveryStatus).performClick();
        waitFor("completed", () -> texts(row(list, 0)).containsAll(Arrays.asList("拼团完成", "去评价")));

        row(list, 0).findViewById(R.id.btn_deliveryStatus).performClick();
        Dialog evaluate = ShadowDialog.getLatestDialog();
        evaluate.findViewById(R.id.btn_submit).performClick();
        // Submit checks the content first and the star rating second, so each missing input gives
        // its own toast in that order.
        waitForToast("请输入内容");
        ((EditText) evaluate.findViewById(R.id.edt_content)).setText("烧鹅很香");
        evaluate.findViewById(R.id.btn_submit).performClick();
        waitForToast("请评论星级");
        evaluate.findViewById(R.id.iv_star2).performClick();
        evaluate.findViewById(R.id.btn_submit).performClick();
        waitForToast("评论成功");
        // A successful evaluation closes the dialog.
        assertFalse(evaluate.isShowing());
        // getIsComm turns to 1 on the server once group 1 has been evaluated.
        assertEquals("1", group(juid, 1).getIsComm());

        // evaluated once only; each dialog starts with no stars
        row(list, 0).findViewById(R.id.btn_deliveryStatus).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.edt_content)).setText("再评一次");
        again.findViewById(R.id.btn_submit).performClick();
        // Each new dialog starts with no stars, so the rating check fails again before anything is
        // sent.
        waitForToast("请评论星级");
        again.findViewById(R.id.iv_star2).performClick();
        again.findViewById(R.id.btn_submit).performClick();
        // The server rejects a second evaluation of the same group, and the screen shows 评论失败.
        waitForToast("评论失败");

        // The third seeded phone has no group orders, so its list shows 暂无订单.
        login("13800000003", "12345678");
        RecyclerView empty = launch(GroupOrderActivity.class).findViewById(R.id.recyclerView);
        waitFor("empty view", () -> texts(empty).contains("暂无订单"));
    }

    @Test
    public void groupOrdersKeepOrRefuseAfterConfirming() {
        String juid = login("13800000001", "12345678");
        GroupOrderActivity orders = launch(GroupOrderActivity.class);
        RecyclerView list = orders.findViewById(R.id.recyclerView);
        waitFor("orders", () -> list.getAdapter().getItemCount() == 2);
        // the keep / refuse tips show only within 6 hours of the meal; their buttons act the same
        row(list, 0).findViewById(R.id.btn_agree).performClick();
        // Both keep and refuse ask for confirmation in a center dialog before anything is sent.
        assertEquals("确定继续本次拼团？", centerDialogText(orders));
        confirm(orders);
        // getIsAgree turns to 1 once the group is kept.
        waitFor("kept", () -> "1".equals(group(juid, 1).getIsAgree()));

        row(list, 0).findViewById(R.id.btn_refuse).performClick();
        assertEquals("确定拒绝本次拼团？", centerDialogText(orders));
        confirm(orders);
        // After a refusal the row shows 拼团失败.
        waitFor("refused", () -> texts(row(list, 0)).contains("拼团失败"));
    }

    @Test
    public void couponTabsAndCancellingOwnCoupons() {
        String juid = login("13800000002", "12345678");
        MyCouponActivity coupons = launch(MyCouponActivity.class);
        // Tab 0 holds this phone's own coupons, each with a 取消 action; tab 1 holds its claimed
        // coupons.
        RecyclerView mine = couponList(coupons, 0);
        waitFor("own coupons", () -> mine.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(mine, 0)).contains("取消"));
        RecyclerView claimed = couponList(coupons, 1);
        waitFor("no claimed coupons", () -> texts(claimed).contains("暂无优惠券"));
        // a second coupon screen whose tab views the pager took down: those tabs no longer listen
        MyCouponActivity other = launch(MyCouponActivity.class);
        // The second screen's own-coupons adapter is kept so it can still be counted after its
        // tabs are detached.
        BaseQuickAdapter<?, ?> otherMine = (BaseQuickAdapter<?, ?>) couponList(other, 0).getAdapter();
        waitFor("its own coupons", () -> otherMine.getData().size() == 2);
        for (Fragment tab : other.getSupportFragmentManager().getFragments()) {
            // commitNow detaches each tab at once, which takes down its view while the fragment
            // stays in the manager.
            other.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        }

        row(mine, 0).findViewById(R.id.tv_status).performClick();
        waitForToast("取消成功");
        // Only the live screen's tab reloads, going from two coupons to one.
        waitFor("reloaded on CommonEvent 10", () -> mine.getAdapter().getItemCount() == 1);
        // The detached tab's adapter still holds two coupons, which shows it did not reload.
        assertEquals(2, otherMine.getData().size());

        // cancelled elsewhere meanwhile
        Api.getDefault().deleteCoupons(juid, "1,2").blockingFirst();
        // Both coupons are already gone on the server, so cancelling the stale row fails.
        row(mine, 0).findViewById(R.id.tv_status).performClick();
        waitForToast("取消失败");
    }

    @Test
    public void useAClaimedCouponAfterConfirming() {
        login("13800000001", "12345678");
        MyCouponActivity coupons = launch(MyCouponActivity.class);
        RecyclerView mine = couponList(coupons, 0);
        // This phone has no own coupons, one claimed coupon and one in tab 2.
        waitFor("no own coupons", () -> texts(mine).contains("暂无优惠券"));
        RecyclerView claimed = couponList(coupons, 1);
        waitFor("claimed", () -> claimed.getAdapter().getItemCount() == 1);
        RecyclerView overdue = couponList(coupons, 2);
        waitFor("overdue", () -> overdue.getAdapter().getItemCount() == 1);

        row(claimed, 0).findViewById(R.id.tv_status).performClick();
        // Using a claimed coupon asks for confirmation first.
        assertEquals("是否立即使用？", centerDialogText(coupons));
        confirm(coupons);
        waitForToast("使用成功");
        // After use, the claimed tab is empty and tab 2 gains the used coupon, bringing it to two.
        waitFor("used coupon moves", () -> texts(claimed).contains("暂无优惠券") && overdue.getAdapter().getItemCount() == 2);
    }

    /** The list of the coupon tab at index, selecting its page. */
    private static RecyclerView couponList(MyCouponActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(index);
        // A one-slot array lets the lambda store the list it finds, because a lambda can capture
        // only effectively final locals.
        final RecyclerView[] list = new RecyclerView[1];
        waitFor("tab " + index, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Several tab fragments can exist at once, so each is matched by its index
                // argument, and one whose view is not created yet is skipped.
                if (f instanceof MyCouponFragement && f.getView() != null && f.getArguments().getInt("index") == index) {
                    list[0] = f.getView().findViewById(R.id.recyclerView);
                }
            }
            return list[0] != null;
        });
        return list[0];
    }

    private static MyGroupBean group(String juid, int groupId) {
        // Fetches one page of up to 100 groups, which covers the seeded ones, then matches on
        // groupId.
        List<MyGroupBean> rows = Api.getDefault().getMyGroupList(juid, "0", "1", "100").blockingFirst().getData().getRows();
        for (MyGroupBean b : rows) {
            if (b.getGroupId() == groupId) {
                return b;
            }
        }
        // If the group is not found, the test fails with an AssertionError.
        throw new AssertionError("no group " + groupId);
    }

    /** The confirm dialog shown last (a DialogFragment). */
    private static Dialog centerDialog(FragmentActivity activity) {
        // Idles first so that a dialog fragment shown by the preceding click has been committed
        // and appears in the fragment list.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> shown = activity.getSupportFragmentManager().getFragments();
        // The last fragment in the list is taken as the dialog that was just shown.
        return ((DialogFragment) shown.get(shown.size() - 1)).getDialog();
    }

    private static String centerDialogText(FragmentActivity activity) {
        return ((TextView) centerDialog(activity).findViewById(R.id.tv_content)).getText().toString();
    }

    private static void confirm(FragmentActivity activity) {
        // No idle follows this click, so callers wait for its effect afterwards.
        centerDialog(activity).findViewById(R.id.tv_check).performClick();
    }
}
