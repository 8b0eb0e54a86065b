/*
 * Robolectric tests for the gold-coin shop, its goods detail, the exchange order and the address
 * screens, run against the server reached through Api.getDefault(). Each test logs in with login,
 * launches a screen, waits for its asynchronous loads with waitFor, clicks views, and checks the
 * Intents the screen starts or the result it sets. Blocking Api calls work beside the UI, both to
 * change server state before a reload and to confirm that a UI action reached the server. The
 * assertions rest on seeded data: the first account holds 1000 coins, four goods, two addresses
 * and three coin records, while the second and third accounts have no records or addresses.
 * goodsIntent and row both wait for a RecyclerView row to be laid out before they use it.
 */
package com.brimevio.smallgreedycat;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ToggleButton;

import com.brimevio.smallgreedycat.model.http.response.MyGoodsOrderBean;
import com.brimevio.smallgreedycat.model.http.response.MyAddressBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.mine.GoldCoinActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GoldCoinDetailActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GoldCoinListActivity;
import com.brimevio.smallgreedycat.view.activty.mine.GoldCoinOrderConfirmActivity;
import com.brimevio.smallgreedycat.view.activty.mine.MyAddressActivity;
import com.brimevio.smallgreedycat.view.activty.mine.ReceivingAddressActivity;
import com.brimevio.smallgreedycat.view.activty.mine.SelectAddressActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8.1–J8.15: the gold-coin shop, its goods and orders, and the addresses. */
public class GoldTest extends AppTestBase {

    /**
     * The goods row must pass its id, price, title and both image URLs as extras. The coin icon
     * and the balance each open the records list, and the rules button opens text archive 8.
     */
    @Test
    public void shopShowsBalanceAndGoodsAndOpensItsScreens() {
        String juid = login("13800000001", "12345678");
        // Keeping the controller, rather than only the activity, lets the test pause and resume
        // the shop later. setup() has already run create, start and resume.
        ActivityController<GoldCoinActivity> c = Robolectric.buildActivity(GoldCoinActivity.class).setup();
        GoldCoinActivity shop = c.get();
        // The balance comes from the server asynchronously, so it is polled rather than read once.
        waitFor("balance", () -> "1000".equals(text(shop, R.id.tv_goldNum)));
        RecyclerView grid = shop.findViewById(R.id.recyclerView);
        waitFor("goods", () -> grid.getAdapter().getItemCount() == 4);
        // The price is formatted from a double, so 300 shows as "300.0", followed by the coin
        // unit.
        assertTrue(texts(row(grid, 0)).contains("300.0 金币"));

        row(grid, 0).performClick();
        // The click starts no real activity under Robolectric; the recorded Intent is read back
        // and checked instead.
        Intent detail = nextStarted(shop);
        assertEquals(GoldCoinDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("goodsId", 0));
        assertEquals(300.0, detail.getDoubleExtra("goodsPrice", 0), 0);
        assertEquals("小馋猫定制围裙", detail.getStringExtra("goodsTitle"));
        assertEquals(2, detail.getStringArrayListExtra("imgs").size());

        click(shop, R.id.iv_icon);
        assertEquals(GoldCoinListActivity.class.getName(), nextStarted(shop).getComponent().getClassName());
        click(shop, R.id.tv_goldNum);
        assertEquals(GoldCoinListActivity.class.getName(), nextStarted(shop).getComponent().getClassName());
        click(shop, R.id.btn_goldDes);
        Intent rules = nextStarted(shop);
        assertEquals(TextDecActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(8, rules.getIntExtra("archiveId", 0));
        assertEquals("金币说明", rules.getStringExtra("title"));

        // the balance is read again on every return
        Api.getDefault().addGoodsOrder(juid, "1", "阿吃", "13800000001", "广东省", "广州市", "天河区", "天河路1号", "").blockingFirst();
        // Goods 1 costs 300, so 1000 - 300 = 700 appears only if resuming the screen fetches the
        // balance again.
        c.pause().resume();
        waitFor("new balance", () -> "700".equals(text(shop, R.id.tv_goldNum)));
    }

    /**
     * Row 0 is the newest record, the 300-coin spend shown with a leading space and minus sign.
     * Row 2 is the oldest, the registration reward.
     */
    @Test
    public void coinRecordsAndTheirEmptyList() {
        login("13800000001", "12345678");
        RecyclerView list = launch(GoldCoinListActivity.class).findViewById(R.id.recyclerView);
        waitFor("records", () -> list.getAdapter().getItemCount() == 3);
        assertTrue(texts(row(list, 0)).contains(" -300"));
        assertTrue(texts(row(list, 2)).contains("注册奖励"));

        // Logging in as another account changes what the next screen reads. With no records, the
        // adapter's empty view is drawn inside the RecyclerView, so its text is found among the
        // list's texts.
        login("13800000002", "12345678");
        RecyclerView empty = launch(GoldCoinListActivity.class).findViewById(R.id.recyclerView);
        waitFor("empty view", () -> texts(empty).contains("暂无记录"));
    }

    @Test
    public void detailShowsTheGoodsAndExchangesThroughAPickedAddress() {
        String juid = login("13800000001", "12345678");
        // goodsIntent gets the Intent by clicking the shop row, so the detail receives exactly the
        // extras the shop puts.
        GoldCoinDetailActivity detail = launch(GoldCoinDetailActivity.class, goodsIntent(1));
        assertEquals("小馋猫定制围裙", text(detail, R.id.tv_goodsTitle));
        assertEquals("300.0", text(detail, R.id.tv_goodsPrice));
        // The banner wraps a ViewPager as its first child; two pages means one per image URL.
        assertEquals(2, ((ViewPager) ((android.view.ViewGroup) detail.findViewById(R.id.banner_iamge)).getChildAt(0)).getAdapter().getCount());
        // The goods description is HTML handed to the WebView through loadDataWithBaseURL, which
        // the shadow records.
        assertEquals("<p>纯棉材质，防油防水。</p>", shadowOf((android.webkit.WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data);

        click(detail, R.id.btn_exchange);
        Intent toConfirm = nextStarted(detail);
        assertEquals(GoldCoinOrderConfirmActivity.class.getName(), toConfirm.getComponent().getClassName());
        assertEquals(1, toConfirm.getIntExtra("goodsId", 0));
        // The confirm screen is launched with the very Intent the detail started, so it reads the
        // same goodsId and price.
        GoldCoinOrderConfirmActivity confirm = launch(GoldCoinOrderConfirmActivity.class, toConfirm);
        assertEquals("300.0 金币", text(confirm, R.id.tv_goodsPrice));

        click(confirm, R.id.btn_AddAddress);
        Intent toSelect = nextStarted(confirm);
        SelectAddressActivity select = launch(SelectAddressActivity.class, toSelect);
        RecyclerView addrs = select.findViewById(R.id.recyclerView);
        waitFor("addresses", () -> addrs.getAdapter().getItemCount() == 2);
        // Row 1 is address id 2. Picking it finishes the select screen with RESULT_OK and the
        // address as extras.
        row(addrs, 1).performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        Intent picked = shadowOf(select).getResultIntent();
        assertEquals(2, picked.getIntExtra("addrId", 0));
        // Robolectric does not pass results between activities, so the result is delivered by
        // hand. The original request Intent is passed so the request code matches what the confirm
        // screen asked for.
        shadowOf(confirm).receiveResult(toSelect, Activity.RESULT_OK, picked);
        // The labels are built from the returned extras. The address line joins province, city,
        // county and street with no separators.
        assertEquals("收货人：阿吃公司", text(confirm, R.id.tv_addressee));
        assertEquals("广东省广州市海珠区新港东路2号", text(confirm, R.id.tv_addrDetail));

        // The remark typed here must reach the server as the order's remark.
        type(confirm, R.id.edt_tips, "工作日送");
        click(confirm, R.id.btn_submit);
        waitForToast("兑换成功");
        assertTrue(confirm.isFinishing());
        // Submitting finishes the confirm screen itself. The detail that opened it also closes,
        // through the bus event the message names.
        assertTrue("the detail closes on CommonEvent 2", detail.isFinishing());
        // a detail screen destroyed without closing (say, rotated away) no longer listens
        ActivityController<GoldCoinDetailActivity> gone = Robolectric.buildActivity(GoldCoinDetailActivity.class, goodsIntent(1)).setup();
        // The screen is destroyed without finish(), so only its own teardown can stop it reacting
        // to the bus.
        gone.pause().stop().destroy();
        RxBusHelper.post(new CommonEvent(2, ""));
        // idle() runs any delivery the post queued, so a remaining subscriber would have finished
        // the screen before the check.
        idle();
        assertFalse(gone.get().isFinishing());
        // Row 0 of page 1 is the order just placed. The server stores the addressee under
        // "address" and the street under "addr".
        MyGoodsOrderBean order = Api.getDefault().getMyGoodsOrder(juid, "1", "10").blockingFirst().getData().getRows().get(0);
        assertEquals("阿吃公司", order.getAddress());
        assertEquals("新港东路2号", order.getAddr());
        assertEquals("工作日送", order.getRemark());
    }

    @Test
    public void shareFetchesTheLinkAndHandsItToWeChat() {
        login("13800000001", "12345678");
        GoldCoinDetailActivity detail = launch(GoldCoinDetailActivity.class, goodsIntent(1));
        // Clearing the log first means only messages caused by this click can satisfy the wait
        // below.
        ShadowLog.clear();
        click(detail, R.id.btn_share);
        // The share dialog is the most recently added fragment, so it is taken from the end of the
        // list.
        List<Fragment> shown = detail.getSupportFragmentManager().getFragments();
        ((DialogFragment) shown.get(shown.size() - 1)).getDialog().findViewById(R.id.btn_wechat).performClick();
        // no WeChat app here: its SDK refuses the request it was handed
        waitFor("the share request", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
    }

    /**
     * Submitting with no address must toast before any request is made. Goods 4, once an address
     * is set, must fail to exchange and leave the screen open.
     */
    @Test
    public void exchangeNeedsAnAddressAndEnoughGold() {
        login("13800000001", "12345678");
        GoldCoinOrderConfirmActivity confirm = launch(GoldCoinOrderConfirmActivity.class, goodsIntent(4));
        click(confirm, R.id.btn_submit);
        waitForToast("请选择地址");
        click(confirm, R.id.btn_changeAddress);
        Intent toSelect = nextStarted(confirm);
        // A result built by hand with the same address keys the select screen returns, but without
        // an addrId.
        shadowOf(confirm).receiveResult(toSelect, Activity.RESULT_OK, new Intent().putExtra("addressee", "阿吃")
                .putExtra("phone", "13800000001").putExtra("province", "广东省").putExtra("city", "广州市")
                .putExtra("county", "天河区").putExtra("addr", "天河路1号"));
        click(confirm, R.id.btn_submit);
        waitForToast("兑换失败");
        assertFalse(confirm.isFinishing());
    }

    /**
     * The address is added through the Api while the editor would be open. Delivering the editor's
     * result, even with null data, must make the list reload from 2 rows to 3.
     */
    @Test
    public void selectAddressReloadsAfterAdding() {
        String juid = login("13800000001", "12345678");
        SelectAddressActivity select = launch(SelectAddressActivity.class);
        RecyclerView addrs = select.findViewById(R.id.recyclerView);
        waitFor("addresses", () -> addrs.getAdapter().getItemCount() == 2);
        click(select, R.id.btn_AddAddress);
        Intent toAdd = nextStarted(select);
        assertEquals(ReceivingAddressActivity.class.getName(), toAdd.getComponent().getClassName());
        // The editor is told by the "type" extra whether it adds or modifies.
        assertEquals("add", toAdd.getStringExtra("type"));
        Api.getDefault().addAddrs(juid, "小吃", "13800000009", "广东省", "广州市", "越秀区", "北京路3号", "0").blockingFirst();
        shadowOf(select).receiveResult(toAdd, Activity.RESULT_OK, null);
        waitFor("reloaded", () -> addrs.getAdapter().getItemCount() == 3);
    }

    /**
     * Row 0 is address id 1, the default one, and its modify button hands every field to the
     * editor. The third account has no addresses, so its list shows the empty text.
     */
    @Test
    public void myAddressesOpenTheEditorAndShowEmpty() {
        String juid = login("13800000001", "12345678");
        MyAddressActivity mine = launch(MyAddressActivity.class);
        RecyclerView addrs = mine.findViewById(R.id.recyclerView);
        waitFor("addresses", () -> addrs.getAdapter().getItemCount() == 2);
        assertTrue(texts(row(addrs, 0)).contains("收货人：阿吃"));
        row(addrs, 0).findViewById(R.id.btn_modify).performClick();
        Intent edit = nextStarted(mine);
        assertEquals(ReceivingAddressActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("modify", edit.getStringExtra("type"));
        assertEquals(1, edit.getIntExtra("addrId", 0));
        assertEquals("天河路1号", edit.getStringExtra("addr"));
        assertEquals("1", edit.getStringExtra("isDefault"));
        click(mine, R.id.btn_AddAddress);
        Intent add = nextStarted(mine);
        assertEquals("add", add.getStringExtra("type"));

        // the list is read again on the editor's result
        Api.getDefault().deleteAddrs(juid, "2").blockingFirst();
        shadowOf(mine).receiveResult(edit, Activity.RESULT_OK, null);
        waitFor("reloaded", () -> addrs.getAdapter().getItemCount() == 1);

        login("13800000003", "12345678");
        RecyclerView empty = launch(MyAddressActivity.class).findViewById(R.id.recyclerView);
        waitFor("empty view", () -> texts(empty).contains("暂无数据"));
    }

    @Test
    public void newAddressWalksItsChecksAndThePicker() {
        String juid = login("13800000001", "12345678");
        // In add mode the delete button is hidden; it appears only for an existing address.
        ReceivingAddressActivity add = launch(ReceivingAddressActivity.class, new Intent().putExtra("type", "add"));
        assertEquals(View.GONE, add.findViewById(R.id.btn_delete).getVisibility());
        // The checks run in a fixed order. Each step clicks save, expects that step's toast, then
        // fills the field so the next click reaches the next check. View ids are kept as strings
        // only to share the array with the texts, and are parsed back before use.
        String[][] steps = {{"请填写联系人", "" + R.id.edt_addressee, "小吃"}, {"请填写联系电话", "" + R.id.edt_phone, "13800000009"},
                {"请填写详细地址", "" + R.id.edt_addr, "北京路3号"}};
        for (String[] step : steps) {
            click(add, R.id.tv_right);
            waitForToast(step[0]);
            type(add, Integer.parseInt(step[1]), step[2]);
        }
        click(add, R.id.tv_right);
        // With every text filled in, only the region is missing.
        waitForToast("请选择地址");

        click(add, R.id.tv_pccAddress);
        waitFor("picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Submitting the picker without scrolling accepts its initial province, city and county,
        // which the label then shows joined.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickerSubmit).performClick();
        assertEquals("广东省广州市白云区", text(add, R.id.tv_pccAddress));
        // The check button toggles rb_check, and the saved address is expected to carry isDefault
        // "1".
        click(add, R.id.btn_check);
        assertTrue(((ToggleButton) add.findViewById(R.id.rb_check)).isChecked());

        click(add, R.id.tv_right);
        waitForToast("添加成功");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());
        // The new address comes back as row 0 of three, with the picked county and the default
        // flag set.
        List<MyAddressBean> rows = Api.getDefault().getMyAddrsList(juid, "1", "10").blockingFirst().getData().getRows();
        assertEquals(3, rows.size());
        assertEquals("小吃", rows.get(0).getAddressee());
        assertEquals("白云区", rows.get(0).getCounty());
        assertEquals("1", rows.get(0).getIsDefault());
    }

    @Test
    public void editAndDeleteAnAddress() {
        String juid = login("13800000001", "12345678");
        // Every field the list's modify button would pass, here for address 2.
        Intent edit = new Intent().putExtra("type", "modify").putExtra("addrId", 2).putExtra("addressee", "阿吃公司")
                .putExtra("phone", "13800000001").putExtra("province", "广东省").putExtra("city", "广州市")
                .putExtra("county", "海珠区").putExtra("addr", "新港东路2号").putExtra("isDefault", "0");
        ReceivingAddressActivity modify = launch(ReceivingAddressActivity.class, edit);
        assertEquals("广东省广州市海珠区", text(modify, R.id.tv_pccAddress));
        assertEquals(View.VISIBLE, modify.findViewById(R.id.btn_delete).getVisibility());
        type(modify, R.id.edt_addr, "新港东路8号");
        click(modify, R.id.tv_right);
        waitForToast("更新成功");
        assertTrue(modify.isFinishing());
        // Row 1 of the list is address 2, now with the edited street.
        assertEquals("新港东路8号", Api.getDefault().getMyAddrsList(juid, "1", "10").blockingFirst().getData().getRows().get(1).getAddr());

        // A second editor is opened on the same Intent, this time to delete. It finishes with
        // RESULT_OK, leaving one address.
        ReceivingAddressActivity delete = launch(ReceivingAddressActivity.class, edit);
        click(delete, R.id.btn_delete);
        waitForToast("删除成功");
        assertEquals(Activity.RESULT_OK, shadowOf(delete).getResultCode());
        assertTrue(delete.isFinishing());
        assertEquals(1, Api.getDefault().getMyAddrsList(juid, "1", "10").blockingFirst().getData().getRows().size());
    }

    /** The extras the shop puts for a goods row, read from the shop itself. */
    private static Intent goodsIntent(int goodsId) {
        GoldCoinActivity shop = launch(GoldCoinActivity.class);
        RecyclerView grid = shop.findViewById(R.id.recyclerView);
        waitFor("goods", () -> grid.getAdapter().getItemCount() == 4);
        row(grid, goodsId - 1).performClick();
        return nextStarted(shop);
    }


    /** The laid-out row of a list, waiting for it. */
    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the row is laid out, so it is polled
        // and then read once more.
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
