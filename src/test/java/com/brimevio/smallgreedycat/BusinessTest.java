/*
 * Tests drive BusinessInfoActivity against the in-process stub server. Each test logs in first
 * through login(), which stores the juid, and only then launches the form with a busId extra. It
 * then clicks, types and waits for toasts, dialogs or started screens, and at the end reads back
 * what the server kept through Api.getDefault(). choosePicture stands in for the image chooser by
 * writing PNG into the cache directory and handing its path back as an activity result. fetch
 * downloads a stored picture so its bytes can be compared with PNG.
 */
package com.brimevio.smallgreedycat;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.response.BusinessBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.view.activty.mine.BusinessInfoActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader.ImageFolderActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static com.brimevio.smallgreedycat.GoldTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J8.27–J8.29: merchant verification. */
public class BusinessTest extends AppTestBase {

    /** A 1x1 PNG, the picture the image chooser answers with. */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", Base64.DEFAULT);

    @Test
    public void existingApplicationsFillTheFormAndShowTheirStatus() {
        login("13800000004", "12345678");
        BusinessInfoActivity rejected = launch(BusinessInfoActivity.class, new Intent().putExtra("busId", "2"));
        // The right-hand button turning to 修改 is the sign, in these tests, that the stored
        // application has loaded; the field checks below depend on that wait.
        waitFor("loaded", () -> "修改".equals(text(rejected, R.id.tv_right)));
        assertEquals("老王烧烤", text(rejected, R.id.edt_busName));
        assertEquals("广东省广州市番禺区", text(rejected, R.id.tv_busAddress));
        assertEquals("王先生", text(rejected, R.id.edt_busContacts));
        // A rejected application opens a status dialog whose text puts a fixed prefix above the
        // server's rejection reason.
        assertEquals(" 您的认证审核未通过\n 未通过原因: \n营业执照照片不清晰",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_approveDesc)).getText().toString());
        // The view-large button opens a dialog that shows the picture in a ViewPager.
        click(rejected, R.id.btn_checkBigImage_bus);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.viewPager).getVisibility());
        click(rejected, R.id.btn_businessDec);
        // nextStarted waits for the form to start a screen and takes that intent off the queue.
        Intent dec = nextStarted(rejected);
        assertEquals(TextDecActivity.class.getName(), dec.getComponent().getClassName());
        assertEquals(3, dec.getIntExtra("archiveId", 0));

        login("13800000002", "12345678");
        // Counts the dialogs shown so far so the check below can prove that loading a passed
        // application adds none; the rejected one's dialog would otherwise still be the latest.
        int dialogs = ShadowDialog.getShownDialogs().size();
        BusinessInfoActivity passed = launch(BusinessInfoActivity.class, new Intent().putExtra("busId", "1"));
        waitFor("loaded", () -> "修改".equals(text(passed, R.id.tv_right)));
        assertEquals("粤味小馆", text(passed, R.id.edt_busName));
        assertEquals("no status dialog once passed", dialogs, ShadowDialog.getShownDialogs().size());

        // With an empty busId the label is read right after launch, with no wait for a load.
        assertEquals("创建", text(launch(BusinessInfoActivity.class, new Intent().putExtra("busId", "")), R.id.tv_right));
    }

    @Test
    public void newApplicationWalksItsChecksAndUploadsBothPictures() throws Exception {
        // The returned juid is used at the end to list this account's applications.
        String juid = login("13800000001", "12345678");
        BusinessInfoActivity form = launch(BusinessInfoActivity.class, new Intent().putExtra("busId", ""));
        assertTrue("查看大图 only with a picture", form.findViewById(R.id.btn_checkBigImage_bus).getVisibility() == View.GONE && form.findViewById(R.id.btn_checkBigImage_cert).getVisibility() == View.GONE);
        // Each submit with a gap toasts the first missing item. The fills follow the order of
        // those checks: name, detailed address, region, contact, phone, shop picture and licence.
        click(form, R.id.tv_right);
        waitForToast("请输入商家名称");
        type(form, R.id.edt_busName, "阿吃小厨");
        type(form, R.id.edt_busAddress, "白云大道9号");
        click(form, R.id.tv_right);
        waitForToast("请补充完整商家地址信息");
        click(form, R.id.tv_busAddress);
        // The region picker opens as a dialog on a later pass of the looper. Submitting it
        // unchanged takes its default selection, which the next line expects to be 广东省广州市白云区.
        waitFor("picker", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pickerSubmit).performClick();
        assertEquals("广东省广州市白云区", text(form, R.id.tv_busAddress));
        click(form, R.id.tv_right);
        waitForToast("请输入联系人");
        type(form, R.id.edt_busContacts, "阿吃");
        click(form, R.id.tv_right);
        waitForToast("请输入联系方式");
        type(form, R.id.edt_busPhone, "13800000001");
        click(form, R.id.tv_right);
        waitForToast("请选择上传店铺照片");

        // Android asks; the user says no
        click(form, R.id.iv_busImg);
        // Tapping the slot without permissions makes the form request them; the test answers that
        // last request itself with two denials.
        ShadowActivity.PermissionsRequest asked = shadowOf(form).getLastRequestedPermission();
        form.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        waitForToast("请您先允许相机权限！");

        // Once both permissions are granted, the next tap on a slot goes straight to the chooser.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choosePicture(form, R.id.iv_busImg, "shop.png");
        assertEquals(View.VISIBLE, form.findViewById(R.id.btn_checkBigImage_bus).getVisibility());
        click(form, R.id.tv_right);
        waitForToast("请选择上传营业执照");
        choosePicture(form, R.id.iv_busCert, "cert.png");

        click(form, R.id.tv_right);
        waitForToast("提交成功");
        // A successful submit leaves a status dialog that has an OK button.
        Dialog status = ShadowDialog.getLatestDialog();
        assertTrue("status dialog", status.isShowing() && status.findViewById(R.id.btn_ok) != null);
        // The first row of page 1 (size 10) of this account's list is the application just sent;
        // status "0" is what a new one carries.
        BusinessBean mine = Api.getDefault().getMyBusinessList(juid, "1", "10").blockingFirst().getData().getRows().get(0);
        assertEquals("阿吃小厨", mine.getBusName());
        assertEquals("白云区", mine.getBusCounty());
        assertEquals("0", mine.getStatus());
        // Byte equality with PNG shows that each chosen file was uploaded unchanged and stored
        // under its own URL.
        assertArrayEquals(PNG, fetch(mine.getBusImg()));
        assertArrayEquals(PNG, fetch(mine.getBusCert()));
    }

    @Test
    public void editUploadsOnlyTheChangedPicture() throws Exception {
        String juid = login("13800000002", "12345678");
        // Snapshot taken before editing, so the shop picture's URL can be checked to stay the
        // same.
        BusinessBean before = Api.getDefault().getBusinessInfo("1").blockingFirst().getData();
        BusinessInfoActivity form = launch(BusinessInfoActivity.class, new Intent().putExtra("busId", "1"));
        waitFor("loaded", () -> "修改".equals(text(form, R.id.tv_right)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        choosePicture(form, R.id.iv_busCert, "cert.png");
        type(form, R.id.edt_busContacts, "陈经理");
        click(form, R.id.tv_right);
        waitForToast("修改成功");
        BusinessBean after = Api.getDefault().getBusinessInfo("1").blockingFirst().getData();
        assertEquals("陈经理", after.getBusContacts());
        // An unchanged shop URL shows that only the changed licence was uploaded.
        assertEquals(before.getBusImg(), after.getBusImg());
        assertArrayEquals(PNG, fetch(after.getBusCert()));
        // After an edit the status reads "0" again.
        assertEquals("0", after.getStatus());

        // two more submits in the same screen, a new shop picture too: each sends one update, with both new pictures
        choosePicture(form, R.id.iv_busImg, "shop.png");
        for (int round = 0; round < 2; round++) {
            for (String name : new String[]{"cert.png", "shop.png"}) {
                // Append mode adds one byte (0, then 1) to each cached picture, so every round
                // sends content that differs from the last submit.
                try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getCacheDir(), name), true)) {
                    out.write(round); // pictures changed since the last submit
                }
            }
            // The state before this submit, used to detect when both URLs have changed.
            BusinessBean last = Api.getDefault().getBusinessInfo("1").blockingFirst().getData();
            // Clears the toast record so the count below covers this submit only.
            ShadowToast.reset();
            click(form, R.id.tv_right);
            waitFor("both pictures replaced", () -> {
                BusinessBean now = Api.getDefault().getBusinessInfo("1").blockingFirst().getData();
                return !now.getBusImg().equals(last.getBusImg()) && !now.getBusCert().equals(last.getBusCert());
            });
            waitForToast("修改成功");
            // The sleep and idle give a second update time to land and toast; a count of exactly
            // one shows a single update per submit.
            Thread.sleep(300);
            idle();
            assertEquals(1, ShadowToast.shownToastCount());
        }
    }

    /** Taps a picture slot and plays the image chooser's part: it answers with a PNG file it wrote. */
    private static void choosePicture(BusinessInfoActivity form, int slot, String name) throws Exception {
        click(form, slot);
        // The slot tap must start ImageFolderActivity; its intent is also the one the result
        // answers.
        Intent chooser = nextStarted(form);
        assertEquals(ImageFolderActivity.class.getName(), chooser.getComponent().getClassName());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        // Overwrites rather than appends, so each call resets the file to exactly PNG.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PNG);
        }
        // Delivers the result to the form as the chooser would, with the file path under the
        // "choose_images" extra.
        shadowOf(form).receiveResult(chooser, Activity.RESULT_OK, new Intent().putExtra("choose_images", file.getPath()));
    }

    /**
     * Reads the URL's stream in 4096-byte chunks until read signals the end, and returns all the
     * bytes.
     */
    private static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) {
                out.write(b, 0, n);
            }
        }
        return out.toByteArray();
    }
}
