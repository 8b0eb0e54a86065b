/*
 * Binds phone contacts matched against app users. Each row shows an avatar, a name, the contact's
 * name, and either follow controls or an invite control. A zero userid takes the invite path;
 * otherwise isApprove picks between two follow layouts. Taps on both follow layouts and on the
 * invite layout are reported as child clicks.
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
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.entity.FriendContact;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class MyFriendsContactAdapter extends BaseQuickAdapter<FriendContact,BaseViewHolder> {
    private int index;

    public MyFriendsContactAdapter() {
        super(R.layout.item_myfriends_contact, null);
    }

    /**
     * This constructor inflates item_myfriends rather than item_myfriends_contact.
     */
    public MyFriendsContactAdapter(int index) {
        super(R.layout.item_myfriends, null);
        this.index = index;
    }


    @Override
    protected void convert(BaseViewHolder helper, FriendContact item) {
        ImageView img_userimg = helper.getView(R.id.iv_userimg);
        // A non-empty user image URL loads as a circle with the query suffix; otherwise the
        // contact's own photo bitmap is shown.
        if (!TextUtils.isEmpty(item.getUserimg())){
            GlideUtils.loadCircleImage(SGCatApplication.getInstance(),item.getUserimg()+"?imageView2/0/q/50",img_userimg);
        }else{
            img_userimg.setImageBitmap(item.getContactPhoto());
        }
        helper.setText(R.id.tv_username, TextUtils.isEmpty(item.getUsername())?"小馋猫":item.getUsername());
        helper.setText(R.id.tv_contactname, "联系人："+item.getContactName());
        RelativeLayout layout_Follow1 = helper.getView(R.id.layout_Follow1);
        LinearLayout layout_Follow2 = helper.getView(R.id.layout_Follow2);
        LinearLayout layout_cancleFollow = helper.getView(R.id.layout_cancleFollow);
        LinearLayout layout_Follow3 = helper.getView(R.id.layout_Follow3);
        LinearLayout layout_Invitation = helper.getView(R.id.layout_Invitation);
        String isApprove = item.getIsApprove();
        // Example: userid 0 hides both follow layouts and shows the invite layout. A nonzero
        // userid with isApprove "1" hides the invite and shows layout_Follow1; with "0" it shows
        // layout_Follow2. Any other isApprove value leaves the follow layouts as the recycled row
        // had them.
        if (item.getUserid()!=0){
            layout_Invitation.setVisibility(View.GONE);
            switch (isApprove) {
                case "0":
                    layout_Follow1.setVisibility(View.GONE);
                    layout_Follow2.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    layout_Follow1.setVisibility(View.VISIBLE);
                    layout_Follow2.setVisibility(View.GONE);
                    break;
            }
        }else{
            layout_Follow1.setVisibility(View.GONE);
            layout_Follow2.setVisibility(View.GONE);
            layout_Invitation.setVisibility(View.VISIBLE);

        }
        helper.addOnClickListener(R.id.layout_Follow1);
        helper.addOnClickListener(R.id.layout_Follow2);
        helper.addOnClickListener(R.id.layout_Invitation);
    }

}
