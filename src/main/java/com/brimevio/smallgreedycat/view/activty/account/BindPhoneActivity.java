/*
 * Binds a phone number to an account that arrives through a third-party authorization, then signs
 * the user in. The openid, nickname and avatar URL come in as intent extras. Sending a code
 * validates the phone, starts a 60-second countdown on the send button and stores the session id
 * the server returns; editing the phone clears both the typed code and that id. Submitting runs a
 * chain in which each step starts the next from its callback: optional avatar download and upload,
 * the bind request, user-info fetch, IM token fetch, IM connection, and a runtime-permission check
 * before MainActivity opens. Avatar failures fall back to sending the original avatar URL, so the
 * chain keeps going.
 */
package com.brimevio.smallgreedycat.view.activty.account;

import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.JuidBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.RongyunToken_SC;
import com.brimevio.smallgreedycat.model.http.response.SmsCodeBean;
import com.brimevio.smallgreedycat.model.http.response.SmsCode_SC;
import com.brimevio.smallgreedycat.model.http.response.TokenBean;
import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.model.http.response.UserInfo_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.PhoneFormatCheckUtils;
import com.brimevio.smallgreedycat.model.utils.SGCatConfig;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One click listener serves all three clickable views, and the fields below carry data between the
 * asynchronous steps of the bind chain instead of passing it through every call.
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {
    private ImageView back_view;
    private TextView tv_title;
    private EditText edt_phone;
    private TextView btn_sendcode;
    private EditText edt_code;
    private TextView btn_submit;
    private String TAG = "ForgetPassWordActivity";
    /**
     * Copied from the launching intent in initView and each may be null if its extra is absent;
     * all three go to the bind request, except that the avatar may be replaced by an uploaded key.
     */
    private String openid;
    private String nickname;
    private String headimgurl;
    private String juid;
    /**
     * Captured from the code field only when submit passes validation, so the bind request sends
     * the code as it stood at that moment, even though the request runs later from callbacks.
     */
    private String smsCode = "";//提交的验证码（用户输入的）
    /**
     * Set from the send-code response and reset to empty whenever the phone text changes;
     * bindPhone refuses to proceed while it is empty, which ties a submission to a code requested
     * for the number currently typed.
     */
    private String smsSessionId = "";
    /**
     * Countdown subscription, kept so that a new countdown and onDestroy can dispose the running
     * one.
     */
    private Disposable timerDisposable;
    /**
     * Created lazily on the first upload and reused for any later one.
     */
    private UploadManager uploadManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag lets the layout draw under the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_bindphone);
        initView();
    }

    private void initView() {
        if (getIntent() != null) {
            //授权登录获得参数
            openid = getIntent().getStringExtra("openid");
            nickname = getIntent().getStringExtra("nickname");
            headimgurl = getIntent().getStringExtra("headimgurl");
        }
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        edt_phone = findViewById(R.id.edt_phone);
        edt_code = findViewById(R.id.edt_code);
        btn_sendcode = findViewById(R.id.btn_sendcode);
        btn_submit = findViewById(R.id.btn_submit);

        tv_title.setText("绑定手机");

        back_view.setOnClickListener(this);
        btn_sendcode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any edit to the phone, even a single character, invalidates an earlier code: the
                // code field is emptied and the session id cleared, so submit will ask for a new
                // code before binding.
                edt_code.setText("");
                smsSessionId = "";
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_sendcode:
                getSmsCode();
                break;
            case R.id.btn_submit:
                bindPhone();
                break;
        }
    }

    /**
     * Checks run in order: a non-empty phone, a legal mainland format, then an obtained session
     * id. The first failing check shows a toast and stops. The code field itself is not checked
     * here and is sent as typed.
     */
    private void bindPhone() {
        final String account = edt_phone.getText().toString();
        String code = edt_code.getText().toString();

        if (TextUtils.isEmpty(account)){
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (!PhoneFormatCheckUtils.isChinaPhoneLegal(account)){
            ToastUtil.showToast("您输入的手机号码不正确");
            return;
        }
        if (TextUtils.isEmpty(smsSessionId)){
            ToastUtil.showToast("请获取验证码");
            return;
        }
        // Kept in a field because weixinFirstLogin reads smsCode from there rather than taking it
        // as an argument.
        smsCode = code;

        //上传图片
        new Thread(){
            @Override
            public void run() {
                super.run();
               // The avatar download blocks, so it runs on a new background thread; each path out
               // of loadImageByUrl posts back to the UI thread before making the next request.
               loadImageByUrl(headimgurl,account);
            }
        }.start();
    }

    //通过url加载图片并存储到本地
    private void loadImageByUrl(String url,String account) {
        // A null or empty avatar URL skips both download and upload and binds directly with that
        // same URL.
        if(TextUtils.isEmpty(url)){
            this.runOnUiThread(() -> weixinFirstLogin(openid,nickname,headimgurl,account));
            return;
        }
        try {
            // get() blocks this background thread until the image is decoded at its original size;
            // a failed load surfaces as the ExecutionException caught below.
            Bitmap bitmap = Glide.with(SGCatApplication.getInstance())
                    .load(url)
                    .asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                    .get();
            // The file goes under the external storage root, and a name built from the current
            // millisecond count gives each attempt its own file.
            String dir = Environment.getExternalStorageDirectory()+"/smallgreedycat/imagecache/";
            String imageFileName = System.currentTimeMillis()+".jpg";
            boolean isSuccess = GlideUtils.saveImageToFilesDir(SGCatApplication.getInstance(), bitmap, dir, imageFileName);
            // Only a saved file goes on to the token fetch and upload; a failed save binds with
            // the original URL.
            if (isSuccess){
                final String fileImage = dir+imageFileName;
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getQiNiuToken(account,fileImage);
                    }
                });
            }else {
                this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        weixinFirstLogin(openid,nickname,headimgurl,account);
                    }
                });
            }
        } catch (final InterruptedException e) {
            // An interrupted or failed download falls back the same way, so binding still happens
            // without an uploaded avatar.
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weixinFirstLogin(openid,nickname,headimgurl,account);
                }
            });
            e.printStackTrace();
        } catch (final ExecutionException e) {
            this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    weixinFirstLogin(openid,nickname,headimgurl,account);
                }
            });
            e.printStackTrace();
        }
    }

    /**
     * 获取七牛云token
     */
    public void getQiNiuToken(final String account,final String fileImage) {

        // Reads whatever juid an earlier session stored, or an empty string if none; this flow
        // only writes juid after the bind request succeeds.
        String juid = (String) SPUtils.get("juid", "");

        Api.getDefault().getQiNiuToken(juid).compose(RxHelper.<Page_SC<TokenBean>>handleResult()).subscribe(new RxObserver<Page_SC<TokenBean>>(BindPhoneActivity.this) {
            @Override
            public String _onMessage() {
                return null;
            }

            @Override
            public void _onNext(Page_SC<TokenBean> tokenBeanPageSC) {
                // Callbacks can arrive after the user has left; returning early keeps a finishing
                // activity from starting further requests.
                if (isFinishing()){
                    return;
                }
                if (tokenBeanPageSC != null) {
                    TokenBean data = tokenBeanPageSC.getData();
                    if (data != null) {
                        String qiniuToken = data.getQiniuToken();
                        if (!TextUtils.isEmpty(qiniuToken)) {
                            upload(qiniuToken,fileImage,account);
                            return;
                        }
                    }
                }
                // Reached when the response, its data or the token is missing, so a missing token
                // degrades to binding with the original URL.
                weixinFirstLogin(openid,nickname,headimgurl,account);
            }

            @Override
            public void _onError() {
                // A failed token request takes the same fallback, unless the activity is already
                // finishing.
                if (isFinishing()){
                    return;
                }
                weixinFirstLogin(openid,nickname,headimgurl,account);
            }
        });
    }

    /**
     * 上传图片到七牛云
     */
    private void upload(String qiniuToken, String filePath, final String account) {

        if (uploadManager == null) {
            uploadManager = new UploadManager(Api.uploadConfig());
        }
        File data = new File(filePath);
        // This dialog cannot be cancelled and stays up until the completion callback dismisses it.
        showLoadingDialog("正在上传图片",false);
        //上传部分配置
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
            }
        }, null);
        // 开始上传
        uploadManager.put(data, null, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // The dialog is dismissed before the finishing check, so it closes on every
                // outcome.
                cancelLoadingDialog();
                if (info.isOK()) {
                    if (isFinishing()){
                        return;
                    }
                    try {
                        // The stored file's key, not a URL, is what the bind request then receives
                        // as the avatar. The hash is read only so that a missing field also throws
                        // and lands in the catch below.
                        String imgKey = response.getString("key");
                        response.getString("hash");
                        Log.e(TAG, "上传成功" + imgKey);
                        // An empty key falls back to the original URL.
                        weixinFirstLogin(openid,nickname,TextUtils.isEmpty(imgKey) ? headimgurl : imgKey,account);
                    } catch (JSONException e) {
                        // Logs the raw body, when there is one, before binding with the original
                        // URL.
                        if (response != null) {
                            Log.e(TAG, "--------------------------------" + response.toString());
                        }
                        weixinFirstLogin(openid,nickname,headimgurl,account);
                    }
                } else {
                    // A failed upload logs the status and body, then binds with the original URL.
                    if (isFinishing()){
                        return;
                    }
                    Log.e(TAG, "上传失败" + info.toString());
                    if (response != null) {
                        Log.e(TAG, "上传失败" + response.toString());
                    }
                    weixinFirstLogin(openid,nickname,headimgurl,account);
                }
            }
        }, uploadOptions);
    }

    /**
     * Sends the authorization data, the phone, the captured code and its session id in one
     * request. On success it stores the returned juid and continues with getUserInfo. An empty
     * juid stops the chain, and the error override here does nothing.
     */
    private void weixinFirstLogin(String openid, String nickname, String headimgurl,String account) {

        Api.getDefault().weixinFirstLogin(openid, nickname, headimgurl,account,smsCode,smsSessionId)
                .compose(RxHelper.<JuidBean>handleResult())
                .subscribe(new RxObserver<JuidBean>(BindPhoneActivity.this) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(JuidBean juidBean) {
                        if (isFinishing()){
                            return;
                        }
                        if (juidBean != null) {
                            juid = juidBean.getJuid();
                            if (!TextUtils.isEmpty(juid)) {
                                Log.e("调试", "juid = " + juid);
                                // Persisted so later requests and screens can read it from
                                // preferences; it is also kept in the juid field.
                                SPUtils.put("juid", juid);

                                getUserInfo(juid);
                            }
                        }
                    }

                    @Override
                    public void _onError() {

                    }
                });
    }

    /**
     * Fetches the profile for the new juid, records the user id, registers it as the push alias,
     * hands the bean to UserInfoHelper, and then requests the IM token.
     */
    private void getUserInfo(String juid) {

        Api.getDefault().getUserInfo(juid).compose(RxHelper.<UserInfo_SC>handleResult())
                .subscribe(new RxObserver<UserInfo_SC>(BindPhoneActivity.this) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(UserInfo_SC userInfo_sc) {
                        if (isFinishing()){
                            return;
                        }
                        if (userInfo_sc != null) {

                            UserBean data = userInfo_sc.getData();

                            // Stored under the config key so other code can read the current user
                            // id without the bean.
                            SPUtils.put(SGCatConfig.SP_KEY_USERID, data.getUserid());

                            //设置JPush的别名
                            JPushInterface.setAliasAndTags(SGCatApplication.getInstance(), data.getUserid(), null, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                    Log.e("TAG", "极光推送别名设置回调返回别名：" + s);
                                }
                            });

                            // The shared user state is set before the IM token step, so it is in
                            // place by the time MainActivity opens.
                            UserInfoHelper.getInstance().setUserBean(data, true);

                            // A second finishing check guards the next network request.
                            if(isFinishing()){
                                return;
                            }

                            String userid = data.getUserid();
                            // Without a user id the chain stops here and MainActivity is never
                            // reached.
                            if (!TextUtils.isEmpty(userid)) {
                                getRongYunToken(juid, userid);
                            }
                        }
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()){
                            return;
                        }
                        ToastUtil.showToast("获取登录信息失败");
                    }
                });
    }

    /**
     * Requests the IM token with both ids; a non-empty token goes to connect and into preferences.
     * connect reports through a callback, so the token is saved before the connection result is
     * known.
     */
    private void getRongYunToken(String juid, String userid) {

        Api.getDefault().getRongYunToken(juid, userid).compose(RxHelper.<RongyunToken_SC>handleResult())
                .subscribe(new RxObserver<RongyunToken_SC>(BindPhoneActivity.this) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(RongyunToken_SC rongyunToken_sc) {
                        if (isFinishing()){
                            return;
                        }
                        if (rongyunToken_sc != null && rongyunToken_sc.getData() != null) {

                            if (!TextUtils.isEmpty(rongyunToken_sc.getData().getRongyunToken())) {

                                String rongyunToken = rongyunToken_sc.getData().getRongyunToken();

                                connect(rongyunToken);

                                SPUtils.put(SGCatConfig.SP_KEY_RONGYUNTOKEN, rongyunToken);
                            }
                        }
                    }

                    @Override
                    public void _onError() {
                        // Unlike the other steps, this error toast has no finishing check.
                        ToastUtil.showToast("获取token失败");
                    }
                });
    }

    /**
     * 建立与融云服务器的连接，成功后进入主页
     *
     * @param token 融云token
     */
    private void connect(String token) {

        // A successful connection is the only path that leads on to MainActivity; an incorrect
        // token only logs, and other errors show a toast, leaving the user on this screen.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            /**
             * Token 错误
             */
            @Override
            public void onTokenIncorrect() {
                Log.d("LoginActivity", "--onTokenIncorrect");
            }

            /**
             * 连接融云成功
             */
            @Override
            public void onSuccess(String userid) {
                // The connection callback can arrive after the user has left, so navigation is
                // skipped once finishing.
                if (isFinishing()){
                    return;
                }
                beginGoToMainActivity();
            }

            /**
             * 连接融云失败
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.showToast("连接通讯失败");
                Log.d("LoginActivity", "--onError" + errorCode);
            }
        });
    }

    /**
     * Validates the phone the same way bindPhone does. The countdown starts before the request, so
     * the button locks at once and keeps counting whether or not the request succeeds. The second
     * argument is passed as given to getSmsCode.
     */
    private void getSmsCode() {
        final String phone = edt_phone.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }

        if (!PhoneFormatCheckUtils.isChinaPhoneLegal(phone)) {
            ToastUtil.showToast("您输入的手机号码不正确");
            return;
        }

        //开始计时
        beginTimer();

        Api.getDefault().getSmsCode(phone, "3").compose(RxHelper.<SmsCode_SC>handleResult())
                .subscribe(new RxObserver<SmsCode_SC>(BindPhoneActivity.this) {
                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onNext(SmsCode_SC smsCode_sc) {
                        // Only a response with data updates smsSessionId; otherwise the field
                        // keeps its previous value, which the text watcher clears on any phone
                        // edit.
                        if (smsCode_sc != null) {
                            SmsCodeBean data = smsCode_sc.getData();
                            if (data != null) {
                                smsSessionId = data.getSmsSessionId();
                            }
                        }
                    }

                    @Override
                    public void _onError() {

                    }
                });
    }

    /**
     * Disposes any running countdown first so two never write to the button at once.
     */
    private void beginTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        // interval emits 0, 1, 2… one second apart, starting immediately; take(61) keeps ticks 0
        // to 60 and map turns them into 60 down to 0. For example, tick 0 shows "60", tick 45
        // shows "15" and tick 60 shows "0", after which completion restores the button.
        // doOnSubscribe disables clicks as soon as counting starts.
        timerDisposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .map(aLong -> 60 - aLong)
                .doOnSubscribe(disposable -> btn_sendcode.setClickable(false))
                .subscribe(aLong -> btn_sendcode.setText(String.valueOf(aLong)),
                        throwable -> {
                        }, () -> {
                            // Completion after the 61st value makes the button clickable again and
                            // restores its label.
                            btn_sendcode.setClickable(true);
                            btn_sendcode.setText("发送验证码");
                        });
        new CompositeDisposable().add(timerDisposable);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no tick touches the view after destruction.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }


    /**
     * On API 23 and above, navigation waits for the runtime permission check. Below that,
     * MainActivity opens directly. isNeedCheck gates the check and is cleared after a denial.
     */
    public void beginGoToMainActivity() {
        /**Android 6.0+ 上需要动态申请权限*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isNeedCheck) {
                checkPermissions(SGCatConfig.needPermissions);
            }
        } else {
            //小于6.0走这里
            Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * The request code that onRequestPermissionsResult matches against.
     */
    private static final int PERMISSON_REQUESTCODE = 0;
    private boolean isNeedCheck = true;

    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissions(String... permissions) {
        /**
         * 判断哪些权限未授予
         */
        List<String> deniedPermissions = findDeniedPermissions(permissions);
        // Asks only for the permissions findDeniedPermissions returned; when that list is empty,
        // MainActivity opens at once.
        if (deniedPermissions != null && deniedPermissions.size() > 0) {
            /**
             * 请求权限
             */
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), PERMISSON_REQUESTCODE);
        } else {
            Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     */
    @TargetApi(Build.VERSION_CODES.M)
    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissionList = new ArrayList<>();
        for (String perm : permissions) {
            // A permission needs a request when it is not granted, or when the system says a
            // rationale should be shown, which happens after an earlier denial.
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                needRequestPermissionList.add(perm);
            }
        }
        return needRequestPermissionList;
    }

    /**
     * 检测是否所有的权限都已经授权
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Returns true for an empty array as well, since no element fails the check.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for any other request code are ignored.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                // Cleared after a denial; beginGoToMainActivity reads it before requesting again.
                isNeedCheck = false;
            } else {
                Intent intent = new Intent(BindPhoneActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        // The dialog cannot be cancelled and offers two exits, and both finish this activity:
        // cancel only closes, while settings first opens the app's system details page.
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
                finish();
            }
        });
        builder.setCancelable(false);
        builder.show();
    }

    /**
     * 启动应用的设置
     */
    private void startAppSettings() {
        // The package URI makes the settings screen open for this app rather than the general app
        // list.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }
}
