/*
 * Shows the members of a group chat in a four-column grid and lets the user act on each one.
 * groupId and groupName come from the launching Intent in initView, which runs before intData
 * because the member request sends groupId. Tapping a member opens a dialog with their name,
 * badges and avatar. From there the user can start a RongIM private chat or follow the member. A
 * successful follow marks the member's bean as a friend, so a second follow tap is refused
 * locally.
 */
package com.brimevio.smallgreedycat.view.activty.club;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.common.utils.CommonDialogBuilder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.BaseResponse;
import com.brimevio.smallgreedycat.model.http.response.BlubUserListBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.GroupMemberAdapter;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import io.rong.imkit.RongIM;

import java.util.List;

public class GroupMemberActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = "GroupMemberActivity";
    private String groupId;
    private String groupName;
    private ImageView back_view;
    private TextView tv_groupName;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private GroupMemberAdapter groupMemberAdapter;
    /**
     * Holds the dialog built by the latest showMemberDialog call; the dialog's click handlers
     * close it through this field.
     */
    CommonDialogBuilder dialogBuilder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_groupmember);
        initView();
        // initView must come first: it reads groupId from the Intent, and intData sends that id.
        intData();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_groupName = findViewById(R.id.tv_groupName);
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        // Four members per row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        groupMemberAdapter = new GroupMemberAdapter();
        recyclerView.setAdapter(groupMemberAdapter);
        groupMemberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item comes from the list that intData gave to setNewData, and its dialog is
                // built from that bean.
                BlubUserListBean itemBean = groupMemberAdapter.getItem(position);
                showMemberDialog(itemBean);
            }
        });
        tv_title.setText("聊天信息");
        back_view.setOnClickListener(this);
        if (getIntent() != null) {
            groupId = getIntent().getStringExtra("groupId");
            groupName = getIntent().getStringExtra("groupName");
            tv_groupName.setText(groupName);
        }
    }


    /**
     * Builds a dialog from dialog_friend_tips and wires close, send-message and follow buttons to
     * this member. It fills in the name, shows each badge when its flag equals "1", and loads a
     * circular avatar.
     */
    private void showMemberDialog(BlubUserListBean itemBean) {
        dialogBuilder = new CommonDialogBuilder().createDailog(this, R.layout.dialog_friend_tips, 0.74F, 0.3F, true)
                .setOnClick(R.id.iv_close, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.cancle();
            }
        }).setOnClick(R.id.btn_sendMessage, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage(itemBean);
                dialogBuilder.cancle();
            }
        })
                .setOnClick(R.id.btn_addFriend, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "1" in isFriends means already followed: it shows a toast and leaves the
                        // dialog open. Otherwise it sends the follow request and closes the
                        // dialog.
                        if ("1".equals(itemBean.getIsFriends())){
                            ToastUtil.showToast("您已关注，请勿重复操作");
                            return;
                        }
                        addFriend(itemBean);
                        dialogBuilder.cancle();
                    }
                })
                .setOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.cancle();
                    }
                });
        ImageView imageView = dialogBuilder.getView(R.id.tv_headView);
        TextView tv_name = dialogBuilder.getView(R.id.tv_name);
        TextView tv_isEatTalent = dialogBuilder.getView(R.id.tv_isEatTalent);
        TextView tv_isTalent = dialogBuilder.getView(R.id.tv_isTalent);
        tv_name.setText(itemBean.getUsername());
        // Badges are only ever made visible here, so their hidden state must come from the layout.
        if ("1".equals(itemBean.getIsEatTalent())) {
            tv_isEatTalent.setVisibility(View.VISIBLE);
        }
        if ("1".equals(itemBean.getIsTalent())) {
            tv_isTalent.setVisibility(View.VISIBLE);
        }
        // Loads through the application instance rather than this activity.
        GlideUtils.loadCircleImage(SGCatApplication.getInstance(), itemBean.getUserimg(), imageView);

    }

    /**
     * Sends a follow for this member's userId on behalf of the stored juid. On success it sets
     * isFriends to "1" on the same bean the dialog uses and redraws the grid, so a later follow
     * tap hits the check in showMemberDialog.
     */
    private void addFriend(BlubUserListBean itemBean) {
        String juid = (String) SPUtils.get("juid", "");
        // Concatenating with "" turns userId into the String the request takes.
        Api.getDefault().addFollow(juid, "" + itemBean.getUserId())
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<BaseResponse>(this) {
                    @Override
                    public void _onNext(BaseResponse data) {
                        if (isFinishing()) return;
                        itemBean.setIsFriends("1");
                        groupMemberAdapter.notifyDataSetChanged();
                        ToastUtil.showToast("关注成功");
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

    private void sendMessage(BlubUserListBean itemBean) {
        // Starts a private chat only when a RongIM instance exists; the userId is the chat target
        // and "匿名" is the fallback title when the username is empty.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().startPrivateChat(this, "" + itemBean.getUserId(), TextUtils.isEmpty(itemBean.getUsername()) ? "匿名" : itemBean.getUsername());
    }

    /**
     * With pageNum 1 and pageSize 500 a single request loads up to 500 members, and no further
     * page is requested.
     */
    private List<BlubUserListBean> blubUserListBeanList;
    private int pageNum = 1;
    private int pageSize = 500;

    private void intData() {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getBlubUserList(juid, groupId, pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<BlubUserListBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<BlubUserListBean>> data) {
                        // Drops the response if the activity is already closing.
                        if (isFinishing()) return;
                        if (data != null) {
                            PageBean<BlubUserListBean> pageBean = data.getData();
                            if (pageBean != null) {
                                // The rows replace the adapter's whole data set and become the
                                // list that item clicks read from.
                                blubUserListBeanList = pageBean.getRows();
                                groupMemberAdapter.setNewData(blubUserListBeanList);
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


    @Override
    public void onClick(View v) {
        // back_view is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }
}
