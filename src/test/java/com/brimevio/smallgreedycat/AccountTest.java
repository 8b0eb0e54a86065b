/*
 * Drives the account screens under Robolectric. Each test launches an activity, types and clicks
 * through inherited helpers, then checks toast texts, pane visibility and the intents each screen
 * starts. Flows that cross screens are replayed by launching the next activity with the intent the
 * previous one started: guide to login, login to register, password reset, the agreement text,
 * permission prompts, and WeChat sign-in with phone binding. The helpers at the end play the
 * outside parties: the WeChat app, the system permission dialog, and the user's phone, whose SMS
 * codes are read back from the inherited server. Asynchronous results are awaited with waitFor and
 * waitForToast rather than checked at once.
 */
package com.brimevio.smallgreedycat;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.utils.SGCatConfig;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.account.BindPhoneActivity;
import com.brimevio.smallgreedycat.view.activty.account.ForgetPassWordActivity;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.activty.first.WelComeActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1.4–J1.21: login, register, forgotten password, server texts, WeChat login and phone binding. */
public class AccountTest extends AppTestBase {

    /**
     * The image on guide page two goes straight to login and finishes the guide.
     */
    @Test
    public void guidePageTwoImageOpensLogin() {
        WelComeActivity guide = launch(WelComeActivity.class);
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        // Idling the main looper lets the pager attach the second fragment before it is fetched at
        // index 1.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page2 = guide.getSupportFragmentManager().getFragments().get(1);
        page2.getView().findViewById(R.id.iv_imageView).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loginScreenPanesTickAndLinks() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_menu_register);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_main_register).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.ll_main_login).getVisibility());
        click(login, R.id.btn_menu_login);
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_main_login).getVisibility());

        // With both fields empty, the missing phone and password are reported.
        click(login, R.id.btn_login);
        assertEquals("请输入手机号及密码", ShadowToast.getTextOfLatestToast());
        // One click on the tick shows choice_un; from then on, both login and register are refused
        // with the agreement toast.
        click(login, R.id.btn_agree);
        assertEquals(R.drawable.choice_un, shadowOf(((android.widget.ImageView) login.findViewById(R.id.btn_agree)).getDrawable()).getCreatedFromResId());
        click(login, R.id.btn_login);
        assertEquals("请先阅读并同意《用户注册协议》", ShadowToast.getTextOfLatestToast());
        click(login, R.id.btn_register);
        assertEquals("请先阅读并同意《用户注册协议》", ShadowToast.getTextOfLatestToast());

        click(login, R.id.btn_forgetPassword);
        assertEquals(ForgetPassWordActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        click(login, R.id.btn_registerDec);
        Intent agreement = nextStarted(login);
        // The agreement link passes archiveId 1 and the title that TextDecActivity later shows.
        assertEquals(1, agreement.getIntExtra("archiveId", 0));
        assertEquals("用户注册协议", agreement.getStringExtra("title"));

        // J1.21: the agreement text from the server
        TextDecActivity text = launch(TextDecActivity.class, agreement);
        WebView web = text.findViewById(R.id.webview);
        // The web view's content comes from the server, so the test waits until
        // loadDataWithBaseURL has been called.
        waitFor("agreement text", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("小馋猫用户注册协议"));
        assertEquals("用户注册协议", ((TextView) text.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void loginAsksForPermissionsThenOpensMain() {
        // Clearing the alias first means the later check for "1" can only come from this login.
        JPushInterface.currentAlias = null;
        // A second login screen underneath checks that a successful login finishes every open
        // login screen, not only the front one.
        LoginActivity below = launch(LoginActivity.class);
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edt_phone, "13800000001");
        type(login, R.id.edt_password, "12345678");
        click(login, R.id.btn_login);
        // the IM connection answers, then the permissions are asked before MainActivity opens
        waitFor("permission request", () -> shadowOf(login).getLastRequestedPermission() != null);
        // At this point only the permission request may have been started, not MainActivity.
        assertNoScreenOpened(login);
        assertEquals("1", JPushInterface.currentAlias);
        assertEquals("1", UserInfoHelper.getInstance().getUserId());
        // By the time the permissions are asked, juid and the IM token are already saved.
        assertFalse(((String) SPUtils.get("juid", "")).isEmpty());
        assertFalse(((String) SPUtils.get(SGCatConfig.SP_KEY_RONGYUNTOKEN, "")).isEmpty());

        // Granting every requested permission lets the login continue to MainActivity and finish
        // itself.
        answerPermissions(login, PackageManager.PERMISSION_GRANTED);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertTrue("CommonEvent 12 closes every login screen", below.isFinishing());
    }

    @Test
    public void refusedPermissionsExplainAndCancelCloses() {
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.edt_phone, "13800000002");
        type(login, R.id.edt_password, "12345678");
        click(login, R.id.btn_login);
        waitFor("permission request", () -> shadowOf(login).getLastRequestedPermission() != null);
        // Denying shows the settings hint dialog; its negative button closes login without opening
        // any screen.
        answerPermissions(login, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isFinishing());
        assertNoScreenOpened(login);
    }

    @Test
    public void registeredUserLogsInOnlyWithItsPassword() {
        // Pre-granted permissions let the final login go straight to MainActivity without a
        // request.
        grantStartPermissions();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_menu_register);
        type(login, R.id.edt_register_phone, "13912345678");
        // The computation scheduler is replaced by a TestScheduler, so the send-code countdown can
        // be stepped by hand: 1 second shows 59 with the button disabled, and a further 60 seconds
        // restores the button.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            click(login, R.id.edt_register_sendcode);
            TextView send = login.findViewById(R.id.edt_register_sendcode);
            // The clock is advanced only after the session id has arrived from the server.
            waitFor("sms session", () -> !field(login, "smsSessionId").isEmpty());
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            waitFor("countdown", () -> send.getText().toString().equals("59"));
            assertFalse(send.isClickable());
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            waitFor("countdown end", () -> send.getText().toString().equals("发送验证码"));
            assertTrue(send.isClickable());
        } finally {
            // Reset in finally, so a failing assertion cannot leave the fake clock installed for
            // later tests.
            RxJavaPlugins.reset();
        }
        // smsCodeSentTo plays the user's phone: it supplies the code that was sent to that number.
        type(login, R.id.edt_register_code, server.smsCodeSentTo("13912345678"));
        type(login, R.id.edt_register_password, "abcd1234");
        type(login, R.id.edt_register_passwordAgain, "abcd1234");
        click(login, R.id.btn_register);
        waitForToast("注册成功");
        // A successful registration empties the form and switches back to the login pane.
        assertEquals("", ((TextView) login.findViewById(R.id.edt_register_phone)).getText().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_main_login).getVisibility());

        type(login, R.id.edt_phone, "13912345678");
        // One extra character in the password must be refused, with no screen started.
        type(login, R.id.edt_password, "abcd12345");
        click(login, R.id.btn_login);
        waitForToast("账号或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        type(login, R.id.edt_password, "abcd1234");
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void registerChecks() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.btn_menu_register);
        click(login, R.id.edt_register_sendcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // A 7-digit number is rejected as malformed before any code is requested.
        type(login, R.id.edt_register_phone, "1391234");
        click(login, R.id.edt_register_sendcode);
        assertEquals("您输入的手机号码不正确", ShadowToast.getTextOfLatestToast());
        type(login, R.id.edt_register_phone, "");
        // Each row holds phone, password, confirmation and the expected toast; null leaves that
        // field as the previous row left it, so the rows walk the checks one failure at a time.
        String[][] steps = {
                {null, null, null, "请输入手机号码"},
                {"1391234", null, null, "您输入的手机号码不正确"},
                {"13912345678", "", null, "请输入密码"},
                {null, "abc", null, "密码最少8位数"},
                {null, "abcd1234", "", "请输入确认密码"},
                {null, null, "abcd9999", "您两次输入的密码不一致"},
                {null, null, "abcd1234", "请先获取验证码"}};
        for (String[] s : steps) {
            if (s[0] != null) type(login, R.id.edt_register_phone, s[0]);
            if (s[1] != null) type(login, R.id.edt_register_password, s[1]);
            if (s[2] != null) type(login, R.id.edt_register_passwordAgain, s[2]);
            click(login, R.id.btn_register);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        click(login, R.id.edt_register_sendcode);
        waitFor("sms session", () -> !field(login, "smsSessionId").isEmpty());
        // The prefixed "x" makes the code wrong while the real code stays inside it.
        type(login, R.id.edt_register_code, "x" + server.smsCodeSentTo("13912345678"));
        click(login, R.id.btn_register);
        waitForToast("您输入的验证码不正确");
        // editing the phone clears the code
        type(login, R.id.edt_register_phone, "13912345679");
        // Both the stored session and the typed code are cleared, so a code sent to the old number
        // is not submitted for the new one.
        assertEquals("", field(login, "smsSessionId"));
        assertEquals("", ((TextView) login.findViewById(R.id.edt_register_code)).getText().toString());
    }

    @Test
    public void forgottenPasswordHotlineAndReset() {
        ForgetPassWordActivity forget = launch(ForgetPassWordActivity.class);
        TextView call = forget.findViewById(R.id.btn_call);
        // The hotline text arrives from the server, so the test waits for it.
        waitFor("hotline", () -> call.getText().toString().equals("平台客服:400-820-8820"));
        // Camera and phone are both granted here; hotlineNeedsThePhonePermission shows that the
        // phone permission alone is enough.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.CALL_PHONE);
        click(forget, R.id.btn_call);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要拨打客服电话吗？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
        // tv_check confirms the app's own dialog; confirming starts an ACTION_DIAL intent for the
        // number shown.
        confirm.findViewById(R.id.tv_check).performClick();
        Intent dial = nextStarted(forget);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-820-8820", dial.getDataString());

        type(forget, R.id.edt_phone, "13800000001");
        click(forget, R.id.btn_sendcode);
        waitFor("sms session", () -> !field(forget, "smsSessionId").isEmpty());
        type(forget, R.id.edt_code, server.smsCodeSentTo("13800000001"));
        type(forget, R.id.edt_password, "newpass99");
        type(forget, R.id.edt_passwordConfirm, "newpass99");
        click(forget, R.id.btn_submit);
        waitForToast("修改成功");
        // After a successful reset, the screen starts login, and that intent carries what fills
        // the login fields checked below.
        Intent back = nextStarted(forget);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());

        // J1.12: the login screen arrives filled in, and the new password works
        LoginActivity login = launch(LoginActivity.class, back);
        assertEquals("13800000001", ((TextView) login.findViewById(R.id.edt_phone)).getText().toString());
        assertEquals("newpass99", ((TextView) login.findViewById(R.id.edt_password)).getText().toString());
        // Permissions are granted before the click, so login does not stop at a request.
        grantStartPermissions();
        click(login, R.id.btn_login);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordChecks() {
        ForgetPassWordActivity forget = launch(ForgetPassWordActivity.class);
        click(forget, R.id.btn_sendcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.edt_phone, "123");
        click(forget, R.id.btn_sendcode);
        assertEquals("您输入的手机号码不正确", ShadowToast.getTextOfLatestToast());
        type(forget, R.id.edt_phone, "");
        // The same walk as in registerChecks, but this screen's toasts differ for the empty phone
        // and for the missing code.
        String[][] steps = {
                {null, null, null, "请输入手机号"},
                {"123", null, null, "您输入的手机号码不正确"},
                {"13800000001", "", null, "请输入密码"},
                {null, "abc", null, "密码最少8位数"},
                {null, "abcd1234", "", "请输入确认密码"},
                {null, null, "abcd9999", "您两次输入的密码不一致"},
                {null, null, "abcd1234", "请获取验证码"}};
        for (String[] s : steps) {
            if (s[0] != null) type(forget, R.id.edt_phone, s[0]);
            if (s[1] != null) type(forget, R.id.edt_password, s[1]);
            if (s[2] != null) type(forget, R.id.edt_passwordConfirm, s[2]);
            click(forget, R.id.btn_submit);
            assertEquals(s[3], ShadowToast.getTextOfLatestToast());
        }
        click(forget, R.id.btn_sendcode);
        waitFor("sms session", () -> !field(forget, "smsSessionId").isEmpty());
        // A made-up short code must be refused by the server.
        type(forget, R.id.edt_code, "000");
        click(forget, R.id.btn_submit);
        waitForToast("您输入的验证码不正确");
    }

    @Test
    public void hotlineNeedsThePhonePermission() {
        ForgetPassWordActivity forget = launch(ForgetPassWordActivity.class);
        click(forget, R.id.btn_call);
        // Without CALL_PHONE, confirming leads to a permission request instead of a dial.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Denying leaves no screen opened and shows the phone-permission toast.
        answerPermissions(forget, PackageManager.PERMISSION_DENIED);
        assertNoScreenOpened(forget);
        waitForToast("需要允许拨打电话权限！");
        // dialing needs the phone permission alone, not the camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        click(forget, R.id.btn_call);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_check).performClick();
        assertEquals(Intent.ACTION_DIAL, nextStarted(forget).getAction());
    }

    @Test
    public void newWeChatUserIsSentToBindPhone() {
        LoginActivity login = launch(LoginActivity.class);
        // The click only starts the WeChat request; weChatAnswers then feeds back a granted
        // response, and the login intent it returns is launched to see where it leads.
        click(login, R.id.btn_wechatLogin);
        // An unknown user is sent to bind a phone, with the openid, nickname and avatar link from
        // WeChat passed as extras.
        Intent bind = nextStarted(launch(LoginActivity.class, weChatAnswers("wx-new-1")));
        assertEquals(BindPhoneActivity.class.getName(), bind.getComponent().getClassName());
        assertTrue(bind.getStringExtra("openid").startsWith("o"));
        assertTrue(bind.getStringExtra("nickname").startsWith("微信用户"));
        assertTrue(bind.getStringExtra("headimgurl").contains("/files/wx/"));
    }

    @Test
    public void bindPhoneUploadsTheAvatarAndOpensMain() {
        grantStartPermissions();
        Intent bind = nextStarted(launch(LoginActivity.class, weChatAnswers("wx-new-2")));
        BindPhoneActivity activity = launch(BindPhoneActivity.class, bind);
        assertEquals("绑定手机", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        type(activity, R.id.edt_phone, "13912340002");
        click(activity, R.id.btn_sendcode);
        waitFor("sms session", () -> !field(activity, "smsSessionId").isEmpty());
        type(activity, R.id.edt_code, server.smsCodeSentTo("13912340002"));
        click(activity, R.id.btn_submit);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        // loadingdialog must be dismissed by the time MainActivity starts.
        assertFalse("upload dialog closed", activity.loadingdialog.isShowing());

        // the new account keeps the uploaded picture, not WeChat's link
        String img = Api.getDefault().getUserInfo((String) SPUtils.get("juid", "")).blockingFirst().getData().getUserimg();
        assertTrue(img, img.contains("/files/"));
        assertFalse(img, img.contains("/files/wx/"));
        // The nickname passed from WeChat becomes the account's username.
        assertEquals(bind.getStringExtra("nickname"), UserInfoHelper.getInstance().getUserBean().getUsername());
    }

    @Test
    public void bindPhoneWithoutAvatarStillFinishes() {
        grantStartPermissions();
        Intent bind = nextStarted(launch(LoginActivity.class, weChatAnswers("wx-new-3")));
        // With an empty avatar link, the binding flow still has to reach MainActivity.
        BindPhoneActivity activity = launch(BindPhoneActivity.class, bind.putExtra("headimgurl", ""));
        click(activity, R.id.btn_sendcode);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_phone, "139");
        click(activity, R.id.btn_sendcode);
        assertEquals("您输入的手机号码不正确", ShadowToast.getTextOfLatestToast());
        // Submit repeats the phone checks of send-code before asking for a code.
        click(activity, R.id.btn_submit);
        assertEquals("您输入的手机号码不正确", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_phone, "");
        click(activity, R.id.btn_submit);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_phone, "13912340003");
        click(activity, R.id.btn_submit);
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        click(activity, R.id.btn_sendcode);
        waitFor("sms session", () -> !field(activity, "smsSessionId").isEmpty());
        // A one-digit code is refused by the server; the real code then succeeds.
        type(activity, R.id.edt_code, "1");
        click(activity, R.id.btn_submit);
        waitForToast("您输入的验证码不正确");
        type(activity, R.id.edt_code, server.smsCodeSentTo("13912340003"));
        click(activity, R.id.btn_submit);
        assertEquals(MainActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals(bind.getStringExtra("nickname"), UserInfoHelper.getInstance().getUserBean().getUsername());
    }

    @Test
    public void knownWeChatUserGoesToMain() {
        grantStartPermissions();
        Intent bind = nextStarted(launch(LoginActivity.class, weChatAnswers("wx-known")));
        // the account was bound on an earlier sign-in
        SmsPair pair = smsFor("13912340004");
        // Binds the openid directly through the API with a fresh SMS pair, so the next WeChat
        // sign-in with that openid finds an existing account.
        Api.getDefault().weixinFirstLogin(bind.getStringExtra("openid"), "老友", "", "13912340004", pair.code, pair.sid).blockingFirst();

        // A plain login screen underneath must be finished by the successful WeChat sign-in.
        LoginActivity first = launch(LoginActivity.class);
        LoginActivity login = launch(LoginActivity.class, weChatAnswers("wx-known"));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("老友", UserInfoHelper.getInstance().getUserBean().getUsername());
        assertTrue(first.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static final class SmsPair {
        /**
         * An SMS code together with the session id it belongs to, as weixinFirstLogin needs them.
         */
        String code, sid;
    }

    private static SmsPair smsFor(String phone) {
        SmsPair p = new SmsPair();
        // Requests a code straight from the API; the response carries the session id but, as
        // asserted, not the code.
        com.brimevio.smallgreedycat.model.http.response.SmsCodeBean b = Api.getDefault().getSmsCode(phone, "3").blockingFirst().getData();
        assertNull("the code comes by SMS only", b.getSmsCode());
        p.code = server.smsCodeSentTo(phone);
        p.sid = b.getSmsSessionId();
        return p;
    }

    /** Plays the WeChat app: hands a granted SendAuth.Resp to WXEntryActivity; returns the screen it opens. */
    private static Intent weChatAnswers(String code) {
        Application app = RuntimeEnvironment.getApplication();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = code;
        resp.state = "none";
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(app, args);
        // MMessageActV2.send starts an activity in this app. Its intent is fed to WXEntryActivity,
        // which must finish and forward the code to the next screen as wechatCode.
        Intent answer = shadowOf(app).getNextStartedActivity();
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).create().get();
        assertTrue(entry.isFinishing());
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(code, next.getStringExtra("wechatCode"));
        return next;
    }

    private static void grantStartPermissions() {
        // Pre-granting needPermissions means login needs no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SGCatConfig.needPermissions);
    }

    /** Nothing but the system's permission request was started. */
    private static void assertNoScreenOpened(Activity activity) {
        // Drains the queue of started intents, so later checks see only newer ones; any intent
        // with a component means a screen was opened.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNull(i.toString(), i.getComponent());
        }
    }

    /** Plays the system's permission dialog for the last request. */
    private static void answerPermissions(Activity activity, int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission gets the same result.
        int[] results = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) {
            // Also granting in the shadow application keeps later permission checks consistent
            // with the answer.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        }
        // Delivered straight to the activity with the request's own code; the looper then runs the
        // activity's reaction.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen's field, e.g. the SMS session it got from the server. */
    private static String field(Object o, String name) {
        try {
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            Object v = f.get(o);
            // A null field reads as "", so the isEmpty checks inside waitFor hold until the server
            // answers.
            return v == null ? "" : v.toString();
        } catch (ReflectiveOperationException e) {
            // Turns a missing or inaccessible field into a test failure.
            throw new AssertionError(e);
        }
    }
}
