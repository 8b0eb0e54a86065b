/*
 * Builds and publishes a merchant coupon post. initView wires the form, loads the label grid from
 * the server and starts one location fix; later picks arrive in onActivityResult and fill
 * coverPath, the place fields and one coupon id. submit checks the form in order, then runs a
 * three-step chain: getQiNiuToken fetches an upload token, upload sends the cover, and its
 * completion passes the stored key to publishFoodCoupon, which calls addDelicacy. Success posts a
 * CommonEvent with code 5 on RxBusHelper, returns RESULT_OK and finishes; a failed step stops the
 * chain and leaves the form filled for another tap.
 */
package com.brimevio.smallgreedycat.view.activty.home;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.http.response.AddCoupons_SC;
import com.brimevio.smallgreedycat.model.http.response.LabelBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.TokenBean;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.SGCatConfig;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.adapter.LableAdapter;
import com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader.ImageFolderActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布优惠券（商家）
 * A merchant's post: cover picture, merchant name and description, food text, labels, place and
 * one coupon (满减 from FullReductionActivity or 折扣 from AddDiscountActivity, each started for its
 * int "couponsId" result). The cover is uploaded to Qiniu, then addDelicacy is sent with type "1"
 * (满减, couponsId1) or "2" (折扣, couponsId2), the feed's coupon types.
 */
public class PublishFoodCouponActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for the upload failures written in upload's completion.
     */
    private static final String TAG = "PublishFoodCoupon";

    /**
     * Request codes for this screen's own result screens; the address result is recognised by its
     * result code instead, so these only need to differ from each other.
     */
    private static final int IMAGE_CHOOSER_CROP = 11;
    private static final int REQUEST_FULL_REDUCTION = 21;
    private static final int REQUEST_DISCOUNT = 22;

    private ImageView back_view;
    private TextView tv_title, tv_right;
    private ImageView iv_cover;
    private EditText edt_busName, edt_busDesc, edt_delicacyDesc;
    private LinearLayout ll_address;
    private TextView tv_addressDetail;
    private LinearLayout btn_fullReduction, btn_AddDiscount;
    private TextView tv_fullReduction, tv_discount;

    private RecyclerView recyclerView;
    private LableAdapter lableAdapter;

    /**
     * Created on the first upload by getUploadManager and reused for later attempts.
     */
    private UploadManager uploadManager;

    /** The chosen cover's local path. */
    private String coverPath;

    /** True while the cover uploads; its completion publishes, so another tap then starts nothing. */
    private boolean uploading;

    /** 满减券 id (type "1") and 折扣券 id (type "2"); a post carries one of them. */
    private String couponsId1 = "";
    private String couponsId2 = "";

    /** Filled by the location fix or by InputTipsActivity. */
    private String province = "";
    private String city = "";
    private String county = "";
    private String addr = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so the layout draws under a translucent status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_publish_food_coupon);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        iv_cover = findViewById(R.id.iv_cover);
        edt_busName = findViewById(R.id.edt_busName);
        edt_busDesc = findViewById(R.id.edt_busDesc);
        edt_delicacyDesc = findViewById(R.id.edt_delicacyDesc);
        ll_address = findViewById(R.id.ll_address);
        tv_addressDetail = findViewById(R.id.tv_addressDetail);
        btn_fullReduction = findViewById(R.id.btn_fullReduction);
        btn_AddDiscount = findViewById(R.id.btn_AddDiscount);
        tv_fullReduction = findViewById(R.id.tv_fullReduction);
        tv_discount = findViewById(R.id.tv_discount);

        tv_title.setText("发布优惠券");
        tv_right.setText("发布");
        back_view.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        btn_fullReduction.setOnClickListener(this);
        btn_AddDiscount.setOnClickListener(this);

        //标签适配器
        lableAdapter = new LableAdapter();
        // Tapping a label flips its check flag; any number of labels can be checked, and
        // notifyDataSetChanged redraws the whole grid.
        lableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                LabelBean bean = lableAdapter.getData().get(position);
                bean.setCheck(!bean.isCheck());
                lableAdapter.notifyDataSetChanged();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        // Four labels per row; nested scrolling is off so the grid does not scroll on its own
        // inside the page.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(lableAdapter);

        // Shows both "添加" captions before any coupon is chosen; labels and location then load
        // asynchronously, in either order.
        refreshCouponView();
        getLabelList();
        initLocation();
    }

    //美食标签
    private void getLabelList() {
        // Requests the label list through the shared Api service; the rows inside the paged
        // response fill the grid.
        Api.getDefault().getLabelList("-1", "-1").compose(RxHelper.<Page_SC<PageBean<LabelBean>>>handleResult()).subscribe(new RxObserver<Page_SC<PageBean<LabelBean>>>(this) {
            @Override
            public void _onNext(Page_SC<PageBean<LabelBean>> pageBeanPage_sC) {
                // The reply may land after the user has left the screen; view updates are then
                // skipped.
                if (isFinishing()) {
                    return;
                }
                if (pageBeanPage_sC != null && pageBeanPage_sC.getData() != null) {
                    List<LabelBean> dataList = pageBeanPage_sC.getData().getRows();
                    // setNewData replaces the grid content; the first bean is then checked in
                    // place, and since the adapter shows those same bean objects, notifying is
                    // enough to redraw it.
                    lableAdapter.setNewData(dataList);
                    // The first label starts checked, as on the normal publish screen.
                    if (dataList != null && !dataList.isEmpty()) {
                        dataList.get(0).setCheck(true);
                        lableAdapter.notifyDataSetChanged();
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
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
            case R.id.iv_cover:
                requestSelectImage();     //封面图
                break;
            case R.id.ll_address:
                // latitude and longitude are still 0.0 if the location fix has not arrived yet.
                Intent intent = new Intent(this, InputTipsActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                // The request code is borrowed from the normal publish screen; onActivityResult
                // matches this result by its result code only.
                startActivityForResult(intent, PublishFoodNormalActivity.REQUEST_CODE);
                break;
            case R.id.btn_fullReduction:
                // Each coupon screen is expected to return RESULT_OK with an int "couponsId";
                // onActivityResult reads it under this request code.
                startActivityForResult(new Intent(this, FullReductionActivity.class), REQUEST_FULL_REDUCTION);
                break;
            case R.id.btn_AddDiscount:
                startActivityForResult(new Intent(this, AddDiscountActivity.class), REQUEST_DISCOUNT);
                break;
        }
    }

    /** Shows which coupon the post carries. */
    private void refreshCouponView() {
        // Each coupon result clears the other id, so at most one caption reads "已添加".
        tv_fullReduction.setText(TextUtils.isEmpty(couponsId1) ? "添加满减券" : "已添加满减券");
        tv_discount.setText(TextUtils.isEmpty(couponsId2) ? "添加折扣券" : "已添加折扣券");
    }

    /** The checked labels joined with ",", or "" when none is checked. */
    private String getLabelStr() {
        // Worked example: labels 川菜, 甜品 and 烧烤 with the first and last checked give "川菜,烧烤"; no
        // check gives "", which submit rejects.
        StringBuilder labelStr = new StringBuilder();
        List<LabelBean> dataList = lableAdapter.getData();
        if (dataList != null) {
            for (LabelBean bean : dataList) {
                if (bean.isCheck()) {
                    if (labelStr.length() > 0) {
                        labelStr.append(",");
                    }
                    labelStr.append(bean.getLabelName());      //标签名称，逗号隔开
                }
            }
        }
        return labelStr.toString();
    }

    /**
     * The first failing check shows a toast and stops; when all pass, the cover is uploaded and
     * the post is sent from the upload's callback.
     */
    private void submit() {
        // The flag is raised in upload and cleared in its completion, so taps during the upload do
        // nothing.
        if (uploading) {
            return;
        }
        if (TextUtils.isEmpty(coverPath)) {
            ToastUtil.showToast("请选择封面图");
            return;
        }
        // Each text check trims first, so a field of only spaces counts as empty.
        if (TextUtils.isEmpty(edt_busName.getText().toString().trim())) {
            ToastUtil.showToast("请输入商家名称");
            return;
        }
        if (TextUtils.isEmpty(edt_busDesc.getText().toString().trim())) {
            ToastUtil.showToast("请输入商家描述");
            return;
        }
        if (TextUtils.isEmpty(edt_delicacyDesc.getText().toString().trim())) {
            ToastUtil.showToast("请填写美食详情");
            return;
        }
        if (TextUtils.isEmpty(getLabelStr())) {
            ToastUtil.showToast("请选择标签");
            return;
        }
        // Only province and city are required; county and addr go to the server as they are,
        // possibly empty.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city)) {
            ToastUtil.showToast("请选择地址");
            return;
        }
        // One id is enough; onActivityResult keeps at most one of them filled.
        if (TextUtils.isEmpty(couponsId1) && TextUtils.isEmpty(couponsId2)) {
            ToastUtil.showToast("请添加优惠券");
            return;
        }
        // Everything from here is asynchronous: token, upload, then publish.
        getQiNiuToken();
    }

    private void getQiNiuToken() {
        // get returns the String stored under "juid" because the default is a String, which is
        // what makes the cast hold; an absent key gives "".
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getQiNiuToken(juid).compose(RxHelper.<Page_SC<TokenBean>>handleResult()).subscribe(new RxObserver<Page_SC<TokenBean>>(this) {
            @Override
            public void _onNext(Page_SC<TokenBean> tokenBeanPage_sC) {
                if (isFinishing()) {
                    return;
                }
                // A missing response, data object or token ends here with a toast before any
                // upload starts.
                TokenBean tokenBean = tokenBeanPage_sC != null ? tokenBeanPage_sC.getData() : null;
                String qntoken = tokenBean != null ? tokenBean.getQiniuToken() : null;
                if (TextUtils.isEmpty(qntoken)) {
                    ToastUtil.showToast("上传失败");
                    return;
                }
                // coverPath is read at this moment, so a cover changed while the token was loading
                // is the one uploaded.
                upload(qntoken, coverPath);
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

    /** The upload goes to the app's own server (Api.uploadConfig). */
    private UploadManager getUploadManager() {
        // Built once with the upload configuration from Api and kept for the activity's lifetime.
        if (uploadManager == null) {
            uploadManager = new UploadManager(Api.uploadConfig());
        }
        return uploadManager;
    }

    private void upload(String upToken, String imgpath) {
        // uploading goes true before the work starts, so submit ignores new taps for the whole
        // upload.
        uploading = true;
        showLoadingDialog("正在上传图片", false);
        // No custom params, no MIME type, no CRC check, an empty progress handler and no
        // cancellation signal.
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {

                    }
                }, null);
        // A null key lets the upload service choose the stored name; the chosen key is read back
        // from the response's "key" field.
        getUploadManager().put(new File(imgpath), null, upToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The flag and dialog are reset before the isFinishing check, so every completion
                // clears them, even after the user has left.
                uploading = false;
                cancelLoadingDialog();
                if (isFinishing()) {
                    return;
                }
                String filekey = null;
                // A key counts only when the response is OK and its JSON has a "key" entry;
                // getString throws JSONException when that entry is absent.
                if (info.isOK() && res != null) {
                    try {
                        filekey = res.getString("key");
                    } catch (JSONException e) {
                        Log.e(TAG, "上传失败" + res.toString());
                    }
                } else {
                    Log.e(TAG, "上传失败" + info.toString());
                }
                // On failure the form stays filled and uploading is already false, so tapping 发布
                // again retries from the token step.
                if (TextUtils.isEmpty(filekey)) {
                    ToastUtil.showToast("上传失败");
                    return;
                }
                publishFoodCoupon(filekey);
            }
        }, uploadOptions);
    }

    //发布优惠券
    private void publishFoodCoupon(String busImgKey) {
        String juid = (String) SPUtils.get("juid", "");
        // Field values are read again here, at publish time, so edits made during the upload are
        // the ones sent.
        String detailCont = edt_delicacyDesc.getText().toString().trim();
        String busName = edt_busName.getText().toString().trim();
        String busDesc = edt_busDesc.getText().toString().trim();
        // 类型 1-满减券, 2-折扣券
        String type = !TextUtils.isEmpty(couponsId1) ? "1" : "2";
        // Both ids are sent, the unused one as "", with the place fields as last set by the
        // location fix or InputTipsActivity.
        Api.getDefault().addDelicacy(juid, detailCont, province, city, county, addr, getLabelStr(),
                busName, busDesc, busImgKey, couponsId1, couponsId2, type)
                .compose(RxHelper.<AddCoupons_SC>handleResult())
                .subscribe(new RxObserver<AddCoupons_SC>(this) {
                    @Override
                    public void _onNext(AddCoupons_SC addCoupons_sc) {
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtil.showToast("发布成功");
                        // Every RxBusHelper subscriber to CommonEvent receives this, with code 5
                        // and an empty msg.
                        RxBusHelper.post(new CommonEvent(5, ""));
                        // RESULT_OK tells the starting screen that a post was made.
                        setResult(RESULT_OK);
                        finish();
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

    //选择图片
    private void requestSelectImage() {
        // request emits true only when both camera and storage are granted; a refusal of either
        // gives false.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            Intent mIntent = new Intent(PublishFoodCouponActivity.this, ImageFolderActivity.class);
                            // The chooser gets "choose_type" 1 and SGCatConfig.DIR_IMAGE as
                            // "save_dir"; its answer comes back under IMAGE_CHOOSER_CROP.
                            mIntent.putExtra("choose_type", 1);
                            mIntent.putExtra("save_dir", SGCatConfig.DIR_IMAGE);
                            startActivityForResult(mIntent, IMAGE_CHOOSER_CROP);
                        } else {
                            // This toast covers a refusal of either permission, not only the
                            // camera.
                            Toast.makeText(PublishFoodCouponActivity.this, "请您先允许相机权限！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before the RESULT_OK test because the address screen returns its own result
        // code, which that test would drop.
        if (resultCode == PublishFoodNormalActivity.RESULT_CODE_INPUTTIPS && data != null) {
            province = data.getStringExtra("provinceName");
            city = data.getStringExtra("cityName");
            county = data.getStringExtra("adName");
            addr = data.getStringExtra("snippet");
            // The summary joins the parts with no separator and replaces the address text from the
            // location fix.
            tv_addressDetail.setText(province + city + county + addr);
            return;
        }
        // Cancelled screens, including back from InputTipsActivity, return RESULT_CANCELED with no
        // data and end here with nothing changed.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case IMAGE_CHOOSER_CROP:
                // The chooser returns one local path as a String; an empty value keeps the
                // previous cover.
                String chooseImage = data.getStringExtra("choose_images");
                if (!TextUtils.isEmpty(chooseImage)) {
                    coverPath = chooseImage;
                    // Glide loads the local file into the cover view, cropped to fill it.
                    Glide.with(this).load(coverPath).centerCrop().into(iv_cover);
                }
                break;
            case REQUEST_FULL_REDUCTION: {
                // A missing extra reads as 0 and is ignored along with any non-positive id,
                // keeping the current coupon.
                int couponsId = data.getIntExtra("couponsId", 0);
                if (couponsId > 0) {
                    // One coupon per post: the new one replaces the other kind.
                    couponsId1 = "" + couponsId;
                    couponsId2 = "";
                    refreshCouponView();
                }
                break;
            }
            case REQUEST_DISCOUNT: {
                int couponsId = data.getIntExtra("couponsId", 0);
                if (couponsId > 0) {
                    couponsId2 = "" + couponsId;
                    couponsId1 = "";
                    refreshCouponView();
                }
                break;
            }
        }
    }

    /**
     * Created in initLocation and released in onDestroy.
     */
    private AMapLocationClient locationClient = null;

    /**
     * Set from the fix and passed on to InputTipsActivity; 0.0 until then.
     */
    private double latitude;
    private double longitude;

    /**
     * One location fix (the caller has granted location) fills the place; InputTipsActivity can
     * replace it.
     */
    private void initLocation() {
        // The application context keeps the client from holding this activity itself.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        // High accuracy, one fix only, with address parts so province, city and district arrive
        // filled.
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        option.setOnceLocation(true);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // errCode 0 is a fix; a failed fix leaves the place to InputTipsActivity.
                if (location == null || location.getErrorCode() != 0 || isFinishing()) {
                    return;
                }
                // A successful fix overwrites the place fields with the located parts, using the
                // POI name as addr.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                province = location.getProvince();
                city = location.getCity();
                county = location.getDistrict();
                addr = location.getPoiName();
                // The label shows the full formatted address, while addr keeps only the POI name.
                tv_addressDetail.setText(location.getAddress());
            }
        });
        // Starts the single request; the result arrives through the listener set above.
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client and its listener, which holds this screen, are released with it.
        locationClient.onDestroy();
    }
}
