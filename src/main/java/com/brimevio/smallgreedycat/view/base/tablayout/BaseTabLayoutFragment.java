package com.brimevio.smallgreedycat.view.base.tablayout;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.adapter.FoodCircleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment made of a TabLayout (id tabLayout) over a ViewPager (id viewPager), one child
 * fragment of type T per tab. The tab setup runs in onViewCreated, so a subclass may inflate its
 * own layout in onCreateView (without calling super) as long as that layout holds a ViewPager
 * with the id viewPager; the TabLayout and the right button (id btn_tabRight) are optional there.
 * Order: initView(view), then requestTabs(), which fills the titles and calls initTabs(titles).
 */
public abstract class BaseTabLayoutFragment<T extends Fragment> extends Fragment {

    protected TabLayout tabLayout;
    protected ViewPager mViewPager;
    protected List<T> mFragmentList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.base_tab_layout_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tabLayout = view.findViewById(R.id.tabLayout);
        mViewPager = view.findViewById(R.id.viewPager);
        View btnRight = view.findViewById(R.id.btn_tabRight);
        if (btnRight != null) {
            // No listener means no right button.
            View.OnClickListener rightOnClick = getRightOnClick();
            btnRight.setVisibility(rightOnClick == null ? View.GONE : View.VISIBLE);
            btnRight.setOnClickListener(rightOnClick);
        }
        initView(view);
        requestTabs();
    }

    /**
     * Builds one child fragment per title (plus a leading "全部" tab when isAddFirstAll()),
     * binds them to the ViewPager and links the TabLayout to it.
     */
    protected void initTabs(List<String> titles) {
        final List<String> tabTitles = new ArrayList<>();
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
        if (mViewPager == null) {
            return;
        }
        mViewPager.setAdapter(new FoodCircleAdapter(getChildFragmentManager(), tabTitles, new ArrayList<Fragment>(mFragmentList)));
        // every tab keeps its fragment, so switching tabs does not rebuild the lists
        mViewPager.setOffscreenPageLimit(Math.max(1, mFragmentList.size()));
        if (tabLayout != null) {
            tabLayout.setTabMode(isFixedMode() ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
            tabLayout.setupWithViewPager(mViewPager);
        }
    }

    /**
     * 查找控件等，在 requestTabs 之前调用
     */
    public abstract void initView(View view);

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
