/*
 * Hosts the follow lists as three fixed tabs, one MyFriendsFragement per tab, and adds a header
 * button that opens ImportFriendsActivity. The tab titles built in requestTabs are in the order
 * the fragment's index expects.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.base.tablayout.BaseTabLayoutActivity;
import com.brimevio.smallgreedycat.view.base.tablayout.BundleParam;

import java.util.ArrayList;
import java.util.List;

public class MyfriendsActivity extends BaseTabLayoutActivity<MyFriendsFragement> implements View.OnClickListener {
    List<String> tabTitleList=new ArrayList<>();
    private ImageView btn_friends;
    @Override
    public List<String> getTabTitleList() {
        return tabTitleList;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View.OnClickListener getRightOnClick() {
        return null;
    }

    /**
     * The position given here becomes the fragment's "index" argument, so tab 0 loads the followed
     * list, tab 1 the followers and tab 2 the mutual list.
     */
    @Override
    public void initFragement(final List<MyFriendsFragement> list, final int position) {
        MyFriendsFragement fragment = new MyFriendsFragement();
        fragment.argumentsParams(new BundleParam("index", position));
        list.add(fragment);

    }

    @Override
    public boolean isFixedMode() {
        return true;
    }

    @Override
    public String getTitleText() {
        return "我的好友";
    }

    @Override
    protected void requestTabs() {
        btn_friends= findViewById(R.id.btn_friends);
        // Clearing first keeps repeated calls from adding the titles twice; initTabs runs only
        // after all three are in the list.
        tabTitleList.clear();
        tabTitleList.add("我关注的");
        tabTitleList.add("关注我的");
        tabTitleList.add("互相关注");
        initTabs(tabTitleList);
        btn_friends.setVisibility(View.VISIBLE);
        btn_friends.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyfriendsActivity.this,ImportFriendsActivity.class));
            }
        });
    }

    @Override
    protected boolean isAddFirstAll() {
        return false;
    }
}
