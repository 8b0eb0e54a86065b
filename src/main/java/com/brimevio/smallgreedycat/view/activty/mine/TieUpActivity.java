/*
 * Lets a user move their account to a new phone number in two steps. The send-code button checks
 * the old number, starts a 60-second countdown on that button and requests an SMS code, keeping
 * the returned session id in smsSessionId. The submit button checks both numbers and that a
 * session id exists, then sends them to the server with the typed code and the stored juid. A
 * successful reply shows a toast and closes the screen, and onDestroy stops any running countdown.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.SmsCodeBean;
import com.brimevio.smallgreedycat.model.http.response.SmsCode_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.PhoneFormatCheckUtils;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 手机号换绑
 */

public class TieUpActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "MessageActivity";

    /**
     * Holds the running countdown so that a new countdown or onDestroy can dispose it; it is null
     * until the first code request.
     */
    private Disposable timerDisposable;

    private ImageView back_view;
    private TextView tv_title, btn_sendcode, btn_submit;
    private EditText edt_old_phone, edt_new_phone, edt_code;

    /**
     * Filled from the SMS code response. While it is still empty, submit is refused with a prompt
     * to fetch a code, so a code must be requested before the number can change.
     */
    private String smsSessionId = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_tieup);
        initView();
    }

    private void initView() {

        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        edt_old_phone = findViewById(R.id.edt_old_phone);
        edt_new_phone = findViewById(R.id.edt_new_phone);
        edt_code = findViewById(R.id.edt_code);
        btn_sendcode = findViewById(R.id.btn_sendcode);
        btn_submit = findViewById(R.id.btn_submit);

        tv_title.setText("手机号换绑");
        back_view.setOnClickListener(this);
        btn_sendcode.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_sendcode://获取验证码
                getSmsCode();
                break;
            case R.id.btn_submit://提交
                changeUserPhone();
                break;
        }
    }


    /**
     * 修改手机号
     */
    private void changeUserPhone() {
        String old_phone = edt_old_phone.getText().toString();
        String new_phone = edt_new_phone.getText().toString();
        String code = edt_code.getText().toString();
        // Checks run in order, emptiness before format, and the first failure shows its toast and
        // returns; for example, an empty old number never reaches the format check.
        if (TextUtils.isEmpty(old_phone)) {
            ToastUtil.showToast("请输入原手机号");
            return;
        }
        if (TextUtils.isEmpty(new_phone)) {
            ToastUtil.showToast("请输入新手机号");
            return;
        }

        if (!PhoneFormatCheckUtils.isChinaPhoneLegal(old_phone)) {
            ToastUtil.showToast("您输入的原手机号不正确");
            return;
        }

        if (!PhoneFormatCheckUtils.isChinaPhoneLegal(new_phone)) {
            ToastUtil.showToast("您输入的新手机号不正确");
            return;
        }

        if (TextUtils.isEmpty(smsSessionId)) {
            ToastUtil.showToast("请获取验证码");
            return;
        }

        // The user id is read from SPUtils, with an empty string as the default when none is
        // stored.
        String juid = (String) SPUtils.get("juid", "");


        // The reply passes through RxHelper.handleResult before reaching the observer, which is
        // built with this activity; only _onNext does any work here.
        Api.getDefault()
                .changeUserPhone(juid, old_phone, new_phone, code, smsSessionId)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse baseResponse) {
                        // Skips the toast and finish when the screen is already closing, for
                        // example after the user pressed back while the request was in flight.
                        if (TieUpActivity.this.isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("换绑成功");
                        TieUpActivity.this.finish();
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

    private void getSmsCode() {
        // The code is sent to the old number, so only that field is checked here; the new number
        // is checked only at submit.
        String phone = edt_old_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入手机号");
            return;
        }
        if (!PhoneFormatCheckUtils.isChinaPhoneLegal(phone)) {
            ToastUtil.showToast("您输入的手机号码不正确");
            return;
        }
        // The countdown starts before the request is made, so the button stays locked for the full
        // minute even if the request fails.
        beginTimer();
        Api.getDefault()
                .getSmsCode(phone, "3")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<SmsCode_SC>(this) {
                    @Override
                    public void _onNext(SmsCode_SC smsCodeBean) {

                        // Both the response and its data are null-checked; if either is null,
                        // smsSessionId keeps its previous value.
                        if (smsCodeBean != null) {
                            SmsCodeBean data = smsCodeBean.getData();
                            if (data != null) {
                                smsSessionId = data.getSmsSessionId();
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


    /**
     * Disables the send-code button and shows a countdown on it once per second, then restores its
     * text and clickability when the count ends.
     */
    private void beginTimer() {
        // Disposing any earlier countdown first keeps two timers from writing to the same button.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }

        // interval(0, 1 s) fires at once and then every second; take(61) keeps ticks 0 through 60,
        // and map turns them into 60, 59 … 0. The button therefore shows 60 immediately and 0
        // about sixty seconds later, and only then does the completion handler run.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(60 + 1)
                .map(l -> 60 - l)
                .doOnSubscribe(disposable -> btn_sendcode.setClickable(false))
                .subscribe(
                        l -> {
                            btn_sendcode.setText(String.valueOf(l));
                        },
                        throwable -> {
                        },
                        () -> {
                            // Runs only if the countdown reaches its end; a countdown disposed
                            // earlier skips this reset.
                            btn_sendcode.setClickable(true);
                            btn_sendcode.setText("发送验证码");
                        }
                );
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(timerDisposable);
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so that its main-thread callbacks no longer touch this activity's
        // views after it is destroyed.
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        super.onDestroy();
    }
}
