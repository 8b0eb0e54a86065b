/*
 * Shows one list of messages, chosen by the "title" extra passed from MessageActivity. initView
 * creates all three adapters, then switches on the title to attach one of them to the RecyclerView
 * and start the matching request. Each request sends the stored juid with fixed paging values. The
 * RxObserver callback puts the returned rows into the attached adapter and then installs a shared
 * "no message" empty view. Food-assistant rows are the only clickable items; a tap opens a detail
 * screen with that row's archive title and description.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.GourmetAssistant;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.SystemMsg;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.GourmetAssistantAdapter;
import com.brimevio.smallgreedycat.view.adapter.GroupMsgAdapter;
import com.brimevio.smallgreedycat.view.adapter.SystemMsgAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：消息列表页
 */
public class MessageListActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MessageListActivity";
    private ImageView back_view;
    private TextView tv_title;
    private RecyclerView recyclerView;
    private String title;
    private View emptyView;
    /*分页参数*/
    private int pageNum = 1;
    /**
     * pageNum and pageSize are never changed in this class, so every request asks for page "1"
     * with "10" rows; no further pages are loaded.
     */
    private int pageSize = 10;
    private GourmetAssistantAdapter gourmetAssistantAdapter;

    /**
     * These lists start empty and are replaced, not appended to, by the rows from a successful
     * response.
     */
    private List<GourmetAssistant> gourmetAssistants = new ArrayList<GourmetAssistant>();
    private SystemMsgAdapter systemMsgAdapter;
    private List<SystemMsg> systemMsg = new ArrayList<SystemMsg>();
    private GroupMsgAdapter groupMsgAdapter;
    private List<SystemMsg> groupMsgs = new ArrayList<SystemMsg>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_messagelist);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        recyclerView = findViewById(R.id.recyclerView);
        // The empty view is inflated without a parent so that whichever adapter is in use can take
        // it in setEmptyView once its load finishes.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        ImageView iv_image = emptyView.findViewById(R.id.iv_image);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        iv_image.setImageResource(R.drawable.no_message);
        tv_tips.setText("暂无消息");

        back_view.setOnClickListener(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // All three adapters are built before the title switch. That way the item listener set
        // further down always has a non-null gourmetAssistantAdapter, even when another list is on
        // screen.
        gourmetAssistantAdapter = new GourmetAssistantAdapter();
        groupMsgAdapter = new GroupMsgAdapter();
        systemMsgAdapter = new SystemMsgAdapter();
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            tv_title.setText(title);
            // Titles that match no case leave the RecyclerView without an adapter and send no
            // request. The "好友消息" case shows groupMsgAdapter, but getFriendMessage sends no
            // request, so nothing fills it.
            switch (title) {
                case "好友消息":
                    recyclerView.setAdapter(groupMsgAdapter);
                    getFriendMessage();
                    break;
                case "美食助手":
                    recyclerView.setAdapter(gourmetAssistantAdapter);
                    getGourmetAssistantList();
                    break;
                case "参团消息":
                    recyclerView.setAdapter(groupMsgAdapter);
                    getGroupMsgList();
                    break;
                case "系统消息":
                    recyclerView.setAdapter(systemMsgAdapter);
                    appSystemMsgList();
                    break;
            }
        }
        // The listener reads the row at the tapped position from the adapter's current data. It
        // passes only archiveTitle and archiveDesc as extras to GourmetAssistantDecActivity.
        gourmetAssistantAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GourmetAssistant item = gourmetAssistantAdapter.getItem(position);
                startActivity(new Intent(MessageListActivity.this, GourmetAssistantDecActivity.class).putExtra("archiveTitle", item.getArchiveTitle()).putExtra("archiveDesc", item.getArchiveDesc()));
            }
        });
    }

    private void getFriendMessage() {
    }

    private void appSystemMsgList() {
        // juid comes from SPUtils with "" as the default, so a request is still sent when no id
        // has been stored.
        String juid = (String) SPUtils.get("juid", "");
        //发送请求
        Api.getDefault().appSystemMsgList(juid,
                "" + pageNum,
                "" + pageSize)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<SystemMsg>>>(MessageListActivity.this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<SystemMsg>> data) {
                        // When the response arrives after the activity has begun finishing, the
                        // callback returns before touching the adapter or the empty view.
                        if (isFinishing()) {
                            return;
                        }
                        if (data != null) {
                            PageBean<SystemMsg> pageBean = data.getData();
                            if (pageBean != null) {
                                // setNewData swaps in the server's rows as the adapter's whole
                                // data set, so a second load would replace the first rather than
                                // extend it.
                                systemMsg = pageBean.getRows();
                                systemMsgAdapter.setNewData(systemMsg);
                            }
                        }
                        // The empty view is set after the rows, whatever the response held. When
                        // data or its page is null, the adapter keeps whatever it had, which is an
                        // empty list on first load, so the "暂无消息" view appears.
                        systemMsgAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {
                    }
                });
    }

    private void getGroupMsgList() {
        // Same request-and-fill pattern as the system list, but against getGroupMsgList and into
        // groupMsgAdapter.
        String juid = (String) SPUtils.get("juid", "");
        //发送请求
        Api.getDefault().getGroupMsgList(juid,
                "" + pageNum,
                "" + pageSize)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<SystemMsg>>>(MessageListActivity.this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<SystemMsg>> data) {
                        if (isFinishing()) {
                            return;
                        }
                        if (data != null) {
                            PageBean<SystemMsg> pageBean = data.getData();
                            if (pageBean != null) {
                                groupMsgs = pageBean.getRows();
                                groupMsgAdapter.setNewData(groupMsgs);
                            }
                        }
                        groupMsgAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {
                    }
                });

    }

    private void getGourmetAssistantList() {
        // Same pattern again, typed as GourmetAssistant rows. These are the items the
        // detail-screen click listener reads.
        String juid = (String) SPUtils.get("juid", "");
        //发送请求
        Api.getDefault().getGourmetAssistantList(juid,
                "" + pageNum,
                "" + pageSize)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<GourmetAssistant>>>(MessageListActivity.this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<GourmetAssistant>> data) {
                        if (isFinishing()) {
                            return;
                        }
                        if (data != null) {
                            PageBean<GourmetAssistant> pageBean = data.getData();
                            if (pageBean != null) {
                                gourmetAssistants = pageBean.getRows();
                                gourmetAssistantAdapter.setNewData(gourmetAssistants);

                            }
                        }
                        gourmetAssistantAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {
                    }
                });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }
}
