/*
 * Lets the user fill in a delivery address and save it, either as a new entry or as an edit of an
 * existing one. Intent extras supply the existing values, and a "type" extra equal to "modify"
 * prefills the form and shows the delete button. save validates the fields and then calls
 * updateAddrs or addAddrs, while deleteAddress calls deleteAddrs. Each success sets RESULT_OK and
 * finishes, so the opener can reload its list. The region comes only from the picker dialog, which
 * writes province, city and county.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.common.control.pickerutils.CommonPickerUtils;
import com.common.view.dialog.picker.addresspick.CommonAddressPickTask;
import com.common.view.dialog.picker.datepicker.entity.City;
import com.common.view.dialog.picker.datepicker.entity.County;
import com.common.view.dialog.picker.datepicker.entity.Province;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

public class ReceivingAddressActivity extends BaseActivity implements View.OnClickListener {
  private String TAG="ReceivingAddressActivity";
  private ImageView back_view;
  private TextView tv_title;
  private LinearLayout btn_check;
  private ToggleButton rb_check;
  private RelativeLayout btn_delete;
  private TextView tv_right;
  private EditText edt_addressee,edt_phone,edt_addr;
   private TextView tv_pccAddress;
    /**
     * Region names from the intent or the picker. All three must be non-empty before save sends
     * anything, and they also seed the picker's starting selection.
     */
    private String province;
    private String city;
    private String county;
    private String addressee;
    private String phone;
    private String addr;
    /**
     * Sent as "1" for the default address and "0" otherwise. The intent value replaces this
     * initial value, and save recomputes it from the toggle, so only the prefilled toggle state
     * depends on the extra.
     */
    private String isDefault="0";
    /**
     * Edit mode only when this is exactly "modify"; anything else, including null, means a new
     * address.
     */
    private String type;
    /**
     * Server id of the address being edited or deleted; 0 when the extra is missing.
     */
    private int addrId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the status bar translucent, so the layout draws under it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_receivingaddress);

        initView();
    }
    private void initView(){
        back_view= findViewById(R.id.back_view);
        tv_title= findViewById(R.id.tv_title);
        tv_right= findViewById(R.id.tv_right);
        edt_addressee=findViewById(R.id.edt_addressee);
        edt_phone=findViewById(R.id.edt_phone);
        tv_pccAddress=findViewById(R.id.tv_pccAddress);
        edt_addr=findViewById(R.id.edt_addr);
        btn_delete= findViewById(R.id.btn_delete);
        btn_check= findViewById(R.id.btn_check);
        rb_check= findViewById(R.id.rb_check);
        tv_title.setText("填写收货地址");
        tv_right.setText("保存");
        back_view.setOnClickListener(this);
        btn_delete.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_pccAddress.setOnClickListener(this);
        if(getIntent()!=null){
            // Extras are read in both modes, but only edit mode copies them into the views.
            addrId=getIntent().getIntExtra("addrId",0);
            addressee=getIntent().getStringExtra("addressee");
            phone=getIntent().getStringExtra("phone");
            province=getIntent().getStringExtra("province");
            city=getIntent().getStringExtra("city");
            county=getIntent().getStringExtra("county");
            addr=getIntent().getStringExtra("addr");
            isDefault=getIntent().getStringExtra("isDefault");
            type=getIntent().getStringExtra("type");
            if(!TextUtils.isEmpty(type)&&type.equals("modify")){
                edt_addressee.setText(addressee);
                edt_phone.setText(phone);
                tv_pccAddress.setText(province+city+county);
                edt_addr.setText(addr);
                // Checked only for the exact string "1"; null or any other value leaves the toggle
                // off.
                rb_check.setChecked("1".equals(isDefault));
                btn_delete.setVisibility(View.VISIBLE);
            }else {
                // Delete is shown only in edit mode, where addrId identifies the stored entry.
                btn_delete.setVisibility(View.GONE);
            }

        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_delete:
                deleteAddress();
                break;
            case R.id.btn_check:
                // The whole row flips the toggle, so tapping anywhere on it changes the default
                // flag.
                rb_check.setChecked(!rb_check.isChecked());
                break;
            case R.id.tv_pccAddress:
                showAddressPicker();
                break;
            case R.id.tv_right:
                save();
                break;
        }
    }

    /**
     * Deletes the entry with addrId for the stored "juid". Success shows a toast, returns
     * RESULT_OK and closes; on error the screen stays open unchanged.
     */
    private void deleteAddress() {
        String juid= (String) SPUtils.get("juid", "");
        Api.getDefault().deleteAddrs(juid,""+addrId).compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<String>>(this) {
            @Override
            public String _onMessage() {
                return null;
            }

            @Override
            public void _onError() {

            }

            @Override
            public void _onNext(Page_SC<String> response) {
                // The response can arrive after the screen was closed; returning here avoids
                // setting a result or finishing again.
                if(ReceivingAddressActivity.this.isFinishing()) return;
                ToastUtil.showToast("删除成功");
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    //地址选择器
    public void showAddressPicker() {
        // The current names are passed as the picker's initial selection, so editing starts from
        // the stored region.
        CommonPickerUtils.showAddressPicker(this, province, city, county, new CommonAddressPickTask.Callback(){

            @Override
            public void onAddressInitFailed() {
                ToastUtil.showToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province provinceItem, City cityItem, County countyItem) {
                // Only a full three-level pick is accepted. The text and all three fields change
                // together, so a partial pick keeps the previous region intact.
                if(countyItem!=null){
                    tv_pccAddress.setText(provinceItem.getName()+cityItem.getName()+countyItem.getName());
                    province=provinceItem.getName();
                    city=cityItem.getName();
                    county=countyItem.getName();
                }else {
                    Toast.makeText(ReceivingAddressActivity.this,"选择地址格式错误",Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    /**
     * Reads the form and recomputes isDefault from the toggle. It then checks contact name, phone,
     * detail address and region in that order; the first empty one shows its toast and stops, so
     * one tap reports one problem. TextUtils.isEmpty only rejects null or zero length, so text is
     * sent as typed, untrimmed.
     */
    private void save() {
        String szeAddressee=edt_addressee.getText().toString();
        String szePhone=edt_phone.getText().toString();
        String szeAddr=edt_addr.getText().toString();
        isDefault=rb_check.isChecked()?"1":"0";
        if(TextUtils.isEmpty(szeAddressee)){
            ToastUtil.showToast("请填写联系人");
            return;
        }
        if(TextUtils.isEmpty(szePhone)){
            ToastUtil.showToast("请填写联系电话");
            return;
        }

        if(TextUtils.isEmpty(szeAddr)){
            ToastUtil.showToast("请填写详细地址");
            return;
        }
        if(TextUtils.isEmpty(province)||TextUtils.isEmpty(city)||TextUtils.isEmpty(county)){
            ToastUtil.showToast("请选择地址");
            return;
        }
        String juid= (String) SPUtils.get("juid", "");
        // Edit mode calls updateAddrs with addrId; add mode calls addAddrs with the same fields
        // and no id.
        if(!TextUtils.isEmpty(type)&&type.equals("modify")){
            Api.getDefault().updateAddrs(juid,""+addrId,szeAddressee,szePhone,province,city,county,szeAddr,isDefault).compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<String>>(this) {
                @Override
                public String _onMessage() {
                    return null;
                }

                @Override
                public void _onError() {

                }

                @Override
                public void _onNext(Page_SC<String> response) {
                    if(ReceivingAddressActivity.this.isFinishing()) return;
                    ToastUtil.showToast("更新成功");
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }else {
            Api.getDefault().addAddrs(juid,szeAddressee,szePhone,province,city,county,szeAddr,isDefault).compose(RxHelper.handleResult()).subscribe(new RxObserver<Page_SC<String>>(this) {
                @Override
                public String _onMessage() {
                    return null;
                }

                @Override
                public void _onError() {

                }

                @Override
                public void _onNext(Page_SC<String> response) {
                    if(ReceivingAddressActivity.this.isFinishing()) return;
                    ToastUtil.showToast("添加成功");
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

    }

}
