package com.brimevio.smallgreedycat.view.base.tablayout;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.adapter.FoodCircleAdapter;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen made of a title bar (back, getTitleText(), an optional right button and the ImageView
 * btn_friends, hidden until a subclass shows it), a TabLayout and a ViewPager with one fragment
 * of type T per tab. onCreate sets the layout and then calls requestTabs(), which fills the
 * titles and calls initTabs(titles).
 */
public abstract class BaseTabLayoutActivity<T extends Fragment> extends BaseActivity {

    protected TabLayout tabLayout;
    protected ViewPager mViewPager;
    protected List<T> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_tab_layout_activity);
        tabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);

        TextView tvTitle = findViewById(R.id.tv_tabTitle);
        tvTitle.setText(getTitleText());
        findViewById(R.id.btn_tabBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // No listener means no right button.
        View btnRight = findViewById(R.id.btn_tabRight);
        View.OnClickListener rightOnClick = getRightOnClick();
        btnRight.setVisibility(rightOnClick == null ? View.GONE : View.VISIBLE);
        btnRight.setOnClickListener(rightOnClick);

        requestTabs();
    }

    /**
     * Builds one fragment per title (plus a leading "全部" tab when isAddFirstAll()), binds them
     * to the ViewPager and links the TabLayout to it.
     */
    protected void initTabs(List<String> titles) {
        List<String> tabTitles = new ArrayList<>();
        if (isAddFirstAll()) {
            tabTitles.add("全部");
        }
        if (titles != null) {
            tabTitles.addAll(titles);
        }
        mFragmentList.clear();
        for (int i = 0; i < tabTitles.size(); i++) {
            initFragement(mFragmentList, i);
        }
        mViewPager.setAdapter(new FoodCircleAdapter(getSupportFragmentManager(), tabTitles, new ArrayList<Fragment>(mFragmentList)));
        mViewPager.setOffscreenPageLimit(Math.max(1, mFragmentList.size()));
        tabLayout.setTabMode(isFixedMode() ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * 标题栏文字
     */
    public abstract String getTitleText();

    public abstract List<String> getTabTitleList();

    /**
     * 准备标签标题后调用 initTabs(titles)
     */
    protected abstract void requestTabs();

    /**
     * 为第 position 个标签创建 fragment 并加入 list
     */
    public abstract void initFragement(List<T> list, int position);

    /**
     * 右侧按钮的点击，返回 null 时隐藏按钮
     */
    public abstract View.OnClickListener getRightOnClick();

    /**
     * 是否在最前面加一个“全部”标签
     */
    protected abstract boolean isAddFirstAll();

    /**
     * true: 标签平分宽度; false: 标签可滚动
     */
    public abstract boolean isFixedMode();
}
