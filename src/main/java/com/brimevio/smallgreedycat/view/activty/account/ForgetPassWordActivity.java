/*
 * Drives a forgot-password screen in which the phone number, the SMS code, the new password and
 * its confirmation are sent as one reset request, and success opens the login screen with the
 * account and password filled in. Sending a code validates the number, starts a 60-second
 * countdown on the send button and stores the session id the server returns. Editing the phone
 * number clears both the typed code and that id, so a reset has to be preceded by a new code
 * request. On creation the screen also loads a customer-service number from a server text; tapping
 * it asks for confirmation and the call permission before the dialer opens.
 */
package com.brimevio.smallgreedycat.view.activty.account;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.CenterDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.ArchiveInfoBean;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.SmsCodeBean;
import com.brimevio.smallgreedycat.model.http.response.SmsCode_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.PhoneFormatCheckUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class ForgetPassWordActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ForgetPassWordActivity";
    private ImageView back_view;
    private TextView tv_title;
    private EditText edt_phone;
    private EditText edt_password;
    private EditText edt_passwordConfirm;
    private EditText edt_code;
    private TextView btn_sendcode;
    private ImageView btn_submit;
    private TextView btn_call;

    /**
     * Set to the text found between the first "<p>" and "</p>" of the archive description; stays
     * empty until that response arrives or if the tags are absent.
     */
    private String customPhone="";
    /**
     * Empty means no code has been requested for the current number; resetPassword refuses to
     * submit while it is empty, and forgetPwd sends it alongside the typed code.
     */
    private String smsSessionId = "";
    /**
     * The running countdown. It is disposed before a new one starts and in onDestroy, so ticks
     * never update the button of a destroyed activity.
     */
    private Disposable timerDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        //设置透明状态栏
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_forgetpassword);

        // Must follow setContentView, because every findViewById in initView looks up views in
        // that inflated layout.
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        edt_phone = findViewById(R.id.edt_phone);
        edt_password = findViewById(R.id.edt_password);
        edt_passwordConfirm = findViewById(R.id.edt_passwordConfirm);
        edt_code = findViewById(R.id.edt_code);
        btn_sendcode = findViewById(R.id.btn_sendcode);
        btn_submit = findViewById(R.id.btn_submit);
        btn_call=findViewById(R.id.btn_call);

        tv_title.setText("忘记密码");
        back_view.setOnClickListener(this);
        btn_sendcode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        btn_call.setOnClickListener(this);

        edt_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //手机号码变了，置空验证码，防止不合法操作
                edt_code.setText("");
                // Dropping the session id as well makes resetPassword stop at its "request a code"
                // check until getSmsCode succeeds again for the new number.
                smsSessionId = "";
            }
        });

        initConectionTxt();
    }

    /**
     * Requests the archive info and turns its description into the service-number label. For
     * example "<p>12345</p>" has "<p>" at index 0, so the start is 0+3=3, and "</p>" at index 8,
     * giving substring(3, 8) = "12345".
     */
    private void initConectionTxt() {
        Api.getDefault().getArchiveInfo("2")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<ArchiveInfoBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<ArchiveInfoBean> sc) {
                        // The response can arrive after the user has left the screen, so the label
                        // is not touched once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        if (sc != null) {
                            ArchiveInfoBean bean = sc.getData();
                            if (bean != null) {
                               if(!TextUtils.isEmpty(bean.getArchiveDesc())
                                       &&bean.getArchiveDesc().contains("<p>")
                                       &&bean.getArchiveDesc().contains("</p>")){
                                   customPhone=bean.getArchiveDesc().substring(bean.getArchiveDesc().indexOf("<p>")+"<p>".length(),bean.getArchiveDesc().indexOf("</p>"));
                                   btn_call.setText("平台客服:"+customPhone);
                               }else{
                                   // Used when the description is empty or lacks either tag; if
                                   // the response or its data is null, the button keeps the text
                                   // from the layout.
                                   btn_call.setText("平台客服:"+"020-55501234");
                               }
                            }
                        }
                    }

                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_sendcode:
                getSmsCode();
                break;
            case R.id.btn_submit:
                resetPassword();
                break;
            case R.id.btn_call:
                CommonDialogUtils.showCenterDialog(this, "确定要拨打客服电话吗？", "", new CenterDialogFragment.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        // The number is taken back from the button label by stripping its prefix,
                        // so it is whichever of the parsed or fallback numbers is shown, or the
                        // layout text if no response came.
                        String phone=btn_call.getText().toString().replace("平台客服:","").trim();
                        beginToCall(phone);
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                break;
        }
    }

    /**
     * 联系客服
     */
    private void beginToCall(final String phone) {
        // CALL_PHONE is requested at runtime; on denial a toast is shown and nothing is dialed.
        new RxPermissions(this)
                .request(Manifest.permission.CALL_PHONE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (!aBoolean) {//授权失败
                            Toast.makeText(ForgetPassWordActivity.this, "需要允许拨打电话权限！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        callPhone(phone);
                    }
                });
    }

    private void callPhone(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }

    /**
     * The checks run in a fixed order: empty phone, phone format, empty password, length under 8
     * (so "1234567" fails), empty confirmation, mismatch, then missing session id. The first
     * failure shows a toast and returns. The code field itself is not checked here and is sent as
     * typed.
     */
    private void resetPassword() {
        final String account = edt_phone.getText().toString();
        final String password = edt_password.getText().toString();
        String passwordConfirm = edt_passwordConfirm.getText().toString();
        String code = edt_code.getText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }

        if (!PhoneFormatCheckUtils.isChinaPhoneLegal(account)) {
            ToastUtil.showToast("您输入的手机号码不正确");
            return;
        }

        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast("请输入密码");
            return;
        }

        if (password.length () < 8) {
            ToastUtil.showToast("密码最少8位数");
            return;
        }

        if (TextUtils.isEmpty(passwordConfirm)) {
            ToastUtil.showToast("请输入确认密码");
            return;
        }

        if (!password.equals (passwordConfirm)) {
            ToastUtil.showToast("您两次输入的密码不一致");
            return;
        }

        if (TextUtils.isEmpty(smsSessionId)) {
            ToastUtil.showToast("请获取验证码");
            return;
        }

        Api.getDefault().forgetPwd(account,password, code,smsSessionId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse sc) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("修改成功");
                        // The login screen receives the account and new password as extras, and
                        // this screen finishes so that Back does not return to it.
                        startActivity(new Intent(ForgetPassWordActivity.this,LoginActivity.class)
                                .putExtra("account",account)
                                .putExtra("password",password));
                        finish();
                    }

                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    /**
     * Applies the same two phone checks as resetPassword before anything is sent.
     */
    private void getSmsCode() {
        String account = edt_phone.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }

        if (!PhoneFormatCheckUtils.isChinaPhoneLegal(account)) {
            ToastUtil.showToast("您输入的手机号码不正确");
            return;
        }

        // The countdown starts before the request is sent, so the button stays locked for the full
        // minute even if the request fails.
        beginTimer();

        Api.getDefault().getSmsCode(account, "2")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<SmsCode_SC>(this) {
                    @Override
                    public void _onNext(SmsCode_SC sc) {
                        if (sc != null) {
                            SmsCodeBean bean = sc.getData();
                            if (bean != null) {
                                // The session id is stored only when both the response and its
                                // data are non-null; otherwise it stays empty and a reset remains
                                // blocked.
                                smsSessionId = bean.getSmsSessionId();
                            }
                        }
                    }

                    @Override
                    public void _onError() {

                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private void beginTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        // interval(0, 1s) emits 0 at once and then 1, 2, and so on. take(61) keeps ticks 0 through
        // 60, which map(60 - tick) shows as 60 down to 0 over about sixty seconds. Completion
        // makes the button clickable again and restores its label, and errors are ignored.
        timerDisposable = Observable
                .interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .map(tick -> 60 - tick)
                .doOnSubscribe(disposable -> btn_sendcode.setClickable(false))
                .subscribe(tick -> btn_sendcode.setText(String.valueOf(tick))
                        , throwable -> {
                        }
                        , () -> {
                            btn_sendcode.setClickable(true);
                            btn_sendcode.setText("发送验证码");
                        });

        new CompositeDisposable().add(timerDisposable);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its main-thread callbacks do not touch views after destruction.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }
}
