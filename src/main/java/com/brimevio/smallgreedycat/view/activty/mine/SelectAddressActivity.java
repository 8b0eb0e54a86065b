/*
 * Lets the user pick one of their saved delivery addresses and hands it back to the calling
 * screen. initView wires the header and list, then getDataList fetches the address page for the
 * stored juid and fills SelectAddressAdapter. Tapping a row packs that address's fields into an
 * Intent, sets it as RESULT_OK and closes. The add button instead opens ReceivingAddressActivity
 * in "add" mode with request code 111, and a RESULT_OK reply to that request reloads the list.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.app.Activity;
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
import com.brimevio.smallgreedycat.view.adapter.SelectAddressAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 地址管理
 */

public class SelectAddressActivity extends BaseActivity implements View.OnClickListener {


    private String TAG = "MessageActivity";
    RecyclerView recyclerView;

    private SelectAddressAdapter myAddressAdapter;

    private View emptyView;

    /**
     * pageNum and pageSize never change in this class, so each request asks for page 1 with 10
     * rows and no further page is ever requested.
     */
    private int pageNum = 1;
    private int pageSize = 10;

    private ImageView back_view;
    private TextView tv_title;
    private TextView btn_AddAddress;
    /**
     * Holds the rows of the latest successful response; each reload replaces it rather than
     * appending to it.
     */
    private List<MyAddressBean> myAddressBeanList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置全透状态栏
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

        // Inflated once and reused: it is attached to the adapter after each successful load, and
        // the adapter shows it in place of rows when the row list is empty.
        emptyView = getLayoutInflater().inflate(R.layout.empty_view, null);
        TextView tv_tips = emptyView.findViewById(R.id.tv_tips);
        tv_tips.setText("暂无数据");

        recyclerView = findViewById(R.id.recyclerView);
        //设置recyclerView的样式为列表样式
        recyclerView.setLayoutManager(new LinearLayoutManager(SelectAddressActivity.this));
        myAddressAdapter = new SelectAddressAdapter();
        recyclerView.setAdapter(myAddressAdapter);

        myAddressAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The Intent below names ReceivingAddressActivity but is only passed to setResult,
                // so nothing is started; the caller reads "type" "modify", addrId and the address
                // fields from the returned extras.
                MyAddressBean item = myAddressAdapter.getData().get(position);
                if (item != null){
                    Intent intent = new Intent(SelectAddressActivity.this, ReceivingAddressActivity.class)
                            .putExtra("type", "modify")
                            .putExtra("addrId", item.getAddrId())
                            .putExtra("addressee", item.getAddressee())
                            .putExtra("phone", item.getPhone())
                            .putExtra("province", item.getProvince())
                            .putExtra("city", item.getCity())
                            .putExtra("county", item.getCounty())
                            .putExtra("addr", item.getAddr())
                            .putExtra("isDefault", item.getIsDefault());
                    // RESULT_OK plus finish hands the picked address back to whichever screen
                    // started this one for a result.
                    setResult(Activity.RESULT_OK,intent);
                    finish();
                }
            }
        });

        getDataList();

    }


    private void getDataList() {
        // The user id saved in SPUtils under "juid"; "" is the default when none is stored, and
        // the value is sent as it is.
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getMyAddrsList(juid, "" + pageNum, "" + pageSize)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<MyAddressBean>>>(SelectAddressActivity.this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<MyAddressBean>> model) {
                        // Replies that arrive after the screen has started closing are dropped, so
                        // no views of a finishing activity are touched.
                        if (isFinishing()) {
                            return;
                        }
                        if (null != model) {
                            PageBean<MyAddressBean> data = model.getData();
                            // If the response or its data is null, the previous rows stay on
                            // screen; the empty view is still attached below.
                            if (data != null) {
                                myAddressBeanList = data.getRows();
                                myAddressAdapter.setNewData(myAddressBeanList);
                            }
                        }
                        myAddressAdapter.setEmptyView(emptyView);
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_AddAddress:
                // Request code 111 is the only one onActivityResult acts on, so changing it here
                // means changing the case there too.
                startActivityForResult(new Intent(SelectAddressActivity.this, ReceivingAddressActivity.class).putExtra("type", "add"), 111);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A back press or cancel from the add screen returns without RESULT_OK, so the list is
        // reloaded only after the add screen reports RESULT_OK.
        if (resultCode != RESULT_OK){
            return;
        }
        switch (requestCode){
            case 111:
                getDataList();
                break;
        }
    }
}
