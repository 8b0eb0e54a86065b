/*
 * Lists the user's delivery addresses and lets the user add a new one or edit an existing one.
 * initView wires the header, the add button and an adapter, then calls getDataList. That method
 * requests the first page of addresses for the stored juid and replaces the adapter's data with
 * the result. Adding and editing both open ReceivingAddressActivity for a result under request
 * code 111. A RESULT_OK return reloads the whole list, so the screen shows the server's state
 * rather than patching rows locally.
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
import com.brimevio.smallgreedycat.model.http.response.MyAddressBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.MyAddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：我的-我的地址
 */
public class MyAddressActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "MessageActivity";
    private ImageView back_view;
    private TextView tv_title, btn_AddAddress;
    /*分页参数*/
    private int pageNum = 1;
    /**
     * As in the message list, neither paging value is changed in this class, so only the first 10
     * addresses are ever fetched.
     */
    private int pageSize = 10;
    RecyclerView recyclerView;
    private MyAddressAdapter myAddressAdapter;
    private List<MyAddressBean> myAddressBeanList = new ArrayList<>();
    private View emptyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置状态栏透明
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_myaddress);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        btn_AddAddress = findViewById(R.id.btn_AddAddress);
        tv_title.setText("收货地址");
        back_view.setOnClickListener(this);
        btn_AddAddress.setOnClickListener(this);
        //暂无数据
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        tv_tips.setText("暂无数据");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        myAddressAdapter = new MyAddressAdapter();
        recyclerView.setAdapter(myAddressAdapter);

        // Only child views are handled, and only btn_modify reacts. The row is read from getData()
        // at the tapped position, and a null entry is ignored.
        myAddressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                MyAddressBean item = myAddressAdapter.getData().get(position);
                if (item != null) {
                    switch (view.getId()) {
                        case R.id.btn_modify:
                            // Every field of the chosen address goes along with type "modify" so
                            // the editor can start filled in. The request code is the same 111
                            // used for adding.
                            startActivityForResult(new Intent(MyAddressActivity.this,ReceivingAddressActivity.class)
                                    .putExtra("type", "modify")
                                    .putExtra("addrId", item.getAddrId())
                                    .putExtra("addressee", item.getAddressee())
                                    .putExtra("phone", item.getPhone())
                                    .putExtra("province", item.getProvince())
                                    .putExtra("city",item.getCity())
                                    .putExtra("county",item.getCounty())
                                    .putExtra("addr",item.getAddr())
                                    .putExtra("isDefault", item.getIsDefault()),111);
                            break;
                    }
                }
            }
        });
        // The first load starts only after the adapter is attached, so the callback always has an
        // adapter to fill.
        getDataList();
    }


    private void getDataList() {
        // The user id comes from SPUtils with an empty-string default and is passed as the first
        // request parameter.
        String juid = (String) SPUtils.get("juid", "");
        //发送请求
        Api.getDefault().getMyAddrsList(juid,
                "" + pageNum,
                "" + pageSize)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<MyAddressBean>>>(MyAddressActivity.this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<MyAddressBean>> data) {
                        // The guard stops a late response from updating views of an activity that
                        // is already finishing.
                        if (isFinishing()) {
                            return;
                        }
                        if (data != null) {
                            PageBean<MyAddressBean> pageBean = data.getData();
                            if (pageBean != null) {
                                // The field is pointed at the new rows and setNewData replaces the
                                // adapter contents, so a reload after editing does not duplicate
                                // entries.
                                myAddressBeanList = pageBean.getRows();
                                myAddressAdapter.setNewData(myAddressBeanList);
                            }

                        }
                        // The empty view is installed after every successful callback, so "暂无数据"
                        // shows whenever the adapter ends up with no rows.
                        myAddressAdapter.setEmptyView(emptyView);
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
            case R.id.btn_AddAddress:
                // Opens the same editor in "add" mode with no address fields. The result comes
                // back through onActivityResult with code 111.
                startActivityForResult(new Intent(this, ReceivingAddressActivity.class).putExtra("type", "add"),111);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed editor result leaves the current list untouched and sends no
        // request.
        if (resultCode != RESULT_OK) {
            return;
        }
        //返回数据
        switch (requestCode) {
            // Because add and modify share code 111, any successful return from the editor
            // triggers one full reload.
            case 111:
                getDataList();
                break;
        }
    }
}
