/*
 * Lets the user create or edit a merchant certification record: name, region, street address,
 * contact, phone, a business licence image and a shop photo. When the launching intent carries a
 * busId, the record is fetched and the form is filled from it, and a non-zero busId then sends
 * submits down the edit path instead of the create path. The busCert and busImg fields hold either
 * a remote URL from the server or a local path from the image chooser, and this decides which
 * images are uploaded. Uploads go through the Qiniu UploadManager with a token fetched per submit.
 * The returned storage keys are collected in shared fields, and the add or update request is sent
 * only once the needed keys are present; a status dialog follows success.
 */
package com.brimevio.smallgreedycat.view.activty.mine;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.control.pickerutils.CommonPickerUtils;
import com.common.utils.CommonDialogBuilder;
import com.common.view.dialog.picker.addresspick.CommonAddressPickTask;
import com.common.view.dialog.picker.datepicker.entity.City;
import com.common.view.dialog.picker.datepicker.entity.County;
import com.common.view.dialog.picker.datepicker.entity.Province;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.BusinessBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.TokenBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SGCatConfig;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;
import com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader.ImageFolderActivity;
import com.brimevio.smallgreedycat.view.widget.imageshow.ImageShow;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 商家认证
 */

public class BusinessInfoActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "ReceivingAddressActivity";
    /**
     * Paging values that getDataList sends as strings; pageNum starts at 1 and nothing in this
     * class advances it.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private EditText edt_busName, edt_busAddress, edt_busContacts, edt_busPhone;
    private TextView tv_busAddress, btnBigImgCert, btnBigImgBus; //商家所在地址
    private ImageView back_view, iv_busCert, iv_busImg;  //营业执照；店铺照片
    private TextView tv_right;
    private TextView tv_title;
    private String busIdIntent;
    /**
     * Request codes for startActivityForResult, so onActivityResult can tell which image slot the
     * chooser result belongs to; IMAGE_CROP only leads to a log line.
     */
    private static final int IMAGE_CHOOSER_busCert = 0x0b;
    private static final int IMAGE_CHOOSER_busImg = 0x0c;
    private static final int IMAGE_CROP = 0x0d;
    /**
     * Region parts chosen in the picker or loaded from the server; they stay empty until set, and
     * submit rejects any empty part.
     */
    private String busProvince = "";
    private String busCity = "";
    private String busCounty = "";
    /**
     * Stays 0 until refreshView copies the server's id, and submit treats 0 as "create" and
     * anything else as "edit".
     */
    private int busId;//商家ID
    /**
     * How many local images the current edit submit is uploading (0, 1 or 2); a value of 1 makes
     * upload_Update call updateBusiness as soon as that single upload completes.
     */
    int updateCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_businessinfo);
        initView();
    }


    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        edt_busName = findViewById(R.id.edt_busName);
        tv_busAddress = findViewById(R.id.tv_busAddress);
        edt_busAddress = findViewById(R.id.edt_busAddress);
        edt_busContacts = findViewById(R.id.edt_busContacts);
        edt_busPhone = findViewById(R.id.edt_busPhone);
        iv_busCert = findViewById(R.id.iv_busCert);
        iv_busImg = findViewById(R.id.iv_busImg);
        btnBigImgCert = findViewById(R.id.btn_checkBigImage_cert);
        btnBigImgBus = findViewById(R.id.btn_checkBigImage_bus);
        tv_title.setText("商家认证");
        back_view.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        tv_busAddress.setOnClickListener(this);
        iv_busCert.setOnClickListener(this);
        iv_busImg.setOnClickListener(this);
        btnBigImgCert.setOnClickListener(this);
        btnBigImgBus.setOnClickListener(this);
        findViewById(R.id.btn_businessDec).setOnClickListener(this);
        // With a non-empty busId extra the record is loaded and the right button's label comes
        // from the response; without one the label reads 创建 and busId stays 0, so submitting
        // creates a new record.
        if (getIntent() != null) {
            busIdIntent = getIntent().getStringExtra("busId");
            if (!TextUtils.isEmpty(busIdIntent)) {
                getData();
            } else {
                tv_right.setText("创建");
            }

        }
    }

    private void getData() {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getBusinessInfo(busIdIntent + "")
                .compose(RxHelper.<Page_SC<BusinessBean>>handleResult())
                .subscribe(new RxObserver<Page_SC<BusinessBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<BusinessBean> data) {
                        // The response can arrive after the user has left the screen, so views are
                        // not touched once the activity is finishing.
                        if (isFinishing()) {
                            return;
                        }
                        // A null page or null bean leaves the form blank and busId at 0, so the
                        // next submit goes down the create path.
                        if (data != null) {
                            BusinessBean businessBean = data.getData();
                            if (businessBean != null) {
                                refreshView(businessBean);
                                tv_right.setText("修改");
                            } else {
                                tv_right.setText("创建");
                            }
                        } else {
                            tv_right.setText("创建");
                        }
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }

                    @Override
                    public void _onError() {

                    }
                }.setShowDialog(false));

    }


    /**
     * Fetches the first page of the user's businesses and only resets the button label to 创建 when
     * no page comes back; it never fills the form.
     */
    private void getDataList() {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getMyBusinessList(juid, pageNum + "", pageSize + "")
                .compose(RxHelper.<Page_SC<PageBean<BusinessBean>>>handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<BusinessBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<BusinessBean>> data) {
                        if (isFinishing()) {
                            return;
                        }
                        if (data != null) {
                            PageBean<BusinessBean> businessBeanPageBean = data.getData();
                            if (businessBeanPageBean == null) {
                                tv_right.setText("创建");
                            }
                        } else {
                            tv_right.setText("创建");
                        }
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


    /**
     * Copies a server record into both the form and the state fields that submit reads, so after
     * this call busId, the region parts and both image values match what the server holds.
     */
    private void refreshView(BusinessBean businessBean) {
        if (businessBean != null) {
            busId = businessBean.getBusId();
            edt_busName.setText(businessBean.getBusName());
            // The label joins the parts with no separator, e.g. 广东省 + 广州市 + 天河区 gives 广东省广州市天河区.
            tv_busAddress.setText(businessBean.getBusProvince() + businessBean.getBusCity() + businessBean.getBusCounty());
            edt_busAddress.setText(businessBean.getBusAddr());
            edt_busContacts.setText(businessBean.getBusContacts());
            edt_busPhone.setText(businessBean.getBusPhone());
            busProvince = businessBean.getBusProvince();
            busCity = businessBean.getBusCity();
            busCounty = businessBean.getBusCounty();
            // Server images arrive as URLs, so on an unchanged submit both values contain "http"
            // and the edit path skips uploading.
            busCert = businessBean.getBusCert();
            busImg = businessBean.getBusImg();
            GlideUtils.loadImage(SGCatApplication.getInstance(), busCert, iv_busCert);
            GlideUtils.loadImage(SGCatApplication.getInstance(), busImg, iv_busImg);
            // Each preview button is shown only when its image value is non-empty, so previewing
            // never opens an empty list.
            if (!TextUtils.isEmpty(busCert)) {
                btnBigImgCert.setVisibility(View.VISIBLE);
            } else {
                btnBigImgCert.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(busImg)) {
                btnBigImgBus.setVisibility(View.VISIBLE);
            } else {
                btnBigImgBus.setVisibility(View.GONE);
            }
            //status： -1驳回,0待审核，1通过
            if (businessBean.getStatus() != null) {
                switch (businessBean.getStatus()) {
                    case "0":
                        showBusinessStatusDialog("");
                        break;
                    case "-1":
                        String approveDesc = businessBean.getApproveDesc();
                        String desc = " 您的认证审核未通过\n 未通过原因: \n" + approveDesc;
                        showBusinessStatusDialog(desc);
                        break;
                    case "1":

                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * 显示地址选择
     */
    public void showAddressPicker() {
        // The picker opens preselected on the current region parts, which are empty strings for a
        // new record.
        CommonPickerUtils.showAddressPicker(this, busProvince, busCity, busCounty, new CommonAddressPickTask.Callback() {
            @Override
            public void onAddressInitFailed() {
                ToastUtil.showToast("数据初始化失败");
            }

            @Override
            public void onAddressPicked(Province province, City city, County county) {
                // Only a full three-level choice is accepted; without a county the label and all
                // three fields keep their previous values.
                if (county != null) {
                    tv_busAddress.setText(province.getName() + city.getName() + county.getName());
                    busProvince = province.getName();
                    busCity = city.getName();
                    busCounty = county.getName();
                } else {
                    Toast.makeText(BusinessInfoActivity.this, "选择地址格式错误", Toast.LENGTH_SHORT).show();
                }


            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            // Checks run in form order and the first empty value shows its toast and aborts; the
            // image checks read the fields, which are set by refreshView or onActivityResult, not
            // by the form views.
            case R.id.tv_right:
                String busName = edt_busName.getText().toString();
                String busAddr = edt_busAddress.getText().toString();
                String busContacts = edt_busContacts.getText().toString();
                String busPhone = edt_busPhone.getText().toString();
                if (TextUtils.isEmpty(busName)) {
                    ToastUtil.showToast("请输入商家名称");
                    return;
                }
                if (TextUtils.isEmpty(busProvince) || TextUtils.isEmpty(busCity) || TextUtils.isEmpty(busCounty) || TextUtils.isEmpty(busAddr)) {
                    ToastUtil.showToast("请补充完整商家地址信息");
                    return;
                }
                if (TextUtils.isEmpty(busContacts)) {
                    ToastUtil.showToast("请输入联系人");
                    return;
                }
                if (TextUtils.isEmpty(busPhone)) {
                    ToastUtil.showToast("请输入联系方式");
                    return;
                }
                if (TextUtils.isEmpty(busImg)) {
                    ToastUtil.showToast("请选择上传店铺照片");
                    return;
                }
                if (TextUtils.isEmpty(busCert)) {
                    ToastUtil.showToast("请选择上传营业执照");
                    return;
                }
                // A non-zero busId means an existing record was loaded, so this submit is an edit.
                if (busId != 0) {
                    //编辑状态
                    if ((TextUtils.isEmpty(busImg) || busImg.contains("http")) && (TextUtils.isEmpty(busCert) || busCert.contains("http"))) {
                        updateBusiness(busId, busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg, busCert);
                    } else {
                        getQiNiuToken_Update(busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg, busCert);
                    }
                } else {
                    // The create path uploads both images, whatever form each value has, before
                    // anything is sent to the server.
                    addBusiness(busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg, busCert);
                }

                break;
            case R.id.tv_busAddress:
                showAddressPicker();
                break;
            case R.id.iv_busCert:
                requestSelectImage(IMAGE_CHOOSER_busCert);
                break;
            case R.id.iv_busImg:
                requestSelectImage(IMAGE_CHOOSER_busImg);
                break;
            case R.id.btn_businessDec:
                // Opens the description screen with archive id 3 and the title shown there.
                startActivity(new Intent(this, TextDecActivity.class).putExtra("archiveId", 3).putExtra("title", "《商家认证说明》"));
                break;
            case R.id.btn_checkBigImage_bus:
                if (!TextUtils.isEmpty(busImg)) {
                    // The viewer takes a list and a start index, so the single image is wrapped in
                    // a one-element list and shown from index 0.
                    List<String> list = new ArrayList<>();
                    list.add(busImg);
                    ImageShow.getInstance().showMoreImageView(BusinessInfoActivity.this, list, 0);
                }
                break;
            case R.id.btn_checkBigImage_cert:
                if (!TextUtils.isEmpty(busCert)) {
                    List<String> list = new ArrayList<>();
                    list.add(busCert);
                    ImageShow.getInstance().showMoreImageView(BusinessInfoActivity.this, list, 0);
                }

                break;
        }
    }

    /**
     * These hold the storage keys returned by the edit-flow uploads. They are reset to empty before
     * each submit's uploads; an empty value means that image has not finished uploading.
     */
    private String busCert_key_up = "";
    private String busImg_key_up = "";


    /**
     * The parameters shadow the fields of the same names, so busCert and busImg here are the
     * values captured at submit. Nothing is uploaded, and no message shown, when the response or
     * its token is empty.
     */
    public void getQiNiuToken_Update(String busName, String busProvince, String busCity, String busCounty, String busAddr, String busContacts, String busPhone, String busImg, String busCert) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getQiNiuToken(juid)
                .compose(RxHelper.<Page_SC<TokenBean>>handleResult())
                .subscribe(new RxObserver<Page_SC<TokenBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<TokenBean> data) {
                        if (data != null) {
                            TokenBean tokenBean = data.getData();
                            if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getQiniuToken())) {
                                // Counters and keys are cleared before the uploads start, so keys
                                // from an earlier submit cannot satisfy the completion checks in
                                // upload_Update.
                                updateCount = 0;
                                busCert_key_up = "";
                                busImg_key_up = "";
                                // Only local paths are uploaded; a URL slot keeps its existing
                                // value and is not counted, e.g. new licence plus unchanged photo
                                // gives updateCount 1.
                                if (!TextUtils.isEmpty(busCert) && !busCert.contains("http")) {
                                    upload_Update(tokenBean.getQiniuToken(), busCert, 1, busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone);
                                    updateCount++;
                                }
                                if (!TextUtils.isEmpty(busImg) && !busImg.contains("http")) {
                                    updateCount++;
                                    upload_Update(tokenBean.getQiniuToken(), busImg, 2, busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone);
                                }
                            }
                        }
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


    /**
     * Created lazily on first upload and then shared by upload_Update and upload for the life of
     * the activity.
     */
    private UploadManager uploadManager;

    /**
     * 上传图片And内容
     *
     * @param token
     * @param filePath
     */

    private void upload_Update(String token, String filePath, final int type, final String busName, final String busProvince, final String busCity, final String busCounty
            , final String busAddr, final String busContacts, final String busPhone) {
        if (uploadManager == null) {
            uploadManager = new UploadManager(Api.uploadConfig());
        }
        // filePath is the local path returned by the image chooser, never a URL, because URL
        // values are filtered out before upload_Update is called.
        File file = new File(filePath);
        showLoadingDialog("正在上传图片", true);
        // The progress handler is empty, so the loading dialog is the only feedback while the file
        // is sent.
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                    }
                }, null);
        // A null key leaves naming to the upload policy, which is why the stored key is read back
        // from the response's "key" field.
        uploadManager.put(file, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (!isFinishing()) {
                            // Dismissal is posted with runOnUiThread so it runs on the main thread
                            // whichever thread delivers the completion, and it is skipped once the
                            // activity is finishing.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cancelLoadingDialog();
                                }
                            });
                        }
                        // On a failed upload the update is not sent and the user is told.
                        if (info.isOK()) {
                            try {
                                String imgKey = res.getString("key");
                                // The hash is read only so that a response without it throws and
                                // lands in the catch block, which sends no update.
                                res.getString("hash");
                                Log.e(TAG, "上传成功" + imgKey);
                                // type 1 is the licence and type 2 the shop photo; each completion
                                // writes only its own key field.
                                if (type == 1) {
                                    busCert_key_up = imgKey;
                                    // Single-image case: with only the licence uploaded, the
                                    // update is sent with the new licence key and the busImg
                                    // field, which still holds the old URL. The check below then
                                    // finds busImg_key_up empty and returns, so no second update
                                    // follows.
                                    if (updateCount == 1) {
                                        updateBusiness(busId, busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg, busCert_key_up);
                                    }
                                } else {
                                    busImg_key_up = imgKey;
                                    if (updateCount == 1) {
                                        updateBusiness(busId, busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg_key_up, busCert);
                                    }
                                }
                                // Two-image case: updateCount is 2, so neither single-image branch
                                // fires, and whichever completion comes second finds both keys set
                                // and sends one update with both new keys.
                                if (TextUtils.isEmpty(busCert_key_up) || TextUtils.isEmpty(busImg_key_up)) {
                                    return;
                                }
                                updateBusiness(busId, busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg_key_up, busCert_key_up);
                            } catch (JSONException e) {
                                // A malformed response is only logged; the loading dialog was
                                // already dismissed above and the user sees no message.
                                if (res != null) {
                                    Log.e(TAG, "--------------------------------" + res.toString());
                                }
                            }
                        } else {
                            ToastUtil.showToast("上传失败");
                            Log.e(TAG, "上传失败" + info.toString());
                            if (res != null) {
                                Log.e(TAG, "上传失败" + res.toString());
                            }
                        }

                    }
                }, uploadOptions);
    }

    /**
     * busImg and busCert may each be an existing URL or a fresh storage key, depending on which
     * images were re-uploaded; busId is sent as a string.
     */
    private void updateBusiness(int busId, String busName, String busProvince, String busCity, String busCounty, String busAddr,
                                String busContacts, String busPhone, String busImg, String busCert) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().updateBusiness(juid, busId + "", busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg, busCert)
                .compose(RxHelper.<Page_SC<String>>handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public void _onNext(Page_SC<String> data) {
                        if (isFinishing()) {
                            return;
                        }
                        // Success shows the status dialog with its default text, the same as a
                        // pending record.
                        ToastUtil.showToast("修改成功");
                        showBusinessStatusDialog("");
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


    private void addBusiness(String busName, String busProvince, String busCity, String busCounty, String busAddr,
                             String busContacts, String busPhone, String busImg, String busCert) {
        // Creating needs both images stored first, so this only starts the token and upload chain;
        // createBusiness runs after both uploads succeed.
        getQiNiuToken(busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg, busCert);
    }

    /**
     * Storage keys for the create flow, kept apart from the _up pair used by edits; an empty value
     * means that upload has not yet succeeded.
     */
    private String busCert_key = "";
    private String busImg_key = "";

    /**
     * Desc  获取上传token
     */
    public void getQiNiuToken(String busName, String busProvince, String busCity, String busCounty, String busAddr,
                              String busContacts, String busPhone, String busImg, String busCert) {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getQiNiuToken(juid)
                .compose(RxHelper.<Page_SC<TokenBean>>handleResult())
                .subscribe(new RxObserver<Page_SC<TokenBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<TokenBean> data) {
                        if (data != null) {
                            TokenBean tokenBean = data.getData();
                            if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getQiniuToken())) {
                                // Cleared before the two uploads start so stale keys from an
                                // earlier submit cannot trigger createBusiness after only one new
                                // upload.
                                busCert_key = "";
                                busImg_key = "";
                                // Both uploads are started back to back and may complete in either
                                // order, so each completion checks both keys before creating.
                                upload(tokenBean.getQiniuToken(), busCert, 1, busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg, busCert);
                                upload(tokenBean.getQiniuToken(), busImg, 2, busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg, busCert);
                            }
                        }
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

    /**
     * 上传图片And内容
     *
     * @param token
     * @param filePath
     */

    private void upload(String token, String filePath, final int type, final String busName, final String busProvince, final String busCity, final String busCounty
            , final String busAddr, final String busContacts, final String busPhone, final String busImg, final String busCert) {
        if (uploadManager == null) {
            uploadManager = new UploadManager(Api.uploadConfig());
        }
        File file = new File(filePath);
        showLoadingDialog("正在上传图片", true);
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                    }
                }, null);
        uploadManager.put(file, null, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        //res包含hash、key等信息，具体字段取决于上传策略的设置
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cancelLoadingDialog();
                                }
                            });
                        }
                        if (info.isOK()) {
                            try {
                                // As in upload_Update, a missing key or hash throws and goes to
                                // the catch block, which sends nothing.
                                String imgKey = res.getString("key");
                                res.getString("hash");
                                Log.e(TAG, "上传成功" + imgKey);
                                if (type == 1) {
                                    busCert_key = imgKey;
                                } else {
                                    busImg_key = imgKey;
                                }
                                // The first completion to arrive sets one key and returns here;
                                // only the second finds both keys non-empty and goes on.
                                if (TextUtils.isEmpty(busCert_key) || TextUtils.isEmpty(busImg_key)) {
                                    return;
                                }
                                // The record is created with the storage keys returned by the
                                // upload service, not with the local file paths.
                                createBusiness(busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg_key, busCert_key);
                            } catch (JSONException e) {
                                // Besides dismissing the loading dialog, a parse failure only logs
                                // the response, so the record is not created and no toast is
                                // shown.
                                if (!isFinishing()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            cancelLoadingDialog();
                                        }
                                    });
                                }

                                if (res != null) {
                                    Log.e(TAG, "--------------------------------" + res.toString());
                                }
                            }
                        } else {
                            // A failed upload stops the create flow for this submit; the other
                            // upload may still complete, but it cannot find both keys set.
                            if (!isFinishing()) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelLoadingDialog();
                                    }
                                });
                            }

                            ToastUtil.showToast("上传失败");
                            Log.e(TAG, "上传失败" + info.toString());
                            if (res != null) {
                                Log.e(TAG, "上传失败" + res.toString());
                            }
                        }

                    }
                }, uploadOptions);
    }


    private void createBusiness(String busName, String busProvince, String busCity, String busCounty, String busAddr,
                                String busContacts, String busPhone, String busImg_key, String busCert_key) {
        // The account value is read from SPUtils on each call and sent with the record fields.
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addBusiness(juid, busName, busProvince, busCity, busCounty, busAddr, busContacts, busPhone, busImg_key, busCert_key)
                .compose(RxHelper.<Page_SC<String>>handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public void _onNext(Page_SC<String> data) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("提交成功");
                        // Dismisses any loading dialog still showing from the uploads before the
                        // status dialog appears.
                        if (!isFinishing()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cancelLoadingDialog();
                                }
                            });
                        }
                        showBusinessStatusDialog("");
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

    public void requestSelectImage(final int requestCode) {
        // RxPermissions emits true only when both camera and storage write are granted; a refusal
        // of either shows the toast and does not open the chooser.
        new RxPermissions(this).request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(@NonNull Boolean granted) throws Exception {
                if (!granted) {
                    Toast.makeText(BusinessInfoActivity.this, "请您先允许相机权限！", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    startTakePhoto(requestCode);
                }
            }
        });
    }

    private void startTakePhoto(int requestCode) {
        // The chooser gets a type flag and the app's image directory, and it returns the chosen
        // path in the "choose_images" extra.
        Intent rawImageChooser = new Intent(BusinessInfoActivity.this, ImageFolderActivity.class);
        rawImageChooser.putExtra("choose_type", 1);
        rawImageChooser.putExtra("save_dir", SGCatConfig.DIR_IMAGE);
        // The caller's request code is passed through unchanged, so the result is routed back to
        // the matching image slot.
        startActivityForResult(rawImageChooser, requestCode);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed choice returns here, before data is read, so both image values and
        // previews stay as they were.
        if (resultCode != RESULT_OK)
            return;
        if (requestCode == IMAGE_CHOOSER_busCert) {
            String path = data.getStringExtra("choose_images");
            GlideUtils.loadImage(SGCatApplication.getInstance(), path, iv_busCert);
            // If the chooser returns no path, busCert keeps its previous value, so an earlier URL
            // or path is still submitted.
            if (!TextUtils.isEmpty(path)) {
                busCert = path;
            }
            if (!TextUtils.isEmpty(busCert)) {
                btnBigImgCert.setVisibility(View.VISIBLE);
            } else {
                btnBigImgCert.setVisibility(View.GONE);
            }
        } else if (requestCode == IMAGE_CHOOSER_busImg) {
            String path = data.getStringExtra("choose_images");
            GlideUtils.loadImage(SGCatApplication.getInstance(), path, iv_busImg);
            // Same rule as the licence slot: an empty result keeps the earlier shop photo value.
            if (!TextUtils.isEmpty(path)) {
                busImg = path;
            }
            if (!TextUtils.isEmpty(busImg)) {
                btnBigImgBus.setVisibility(View.VISIBLE);
            } else {
                btnBigImgBus.setVisibility(View.GONE);
            }
        } else if (requestCode == IMAGE_CROP) {
            // Crop results are only logged; no field or view is updated from them.
            String path = data.getStringExtra("image_path");
            Log.e(TAG, "IMAGE_CROP图片裁剪成功" + path);
        }
    }


    /**
     * Holds either the server URL or a local chooser path; the "http" test on this value decides
     * whether submit uploads it.
     */
    private String busCert;//营业执照
    private String busImg;//店铺照片
    /**
     * Kept as a field so the OK button's listener can reach the dialog to close it; each call to
     * showBusinessStatusDialog replaces it.
     */
    CommonDialogBuilder dialogBuilder;


    /**
     * 显示商家认证状态弹出窗
     */
    private void showBusinessStatusDialog(String approveDesc) {
        // Builds a new dialog from dialog_business on every call, with an OK button that closes
        // it.
        dialogBuilder = new CommonDialogBuilder().createDailog(this, R.layout.dialog_business, 0.74f, 0.3f, true)
                .setOnClick(R.id.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.cancle();
                    }
                });
        // An empty text leaves the layout's own text in tv_approveDesc; only a rejection passes a
        // non-empty reason.
        if (!TextUtils.isEmpty(approveDesc)) {
            TextView tv_approveDesc = dialogBuilder.getView(R.id.tv_approveDesc);
            tv_approveDesc.setText(approveDesc);
        }
    }


}
