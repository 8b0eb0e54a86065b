/*
 * Splash screen that decides which screen to show first. On the very first launch it clears a
 * stored first-run flag and, after a 2200 ms Rx countdown, opens the onboarding pager. On later
 * launches it shows a zooming splash image, and a java.util.Timer opens the main screen after 3000
 * ms. Both delayed jumps finish this activity, and onDestroy cancels whichever one is still
 * pending.
 */
package com.brimevio.smallgreedycat.view.activty.first;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.utils.RxUtil;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class SpashActivity  extends BaseActivity{
    /**
     * 启动页停留的时间
     */
    private static final int COUNT_DOWN_TIME = 2200;

    ImageView ivWelcomeBg;

    /**
     * Created lazily by addSubscribe, so it stays null when the countdown never started, which
     * unSubscribe checks for.
     */
    protected CompositeSubscription mCompositeSubscription;
    private Timer timer;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_spash);
        initView();
    }

    protected void initView() {

        ivWelcomeBg = findViewById(R.id.iv_welcome_bg);

        // Defaults to true when nothing is stored, so a fresh install takes the first-launch
        // branch.
        boolean isFirst = (boolean) SPUtils.get("isfirst", true);
        String juid = (String) SPUtils.get("juid", "");

        if (isFirst) {
            // The flag is written as false before the countdown starts, so the onboarding is shown
            // at most once, even if the user leaves before the countdown fires.
            SPUtils.put("isfirst", false);
            startCountDown();
        } else {
            //加载 动画效果
            Glide.with(this).load(R.mipmap.spash).into(
                    ivWelcomeBg);
            // Zooms the image to 112% over 2000 ms after a 100 ms delay, so the zoom ends at 2100
            // ms, before the 3000 ms jump.
            ivWelcomeBg.animate().scaleX(1.12f).scaleY(1.12f).setDuration(2000).setStartDelay(100).start();
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    jumpToMain();
                }
            };
            timer = new Timer();
            // Fires once after 3000 ms on the Timer's own thread. It is separate from
            // mCompositeSubscription and cancelled in onDestroy.
            timer.schedule(timerTask, 3000);
        }
    }
    /**
     * 此方法用于初始化页面倒计时
     */
    private void startCountDown() {
        // The emitted Long is ignored; only the delay matters. RxUtil's scheduler helper is
        // applied before subscribing.
        addSubscribe(Observable.timer(COUNT_DOWN_TIME, TimeUnit.MILLISECONDS)
                .compose(RxUtil.<Long>rxSchedulerHelper())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        jumpToWelCome();
                    }
                }));
    }

    /**
     * Creates the composite on first use and collects each subscription in it, so unSubscribe can
     * cancel them together.
     */
    protected void addSubscribe(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }
    /**
     * 此方法用于跳转业务引导页
     */
    private void jumpToWelCome() {
        // Skips the jump if the activity is already finishing, for example after the user backed
        // out during the countdown.
        if (!this.isFinishing()) {
            Intent intent = new Intent(this, WelComeActivity.class);
            startActivity(intent);
            finish();
        }
    }
    /**
     * 此方法用于跳转主页
     */
    private void jumpToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * 取消订阅
     */
    protected void unSubscribe() {
        if (mCompositeSubscription != null) {
            mCompositeSubscription.unsubscribe();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending countdown or timer so jumpToWelCome/jumpToMain does not run after this
        // screen is destroyed.
        unSubscribe();
        if (timer != null) {
            timer.cancel();
        }
    }
}
