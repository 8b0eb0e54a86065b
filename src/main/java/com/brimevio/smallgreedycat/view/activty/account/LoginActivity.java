/*
 * Runs the sign-in screen, which has a phone/password login panel, a phone registration panel with
 * an SMS code countdown, and WeChat sign-in. Phone login and existing WeChat users share one
 * chain: a juid is stored, then getUserInfo saves the user and sets the push alias, then
 * getRongYunToken either connects RongIM or opens MainActivity directly. A successful RongIM
 * connection calls beginGoToMainActivity, which on API 23+ asks for any missing permissions before
 * opening MainActivity. New WeChat users are sent to BindPhoneActivity instead. juid, smsSessionId
 * and compositeDisposable are shared between these asynchronous callbacks.
 */
package com.brimevio.smallgreedycat.view.activty.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.entity.CheckWechat;
import com.brimevio.smallgreedycat.model.entity.CheckWechat_SC;
import com.brimevio.smallgreedycat.model.entity.WechatInfo;
import com.brimevio.smallgreedycat.model.entity.WechatLogin;
import com.brimevio.smallgreedycat.model.http.okhttp.HttpManager;
import com.brimevio.smallgreedycat.model.http.okhttp.MyOkHttpManager;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.JuidBean;
import com.brimevio.smallgreedycat.model.http.response.RongyunToken_SC;
import com.brimevio.smallgreedycat.model.http.response.SmsCodeBean;
import com.brimevio.smallgreedycat.model.http.response.SmsCode_SC;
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
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * Single click listener for every button. Each network callback checks isFinishing before touching
 * the UI, because replies can arrive after the screen has closed.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener
{

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult handles only results
     * carrying this value.
     */
    private static final int PERMISSON_REQUESTCODE = 0;  //设置权限


    /**
     * Filled only from the "wechatCode" intent extra in initView. A non-empty value starts the
     * WeChat token exchange right away.
     */
    private String wechatCode ="";//微信返回的code


    /**
     * 登录
     * 注册切换
     */
    private static final int mode_login = 1;
    /**
     * Values for mode; changeMode accepts only these two and ignores any other value.
     */
    private static final int mode_register = 2;

    private LinearLayout ll_main_login;
    private ImageView triangle_login;

    private LinearLayout ll_main_register;
    private ImageView triangle_register;
    private TextView btn_menu_login;
    private TextView btn_menu_register;
    private TextView btn_registerDec, btn_forgetPassword;


    private LinearLayout btn_wechatLogin;
    private ImageView btn_agree;


    //第一个界面
    private EditText edt_phone;//用户名
    private EditText edt_password;//密码


    //第二个界面
    private EditText edt_register_phone;//手机号码
    private EditText edt_register_code;//手机验证码
    private TextView edt_register_password;//密码
    private TextView edt_register_passwordAgain;//二次验证密码
    private ImageView btn_register;
    private TextView btn_sendcode;//发送验证码


    /**
     * Tracks the visible panel and is written only by changeMode.
     */
    private int mode = mode_login;

    /**
     * Starts true, so login and register are allowed until the user unticks the agreement box.
     */
    private boolean isAgree = true;//登录界面协议勾选

    /**
     * Set by both phone login and WeChat login before getUserInfo runs. Empty means no login has
     * returned an id yet.
     */
    private String juid ="";


    /**
     * Session id returned by the SMS code request. Empty means no code was requested for the phone
     * number now in the field, and registerAccount refuses to submit in that case.
     */
    private String smsSessionId = "";

    private RelativeLayout btn_otherLogin;

    private ImageView btn_login;

    private IWXAPI api;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login);
        // initView creates compositeDisposable. It must run before the event subscription below,
        // which is handed that container and released in onDestroy.
        initView();


        //普通事件
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable,
                new RxBusHelper.OnEventListener<CommonEvent>()
                {
                    @Override
                    public void onEvent(CommonEvent obj)
                        {
                        // Event 12 closes this screen. beginGoToMainActivity and checkPermissions
                        // post the same code after starting MainActivity.
                        if (obj.getCode() == 12)
                        {
                            LoginActivity.this.finish();
                        }
                    }

                    @Override
                    public void onError(Throwable t)
                    {

                    }
                });


    }




    @Override
    protected void onDestroy()
    {
        // Disposes the bus subscription and the SMS countdown together, so no tick writes to
        // btn_sendcode after the screen is gone.
        compositeDisposable.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if(!TextUtils.isEmpty(juid)){

        }
    }

    /**
     * Binds views, wires clicks, opens in login mode, and applies any extras the screen was
     * started with.
     */
    private void initView()
    {
        // Any previous container is replaced here, so this must stay the first use of
        // compositeDisposable.
        compositeDisposable = new CompositeDisposable();
        ll_main_login = findViewById(R.id.ll_main_login);
        ll_main_register = findViewById(R.id.ll_main_register);
        triangle_login = findViewById(R.id.triangle_login);
        triangle_register = findViewById(R.id.triangle_register);
        btn_menu_login = findViewById(R.id.btn_menu_login);
        btn_menu_register = findViewById(R.id.btn_menu_register);
        btn_registerDec = findViewById(R.id.btn_registerDec);
        btn_forgetPassword = findViewById(R.id.btn_forgetPassword);
        btn_wechatLogin = findViewById(R.id.btn_wechatLogin);
        btn_agree = findViewById(R.id.btn_agree);


        edt_phone = findViewById(R.id.edt_phone);
        edt_password = findViewById(R.id.edt_password);

        edt_register_phone = findViewById(R.id.edt_register_phone);
        edt_register_code = findViewById(R.id.edt_register_code);
        btn_sendcode = findViewById(R.id.edt_register_sendcode);
        edt_register_password = findViewById(R.id.edt_register_password);
        edt_register_passwordAgain = findViewById(R.id.edt_register_passwordAgain);
        btn_register = findViewById(R.id.btn_register);

        btn_otherLogin = findViewById(R.id.btn_otherLogin);

        btn_login = findViewById(R.id.btn_login);

        btn_login.setOnClickListener(this);
        btn_menu_login.setOnClickListener(this);
        btn_menu_register.setOnClickListener(this);
        btn_sendcode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        btn_registerDec.setOnClickListener(this);
        btn_forgetPassword.setOnClickListener(this);
        btn_wechatLogin.setOnClickListener(this);
        btn_agree.setOnClickListener(this);
        btn_otherLogin.setOnClickListener(this);

        // Login is the default panel, whatever extras follow.
        changeMode(mode_login);

        //自动填写
        if(getIntent() != null){
            // Missing extras give null, and setText(null) shows an empty field, so pre-filling is
            // harmless when nothing is passed.
            String account =  getIntent().getStringExtra("account");
            String password = getIntent().getStringExtra("password");

            edt_phone.setText(account);
            edt_password.setText(password);

            // This is the only way a WeChat authorization code reaches this screen. wechatLogin
            // only sends the request and never reads a reply.
            wechatCode = getIntent().getStringExtra("wechatCode");

            if(!TextUtils.isEmpty(wechatCode)){
                getWechatToken(wechatCode);
            }

        }

        // Any edit to the registration phone number clears the typed code and smsSessionId. A code
        // sent to the old number therefore cannot be submitted with a new one, and registerAccount
        // will ask for a fresh code.
        edt_register_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                edt_register_code.setText("");
                smsSessionId = "";
            }
        });

    }

    /**
     * 获取微信access_token
     * @param code
     */
    private void getWechatToken(String code) {
        // Builds the query for the OAuth code exchange: app id, secret, the one-time code, and the
        // authorization_code grant type.
        Map<String, String> map = new HashMap<>();
        map.put("appid", "YOUR_WECHAT_APP_ID");
        map.put("secret", "YOUR_WECHAT_APP_SECRET");
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        MyOkHttpManager myOkHttpManager = new MyOkHttpManager();
        // The endpoint path is appended to Api.serverUrl(). The callback runs whenever the HTTP
        // client delivers it, and failures are only logged.
        myOkHttpManager.asyncGet(Api.serverUrl() + "sns/oauth2/access_token", map, new HttpManager.Callback() {
            @Override
            public void onResponse(String response) {
                if(response != null) {
                    Log.e("微信Token结果","微信Token结果 received");
                    // The raw JSON is parsed into WechatLogin. Only its openid and access_token
                    // are used later, by checkWeixin and getWechatUserInfo.
                    WechatLogin wechatLogin = new Gson().fromJson(response, WechatLogin.class);
                    if(wechatLogin != null){

                        checkWeixin(wechatLogin);
                    }
                }

            }

            @Override
            public void onError(String error) {
                Log.e("微信access_token接口", "access_token error : " + error);
            }
        });

    }

    /**
     * 检查微信登录
     * @param wechatLogin
     */
    private void checkWeixin(WechatLogin wechatLogin) {
        // Asks the app server whether this openid is already registered. The loading dialog is
        // turned off for this call.
        Api.getDefault().checkWeixin(wechatLogin.getOpenid()).compose(RxHelper.<CheckWechat_SC>handleResult())
                .subscribe(new RxObserver<CheckWechat_SC>(this) {
                    @Override
                    public void _onNext(CheckWechat_SC checkWechat_sc) {
                        if(LoginActivity.this.isFinishing()) return;

                        if(checkWechat_sc != null){

                            CheckWechat item = checkWechat_sc.getData();
                            // Only the exact string "false" counts as unregistered. A null data
                            // object or any other value goes to weixinLogin, so an unexpected
                            // reply is treated as an existing user.
                            if(item != null && "false".equals(item.getIsReg())){
                                getWechatUserInfo(wechatLogin);
                            }else{

                                //登录
                                weixinLogin(wechatLogin);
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
                }.setShowDialog(false));
    }

    /**
     * 微信登录
     * @param wechatLogin
     */
    private void weixinLogin(WechatLogin wechatLogin) {
        // Exchanges the openid for a juid and then joins the same path as phone login.
        Api.getDefault().weixinLogin(wechatLogin.getOpenid()).compose(RxHelper.<JuidBean>handleResult())
                .subscribe(new RxObserver<JuidBean>(this) {
                    @Override
                    public void _onNext(JuidBean juidBean) {
                        if(LoginActivity.this.isFinishing()) return;

                        if(juidBean != null){
                            // An empty juid stops the chain quietly, and the user stays on this
                            // screen.
                            juid = juidBean.getJuid();
                            if(!TextUtils.isEmpty(juid)){



                                Log.e("调试", "juid = "+juid);

                                // The juid is saved to preferences before user info is requested,
                                // so it is stored even if the later steps fail.
                                SPUtils.put("juid",juid);

                                getUserInfo(juid);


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
     * 微信新用户获取用户信息
     * @param wechatLogin
     */
    private void getWechatUserInfo(WechatLogin wechatLogin){

        // Requests the WeChat profile in Chinese, using the access token and openid from the
        // earlier code exchange.
        Map<String, String> map = new HashMap<>();
        map.put("access_token", wechatLogin.getAccess_token());
        map.put("openid", wechatLogin.getOpenid());
        map.put("lang", "zh_CN");
        MyOkHttpManager myOkHttpManager = new MyOkHttpManager();
        myOkHttpManager.asyncGet(Api.serverUrl() + "sns/userinfo", map, new HttpManager.Callback() {
            @Override
            public void onResponse(String response) {
                if(response != null) {
                    Log.e("getWechatUserInfo","getWechatUserInfo = "+response);
                    WechatInfo wechatInfo = new Gson().fromJson(response, WechatInfo.class);
                    if(wechatInfo != null){
                        // Only openid, nickname and headimgurl are passed on. This screen stays
                        // open underneath BindPhoneActivity.
                        startActivity(new Intent(LoginActivity.this, BindPhoneActivity.class)
                                .putExtra("openid",wechatInfo.getOpenid())
                                .putExtra("nickname",wechatInfo.getNickname())
                                .putExtra("headimgurl",wechatInfo.getHeadimgurl())
                        );
                    }
                }

            }

            @Override
            public void onError(String error) {
                Log.e("微信info接口", "access_token error : " + error);
            }
        });

    }

    @Override
    public void onClick(View view)
    {
        // Dispatches on the view id. The WeChat button and the "other login" layout lead to the
        // same action.
        switch (view.getId())
        {
            // Flips isAgree and swaps the checkbox image to match, so both always show the same
            // state.
            case R.id.btn_agree:
                if(isAgree){
                    isAgree = false;
                    btn_agree.setImageResource(R.drawable.choice_un);
                }else{
                    isAgree = true;
                    btn_agree.setImageResource(R.drawable.choice);
                }
                break;
            case R.id.btn_menu_login:
            {
                changeMode(mode_login);
            }
            break;
            case R.id.btn_menu_register:
            {
                changeMode(mode_register);
            }
            break;
            case R.id.btn_registerDec:
            {
                startActivity(new Intent(LoginActivity.this, TextDecActivity.class)
                        .putExtra("archiveId",1).putExtra("title","用户注册协议"));
            }
            break;
            case R.id.btn_forgetPassword:
            {
                startActivity(new Intent(LoginActivity.this, ForgetPassWordActivity.class));
            }
            break;
            case R.id.btn_wechatLogin:
            case R.id.btn_otherLogin:
            {
                wechatLogin();
            }
            break;
            case R.id.btn_login:
            {
                // Login and register are both blocked with a toast while the agreement is
                // unticked. SMS code requests are not blocked.
                if(!isAgree){
                    ToastUtil.showToast("请先阅读并同意《用户注册协议》");
                    return;
                }
                loginAccount();
            }
            break;
            case R.id.btn_register:
            {
                if(!isAgree){
                    ToastUtil.showToast("请先阅读并同意《用户注册协议》");
                    return;
                }
                registerAccount();
            }
            break;
            case R.id.edt_register_sendcode:
                getSmsCode();
                break;
        }
    }

    /**
     * 微信登录
     */
    private void wechatLogin() {

        // A new WeChat API instance is created on each click. The snsapi_userinfo scope asks for
        // permission to read the profile, which getWechatUserInfo needs for new users.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        final SendAuth.Req req = new SendAuth.Req();
        //授权读取用户信息
        req.scope = "snsapi_userinfo";
        //自定义信息
        req.state = "none";
        //向微信发送请求
        api.sendReq(req);
    }


    /**
     * Phone login checks only that both fields are non-empty. No phone format or password length
     * check is applied here, unlike registration.
     */
    private void loginAccount(){
        String phone = edt_phone.getText().toString();
        String password = edt_password.getText().toString();

        if(TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)){
            ToastUtil.showToast("请输入手机号及密码");
            return;
        }

        // On success the juid is stored and handed to getUserInfo, the same as in weixinLogin.
        Api.getDefault().phoneLogin(phone, password).compose(RxHelper.<JuidBean>handleResult())
                .subscribe(new RxObserver<JuidBean>(LoginActivity.this) {
                    @Override
                    public void _onNext(JuidBean juidBean) {
                        if(LoginActivity.this.isFinishing()) return;

                        if(juidBean != null){
                            juid = juidBean.getJuid();
                            if(!TextUtils.isEmpty(juid)){

                                Log.e("调试", "juid = "+juid);

                                SPUtils.put("juid",juid);

                                getUserInfo(juid);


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
                }.setShowDialog(false));

    }

    /**
     * 获取用户信息
     * @param juid
     */
    private void getUserInfo(final String juid) {
        // A failure shows a toast and leaves the user on this screen.
        Api.getDefault().getUserInfo(juid).compose(RxHelper.<UserInfo_SC>handleResult())
                .subscribe(new RxObserver<UserInfo_SC>(LoginActivity.this) {
                    @Override
                    public void _onNext(UserInfo_SC userInfo_sc) {
                        if(LoginActivity.this.isFinishing()) return;

                        if(userInfo_sc != null){
                            //登录成功
                            UserBean userBean = userInfo_sc.getData();

                            //更新极光推送
                            SPUtils.put(SGCatConfig.SP_KEY_USERID,userBean.getUserid());

                            // The user id becomes the push alias. The callback only logs the
                            // result, so a failed alias setting does not stop the login.
                            JPushInterface.setAliasAndTags(SGCatApplication.getInstance(), userBean.getUserid(), null, new TagAliasCallback() {
                                @Override
                                public void gotResult(int i, String s, Set<String> set) {
                                    Log.e("TAG","极光推送别名设置回调返回别名："+s);
                                }
                            });


                            // The user record is cached before the RongIM token is fetched, so
                            // later screens can read it.
                            UserInfoHelper.getInstance().setUserBean(userBean,true);



                            // isFinishing is checked again because the push and cache calls above
                            // ran in between. An empty user id stops the chain here.
                            if(!LoginActivity.this.isFinishing() && !TextUtils.isEmpty(userBean.getUserid())){
                                getRongYunToken(juid,userBean.getUserid());  //直接进入到主页面
                            }
                        }

                    }

                    @Override
                    public void _onError() {
                        if(LoginActivity.this.isFinishing()) return;

                        ToastUtil.showToast("获取登录信息失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                }.setShowDialog(false));

    }

    /**
     * If a token is returned, it starts the RongIM connection and saves the token. The main screen
     * then opens from connect's onSuccess, not here. With no token it opens MainActivity at once
     * and finishes, skipping the permission check.
     */
    private void getRongYunToken(String juid, String userId) {
        Api.getDefault().getRongYunToken(juid,userId).compose(RxHelper.<RongyunToken_SC>handleResult()).subscribe(new RxObserver<RongyunToken_SC>(LoginActivity.this) {
            @Override
            public void _onNext(RongyunToken_SC token_sc) {
                if(LoginActivity.this.isFinishing()) return;

                // All three parts must be present: the response, its data, and a non-empty token.
                // Anything else takes the direct route to MainActivity.
                if(token_sc != null && token_sc.getData() != null && !TextUtils.isEmpty(token_sc.getData().getRongyunToken())){
                    String rongyunToken = token_sc.getData().getRongyunToken();
                    connect(rongyunToken);
                    SPUtils.put(SGCatConfig.SP_KEY_RONGYUNTOKEN,rongyunToken);
                }else {  //有token时连接成功后由beginGoToMainActivity进入主界面

                //跳入主界面
                startActivity(new Intent(LoginActivity.this, MainActivity.class));

                //退出登录页
                finish();
                }
            }

            @Override
            public void _onError() {
                // On failure the user stays on the login screen and only sees a toast.
                ToastUtil.showToast("获取token失败");
            }

            @Override
            public String _onMessage() {
                return null;
            }
        }.setShowDialog(false));

    }


    /**
     * 建立融云连接
     *
     * @param token
     */
    private void connect(String token) {

        // Only onSuccess moves forward. An incorrect token is just logged, and an error shows a
        // toast, so in both cases the user stays here.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {

                Log.d("LoginActivity", "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {
                if(LoginActivity.this.isFinishing()) return;

                beginGoToMainActivity();

            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                ToastUtil.showToast("连接通讯失败");

                Log.d("LoginActivity", "--onError" + errorCode);
            }
        });

    }




    /**
     * Shows one panel and hides the other. The unused triangle is set INVISIBLE rather than GONE,
     * so it keeps its place in the layout.
     */
    private void changeMode(int newMode)
    {
        switch (newMode)
        {
            case mode_login:
            {
                mode = mode_login;
                ll_main_login.setVisibility(View.VISIBLE);
                ll_main_register.setVisibility(View.GONE);
                triangle_login.setVisibility(View.VISIBLE);
                triangle_register.setVisibility(View.INVISIBLE);
            }
            break;
            case mode_register:
            {
                mode = mode_register;
                ll_main_login.setVisibility(View.GONE);
                ll_main_register.setVisibility(View.VISIBLE);
                triangle_login.setVisibility(View.INVISIBLE);
                triangle_register.setVisibility(View.VISIBLE);
            }
            break;
            default: break;
        }
    }

    /**
     * 注册新用户
     */
    private void registerAccount(){
        // Checks run in a fixed order and stop at the first failure: phone empty, phone format,
        // password empty, length, confirmation empty, mismatch, then whether a code session
        // exists.
        String phone = edt_register_phone.getText().toString();
        String smsCode_temp = edt_register_code.getText().toString();
        String password = edt_register_password.getText().toString();
        String passwordAgain = edt_register_passwordAgain.getText().toString();

        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast("请输入手机号码");
            return;
        }

        if(!PhoneFormatCheckUtils.isChinaPhoneLegal(phone)){
            ToastUtil.showToast("您输入的手机号码不正确");
            return;
        }

        if(TextUtils.isEmpty(password)){
            ToastUtil.showToast("请输入密码");
            return;
        }

        // The minimum is eight characters. For example, "abc12345" passes and "abc1234" is
        // rejected.
        if(password.length() < 8){
            ToastUtil.showToast("密码最少8位数");
            return;
        }

        if(TextUtils.isEmpty(passwordAgain)){
            ToastUtil.showToast("请输入确认密码");
            return;
        }

        if(!password.equals(passwordAgain)){
            ToastUtil.showToast("您两次输入的密码不一致");
            return;
        }

        // This is checked last, so field errors are reported before the missing-code message. The
        // typed code is sent as is, without its own empty check.
        if(TextUtils.isEmpty(smsSessionId)){
            ToastUtil.showToast("请先获取验证码");
            return;
        }

        // The success toast is shown before the isFinishing check, so it appears even while the
        // screen is closing.
        Api.getDefault().phoneRegister(phone, password, smsCode_temp, smsSessionId).compose(RxHelper.<BaseResponse>handleResult()).subscribe(new RxObserver<BaseResponse>(LoginActivity.this) {
            @Override
            public void _onNext(BaseResponse baseResponse) {
                ToastUtil.showToast("注册成功");

                if(LoginActivity.this.isFinishing()) return;

                // Clears the form and switches to the login panel. The new account is not logged
                // in automatically.
                clearRigesterInfo();

                changeMode(mode_login); //跳转到登陆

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
     * 清空注册信息
     */
    private void clearRigesterInfo() {
        // Clearing the phone field also fires its text watcher, which clears the code and
        // smsSessionId again.
        edt_register_phone.setText("");
        edt_register_code.setText("");
        edt_register_password.setText("");
        edt_register_passwordAgain.setText("");
        smsSessionId = "";
    }

    /**
     * 获取验证码
     */
    private void getSmsCode() {

        // Validates the phone number the same way registerAccount does, so a code is only
        // requested for a number that registration would accept.
        String phone = edt_register_phone.getText().toString();

        if(TextUtils.isEmpty(phone)){
            ToastUtil.showToast("请输入手机号");
            return;
        }

        if(!PhoneFormatCheckUtils.isChinaPhoneLegal(phone)){
            ToastUtil.showToast("您输入的手机号码不正确");
            return;
        }

        // The countdown starts before the request is sent. It runs and blocks the button even if
        // the request fails.
        beginTimer();

        // Sends the registration phone number. A failed request leaves smsSessionId as it was,
        // which is empty after any change to the number.
        Api.getDefault().getSmsCode(phone,"0").compose(RxHelper.<SmsCode_SC>handleResult()).subscribe(new RxObserver<SmsCode_SC>(LoginActivity.this) {
            @Override
            public void _onNext(SmsCode_SC smsCode_sc) {
                if(smsCode_sc != null){

                    SmsCodeBean smsCodeBean = smsCode_sc.getData();
                    if(smsCodeBean != null){
                        // Kept in the field for registerAccount and also saved to preferences.
                        smsSessionId = smsCodeBean.getSmsSessionId();

                        SPUtils.put("smsSessionId",smsSessionId);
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
     * The current countdown. It is kept separately so that starting a new countdown can dispose of
     * the old one.
     */
    private Disposable timerDisposable;
    /**
     * Created in initView. It holds the event-bus subscription and each countdown, and is disposed
     * in onDestroy.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Counts down on btn_sendcode once per second, keeps the button unclickable while counting,
     * and restores it when done.
     */
    private void beginTimer() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
        }
        // The first tick comes immediately. take(61) allows ticks 0 to 60, so the button shows 60,
        // 59, and so on down to 0, about a minute in total. Completion then re-enables the button
        // and restores its label.
        timerDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(61)
                .map(new io.reactivex.functions.Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long time) throws Exception {
                        // Turns the elapsed tick into seconds left. For example, tick 0 shows 60
                        // and tick 45 shows 15.
                        return 60 - time;
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // 不可点击
                        btn_sendcode.setClickable(false);
                    }
                })
                .subscribe(new Consumer<Long>() {
                               @Override
                               public void accept(@NonNull Long aLong) throws Exception {
                                   btn_sendcode.setText(String.valueOf(aLong));
                               }
                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(@NonNull Throwable throwable) throws Exception {

                               }

                           }, new Action() {
                               @Override
                               public void run() throws Exception {
                                   // 已完成
                                   btn_sendcode.setClickable(true);
                                   btn_sendcode.setText("发送验证码");
                               }
                           }
                );

        // Added so that onDestroy stops a countdown that is still running.
        compositeDisposable.add(timerDisposable);
    }
















    /**
     * Cleared after a permission request is denied. From then on, beginGoToMainActivity does
     * nothing on API 23+.
     */
    private boolean isNeedCheck = true;
    /**
     * 我们-调用主界面
     */
    public void beginGoToMainActivity()
    {

        // Runtime permissions exist only from API 23. Older versions open MainActivity directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if(isNeedCheck){
                checkPermissions(SGCatConfig.needPermissions);
            }

        } else {
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            RxBusHelper.post(new CommonEvent(12, ""));
            // Posts event 12 to close this screen and other listeners. Event 6 is posted only on
            // this pre-23 path.
            RxBusHelper.post(new CommonEvent(6,""));
            finish();
        }



    }


    /**
     * If nothing needs asking, it goes straight to MainActivity. Otherwise it asks once, and
     * onRequestPermissionsResult decides what happens next.
     */
    private void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(this,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);

        }else{
            startActivity(new Intent(LoginActivity.this, MainActivity.class));
            RxBusHelper.post(new CommonEvent(12, ""));
            finish();
        }
    }

    /**
     * 获取权限集中需要申请权限的列表
     *
     * @param permissions
     * @return
     */
    private List<String> findDeniedPermissions(String[] permissions) {
        // A permission is added if it is not granted, or if the system says a rationale should be
        // shown. An empty input array returns an empty list.
        List<String> needRequestPermissonList = new ArrayList<>();
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat.shouldShowRequestPermissionRationale(
                    this, perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }
    /**
     * 检测是否所有的权限都已经授权
     *
     * @param grantResults
     * @return
     */
    private boolean verifyPermissions(int[] grantResults) {
        // Any single denial makes the whole result false. An empty result array returns true.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with any other request code are ignored.
        if (requestCode == PERMISSON_REQUESTCODE) {
            if (!verifyPermissions(grantResults)) {
                showMissingPermissionDialog();
                // Set after showing the dialog, so a later connection success will not ask again
                // while the dialog is open.
                isNeedCheck = false;
            }else{
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                RxBusHelper.post(new CommonEvent(12, ""));
                finish();
            }
        }
    }

    /**
     * 显示提示信息
     */
    private void showMissingPermissionDialog() {
        // Both buttons close this screen, and setCancelable(false) means the user must choose one
        // of them.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("当前应用缺少必要权限。请点击\"设置\"-\"权限\"-打开所需权限。");

        // 拒绝, 退出应用
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        finish();
                    }
                });

        builder.setPositiveButton("设置",
                new DialogInterface.OnClickListener() {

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
    private void startAppSettings()
    {
        // Opens this app's system settings page by passing the package name as a "package:" URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }




}
