/*
 * Robolectric tests for the deal-creation form: its opening state, the order of its field checks,
 * picture picking, upload, the create call and payment. The GuangzhouGeocoder shadow registered
 * through @Config resolves every point to one fixed district. locatedAt gives the LocationManager
 * a last GPS fix, so the screen can fill tv_cityLevel by itself. filledForm sets every field, and
 * pick answers ImageFolderActivity with paths that picture writes to temp files. Server effects
 * are checked by calling Api.getDefault() directly, for example whether group "5" or "6" exists
 * after a submit. Payment goes through the GroupTest helpers.
 */
package com.brimevio.smallgreedycat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.response.GroupInfoBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.view.activty.foodgroup.CreateGroupActivity;
import com.brimevio.smallgreedycat.view.activty.foodgroup.CreateRuleActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymddialog.DateTimePickerDialog;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymdhms.wheel.WheelView;
import com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader.ImageFolderActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J5.11–J5.15: creating a deal (its form, checks, pictures, payment) and the creation rules page. */
@Config(shadows = CreateGroupTest.GuangzhouGeocoder.class)
public class CreateGroupTest extends AppTestBase {

    @Test
    public void opensWithCuisinesRegionAndOneDishRow() {
        GroupTest.signIn("13800000002");
        // The fix is set before launch, so it is already there when the screen asks for a
        // location.
        locatedAt();
        CreateGroupActivity create = launch(CreateGroupActivity.class);
        // The expected text is the three Address parts from GuangzhouGeocoder joined in order:
        // admin area, locality, sub-locality.
        waitFor("the fix", () -> "广东省广州市天河区".equals(text(create, R.id.tv_cityLevel)));
        LinearLayout rows = create.findViewById(R.id.ll_content_image);
        // The form starts with exactly one dish row.
        assertEquals(1, rows.getChildCount());
        // Twelve taps would give 1 + 12 = 13 rows, but the count must stop at 10.
        for (int i = 0; i < 12; i++) {
            click(create, R.id.btn_addItem);
        }
        assertEquals("at most 10 dishes", 10, rows.getChildCount());

        // The tap is repeated inside waitFor until an AlertDialog is the latest dialog, because it
        // may not appear on the first tap.
        waitFor("cuisines", () -> {
            click(create, R.id.tv_cuisine);
            return ShadowDialog.getLatestDialog() instanceof AlertDialog;
        });
        AlertDialog cuisines = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog lists eight cuisines. Picking position 1 must put that item's label into
        // tv_cuisine.
        assertEquals(8, cuisines.getListView().getAdapter().getCount());
        cuisines.getListView().performItemClick(null, 1, 1);
        assertEquals("川菜", text(create, R.id.tv_cuisine));

        click(create, R.id.btn_createRule);
        Intent rule = nextStarted(create);
        assertEquals(TextDecActivity.class.getName(), rule.getComponent().getClassName());
        // archiveId 4 selects the deal rules text; the club rules in CreateClubTest use 5.
        assertEquals(4, rule.getIntExtra("archiveId", 0));
        assertEquals("美食团创建说明", rule.getStringExtra("title"));
    }

    @Test
    public void formChecksInOrder() throws Exception {
        GroupTest.signIn("13800000002");
        CreateGroupActivity create = launch(CreateGroupActivity.class);
        // Each check taps submit with one more field filled. The latest toast names the first
        // field that is still wrong, which pins down the validation order.
        check(create, "请输入拼团标题");
        type(create, R.id.edt_groupTitle, "周末火锅团");
        check(create, "请输入联系号码");
        type(create, R.id.edt_phone, "12345");
        // A five-digit number fails the format check, not the empty check.
        check(create, "您输入的联系号码格式不正确");
        type(create, R.id.edt_phone, "13800000002");
        check(create, "请输入商家名称");
        type(create, R.id.edt_busName, "粤味小馆");
        check(create, "请输入商家描述");
        type(create, R.id.edt_busDesc, "老字号");
        check(create, "请选择商家地址");
        click(create, R.id.tv_cityLevel);   // the region picker, on its default 广东省 广州市 白云区
        waitFor("the region picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickerSubmit) != null);
        // Submitting with the picker's default wheels writes the three names joined together.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickerSubmit).performClick();
        assertEquals("广东省广州市白云区", text(create, R.id.tv_cityLevel));
        check(create, "请输入详细地址");
        type(create, R.id.edt_busAddr, "体育西路101号");
        check(create, "请选择商家LOGO");

        click(create, R.id.iv_busLogo);   // the camera is refused once
        // No permission has been granted yet, so the first logo tap asks for permissions, and both
        // are denied.
        ShadowActivity.PermissionsRequest ask = shadowOf(create).getLastRequestedPermission();
        create.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请您先允许相机权限！", ShadowToast.getTextOfLatestToast());
        shadowOf(create).getNextStartedActivity();   // Android's own permission screen
        // pick grants the permissions itself, so this tap goes to the chooser.
        pick(create, R.id.iv_busLogo, picture("logo"));
        check(create, "请输入拼团介绍");
        type(create, R.id.edt_groupDesc, "麻辣锅底");
        check(create, "请选择菜系分类");
        // The text is set on tv_cuisine directly instead of through the cuisine dialog; the check
        // only reads that text.
        type(create, R.id.tv_cuisine, "火锅");
        check(create, "请输入参团人数");
        // The group size fails twice, first as non-numeric text and then as zero, before 4 passes.
        type(create, R.id.edt_groupNum, "四");
        check(create, "您输入的参团人数格式不正确");
        type(create, R.id.edt_groupNum, "0");
        check(create, "参团人数必须大于零");
        type(create, R.id.edt_groupNum, "4");
        check(create, "请输入原价");
        type(create, R.id.edt_originalPrice, "200");
        check(create, "请输入现价");
        type(create, R.id.edt_currentPrice, "150");
        check(create, "请选择时间");

        click(create, R.id.tv_eatDate);
        // Hour index 9 and minute index 3 give 09:03. The seconds stay 00 and the date stays
        // today, so the expected text is built from today's date.
        DateTimePickerDialog time = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        ((WheelView) time.findViewById(R.id.wv_hour)).setSelectedIndex(9);
        ((WheelView) time.findViewById(R.id.wv_minute)).setSelectedIndex(3);
        time.findViewById(R.id.tv_dateConfirm).performClick();
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()) + " 09:03:00", text(create, R.id.tv_eatDate));
        // The dish row needs its text first and its picture after that.
        check(create, "请菜品信息补充完整");
        dishText(create, "毛肚");
        check(create, "请将菜品图片补充完整");
    }

    @Test
    public void submitUploadsCreatesAndPaysByWechat() throws Exception {
        // signIn returns the user's id, which the direct Api reads need.
        String juid = GroupTest.signIn("13800000002");
        locatedAt();
        CreateGroupActivity create = filledForm();
        click(create, R.id.btn_addGroup);
        // Once the tip dialog shows, the group already exists on the server; it is read back below
        // as id "5".
        waitFor("the tip dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        // Reading straight from the Api checks what was actually sent, not what the screen
        // displays.
        GroupInfoBean made = Api.getDefault().getGroupInfo(juid, "5").blockingFirst().getData();
        assertEquals("周末火锅团", made.getGroupTitle());
        // The city comes from the geocoder's locality, not from anything typed into the form.
        assertEquals("广州市", made.getCity());
        assertEquals("毛肚", made.getImgs().get(0).getPicTitle());
        // The dish picture URL must be non-empty and hold a path separator.
        assertTrue(made.getImgs().get(0).getPicUrl().contains("/"));
        assertFalse(made.getBusLogo().isEmpty());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        // WeChat is chosen on the pay sheet. The test waits until the pay request is made, then
        // answers with ERR_OK the way the WeChat callback would.
        GroupTest.payWith(R.id.btn_selectWechat);
        GroupTest.waitForRequest();
        GroupTest.wechatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals("发布成功，请等待审核", GroupTest.resultDialog());
        // Success both sets RESULT_OK and finishes the screen.
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        assertTrue(create.isFinishing());
    }

    @Test
    public void failedWechatPayThenAgainStraightToAlipay() throws Exception {
        String juid = GroupTest.signIn("13800000002");
        locatedAt();
        CreateGroupActivity create = filledForm();
        click(create, R.id.btn_addGroup);
        waitFor("the tip dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        GroupTest.payWith(R.id.btn_selectWechat);
        GroupTest.waitForRequest();
        GroupTest.wechatAnswers(BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", GroupTest.resultDialog());
        // After a failed payment the form stays open, so the user can try again.
        assertFalse(create.isFinishing());

        click(create, R.id.btn_addGroup);   // the group exists: no second addGroup
        waitFor("the tip dialog again", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok) != null);
        // Group 6 must not exist, which shows the second submit reused group 5 instead of creating
        // another.
        assertFalse(Api.getDefault().getGroupInfo(juid, "6").blockingFirst().success());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        GroupTest.payWith(R.id.btn_selectAlipay);
        waitForToast("支付失败");   // the Alipay stand-in answers unpaid
        // Even the failed Alipay answer finishes the screen, unlike the failed WeChat payment
        // above.
        assertTrue(create.isFinishing());
    }

    @Test
    public void failedUploadStopsTheSubmit() throws Exception {
        String juid = GroupTest.signIn("13800000002");
        locatedAt();
        CreateGroupActivity create = filledForm();
        // A path that does not exist makes the logo upload fail before any create call, so group 5
        // is never made.
        pick(create, R.id.iv_busLogo, "/no/such/logo.png");
        click(create, R.id.btn_addGroup);
        waitForToast("图片上传失败");
        assertFalse(Api.getDefault().getGroupInfo(juid, "5").blockingFirst().success());

        pick(create, R.id.item_addimage, "/no/such/dish.png");   // no upload gives a key
        // The toast is reset so the next wait sees a new toast and not the one from the first
        // attempt.
        ShadowToast.reset();
        click(create, R.id.btn_addGroup);
        waitForToast("图片上传失败");
        // The failure path must also dismiss the upload's loading dialog.
        assertFalse("the upload dialog is gone", create.loadingdialog.isShowing());
    }

    @Test
    public void aSecondTapWhileUploadingCreatesOnce() throws Exception {
        String juid = GroupTest.signIn("13800000002");
        locatedAt();
        CreateGroupActivity create = filledForm();
        // PublishTest's helper taps submit a second time around an upload. Exactly one tip dialog
        // and no group 6 show that the second tap did not create a second group.
        PublishTest.tapAgainWhileUploading(create, R.id.btn_addGroup);
        assertEquals("one tip dialog", 1, ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.btn_ok) != null).count());
        assertFalse(Api.getDefault().getGroupInfo(juid, "6").blockingFirst().success());
    }

    @Test
    public void rulesPageGoesBack() {
        CreateRuleActivity rules = launch(CreateRuleActivity.class);
        assertEquals("美食团创建说明", text(rules, R.id.tv_title));
        // The back view alone must finish the rules page.
        click(rules, R.id.back_view);
        assertTrue(rules.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    /** The device knows where it is: a last fix in Guangzhou (its name comes from GuangzhouGeocoder). */
    private static void locatedAt() {
        // Location permissions are granted so the screen is allowed to read the last known
        // location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(23.13);
        fix.setLongitude(113.32);
        // The fix carries the current time.
        fix.setTime(System.currentTimeMillis());
        // The provider is enabled as well as given a last location.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Android's geocoder service: every point is in 广东省广州市天河区. */
    @Implements(Geocoder.class)
    public static class GuangzhouGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("广州市");
            address.setSubLocality("天河区");
            return Collections.singletonList(address);
        }
    }

    /** The whole form filled as a user does, located in 天河区, logo and one dish picked. */
    private CreateGroupActivity filledForm() throws Exception {
        CreateGroupActivity create = launch(CreateGroupActivity.class);
        // The region is the only field the form fills by itself, so typing waits until the fix has
        // produced it.
        waitFor("the fix", () -> text(create, R.id.tv_cityLevel).length() > 0);
        type(create, R.id.edt_groupTitle, "周末火锅团");
        type(create, R.id.edt_phone, "13800000002");
        type(create, R.id.edt_busName, "粤味小馆");
        type(create, R.id.edt_busDesc, "老字号");
        type(create, R.id.edt_busAddr, "体育西路101号");
        type(create, R.id.edt_groupDesc, "麻辣锅底");
        type(create, R.id.tv_cuisine, "火锅");
        type(create, R.id.edt_groupNum, "4");
        type(create, R.id.edt_originalPrice, "200");
        type(create, R.id.edt_currentPrice, "150");
        // The date is typed as text in the same form the date picker writes, instead of going
        // through the picker.
        type(create, R.id.tv_eatDate, "2030-01-01 18:00:00");
        dishText(create, "毛肚");
        // Pictures are picked after the text fields; pick idles the main looper after each one.
        pick(create, R.id.iv_busLogo, picture("logo"));
        pick(create, R.id.item_addimage, picture("dish"));
        return create;
    }

    /** Taps a picture slot and answers for ImageFolderActivity with the chosen file. */
    private static void pick(CreateGroupActivity create, int slot, String path) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LinearLayout rows = create.findViewById(R.id.ll_content_image);
        // item_addimage sits inside the first dish row, so it is found in that row and not through
        // the activity.
        if (slot == R.id.item_addimage) {
            rows.getChildAt(0).findViewById(R.id.item_addimage).performClick();
        } else {
            click(create, slot);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The only started activity expected here is the image chooser.
        Intent chooser = shadowOf(create).getNextStartedActivity();
        assertEquals(ImageFolderActivity.class.getName(), chooser.getComponent().getClassName());
        // The chosen path goes back under "choose_images". The file need not exist, which
        // failedUploadStopsTheSubmit relies on.
        shadowOf(create).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("choose_images", path));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String picture(String name) throws Exception {
        // Each call makes its own temp file, so the logo and the dish get different files.
        File file = File.createTempFile(name, ".png");
        Files.write(file.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4});
        return file.getPath();
    }

    private static void dishText(CreateGroupActivity create, String text) {
        // Only the first dish row gets the text; the form starts with that single row.
        LinearLayout rows = create.findViewById(R.id.ll_content_image);
        ((TextView) rows.getChildAt(0).findViewById(R.id.edt_itemtext)).setText(text);
    }

    private static void check(CreateGroupActivity create, String toast) {
        // The latest toast is compared right after the tap with no idling, so each check must show
        // its toast during the click itself.
        click(create, R.id.btn_addGroup);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

}
