/*
 * Robolectric tests for the publishing screens: a normal post, a merchant's coupon post, the two
 * coupon editors, the place picker, the recipe web page and the device picture chooser. Screens
 * started for a result are not run by the framework itself. The helpers take the started intent,
 * check its class and request code, launch the target with that intent, and hand its result code
 * and intent back to the caller through receiveResult; answerChooser skips running the chooser and
 * answers directly. After a post is published, the tests read it back from the server with
 * newestOf and, for pictures, download the stored bytes. settle advances the main looper's clock
 * by 100 ms, while tapAgainWhileUploading steps the looper one task at a time to tap inside the
 * upload window.
 */
package com.brimevio.smallgreedycat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.response.DelicacyBean;
import com.brimevio.smallgreedycat.model.http.response.DelicacyListBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.SGCatConfig;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.activty.home.AddDiscountActivity;
import com.brimevio.smallgreedycat.view.activty.home.FullReductionActivity;
import com.brimevio.smallgreedycat.view.activty.home.InputTipsActivity;
import com.brimevio.smallgreedycat.view.activty.home.PublishFoodCouponActivity;
import com.brimevio.smallgreedycat.view.activty.home.PublishFoodNormalActivity;
import com.brimevio.smallgreedycat.view.activty.home.PushMenuActivity;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymdhms.wheel.WheelView;
import com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader.ImageFolderActivity;

import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3.34–J3.46: publishing a post or a merchant's coupon post, the coupon, place and picture screens. */
public class PublishTest extends AppTestBase {

    /** A 1x1 PNG. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    /**
     * Returns the session id so the test can later read the user's posts and coupons from the
     * server.
     */
    private static String signIn(String phone) {
        String juid = login(phone, "12345678");
        UserInfoHelper.getInstance().setUserBean(Api.getDefault().getUserInfo(juid).blockingFirst().getData(), false);
        return juid;
    }

    /**
     * Writes the PNG bytes under the cache directory and returns the absolute path; the same name
     * overwrites an earlier file.
     */
    private static String pngFile(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        return file.getAbsolutePath();
    }

    private static void tap(View view) {
        // Clicking alone can leave posted layout or redraw pending, so each tap also settles.
        view.performClick();
        settle();
    }

    /** Lets the clock run a little, so posted layouts and frames happen. */
    private static void settle() {
        // idleFor runs every task due within the next 100 ms of looper time, which idle() alone
        // would not reach for delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }


    private static void grantCamera() {
        // Without these grants, tapping the add tile goes down the permission-request path instead
        // of opening the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The screen started for result, checked by class and request code. */
    private static ShadowActivity.IntentForResult startedForResult(Activity a, Class<?> cls, int requestCode) {
        // Takes and removes the next started-for-result record, so each call checks a different
        // start.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(cls.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started;
    }

    /** Plays ImageFolderActivity's part: the chooser opened for request 11 answers with one file path. */
    private static void answerChooser(Activity a, String path) {
        ShadowActivity.IntentForResult started = startedForResult(a, ImageFolderActivity.class, 11);
        // The chooser is expected in single-pick mode (choose_type 1) and to save into the app's
        // image directory.
        assertEquals(1, started.intent.getIntExtra("choose_type", 0));
        assertEquals(SGCatConfig.DIR_IMAGE, started.intent.getStringExtra("save_dir"));
        // The answer carries one path under choose_images, as the chooser itself returns it in
        // choosingAPictureFromTheDevice.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("choose_images", path));
        settle();
    }

    /** Taps the grid's last cell (the add tile) and answers the chooser. */
    private static void addPhoto(PublishFoodNormalActivity a, String path) {
        GridView grid = a.findViewById(R.id.mGridView);
        // The add tile is always the last cell: with one photo the grid holds 2 cells, and the tap
        // goes to index 1.
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        // A plain idle is enough here because the start for result is recorded synchronously, and
        // answerChooser then settles.
        shadowOf(Looper.getMainLooper()).idle();
        answerChooser(a, path);
    }

    private static View label(Activity a, int position) {
        // Fails with a NullPointerException if that label's row has not been laid out.
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static PublishFoodNormalActivity openNormal() {
        PublishFoodNormalActivity a = launch(PublishFoodNormalActivity.class);
        // Labels come from the server, so the screen is usable only once a known label has been
        // listed.
        waitFor("labels", () -> texts(a.findViewById(R.id.recyclerView)).contains("减脂餐"));
        return a;
    }

    /** Whether a feed list under the view holds this post. */
    private static boolean feedHolds(View view, int delicacyId) {
        // Walks the whole view tree depth first. Any RecyclerView backed by a BaseQuickAdapter has
        // its items checked for a post with that id, and the walk stops at the first match.
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() instanceof BaseQuickAdapter) {
            for (Object item : ((BaseQuickAdapter<?, ?>) ((RecyclerView) view).getAdapter()).getData()) {
                if (item instanceof DelicacyBean && ((DelicacyBean) item).getDelicacyId() == delicacyId) return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (feedHolds(((ViewGroup) view).getChildAt(i), delicacyId)) return true;
            }
        }
        return false;
    }

    private static DelicacyListBean newestOf(String juid) {
        // Takes the first row of the first page of up to ten, relying on the server listing the
        // user's own posts newest first.
        return Api.getDefault().getMyDelicacyList(juid, "1", "10").blockingFirst().getData().getRows().get(0);
    }

    /** Runs InputTipsActivity as the app starts it, picks the picker's place and a street, and hands the result back. */
    private static void chooseAddress(Activity caller, String street) {
        click(caller, R.id.ll_address);
        ShadowActivity.IntentForResult started = startedForResult(caller, InputTipsActivity.class, 100);
        // The caller must pass its current location, which the picker starts from.
        assertTrue(started.intent.hasExtra("latitude") && started.intent.hasExtra("longitude"));
        InputTipsActivity tips = launch(InputTipsActivity.class, started.intent);
        // Submitting before choosing an area is refused, which proves the check runs before the
        // street check.
        click(tips, R.id.tv_right);
        waitForToast("请选择省市区");
        click(tips, R.id.ll_area);
        // The area picker dialog appears only after its data loads, so this waits for its confirm
        // button.
        waitFor("address picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickerSubmit) != null);
        // Confirming without scrolling keeps the picker's default province, city and district,
        // which the next line asserts.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickerSubmit));
        assertEquals("广东省广州市白云区", text(tips, R.id.tv_area));
        click(tips, R.id.tv_right);
        waitForToast("请输入详细地址");
        type(tips, R.id.edt_snippet, street);
        click(tips, R.id.tv_right);
        assertTrue(tips.isFinishing());
        // The picker finishes with the publishing screen's own result code, which the caller
        // expects for request 100.
        assertEquals(PublishFoodNormalActivity.RESULT_CODE_INPUTTIPS, shadowOf(tips).getResultCode());
        // Hands the picker's result to the caller as if the picker had returned normally.
        shadowOf(caller).receiveResult(started.intent, shadowOf(tips).getResultCode(), shadowOf(tips).getResultIntent());
        // Runs the caller's result handling before the test reads the address views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Answers the start and the end date-time pickers; the end's year wheel may be moved first. */
    private static void pickRange(Activity a, int endYearIndex) {
        click(a, R.id.btn_selectTime);
        // Confirming the first dialog keeps the default start time and opens the end dialog.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_dateConfirm));
        Dialog end = ShadowDialog.getLatestDialog();
        assertEquals("选择结束时间", ((TextView) end.findViewById(R.id.tv_dateTitle)).getText().toString());
        // A negative index leaves the end year at its default. Index 0 ends before the start, as
        // the discount test shows.
        if (endYearIndex >= 0) {
            ((WheelView) end.findViewById(R.id.wv_year)).setSelectedIndex(endYearIndex);
        }
        tap(end.findViewById(R.id.tv_dateConfirm));
    }

    private static void submitExpecting(Activity a, String toast) {
        // Clears earlier toasts, so a toast with the same text left over from a previous step
        // cannot satisfy the wait.
        ShadowToast.reset();
        click(a, R.id.tv_right);
        waitForToast(toast);
    }

    @Test
    public void publishingANormalPostUploadsThePictureAndShowsInTheFeed() throws Exception {
        String juid = signIn("13800000001");
        MainActivity main = launch(MainActivity.class);
        // The feed is loaded before publishing, so seeing the new post there later proves it was
        // refreshed.
        waitFor("feed", () -> feedHolds(main.getWindow().getDecorView(), 7));

        PublishFoodNormalActivity a = openNormal();
        assertEquals("发布美食", text(a, R.id.tv_title));
        // the first label starts checked; 粤菜 is added, 家常菜 taken off again
        assertEquals(0xFFFFFFFF, ((TextView) label(a, 0).findViewById(R.id.tv_name)).getCurrentTextColor());
        // Label 1 is checked and then the default label 0 is unchecked, so only label 1 is sent;
        // the server stores it as the only label, as asserted below.
        tap(label(a, 1));
        tap(label(a, 0));
        // An unchecked label is drawn in grey, while a checked one is white.
        assertEquals(0xFFAAAAAA, ((TextView) label(a, 0).findViewById(R.id.tv_name)).getCurrentTextColor());
        grantCamera();
        addPhoto(a, pngFile("dish.png"));
        // One photo plus the add tile gives 2 cells.
        assertEquals(2, ((GridView) a.findViewById(R.id.mGridView)).getAdapter().getCount());
        type(a, R.id.edt_delicacyDesc, "自制叉烧，蜜汁刷三遍");
        click(a, R.id.tv_right);
        waitForToast("发布成功");
        // A successful publish closes the screen with RESULT_OK.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        DelicacyListBean post = newestOf(juid);
        assertEquals("自制叉烧，蜜汁刷三遍", post.getDelicacyDesc());
        assertEquals("粤菜", post.getLabels());
        assertEquals("广东省广州市番禺区汉溪长隆", post.getProvince() + post.getCity() + post.getCounty() + post.getAddr());
        // Downloads the first stored image and compares it byte for byte with the PNG written,
        // proving the file itself was uploaded.
        byte[] stored = new OkHttpClient().newCall(new Request.Builder().url(post.getImgs().get(0)).build()).execute().body().bytes();
        assertArrayEquals("the picture went to the upload", PNG, stored);
        // CommonEvent 5 refreshed the feed
        waitFor("post in feed", () -> feedHolds(main.getWindow().getDecorView(), post.getDelicacyId()));
    }

    @Test
    public void photosPreviewRemoveLimitAndDeniedCamera() throws Exception {
        signIn("13800000001");
        PublishFoodNormalActivity a = openNormal();
        GridView grid = a.findViewById(R.id.mGridView);
        // On the empty grid, cell 0 is the add tile, so tapping it asks for permissions first.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.CAMERA));
        // Every requested permission is answered as denied, giving the camera toast and no
        // chooser.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        waitForToast("请您先允许相机权限！");

        grantCamera();
        String path = pngFile("one.png");
        addPhoto(a, path);
        // Cell 0 is now the photo, so tapping it opens the preview, which shows 1 of 1.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1/1", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_indicator)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The photo's remove button deletes it, leaving only the add tile.
        tap(grid.getChildAt(0).findViewById(R.id.item_grida_bt));
        assertEquals(1, grid.getAdapter().getCount());

        // Nine more photos reach the limit, so the next tap on the last cell is refused with a
        // toast.
        for (int i = 0; i < 9; i++) {
            addPhoto(a, path);
        }
        int last = grid.getAdapter().getCount() - 1;
        grid.performItemClick(grid.getChildAt(last), last, last);
        waitForToast("最多只能选择9张照片");
    }

    @Test
    public void publishChecksAndAFailedUpload() throws Exception {
        signIn("13800000001");
        PublishFoodNormalActivity a = openNormal();
        submitExpecting(a, "请选择图片");
        grantCamera();
        // Points at a file that is never written, so the form checks pass but the upload later
        // fails.
        addPhoto(a, new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.png").getAbsolutePath());
        submitExpecting(a, "请填写美食详情");
        type(a, R.id.edt_delicacyDesc, "好吃");
        // Unchecking the only checked label, the default first one, makes the label check fail;
        // the next tap checks it again.
        tap(label(a, 0));
        submitExpecting(a, "请选择标签");
        tap(label(a, 0));
        submitExpecting(a, "上传失败");
        assertFalse(a.isFinishing());
        // After a failed upload, the loading dialog must be dismissed and the screen stays open
        // for another try.
        assertFalse("the upload dialog is gone", a.loadingdialog.isShowing());
    }

    @Test
    public void aSecondTapWhileUploadingPublishesOnce() throws Exception {
        String juid = signIn("13800000001");
        grantCamera();
        PublishFoodNormalActivity a = openNormal();
        addPhoto(a, pngFile("once.png"));
        type(a, R.id.edt_delicacyDesc, "只发一次");
        // Tapping twice around the upload must still create one post, counted below by its
        // description.
        tapAgainWhileUploading(a, R.id.tv_right);
        waitForToast("发布成功");
        int posts = 0;
        // Counts matches over a page of up to 100 of the user's posts.
        for (DelicacyListBean post : Api.getDefault().getMyDelicacyList(juid, "1", "100").blockingFirst().getData().getRows()) {
            posts += "只发一次".equals(post.getDelicacyDesc()) ? 1 : 0;
        }
        assertEquals(1, posts);
    }

    /** Taps the button, and again once the upload it started has answered but before the screen reads the answer; then waits a second. */
    static void tapAgainWhileUploading(BaseActivity a, int button) throws InterruptedException {
        a.findViewById(button).performClick();
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Steps the main looper one task at a time until the loading dialog appears, which marks
        // the upload as started, with a 15-second limit. When the looper is idle, the network
        // reply has not been posted yet, so the thread sleeps.
        for (long limit = System.currentTimeMillis() + 15000; a.loadingdialog == null || !a.loadingdialog.isShowing(); ) {
            assertTrue("the upload starts", System.currentTimeMillis() < limit);
            if (main.isIdle()) Thread.sleep(10);
            else main.runOneTask();
        }
        // The real-time sleep lets the upload answer arrive and queue without the looper running
        // it, so the second tap lands before the screen reads the answer.
        Thread.sleep(500);
        a.findViewById(button).performClick();
        long end = System.currentTimeMillis() + 1000;
        // waitFor runs the looper for another second of wall time, letting any second publish
        // complete if one was started.
        waitFor("a second", () -> System.currentTimeMillis() > end);
    }

    @Test
    public void choosingAnAddressAndHidingIt() throws Exception {
        String juid = signIn("13800000001");
        grantCamera();
        PublishFoodNormalActivity a = openNormal();
        chooseAddress(a, "同和街道100号");
        // The street typed into the picker is shown on the publishing screen.
        assertEquals("同和街道100号", text(a, R.id.tv_addressDetail));
        addPhoto(a, pngFile("a.png"));
        type(a, R.id.edt_delicacyDesc, "白云山脚的农家菜");
        submitExpecting(a, "发布成功");
        DelicacyListBean post = newestOf(juid);
        assertEquals("广东省广州市白云区同和街道100号", post.getProvince() + post.getCity() + post.getCounty() + post.getAddr());

        PublishFoodNormalActivity hidden = openNormal();
        // Checking this box hides the location, so the stored province, city, county and address
        // all come back empty.
        click(hidden, R.id.rb_check_location);
        addPhoto(hidden, pngFile("b.png"));
        type(hidden, R.id.edt_delicacyDesc, "不告诉你在哪");
        submitExpecting(hidden, "发布成功");
        post = newestOf(juid);
        assertEquals("不告诉你在哪", post.getDelicacyDesc());
        assertEquals("", post.getProvince() + post.getCity() + post.getCounty() + post.getAddr());
    }

    @Test
    public void merchantPublishesACouponPost() throws Exception {
        String juid = signIn("13800000002");
        grantCamera();
        PublishFoodCouponActivity a = launch(PublishFoodCouponActivity.class);
        waitFor("labels", () -> texts(a.findViewById(R.id.recyclerView)).contains("家常菜"));
        // The submit checks run in a fixed order: cover, name, description, details, label,
        // address, then coupon. Each step fills exactly the field that the previous toast asked
        // for.
        submitExpecting(a, "请选择封面图");
        click(a, R.id.iv_cover);
        answerChooser(a, pngFile("shop.png"));
        submitExpecting(a, "请输入商家名称");
        type(a, R.id.edt_busName, "粤味小馆");
        submitExpecting(a, "请输入商家描述");
        type(a, R.id.edt_busDesc, "老字号");
        submitExpecting(a, "请填写美食详情");
        type(a, R.id.edt_delicacyDesc, "周末烧鹅八折");
        // Unchecks the default label to trigger the label check, then checks label 1 instead.
        tap(label(a, 0));
        submitExpecting(a, "请选择标签");
        tap(label(a, 1));
        submitExpecting(a, "请选择地址");
        chooseAddress(a, "体育西路101号");
        submitExpecting(a, "请添加优惠券");

        // a 满减 coupon, then a discount that replaces it
        click(a, R.id.btn_fullReduction);
        // The full-reduction editor is started for request 21 and the discount editor for 22.
        ShadowActivity.IntentForResult full = startedForResult(a, FullReductionActivity.class, 21);
        FullReductionActivity f = launch(FullReductionActivity.class, full.intent);
        type(f, R.id.edt_couponsNum, "10");
        type(f, R.id.edt_couponsAmt, "20");
        type(f, R.id.edt_couponsCond1, "100");
        type(f, R.id.edt_couponsCond2, "20");
        pickRange(f, 60); // until 2050: a current coupon, listed first
        click(f, R.id.tv_right);
        waitFor("coupon saved", f::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(f).getResultCode());
        // The server's stored threshold equals the first condition typed, 100, not the second
        // condition, 20.
        assertEquals("the 满 total is the threshold", "100", Api.getDefault().getMyCouponsList(juid, "1", "1").blockingFirst().getData().getRows().get(0).getCouponsCond2());
        shadowOf(a).receiveResult(full.intent, Activity.RESULT_OK, shadowOf(f).getResultIntent());
        assertEquals("已添加满减券", text(a, R.id.tv_fullReduction));

        click(a, R.id.btn_AddDiscount);
        ShadowActivity.IntentForResult disc = startedForResult(a, AddDiscountActivity.class, 22);
        AddDiscountActivity d = launch(AddDiscountActivity.class, disc.intent);
        type(d, R.id.edt_couponsNum, "5");
        type(d, R.id.edt_couponsCond1, "8");
        type(d, R.id.edt_couponsCond2, "50");
        pickRange(d, -1);
        click(d, R.id.tv_right);
        waitFor("discount saved", d::isFinishing);
        // The discount editor returns the new coupon's id, which the published post must
        // reference.
        int couponsId = shadowOf(d).getResultIntent().getIntExtra("couponsId", 0);
        shadowOf(a).receiveResult(disc.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        // Adding a discount clears the earlier full-reduction coupon, so only one coupon goes with
        // the post.
        assertEquals("添加满减券", text(a, R.id.tv_fullReduction));
        assertEquals("已添加折扣券", text(a, R.id.tv_discount));

        submitExpecting(a, "发布成功");
        assertTrue(a.isFinishing());
        DelicacyListBean post = newestOf(juid);
        assertEquals("周末烧鹅八折", post.getDelicacyDesc());
        // A post with a coupon is stored as type "2", with the discount's id and its conditions 8
        // and 50.
        assertEquals("2", post.getType());
        assertEquals(couponsId, post.getCoupons2().getCouponsId());
        assertEquals("8", post.getCoupons2().getCouponsCond1());
        assertEquals("50", post.getCoupons2().getCouponsCond2());
    }

    @Test
    public void discountChecksAndTheRangePicker() {
        signIn("13800000002");
        AddDiscountActivity d = launch(AddDiscountActivity.class);
        assertEquals("添加折扣卷 ", text(d, R.id.tv_title));
        // With an empty form, the first check is the number of coupons, then each field in turn as
        // it is filled.
        submitExpecting(d, "您输入的优惠券个数格式不正确");
        type(d, R.id.edt_couponsNum, "0");
        submitExpecting(d, "折扣卷个数必须大于零");
        type(d, R.id.edt_couponsNum, "5");
        submitExpecting(d, "您输入的折扣格式不正确");
        type(d, R.id.edt_couponsCond1, "10");
        // A discount of 10 is outside the allowed range of 1 to 9, while 8 passes.
        submitExpecting(d, "折扣范围不合理（1-9）");
        type(d, R.id.edt_couponsCond1, "8");
        submitExpecting(d, "您输入的优惠条件格式不正确");
        type(d, R.id.edt_couponsCond2, "0");
        submitExpecting(d, "优惠券条件必须大于零");
        type(d, R.id.edt_couponsCond2, "50");
        submitExpecting(d, "请选择日期");
        // Year index 0 puts the end before the default start, so the editor refuses the range and
        // still has no dates.
        pickRange(d, 0);
        waitForToast("开始时间不能大于结束时间");
        submitExpecting(d, "请选择日期");
    }

    @Test
    public void fullReductionChecks() {
        signIn("13800000002");
        FullReductionActivity f = launch(FullReductionActivity.class);
        assertEquals("添加满减卷", text(f, R.id.tv_title));
        submitExpecting(f, "您输入的个数格式不正确");
        type(f, R.id.edt_couponsNum, "0");
        submitExpecting(f, "优惠券个数必须大于零");
        type(f, R.id.edt_couponsNum, "10");
        submitExpecting(f, "您输入的金额格式不正确");
        type(f, R.id.edt_couponsAmt, "0");
        submitExpecting(f, "优惠券金额不正确");
        type(f, R.id.edt_couponsAmt, "20");
        submitExpecting(f, "您输入满减格式不正确");
        type(f, R.id.edt_couponsCond1, "0");
        type(f, R.id.edt_couponsCond2, "0");
        // Zero for both conditions fails the amount check before the two are compared.
        submitExpecting(f, "满减金额需大于0");
        type(f, R.id.edt_couponsCond1, "20");
        type(f, R.id.edt_couponsCond2, "20");
        // A discount of 20 on a total of 20 fails, because the discount must be smaller than the
        // total; a total of 100 passes.
        submitExpecting(f, "优惠的金额需小于总金额");
        type(f, R.id.edt_couponsCond1, "100");
        submitExpecting(f, "请选择日期");
    }

    @Test
    public void aLocationFixGoesToThePlacePicker() {
        signIn("13800000001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // the location service's part: a GPS fix
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.1365);
        fix.setLongitude(113.3215);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The shadow location manager reports GPS as enabled with this last-known location, which
        // the screen reads when opening the picker.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        PublishFoodNormalActivity a = openNormal();
        click(a, R.id.ll_address);
        Intent tips = startedForResult(a, InputTipsActivity.class, 100).intent;
        // Compared with a tolerance of 1e-6, since the coordinates travel as doubles.
        assertEquals(23.1365, tips.getDoubleExtra("latitude", 0), 1e-6);
        assertEquals(113.3215, tips.getDoubleExtra("longitude", 0), 1e-6);
    }

    @Test
    public void recipePageAndItsPictureInput() throws Exception {
        String url = Api.serverUrl() + "taste-cat-h5/#/cookbook/CookbookDetail?id=1";
        PushMenuActivity p = launch(PushMenuActivity.class, new Intent().putExtra("url", url));
        WebView web = p.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fetching the page directly shows that the server serves the recipe the WebView is
        // pointed at.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string().contains("芒果班戟"));
        // the WebView's part: the page's title, then a file input
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "小馋猫食谱");
        assertEquals("小馋猫食谱", text(p, R.id.tv_title));
        Uri[][] chosen = new Uri[1][];
        // The callback keeps the Uris chosen for the page's file input, and the null third
        // argument passes no chooser parameters.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> chosen[0] = value, null);
        String path = pngFile("step.png");
        // The page's file input reuses the chooser for request 11, and the chosen path comes back
        // as a file Uri.
        answerChooser(p, path);
        assertEquals(Uri.fromFile(new File(path)), chosen[0][0]);
    }

    @Test
    public void choosingAPictureFromTheDevice() throws Exception {
        String path = pngFile("gallery.png");
        // the media store's part: one picture on the device
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override
            public boolean onCreate() {
                return true;
            }

            @Override
            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
                MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                cursor.addRow(new Object[]{path});
                return cursor;
            }

            @Override
            public String getType(Uri uri) {
                return null;
            }

            @Override
            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            @Override
            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            @Override
            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
        ImageFolderActivity chooser = launch(ImageFolderActivity.class,
                new Intent().putExtra("choose_type", 1).putExtra("save_dir", SGCatConfig.DIR_IMAGE));
        GridView grid = chooser.findViewById(R.id.gridView);
        // The chooser lists a camera cell before the pictures, so the one picture is at position
        // 1.
        assertEquals("the camera cell and the picture", 2, grid.getAdapter().getCount());
        // A null view is enough here because the chooser picks by position, then finishes with the
        // path as its result.
        grid.performItemClick(null, 1, 1);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        assertEquals(path, shadowOf(chooser).getResultIntent().getStringExtra("choose_images"));
    }
}
