/*
 * Shows the user's settings: push and friend-message toggles backed by the server, cache size and
 * clearing, links to other screens, and logout. initView finds the views, attaches listeners,
 * shows the local cache size and requests the stored settings for juid; the reply lands in
 * mUserSetInfo and refreshView sets both toggles, "1" meaning checked. Each toggle tap sends the
 * new value, then sets the toggle to it on success or to the opposite on error. Logout ends the
 * RongIM session and clears the stored juid and cached user before finishing.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.common.control.pickerutils.CommonDialogUtils;
import com.common.view.dialog.common.CenterDialogFragment;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.UserBean;
import com.brimevio.smallgreedycat.model.http.response.UserSetInfo;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.CacheUtils;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;

import java.util.concurrent.TimeUnit;

import org.litepal.crud.DataSupport;

/**
 * 设置界面
 */

public class SettingActivity extends BaseActivity implements View.OnClickListener {


    private String TAG = "MessageActivity";
    private ImageView back_view;
    private TextView tv_title;
    private TextView btn_logout;
    private RelativeLayout btn_item_clearCache;   // 清除缓存
    private RelativeLayout btn_item_changeBind;
    private TextView tv_cacheSize;
    private ToggleButton rb_check_push;
    private ToggleButton rb_check_friend;
    private RelativeLayout btn_item_user;
    private RelativeLayout btn_item_yinshi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全透状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_setting);
        initView();
    }

    private void initView() {

        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_cacheSize = findViewById(R.id.tv_cacheSize);

        // Both toggles keep their layout state until getUserSetInfo answers; a tap made before
        // then is still sent to the server right away.
        rb_check_push = findViewById(R.id.rb_check_push);
        rb_check_friend = findViewById(R.id.rb_check_friend);


        btn_item_changeBind = findViewById(R.id.btn_item_changeBind);
        btn_item_clearCache = findViewById(R.id.btn_item_clearCache);
        btn_logout = findViewById(R.id.btn_logout);
        btn_item_user = findViewById(R.id.btn_item_user);
        btn_item_yinshi = findViewById(R.id.btn_item_yinshi);

        btn_item_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, MyUserActivity.class));
            }
        });

        btn_item_yinshi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingActivity.this, YinShiActivity.class));
            }
        });


        // A ToggleButton flips its checked state before onClick runs, so isChecked() here is
        // already the new state: a toggle that was on and is tapped reads false and sends "0".
        rb_check_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rb_check_push.isChecked()){
                    updateUserIsPush("0");
                }else {
                    updateUserIsPush("1");
                }
            }
        });

        // Same scheme as the push toggle: the new checked state picks "1" or "0", and
        // updateUserIsFriends then confirms or reverts it.
        rb_check_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!rb_check_friend.isChecked()){
                    updateUserIsFriends("0");
                }else {
                    updateUserIsFriends("1");
                }
            }
        });

        tv_title.setText("设置");
        back_view.setOnClickListener(this);
        btn_item_changeBind.setOnClickListener(this);
        btn_logout.setOnClickListener(this);
        btn_item_clearCache.setOnClickListener(this);

        // getCacheSize is wrapped because it may throw; on failure the label keeps whatever text
        // the layout gave it.
        try {
            tv_cacheSize.setText(CacheUtils.getCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getUserSetInfo(juid)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<UserSetInfo>>(SettingActivity.this) {
                    @Override
                    public void _onNext(Page_SC<UserSetInfo> model) {
                        if (isFinishing()) {
                            return;
                        }

                        // Kept in a field so refreshView can read it; refreshView changes nothing
                        // while it is null.
                        mUserSetInfo = model.getData();

                        refreshView();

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
     * isPush is final so the anonymous observer can still read it when the reply comes back; on
     * success only "0" and "1" move the toggle, and any other value leaves it as it is.
     */
    private void updateUserIsPush(final String isPush){
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().updateUserIsPush(juid, isPush)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(SettingActivity.this) {
                    @Override
                    public void _onNext(BaseResponse model) {
                        if (isFinishing()) {
                            return;
                        }
                        // The toggle is set to the sent value again, so with two quick taps it
                        // ends at whichever reply arrives last.
                        switch (isPush){
                            case "0":
                                rb_check_push.setChecked(false);
                                break;
                            case "1":
                                rb_check_push.setChecked(true);
                                break;
                        }

                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) {
                            return;
                        }
                        // The server kept the old value, so the toggle goes back to it.
                        rb_check_push.setChecked(!"1".equals(isPush));
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }
    /**
     * Mirrors updateUserIsPush for the friend setting: success sets rb_check_friend to the sent
     * value, error sets the opposite. Example: sending "1" that fails leaves the toggle unchecked.
     */
    private void updateUserIsFriends(final String isFriends){
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().updateUserIsFriends(juid, isFriends)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(SettingActivity.this) {
                    @Override
                    public void _onNext(BaseResponse model) {
                        if (isFinishing()) {
                            return;
                        }
                        switch (isFriends){
                            case "0":
                                rb_check_friend.setChecked(false);
                                break;
                            case "1":
                                rb_check_friend.setChecked(true);
                                break;
                        }
                    }

                    @Override
                    public void _onError() {
                        if (isFinishing()) {
                            return;
                        }
                        // !"1".equals(isFriends) is true for "0", so a failed attempt to turn the
                        // setting off checks the toggle again.
                        rb_check_friend.setChecked(!"1".equals(isFriends));
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }

    private UserSetInfo mUserSetInfo;

    private void refreshView(){
        if (mUserSetInfo != null){
            // Any value other than "1", including null, leaves the toggle unchecked; calling
            // equals on the literal keeps a null getter result from throwing.
            rb_check_push.setChecked("1".equals(mUserSetInfo.getIsPush()));
            rb_check_friend.setChecked("1".equals(mUserSetInfo.getIsFriends()));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.back_view:
                finish();
                break;
            case R.id.btn_item_changeBind:
                // Opens TieUpActivity and passes "好友消息" as its "title" extra.
                startActivity(new Intent(this, TieUpActivity.class).putExtra("title","好友消息"));
                break;
            case R.id.btn_item_clearCache:
                // Clearing starts only from onConfirmBack; cancelling the dialog does nothing.
                CommonDialogUtils.showCenterDialog(SettingActivity.this, "确定要清除缓存吗？", "", new CenterDialogFragment.OnChoiceClickListener() {
                    @Override
                    public void onConfirmBack() {
                        clearCache();
                    }

                    @Override
                    public void onCancelBack() {

                    }
                });
                break;
            case R.id.btn_logout:
                // Logout order: end the RongIM session, open LoginActivity, store "" as juid so
                // later requests send an empty id, clear the local user data, post a CommonEvent
                // with code 6 to RxBus subscribers, then finish this screen.
                RongIM.getInstance().logout();
                RongIM.getInstance().disconnect();
                startActivity(new Intent(this, LoginActivity.class));
                SPUtils.put("juid","");
                // Removes every cached UserBean row, so no profile from the old login is left in
                // the local database nor in UserInfoHelper.
                DataSupport.deleteAll(UserBean.class);
                // Clears the in-memory user held by UserInfoHelper as well, to match the deleted
                // database rows.
                UserInfoHelper.getInstance().setUserBean(null, false);
                // Posted after the stored and cached user is cleared, so a subscriber that reads
                // UserInfoHelper on this event finds it already emptied.
                RxBusHelper.post(new CommonEvent(6,""));
                finish();
                break;
        }
    }

    /**
     * Shows a loading dialog, waits one second, then hides the dialog, clears the cache, toasts
     * success or failure and reads the new size into tv_cacheSize.
     */
    public void  clearCache(){
        showLoadingDialog("正在清除...",true);
        // timer emits a single value after the delay and completes, so onNext runs once;
        // subscribeOn io moves only the wait, and observeOn mainThread makes clearAppCache and the
        // view updates run on the UI thread.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DisposableObserver<Object>() {
                    @Override
                    public void onNext(@NonNull Object o) {
                        cancelLoadingDialog();
                        if (CacheUtils.clearAppCache(SettingActivity.this)){
                            ToastUtil.showToast("缓存清理成功");
                        }else {
                            ToastUtil.showToast("缓存清理失败");
                        }
                        try {
                            tv_cacheSize.setText(CacheUtils.getCacheSize(SettingActivity.this));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        ToastUtil.showToast("缓存清理失败");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
