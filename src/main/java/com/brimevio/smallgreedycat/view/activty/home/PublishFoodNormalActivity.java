/*
 * Lets a user compose and publish a food post: pick up to nine images, write a description, choose
 * tags, and either attach a location or hide it. initView wires the widgets, loads the tag list
 * and starts a one-shot location fix, whose result fills the same address fields the address
 * picker later overwrites. Publishing runs as a chain: submit validates the form, getQiNiuToken
 * fetches an upload token, upload sends each image and counts completions, and publishFoodNormal
 * sends the post with the collected image keys once the last image finishes. The counters upCount
 * and currentCout are shared by these steps and keep a second tap from starting another batch
 * while one is running.
 */
package com.brimevio.smallgreedycat.view.activty.home;

import android.Manifest;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.brimevio.smallgreedycat.view.adapter.SelectImgAdapter;
import com.brimevio.smallgreedycat.view.widget.MyListGridView;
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
 * Handles clicks for the back arrow, the publish text and the address row. The location toggle,
 * the image grid and the tag list get their own listeners in initView.
 */
public class PublishFoodNormalActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_right;
    private ImageView back_view;

    /**
     * Request code for the image chooser; onActivityResult matches it to add the returned path to
     * the grid. IMAGE_CROP is matched there too, but that branch only logs.
     */
    private static final int IMAGE_CHOOSER_CROP = 11;
    private static final int IMAGE_CROP = 12;
    /**
     * REQUEST_CODE starts the address picker. Its reply is recognised in onActivityResult by the
     * result code RESULT_CODE_INPUTTIPS, not by this request code.
     */
    public static final int REQUEST_CODE = 100;
    public static final int RESULT_CODE_INPUTTIPS = 101;

    private TextView tv_addressDetail;

    private LinearLayout ll_address;

    private String TAG = "PublishFoodNormalActivity";

    private EditText edt_delicacyDesc;

    private ToggleButton rb_check_location;

    /**
     * Mirrors the toggle's checked state. publishFoodNormal reads it to blank the four address
     * fields before sending.
     */
    private boolean isHiddenLocation;

    /**
     * Keys of images stored by successful uploads in the current batch. They are appended in
     * completion order, so their order can differ from the grid's.
     */
    private List<String> upimg_key_list = new ArrayList<>();

    /**
     * upCount is the size of the running upload batch and currentCout is how many of its uploads
     * have completed. Both start at 0, so the first submit passes its guard; equal values mean no
     * batch is in flight.
     */
    private int upCount = 0;
    private int currentCout = 0;

    /**
     * Address parts sent with the post. They start with fixed defaults, are replaced by a location
     * fix or by the address picker, and are blanked when the location is hidden.
     */
    String province = "广东省";
    String city = "广州市";
    String county = "番禺区";
    String addr = "汉溪长隆";


    MyListGridView mGridView;   //九宫格
    SelectImgAdapter selectImgAdapter;

    private RecyclerView recyclerView;
    private LableAdapter lableAdapter;

    /**
     * Created on the first upload and reused for later ones.
     */
    private UploadManager uploadManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_publishfoodnormal);
        initView();
    }

    private void initView() {
        rb_check_location = findViewById(R.id.rb_check_location);
        rb_check_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs after the click has already flipped the toggle, so the flag always ends up
                // equal to isChecked().
                if (!rb_check_location.isChecked()) {
                    isHiddenLocation = false;
                } else {
                    isHiddenLocation = true;
                }
            }
        });
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        ll_address = findViewById(R.id.ll_address);
        tv_addressDetail = findViewById(R.id.tv_addressDetail);
        edt_delicacyDesc = findViewById(R.id.edt_delicacyDesc);


        mGridView = findViewById(R.id.mGridView);

        //标签适配器
        lableAdapter = new LableAdapter();
        lableAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Flips the tapped tag in place and redraws the whole list. Several tags may be
                // checked at once, and each checked one is joined into the post.
                List<LabelBean> dataList = lableAdapter.getData();
                if (dataList.get(position).isCheck()) {
                    dataList.get(position).setCheck(false);
                } else {
                    dataList.get(position).setCheck(true);
                }
                lableAdapter.notifyDataSetChanged();
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(lableAdapter);
        tv_title.setText("发布美食");
        tv_right.setText("发布");
        back_view.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        selectImgAdapter = new SelectImgAdapter(this);
        mGridView.setAdapter(selectImgAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                List<String> dataList = selectImgAdapter.getData();
                // Only the last cell starts the chooser, acting as the add button. The limit
                // compares the current image count, so with 9 images chosen a tenth is refused.
                // Any other cell opens the viewer at that image within the full list.
                if (position == selectImgAdapter.getCount() - 1) {
                    if (dataList.size() >= 9) {
                        ToastUtil.showToast("最多只能选择9张照片");
                        return;
                    }
                    requestSelectImage();
                } else {
                    //点击浏览图片
                    ImageShow.getInstance().showMoreImageView(PublishFoodNormalActivity.this, dataList, position);
                }
            }
        });

        // Tags load and the location fix starts independently. initLocation must run before
        // startLocation, because it creates the client and option that startLocation uses.
        getLabelList();

        initLocation();
        startLocation();

    }


    //美食标签
    private void getLabelList() {
        Api.getDefault().getLabelList("-1", "-1").compose(RxHelper.<Page_SC<PageBean<LabelBean>>>handleResult()).subscribe(new RxObserver<Page_SC<PageBean<LabelBean>>>(this) {
            @Override
            public void _onNext(Page_SC<PageBean<LabelBean>> pageBeanPage_sC) {
                // Drops a reply that arrives after the screen has started closing, so the adapter
                // is not touched.
                if (isFinishing()) {
                    return;
                }
                if (pageBeanPage_sC != null) {
                    PageBean<LabelBean> pageBean = pageBeanPage_sC.getData();
                    if (pageBean != null) {
                        List<LabelBean> dataList = pageBean.getRows();
                        lableAdapter.setNewData(dataList);
                        // The first tag is checked as soon as the list arrives. Submit's tag check
                        // therefore passes unless the user unchecks every tag.
                        if (dataList != null && !dataList.isEmpty()) {
                            LabelBean bean = dataList.get(0);
                            bean.setCheck(true);
                            lableAdapter.notifyDataSetChanged();
                        }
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
            case R.id.iv_cover:
                requestSelectImage();     //封面图
                break;
            case R.id.ll_address:
                // Hands over the last fixed coordinates. These are still 0.0 if no location fix
                // has arrived yet.
                Intent intent = new Intent(this, InputTipsActivity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.back_view:
                finish();
                break;
            case R.id.tv_right:
                submit();   //提交发布美食
                break;

            //添加优惠券，随后同样提交发布
            case R.id.btn_AddDiscount:
                startActivity(new Intent(PublishFoodNormalActivity.this, AddDiscountActivity.class));
                submit();
                break;

            case R.id.btn_fullReduction:
                startActivity(new Intent(PublishFoodNormalActivity.this, FullReductionActivity.class));
                break;
        }

    }


    /**
     * Checks the form before any network work: at least one image, a non-empty description and at
     * least one checked tag. Only when all three hold does it request a token, which in turn
     * starts the uploads.
     */
    private void submit() {
        // While a batch is still uploading, its last completion publishes it; a second tap starts
        // no second batch on the same counters.
        if (currentCout < upCount) {
            return;
        }
        //先上传图片
        if (selectImgAdapter != null) {
            List<String> imgs = selectImgAdapter.getData();

            if (imgs == null || imgs.size() == 0) {
                ToastUtil.showToast("请选择图片");
                return;
            }
            String detailCont = edt_delicacyDesc.getText().toString();
            if (TextUtils.isEmpty(detailCont)) {
                ToastUtil.showToast("请填写美食详情");
                return;
            }

            String labelStr = ""; //标签
            List<LabelBean> dataList = lableAdapter.getData();
            List<LabelBean> labelBeans = new ArrayList<>();
            if (dataList != null && dataList.size() > 0) {
                for (LabelBean bean : dataList) {
                    if (bean.isCheck()) {
                        labelStr += "," + bean.getLabelName();      //标签名称，逗号隔开
                    }
                }
            }
            if (!TextUtils.isEmpty(labelStr) && labelStr.contains(",")) {
                // Drops the leading comma, so ",a,b" becomes "a,b". The joined string is built
                // here only to check that at least one label is selected; publishFoodNormal builds
                // it again.
                labelStr = labelStr.substring(1);
            } else {
                ToastUtil.showToast("请选择标签");
                return;
            }

            // The token callback starts the uploads. If the token request fails or returns no
            // token, nothing is uploaded and no message is shown here.
            getQiNiuToken();//获取token
        } else {
            ToastUtil.showToast("请选择图片");
        }

    }

    /**
     * Gets an upload token for the stored user id, then starts one upload per selected image, all
     * with the same token. A null reply, missing data or an empty token ends the chain silently.
     */
    public void getQiNiuToken() {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getQiNiuToken(juid).compose(RxHelper.<Page_SC<TokenBean>>handleResult()).subscribe(new RxObserver<Page_SC<TokenBean>>(this) {
            @Override
            public void _onNext(Page_SC<TokenBean> tokenBeanPage_sC) {
                if (tokenBeanPage_sC != null) {
                    TokenBean tokenBean = tokenBeanPage_sC.getData();
                    if (tokenBean != null) {
                        String qntoken = tokenBean.getQiniuToken();//获取七牛token
                        if (!TextUtils.isEmpty(qntoken)) {
                            if (selectImgAdapter != null) {
                                List<String> dataList = selectImgAdapter.getData();
                                if (dataList != null && dataList.size() > 0) {
                                    // The key list and both counters are reset before the batch
                                    // starts, so upCount always equals the number of images in
                                    // this batch. A second submit, once this batch has finished,
                                    // starts a fresh batch instead of adding to the old one.
                                    upimg_key_list.clear();  //清空
                                    upCount = dataList.size();
                                    currentCout = 0;
                                    // Every upload starts at once. Completions can arrive in any
                                    // order and are counted in upload().
                                    for (int i = 0; i < dataList.size(); i++) {
                                        upload(qntoken, dataList.get(i));
                                    }
                                }
                            }
                        }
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


    /**
     * Uploads one file with the given token and counts its completion. Every branch of the
     * completion handler increments currentCout exactly once, including failure, an empty key and
     * a JSON error. That keeps the check against upCount reachable, so the loading dialog is
     * closed and publishFoodNormal is called once, after the last file finishes.
     */
    private void upload(String upToken, String imgpath) {
        //构建上传配置
        if (uploadManager == null) {
            uploadManager = new UploadManager(Api.uploadConfig());
        }
        File file = new File(imgpath);
        // Called once per file. A successful upload with a key closes the dialog early, and the
        // final completion closes it again.
        showLoadingDialog("正在上传图片", false);
        // Only an empty progress handler is supplied; the other arguments are left null or false.
        UploadOptions uploadOptions = new UploadOptions(null,
                null, false,
                new UpProgressHandler() {
                    @Override
                    public void progress(String key, double percent) {

                    }
                }, null);

        // No key is passed, so the key the file was stored under is read back from the response
        // body.
        uploadManager.put(file,
                null,
                upToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {

                        if (info.isOK()) {
                            try {
                                // A response lacking "key" or "hash" throws JSONException. That
                                // upload is then counted as finished without a key.
                                String filekey = res.getString("key");
                                String hash = res.getString("hash");
                                Log.e(TAG, "上传成功" + filekey);
                                // Only a non-empty key is kept. If every upload fails or returns
                                // no key, the list stays empty and publishFoodNormal shows a
                                // failure toast instead of posting.
                                if (!TextUtils.isEmpty(filekey)) {
                                    cancelLoadingDialog();
                                    upimg_key_list.add(filekey);
                                    currentCout++;
                                } else {
                                    currentCout++;

                                }
                            } catch (JSONException e) {
                                currentCout++;
                                if (res != null)
                                    Log.e(TAG, "--------------------------------" + res.toString());
                            }
                        } else {
                            currentCout++;
                            Log.e(TAG, "上传失败" + info.toString());
                            if (res != null)
                                Log.e(TAG, "上传失败" + res.toString());
                        }

                        // Example: with 3 images upCount is 3. Completions 1 and 2 do nothing
                        // here, and the third makes currentCout 3 and publishes once. If one image
                        // failed, the post goes out with the 2 keys that succeeded. Equal counters
                        // also let the next submit start a new batch.
                        if (currentCout == upCount) {
                            cancelLoadingDialog();
                            publishFoodNormal();
                        }

                    }
                }, uploadOptions);

    }


    //发布美食
    private void publishFoodNormal() {

        // Runs after the last upload completes. It checks the description and tags again because
        // they can change while uploads run. The tag string is rebuilt from the adapter, so
        // checked tags "a" and "b" give "a,b".
        String juid = (String) SPUtils.get("juid", "");
        String detailCont = edt_delicacyDesc.getText().toString();
        if (TextUtils.isEmpty(detailCont)) {
            ToastUtil.showToast("请输入美食详情");
            return;
        }
        String labelStr = ""; //标签
        List<LabelBean> dataList = lableAdapter.getData();
        List<LabelBean> labelBeans = new ArrayList<>();
        if (dataList != null && dataList.size() > 0) {
            for (LabelBean bean : dataList) {
                if (bean.isCheck()) {
                    labelStr += "," + bean.getLabelName();      //标签名称，逗号隔开
                }
            }
        }
        if (!TextUtils.isEmpty(labelStr) && labelStr.contains(",")) {
            labelStr = labelStr.substring(1);
        } else {
            ToastUtil.showToast("请选择标签");
            return;
        }


        if (upimg_key_list != null && upimg_key_list.size() > 0) {

            // Copies the keys into the array form the API call takes, keeping the list's
            // completion order.
            String img_keys[] = new String[upimg_key_list.size()];
            for (int i = 0; i < upimg_key_list.size(); i++) {
                img_keys[i] = upimg_key_list.get(i);
            }


            if (isHiddenLocation) {    /**用户是否选择隐藏地址**/
                // Overwrites the shared fields, so they stay empty until a new location fix or
                // address pick sets them again.
                province = "";
                city = "";
                county = "";
                addr = "";
            }

            // Sends the user id, description, address parts, joined tags and image keys in one
            // request.
            Api.getDefault().addDelicacyNormal(juid, detailCont, province, city, county, addr, labelStr, img_keys, "0")
                    .compose(RxHelper.<AddCoupons_SC>handleResult())
                    .subscribe(new RxObserver<AddCoupons_SC>(this) {

                        @Override
                        public void _onNext(AddCoupons_SC addCoupons_sc) {
                            if (isFinishing()) {
                                return;
                            }
                            ToastUtil.showToast("发布成功");
                            // Notifies bus subscribers with a CommonEvent, then returns RESULT_OK
                            // to the screen that started this one before closing.
                            RxBusHelper.post(new CommonEvent(5, ""));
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

        } else {
            // Reached when no upload in the batch produced a key.
            ToastUtil.showToast("上传失败");
        }

    }


    //选择图片
    public void requestSelectImage() {
        // Camera and storage are requested together. RxPermissions emits true only when both are
        // granted, so any denial shows the camera message.
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            startTakePhoto();
                        } else {
                            Toast.makeText(PublishFoodNormalActivity.this, "请您先允许相机权限！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void startTakePhoto() {
        // Opens the image chooser. Its result comes back under IMAGE_CHOOSER_CROP, with the path
        // in "choose_images".
        Intent mIntent = new Intent(this, ImageFolderActivity.class);
        mIntent.putExtra("choose_type", 1);
        mIntent.putExtra("save_dir", SGCatConfig.DIR_IMAGE);
        startActivityForResult(mIntent, IMAGE_CHOOSER_CROP);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The address picker's reply is recognised by its result code alone. It replaces all four
        // address parts, so a later publish sends the picked address unless the location is
        // hidden.
        if (resultCode == RESULT_CODE_INPUTTIPS && data != null) {
            province = data.getStringExtra("provinceName");
            city = data.getStringExtra("cityName");
            county = data.getStringExtra("adName");
            addr = data.getStringExtra("snippet");
            tv_addressDetail.setText(addr);
        } else if (resultCode == RESULT_OK) {   //图片选择/裁剪结果

            // Each result appends one path to the adapter's list and refreshes the grid. The
            // 9-image limit is checked only before the chooser opens.
            if (requestCode == IMAGE_CHOOSER_CROP) {
                String chooseImage =
                        data.getStringExtra("choose_images");//不裁剪，选中的图片
                Log.e(TAG, "IMAGE_CHOOSER_CROP图片选择成功" + chooseImage);

                // The options only capture the decoded width and height, which are logged.
                BitmapFactory.Options options = new BitmapFactory.Options();
                BitmapFactory.decodeFile(chooseImage, options);
                Log.e("tag", "2---1------" + options.outWidth);
                Log.e("tag", "2----2-----" + options.outHeight);


                if (selectImgAdapter != null) {

                    List<String> dataList = selectImgAdapter.getData();
                    dataList.add(chooseImage);
                    selectImgAdapter.setNewData(dataList);
                }

            } else if (requestCode == IMAGE_CROP) {
                // The cropped path is logged only; it is not added to the grid.
                String image_path =
                        data.getStringExtra("image_path");//开启了裁剪，裁剪好的图片
                Log.e(TAG, "IMAGE_CROP图片裁剪成功" + image_path);
            }
        }
    }


    /**
     * Created by initLocation and released in onDestroy.
     */
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    /**
     * Coordinates of the last successful fix, 0.0 until one arrives; handed to the address picker.
     */
    private double latitude;
    private double longitude;

    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");

                    latitude = location.getLatitude();
                    longitude = location.getLongitude();

                    province = location.getProvince();
                    city = location.getCity();
                    county = location.getDistrict();
                    addr = location.getPoiName();
                    tv_addressDetail.setText(location.getAddress());

                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    // On failure the coordinates and address fields keep their previous values.
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                }

                //定位质量报告
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + location.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + location.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");
                String result = sb.toString();

            }
        }

    };

    //开始定位
    private void startLocation() {
        // Sets the option again before starting, so any change made to locationOption after
        // initLocation takes effect.
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The location client and its listener, which holds this screen, are released with it.
        locationClient.onDestroy();
    }

    //获取定位管理类实例
    private void initLocation() {
        // The client is built on the application context rather than on the activity.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationOption = getDefaultOption();
        locationClient.setLocationOption(locationOption);
        //设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * Builds options for a single high-accuracy fix that includes a reverse-geocoded address. This
     * is what lets the listener read province, city, district and a point-of-interest name.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可选，设置定位模式为高精度
        mOption.setGpsFirst(false);//可选，设置是否gps优先
        mOption.setHttpTimeOut(30000);//可选，设置网络请求超时时间
        mOption.setInterval(2000);//可选，设置定位间隔
        mOption.setNeedAddress(true);//可选，设置是否返回逆地理地址信息
        mOption.setOnceLocation(true);//可选，设置是否单次定位
        mOption.setOnceLocationLatest(true);//可选，设置是否等待wifi刷新
        // This setter is static, so the chosen protocol applies to every location client in the
        // process, not just this option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//可选，设置网络请求的协议
        mOption.setSensorEnable(false);//可选，设置是否使用传感器
        mOption.setWifiScan(true); //可选，设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //可选，设置是否使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//可选，设置逆地理信息的语言
        return mOption;
    }
}
