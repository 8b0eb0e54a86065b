/*
 * Binds friend rows with a circular avatar, a name and follow controls. Which controls show
 * depends on the mode index given at construction and on each friend's isFollow flag. Taps on the
 * second follow layout, the cancel layout and the avatar are reported as child clicks to the
 * hosting screen.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.MyFriends;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class MyFriendsAdapter extends BaseQuickAdapter<MyFriends,BaseViewHolder> {
    /**
     * Mode chosen by the caller; the no-argument constructor leaves it at 0, which shares its
     * branch with 2.
     */
    private int index;

    public MyFriendsAdapter() {
        super(R.layout.item_myfriends, null);
    }

    public MyFriendsAdapter(int index) {
        super(R.layout.item_myfriends, null);
        this.index = index;
    }


    @Override
    protected void convert(BaseViewHolder helper, MyFriends item) {
        ImageView img_userimg = helper.getView(R.id.iv_userimg);
        // Loads the avatar as a circle from the raw URL, using mContext, the adapter's context
        // held by the base class.
        GlideUtils.loadCircleImage(mContext,item.getUserimg(),img_userimg);
        // An empty or null username falls back to a fixed default display name.
        helper.setText(R.id.tv_username, TextUtils.isEmpty(item.getUsername())?"小馋猫":item.getUsername());
        RelativeLayout layout_Follow1 = helper.getView(R.id.layout_Follow1);
        LinearLayout layout_Follow2 = helper.getView(R.id.layout_Follow2);
        LinearLayout layout_cancleFollow = helper.getView(R.id.layout_cancleFollow);
        LinearLayout layout_Follow3 = helper.getView(R.id.layout_Follow3);
        // Modes: 0 and 2 show layout_Follow2 when isFollow is "1", otherwise the cancel button. 1
        // shows layout_Follow1 when "1", otherwise layout_Follow2, and always hides cancel. Any
        // other index changes no visibility.
        switch (index){
            case 0:
            case 2:
                if ("1".equals(item.getIsFollow())){
                    layout_cancleFollow.setVisibility(View.GONE);
                    layout_Follow2.setVisibility(View.VISIBLE);
                }else{
                    layout_cancleFollow.setVisibility(View.VISIBLE);
                    layout_Follow2.setVisibility(View.GONE);
                }
                break;
            case 1:
                if ("1".equals(item.getIsFollow())){
                    layout_Follow1.setVisibility(View.VISIBLE);
                    layout_Follow2.setVisibility(View.GONE);
                }else{
                    layout_Follow1.setVisibility(View.GONE);
                    layout_Follow2.setVisibility(View.VISIBLE);
                }
                layout_cancleFollow.setVisibility(View.GONE);
                break;
        }
        // Only these three ids report child clicks; layout_Follow1, shown in mode 1 for followed
        // friends, does not.
        helper.addOnClickListener(R.id.layout_Follow2);
        helper.addOnClickListener(R.id.layout_cancleFollow);
        helper.addOnClickListener(R.id.iv_userimg);
    }

}
