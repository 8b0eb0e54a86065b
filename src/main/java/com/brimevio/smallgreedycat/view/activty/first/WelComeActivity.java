/*
 * Two-page onboarding pager shown after the first-launch splash. It builds two WelComeFragment
 * pages tagged with positions "1" and "2" and keeps two dot views in step with the selected page.
 * It has two exits: the skip button opens the login screen, and lifting a finger on the pager
 * opens the main screen. Both exits finish this activity, so Back does not return here.
 */
package com.brimevio.smallgreedycat.view.activty.first;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.presenter.BasePresenter;
import com.brimevio.smallgreedycat.presenter.WelComePresenter;
import com.brimevio.smallgreedycat.view.BaseMvpActivity;
import com.brimevio.smallgreedycat.view.activty.MainActivity;
import com.brimevio.smallgreedycat.view.activty.account.LoginActivity;
import com.brimevio.smallgreedycat.view.adapter.WelComeAdapter;
import com.brimevio.smallgreedycat.view.fragment.WelComeFragment;

import java.util.ArrayList;
import java.util.List;

public class WelComeActivity extends BaseMvpActivity {
    private TextView btn_skip;
    private View dot_1,dot_2;
    private WelComeAdapter welComeAdapter;
    private List<Fragment> mFragments = new ArrayList<>();
    private WelComeFragment welComeFragment;
    private ViewPager viewPager;
    private int currentItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);
        initView();
    }

    private void initView(){
        dot_1 = findViewById(R.id.dot_1);
        dot_2 = findViewById(R.id.dot_2);
        btn_skip = findViewById(R.id.btn_skip);
        viewPager = findViewById(R.id.viewPager);
        // Each page receives its position as a string argument through argumentsParams, and the
        // order of mFragments is the page order the adapter serves.
        WelComeFragment fragment = new WelComeFragment();
        fragment.argumentsParams("position","1");
        mFragments.add(fragment);

        WelComeFragment fragment1 = new WelComeFragment();
        fragment1.argumentsParams("position","2");
        mFragments.add(fragment1);
        welComeAdapter = new WelComeAdapter(getSupportFragmentManager(),mFragments);
        viewPager.setAdapter(welComeAdapter);

        btn_skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(WelComeActivity.this, LoginActivity.class));
                finish();
            }
        });

        // Sets the dots for the starting page here, because the listener below only reacts to page
        // changes.
        dot_1.setBackgroundResource(R.drawable.bg_seleted_dot);
        dot_2.setBackgroundResource(R.drawable.bg_nomal_dot);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;

                // Only positions 0 and 1 exist, matching the two fragments added above; any other
                // position leaves the dots unchanged.
                switch (position) {
                    case 0:
                        dot_1.setBackgroundResource(R.drawable.bg_seleted_dot);
                        dot_2.setBackgroundResource(R.drawable.bg_nomal_dot);
                        break;
                    case 1:
                        dot_1.setBackgroundResource(R.drawable.bg_nomal_dot);
                        dot_2.setBackgroundResource(R.drawable.bg_seleted_dot);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // onTouch always returns false, so the ViewPager still gets every event and can swipe;
        // ACTION_DOWN only records the start point.
        viewPager.setOnTouchListener(new View.OnTouchListener() {
            //设置滑动的起始位置和终点位置的的坐标点
            float startX = 0, startY = 0, endX = 0, endY = 0;
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()){
                    //按下
                    case MotionEvent.ACTION_DOWN:
                        //记录开始的坐标点
                        startX = motionEvent.getX();
                        startY = motionEvent.getY();
                        break;
                    //抬起
                    case MotionEvent.ACTION_UP:
                        endX = motionEvent.getX();
                        endY = motionEvent.getY();

                        WindowManager windowManager = (WindowManager) getApplicationContext()
                                .getSystemService(Context.WINDOW_SERVICE);
                        Point point = new Point();
                        Display display = windowManager.getDefaultDisplay();
                        display.getSize(point);
                        int width = point.x;

                        // Any ACTION_UP on the pager, whether it ends a tap or a swipe, opens
                        // MainActivity and finishes this screen.
                        startActivity(new Intent(WelComeActivity.this, MainActivity.class));
                        finish();

                       break;

               }

                return false;
            }

        });



    }

    @Override
    public BasePresenter initPresenter() {
        return new WelComePresenter();
    }
}
