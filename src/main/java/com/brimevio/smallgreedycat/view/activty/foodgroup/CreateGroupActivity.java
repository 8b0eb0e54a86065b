/*
 * Runs a form for publishing a paid food group. The form covers a title, prices, a meal time, a
 * headcount, a cuisine, a merchant with logo and address, and up to ten dish rows, each with a
 * photo and a caption. When the form is sent, submit checks the fields and getQiNiuToken fetches
 * an upload token. upload then sends the logo and every dish photo, counting finished callbacks in
 * currentCout against upCount, and the last callback calls createGroup. createGroup posts the
 * group and leads to a payment dialog that pays through WeChat or Alipay. The dish rows live in
 * imageViews, their photo paths in images and their uploaded keys in upimg_key_list, all kept at
 * matching positions. Location data prefills the address, and WeChat outcomes come back as bus
 * events.
 */
package com.brimevio.smallgreedycat.view.activty.foodgroup;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.common.control.pickerutils.CommonDialogUtils;
import com.common.control.pickerutils.CommonPickerUtils;
import com.common.utils.CommonDialogBuilder;
import com.common.view.dialog.common.CenterDialogFragment;
import com.common.view.dialog.picker.addresspick.CommonAddressPickTask;
import com.common.view.dialog.picker.datepicker.entity.City;
import com.common.view.dialog.picker.datepicker.entity.County;
import com.common.view.dialog.picker.datepicker.entity.Province;
import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.model.entity.Dishe;
import com.brimevio.smallgreedycat.model.http.response.AddCoupons_SC;
import com.brimevio.smallgreedycat.model.http.response.AliAppPayInfo;
import com.brimevio.smallgreedycat.model.http.response.CuisineBean;
import com.brimevio.smallgreedycat.model.http.response.PageBean;
import com.brimevio.smallgreedycat.model.http.response.Page_SC;
import com.brimevio.smallgreedycat.model.http.response.TokenBean;
import com.brimevio.smallgreedycat.model.http.response.WechatAppPayOrderInfo;
import com.brimevio.smallgreedycat.model.http.response.WechatAppPay_SC;
import com.brimevio.smallgreedycat.model.http.rxapi.Api;
import com.brimevio.smallgreedycat.model.http.rxapi.RxHelper;
import com.brimevio.smallgreedycat.model.http.rxapi.RxObserver;
import com.brimevio.smallgreedycat.model.utils.PhoneFormatCheckUtils;
import com.brimevio.smallgreedycat.model.utils.SGCatConfig;
import com.brimevio.smallgreedycat.model.utils.SPUtils;
import com.brimevio.smallgreedycat.model.utils.StringUtil;
import com.brimevio.smallgreedycat.model.utils.ToastUtil;
import com.brimevio.smallgreedycat.model.utils.UserInfoHelper;
import com.brimevio.smallgreedycat.model.utils.pay.alipay.AliPayUtil;
import com.brimevio.smallgreedycat.model.utils.pay.alipay.OnPayResultListener;
import com.brimevio.smallgreedycat.model.utils.pay.alipay.OrderInfoBean;
import com.brimevio.smallgreedycat.model.utils.pay.alipay.PayResponse;
import com.brimevio.smallgreedycat.model.utils.pay.wechat.WechatAppPay;
import com.brimevio.smallgreedycat.model.utils.rx.RxBusHelper;
import com.brimevio.smallgreedycat.model.utils.rx.event.CommonEvent;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymddialog.DatePickerDialog;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymddialog.DateTimePickerDialog;
import com.brimevio.smallgreedycat.view.widget.datachoice.ymdhms.wheel.WheelView;
import com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader.ImageFolderActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen both builds the group and pays for it, and the created group id is kept so that a
 * later payment attempt reuses the same group.
 */
public class CreateGroupActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Tag used by the Log calls in image selection and in the upload callbacks.
     */
    private String TAG = "CreateGroupActivity";
    private ImageView back_view;
    private RelativeLayout btn_createRule;
    /**
     * These fields are read twice: once in submit for the checks and again in createGroup, after
     * the uploads, to build the request.
     */
    private EditText edt_groupTitle, edt_groupDesc,
            edt_originalPrice, edt_currentPrice,
            edt_phone, edt_groupNum, edt_busAddr, edt_busName, edt_busDesc;
    /**
     * These are filled by pickers rather than typed, so submit treats empty text as nothing chosen
     * yet.
     */
    private TextView tv_cuisine, tv_eatDate, tv_cityLevel;
    private RelativeLayout btn_addItem;
    private ImageView iv_busLogo;
    private TextView btn_addGroup;
    private LinearLayout ll_content_image;
    /**
     * Holds one inflated dish row per entry, in the same order as in ll_content_image. Row i uses
     * images[i] for its local photo and upimg_key_list[i + 1] for its uploaded key.
     */
    List<View> imageViews = new ArrayList<>();
    /**
     * Holds the local photo path of each dish row. Its ten slots match the ten-row cap in onClick.
     * A row that never got a photo leaves its slot null, which TextUtils.isEmpty in submit reports
     * as missing.
     */
    private String[] images = new String[10];
    /**
     * Holds the row whose photo button was tapped last, so onActivityResult knows which slot in
     * images gets the returned path.
     */
    private int currentIndex = 0;
    /**
     * Replaced as a whole by the rows of each initData response, and chooceCuisine builds its
     * choice list from it.
     */
    List<CuisineBean> cuisineBeanList = new ArrayList<>();
    /**
     * Never assigned here, so it keeps its default 0 and initData sends "0" as the page with "10"
     * as the size.
     */
    private int pageNum;
    private int pageSize = 10;
    private TextView tv_title;
    /**
     * The address sent to addGroup. It is set either by the address picker or by the location
     * callback. An empty province1 stops submit.
     */
    private String province1 = "";
    private String city1 = "";
    private String county1 = "";
    /**
     * Local path of the chosen merchant logo. It is uploaded first, and its key ends up in slot 0
     * of upimg_key_list.
     */
    private String bussPath = "";

    private int minYear = 1970;
    private int fontSize = 13;
    /**
     * Static, so these are shared by all instances of the screen and are rewritten by initContent
     * on each onCreate.
     */
    public static String yearContent[];
    public static String monthContent[];
    public static String dayContent[];
    public static String hourContent[];
    public static String minuteContent[];
    public static String secondContent[];

    /**
     * Replaced in onCreate with today's date in the same dotted year.month.day form, which the
     * picker receives through dateChose.
     */
    String mInitData = "2018.08.25";

    /**
     * The WeChat API handle created in onCreate; payByWechatSdk sends its PayReq through it.
     */
    private IWXAPI api;
    /** The pay-result subscription made in initView, disposed in onDestroy. */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: initView must find the views before initLocation, because the location
        // listener writes into tv_cityLevel. initLocation must create the client before
        // startLocation uses it.
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_creategroup);
        // WeChat is the default payment mode until the Alipay row is tapped in the pay dialog.
        paymode = paymode_wechat;
        api = WXAPIFactory.createWXAPI(this, "your_wechat_app_id");
        Date date = new Date();
        System.out.println(date);
        // The yyyy.MM.dd pattern pads month and day to two digits, so the third month's seventh
        // day becomes 03 and 07.
        mInitData = new SimpleDateFormat("yyyy.MM.dd").format(date);

        initView();
        // initContent only fills the static wheel arrays. initData loads the cuisine list
        // asynchronously, so until it returns the cuisine picker does nothing.
        initContent();
        initData();
        initLocation();
        startLocation();
    }


    private WheelView monthWheel;
    private WheelView yearWheel;
    private WheelView dayWheel;
    private WheelView hourWheel;
    private WheelView minuteWheel;
    private WheelView secondWheel;

    //初始化界面
    private void initView() {
        back_view = findViewById(R.id.back_view);
        btn_createRule = findViewById(R.id.btn_createRule);
        edt_groupTitle = findViewById(R.id.edt_groupTitle);
        edt_groupDesc = findViewById(R.id.edt_groupDesc);
        edt_originalPrice = findViewById(R.id.edt_originalPrice);
        edt_currentPrice = findViewById(R.id.edt_currentPrice);
        tv_cuisine = findViewById(R.id.tv_cuisine);
        ll_content_image = findViewById(R.id.ll_content_image);
        btn_addItem = findViewById(R.id.btn_addItem);
        tv_eatDate = findViewById(R.id.tv_eatDate);
        tv_cityLevel = findViewById(R.id.tv_cityLevel);
        edt_phone = findViewById(R.id.edt_phone);
        edt_groupNum = findViewById(R.id.edt_groupNum);
        edt_busAddr = findViewById(R.id.edt_busAddr);
        edt_busName = findViewById(R.id.edt_busName);
        edt_busDesc = findViewById(R.id.edt_busDesc);
        iv_busLogo = findViewById(R.id.iv_busLogo);
        btn_addGroup = findViewById(R.id.btn_addGroup);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("创建团");
        back_view.setOnClickListener(this);
        btn_createRule.setOnClickListener(this);
        btn_addGroup.setOnClickListener(this);
        tv_eatDate.setOnClickListener(this);
        tv_cityLevel.setOnClickListener(this);
        iv_busLogo.setOnClickListener(this);
        tv_cuisine.setOnClickListener(this);
        btn_addItem.setOnClickListener(this);
        // Starts the form with one dish row, wired up like the rows added later.
        addViewIntoContentView();

        // Listens on the main thread for CommonEvent. The subscription goes into
        // compositeDisposable so that onDestroy can end it. Codes 7, 8 and 9 are the WeChat
        // success, failure and cancel results marked below.
        RxBusHelper.doOnMainThread(CommonEvent.class, compositeDisposable, new RxBusHelper.OnEventListener<CommonEvent>() {
            @Override
            public void onEvent(CommonEvent commonEvent) {
                if (commonEvent.getCode() == 7) {//微信支付成功
                    // The cuisine list is reloaded on any code 7 event, even when this screen did
                    // not start a WeChat payment.
                    initData();
                    // isWechatPaying is set only after payByWechatSdk has sent a request, so
                    // results from payments not started here show no dialog.
                    if (isWechatPaying) {
                        // The dialog appears 200 ms later, and the isFinishing check drops it if
                        // the screen is closing by then.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                CommonDialogUtils.showSigleCenterDialog(CreateGroupActivity.this, "发布成功，请等待审核",
                                        "",
                                        new CenterDialogFragment.OnChoiceClickListener() {
                                            @Override
                                            public void onCancelBack() {

                                            }

                                            @Override
                                            public void onConfirmBack() {
                                                // Confirming returns RESULT_OK to the caller and
                                                // closes the screen, ending the flow after a paid
                                                // group.
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }

                                );
                            }
                        }, 200);
                    }
                } else if (commonEvent.getCode() == 8) {//微信支付失败
                    // Unlike success, failure leaves the screen open. A new submit then reaches
                    // showConfirm for the stored group instead of creating another.
                    if (isWechatPaying) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                CommonDialogUtils.showSigleCenterDialog(CreateGroupActivity.this, "支付失败",
                                        "",
                                        new CenterDialogFragment.OnChoiceClickListener() {
                                            @Override
                                            public void onCancelBack() {

                                            }

                                            @Override
                                            public void onConfirmBack() {

                                            }
                                        }

                                );
                            }
                        }, 200);
                    }
                } else if (commonEvent.getCode() == 9) {//微信支付被取消
                    // A cancelled payment is handled like a failure: a notice, with the screen and
                    // the stored group id kept.
                    if (isWechatPaying) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isFinishing()) return;
                                CommonDialogUtils.showSigleCenterDialog(CreateGroupActivity.this, "支付被取消",
                                        "",
                                        new CenterDialogFragment.OnChoiceClickListener() {
                                            @Override
                                            public void onCancelBack() {

                                            }

                                            @Override
                                            public void onConfirmBack() {

                                            }
                                        }

                                );
                            }
                        }, 200);
                    }
                }
            }

            // Bus errors are ignored, so the screen just stops receiving payment results.
            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * 向菜品列表中添加一条布局
     */
    private void addViewIntoContentView() {
        View view = LayoutInflater.from(this).inflate(R.layout.item_add_image, null);
        // The row is appended to the layout and to imageViews together, which keeps their indexes
        // aligned for submit and createGroup.
        ll_content_image.addView(view);
        imageViews.add(view);
        // Re-binding every row on each add is harmless, because setOnClickListener replaces the
        // listener and each row keeps its own index.
        initImageView();
    }

    private ImageView currentImageView;

    /**
     * 初始化布局中的图片添加视图，设置点击事件进行菜品图片的动态添加
     */
    private void initImageView() {
        if (imageViews != null && imageViews.size() > 0) {
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView item_addimage = imageViews.get(i).findViewById(R.id.item_addimage);
                EditText edt_itemtext = imageViews.get(i).findViewById(R.id.edt_itemtext);

                // The loop index is copied into an effectively final local so the click listener
                // can record which row it belongs to.
                int finalI = i;
                item_addimage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestSelectImage(IMAGE_CHOOSER_ITEM);
                        // These fields are set after requestSelectImage is called. The picked path
                        // only arrives later in onActivityResult, which reads them.
                        currentImageView = item_addimage;
                        currentIndex = finalI;
                    }
                });
            }
        }
    }

    private void initData() {
        // Fetches one page of cuisines using pageNum and pageSize. An error or an empty response
        // leaves the previous list in place.
        Api.getDefault()
                .getCuisineList(pageNum + "", pageSize + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<PageBean<CuisineBean>>>(this) {
                    @Override
                    public void _onNext(Page_SC<PageBean<CuisineBean>> pageBeanPage_sc) {
                        // The response is dropped if the screen is already closing.
                        if (isFinishing()) return;
                        if (pageBeanPage_sc != null) {
                            PageBean<CuisineBean> pagebean = pageBeanPage_sc.getData();
                            if (pagebean != null) {
                                // The list is replaced rather than appended to, and chooceCuisine
                                // guards against a null rows value.
                                cuisineBeanList = pagebean.getRows();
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
    public void onClick(View view) {
        // Routes taps by view id. Every listed view registered this activity as its click listener
        // in initView.
        switch (view.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_createRule:
                // Opens the description screen, passing archive id 4 and a title as extras.
                startActivity(new Intent(this, TextDecActivity.class).putExtra("archiveId", 4).putExtra("title", "美食团创建说明"));
                break;
            case R.id.btn_addItem://添加菜品
                // The cap of 10 rows matches the 10 slots in images. Without it, an eleventh row
                // would index past the end of that array in submit.
                if (imageViews.size() < 10) {
                    addViewIntoContentView();
                }
                break;
            case R.id.btn_addGroup:
                submit();
                break;
            case R.id.tv_eatDate://选择时间
                selectTimeDialog();
                break;
            case R.id.tv_cuisine://选择菜系
                chooceCuisine();
                break;
            case R.id.iv_busLogo://选择商家logo
                // The logo uses its own request code, so onActivityResult can tell a logo result
                // from a dish photo.
                requestSelectImage(IMAGE_CHOOSER_CROP);
                break;
            case R.id.tv_cityLevel://选择城市
                showAddressPicker();
                break;
            default:
                break;
        }
    }

    private void chooceCuisine() {
        // With no cuisines loaded yet, for example before initData answers, the tap does nothing.
        if (cuisineBeanList == null || cuisineBeanList.size() == 0) return;
        // The name array runs parallel to cuisineBeanList, so the tapped index maps straight back
        // to the list.
        String[] cuis = new String[cuisineBeanList.size()];
        for (int i = 0; i < cuisineBeanList.size(); i++) {
            cuis[i] = cuisineBeanList.get(i).getCuisineName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择菜系");
        builder.setItems(cuis, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the name is kept, and createGroup sends this text as the cuisine.
                tv_cuisine.setText(cuisineBeanList.get(which).getCuisineName());
            }
        });
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    //开始发起拼团
    private void submit() {
        // While a batch is still uploading, its last completion creates the group; a second tap
        // starts no second batch on the same counters.
        if (currentCout < upCount) {
            return;
        }
        String juid = (String) SPUtils.get("juid", "");

        String groupTitle = edt_groupTitle.getText().toString();
        String groupDesc = edt_groupDesc.getText().toString();
        String originalPrice = edt_originalPrice.getText().toString();
        String currentPrice = edt_currentPrice.getText().toString();
        String eatDate = tv_eatDate.getText().toString();
        String phone = edt_phone.getText().toString();
        String cuisine = tv_cuisine.getText().toString();
        String busAddr = edt_busAddr.getText().toString();
        String busName = edt_busName.getText().toString();
        String busDesc = edt_busDesc.getText().toString();
        String groupNum = edt_groupNum.getText().toString();

        // The checks run in order and stop at the first failure, so only one toast shows per tap.
        if (TextUtils.isEmpty(groupTitle)) {
            ToastUtil.showToast("请输入拼团标题");
            return;
        }
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast("请输入联系号码");
            return;
        }
        // The format rule itself is delegated to PhoneFormatCheckUtils.isChinaPhoneLegal.
        if (!PhoneFormatCheckUtils.isChinaPhoneLegal(phone)) {
            ToastUtil.showToast("您输入的联系号码格式不正确");
            return;
        }
        if (TextUtils.isEmpty(busName)) {
            ToastUtil.showToast("请输入商家名称");
            return;
        }
        if (TextUtils.isEmpty(busDesc)) {
            ToastUtil.showToast("请输入商家描述");
            return;
        }
        // This is empty only until the address picker or a successful location fix has set it.
        if (TextUtils.isEmpty(province1)) {
            ToastUtil.showToast("请选择商家地址");
            return;
        }
        if (TextUtils.isEmpty(busAddr)) {
            ToastUtil.showToast("请输入详细地址");
            return;
        }
        // This stays empty until a logo comes back from the picker in onActivityResult.
        if (TextUtils.isEmpty(bussPath)) {
            ToastUtil.showToast("请选择商家LOGO");
            return;
        }
        if (TextUtils.isEmpty(groupDesc)) {
            ToastUtil.showToast("请输入拼团介绍");
            return;
        }
        if (TextUtils.isEmpty(cuisine)) {
            ToastUtil.showToast("请选择菜系分类");
            return;
        }
        if (TextUtils.isEmpty(groupNum)) {
            ToastUtil.showToast("请输入参团人数");
            return;
        } else {
            // A value accepted by isNumeric must still parse to more than zero, so "0" is refused
            // by the next check.
            if (!StringUtil.isNumeric(groupNum)) {
                ToastUtil.showToast("您输入的参团人数格式不正确");
                return;
            } else {
                if (Integer.parseInt(groupNum) <= 0) {
                    ToastUtil.showToast("参团人数必须大于零");
                    return;
                }
            }
        }
        // The prices and the time are only checked for being non-empty.
        if (TextUtils.isEmpty(originalPrice)) {
            ToastUtil.showToast("请输入原价");
            return;
        }
        if (TextUtils.isEmpty(currentPrice)) {
            ToastUtil.showToast("请输入现价");
            return;
        }
        if (TextUtils.isEmpty(eatDate)) {
            ToastUtil.showToast("请选择时间");
            return;
        }
        // Every dish row needs both a caption and a photo. images[i] is checked at the same index
        // as the row.
        for (int i = 0; i < imageViews.size(); i++) {
            EditText edt_itemtext = imageViews.get(i).findViewById(R.id.edt_itemtext);
            String text = edt_itemtext.getText().toString();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showToast("请菜品信息补充完整");
                return;
            }
            if (TextUtils.isEmpty(images[i])) {
                ToastUtil.showToast("请将菜品图片补充完整");
                return;
            }
        }
        // Passing all checks starts the upload chain. The group itself is created from the last
        // upload callback, not here.
        getQiNiuToken();
    }

    /**
     * 商家地址选择弹框
     */
    public void showAddressPicker() {
        // The located province, city and county seed the picker. Null values, which the location
        // callback can store, become empty strings.
        CommonPickerUtils.showAddressPicker(this, province == null ? "" : province,
                city == null ? "" : city, county == null ? "" : county, new CommonAddressPickTask.Callback() {
                    @Override
                    public void onAddressInitFailed() {
                        ToastUtil.showToast("数据初始化失败");
                    }

                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // A pick without a county shows a toast and leaves the earlier address
                        // untouched.
                        if (county != null) {
                            tv_cityLevel.setText(province.getName() + city.getName() + county.getName());
                            province1 = province.getName();
                            city1 = city.getName();
                            county1 = county.getName();
                        } else {
                            Toast.makeText(CreateGroupActivity.this, "选择地址格式错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

    }

    /**
     * Asks for camera and storage permission together. The subscriber gets true only when both are
     * granted, and tag is passed on as the request code.
     */
    public void requestSelectImage(int tag) {//申请相机权限
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean granted) throws Exception {
                        if (granted) {
                            // The request code passed here comes back to onActivityResult and
                            // decides where the picked path is stored.
                            startTakePhoto(tag);
                        } else {
                            Toast.makeText(CreateGroupActivity.this, "请您先允许相机权限！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void startTakePhoto(int requestCode) {
        // Opens the image chooser with its own extras. The path it returns is read from
        // "choose_images".
        Intent intent = new Intent(CreateGroupActivity.this, ImageFolderActivity.class);
        intent.putExtra("choose_type", 1);
        intent.putExtra("save_dir", SGCatConfig.DIR_IMAGE);
        intent.putExtra("param_photo", false);
        startActivityForResult(intent, requestCode);
    }

    /**
     * These request codes tell onActivityResult which slot a returned path belongs to.
     */
    private static final int IMAGE_CHOOSER_CROP = 11;
    private static final int IMAGE_CROP = 12;
    private static final int IMAGE_CHOOSER_ITEM = 13;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a cancelled pick leaves bussPath and images as they were.
        switch (resultCode) {
            case RESULT_OK: {
                if (requestCode == IMAGE_CHOOSER_CROP) {
                    //logo选择成功
                    String image_path = data.getStringExtra("choose_images");
                    Log.e(TAG, "IMAGE_CHOOSER_CROP图片选择成功" + image_path);
                    Glide.with(this).load(image_path).into(iv_busLogo);
                    // Storing the path lets the logo check in submit pass and makes it the first
                    // upload.
                    bussPath = image_path;
                } else if (requestCode == IMAGE_CHOOSER_ITEM) {
                    //商品添加视图-图片选择成功
                    String image_path = data.getStringExtra("choose_images");
                    // The path goes to the row tapped last, and the photo is shown in that row's
                    // image view.
                    images[currentIndex] = image_path;
                    if (currentImageView != null) {
                        Glide.with(this).load(image_path).into(currentImageView);
                    }
                } else if (requestCode == IMAGE_CROP) {
                    //图片裁剪成功
                    String image_path = data.getStringExtra("image_path");
                    // A crop result is only logged and nothing is stored.
                    Log.e(TAG, "IMAGE_CROP图片裁剪成功" + image_path);

                }
                break;
            }
        }
    }

    public void initContent() {
        // Years run from 2013 to 2022, ten entries starting at index 0.
        yearContent = new String[10];
        for (int i = 0; i < 10; i++) {
            yearContent[i] = String.valueOf((i + 2013));
        }

        monthContent = new String[12];
        for (int i = 0; i < 12; i++) {
            monthContent[i] = String.valueOf((i + 1));
            // Single digits get a leading zero, so month 7 becomes "07" and all entries are two
            // characters long.
            if (monthContent[i].length() < 2) {
                monthContent[i] = "0" + monthContent[i];
            }
        }

        dayContent = new String[31];
        for (int i = 0; i < 31; i++) {
            dayContent[i] = String.valueOf((i + 1));
            if (dayContent[i].length() < 2) {
                dayContent[i] = "0" + dayContent[i];
            }
        }

        hourContent = new String[24];
        for (int i = 0; i < 24; i++) {
            // Hours start at 0, so the list runs from "00" to "23". Minutes and seconds below run
            // from "00" to "59".
            hourContent[i] = String.valueOf(i);
            if (hourContent[i].length() < 2) {
                hourContent[i] = "0" + hourContent[i];
            }
        }

        minuteContent = new String[60];
        for (int i = 0; i < 60; i++) {
            minuteContent[i] = String.valueOf(i);
            if (minuteContent[i].length() < 2) {
                minuteContent[i] = "0" + minuteContent[i];
            }
        }

        secondContent = new String[60];
        for (int i = 0; i < 60; i++) {
            secondContent[i] = String.valueOf(i);
            if (secondContent[i].length() < 2) {
                secondContent[i] = "0" + secondContent[i];
            }
        }
    }


    private void selectTimeDialog() {
        // Builds a date and time picker limited to the years 1990 to 2050 and opened at mInitData.
        // Only the date-time callback writes a value.
        DateTimePickerDialog dialogTime = new DatePickerDialog.Builder(this, new DatePickerDialog.OnDatePickedListener() {
            @Override
            public void onDateTimePickCompleted(int year, int month, int dayOfMonth, int hour, int minute) {
                // Writes year-month-day hour:minute:00 with zero padding. Month 3, day 7, hour 9
                // and minute 5 become 03, 07, 09 and 05, and the seconds are always 00.
                tv_eatDate.setText(year + "-" + (month < 10 ? "0" : "") + month + "-"
                        + (dayOfMonth < 10 ? "0" : "") + dayOfMonth + " "
                        + (hour < 10 ? "0" : "") + hour + ":"
                        + (minute < 10 ? "0" : "") + minute + ":00"
                );
            }

            @Override
            public void onDatePickCompleted(int year, int month, int dayOfMonth, String dateDesc) {
            }
        })
                .textTitle("请选择时间")
                .minYear(1990) //最小年份
                .maxYear(2050) //最大年份
                .minDay(1) //最小日期
                .minMonth(1) //最小月份
                .setMode(DatePickerDialog.DatePickerMode.DAY)//模式
                .dateChose(mInitData) // 初始化日期
                .Timebuild();
        // The picked time reaches submit and createGroup only through the text of tv_eatDate.
        dialogTime.showDialog(this);
    }

    /**
     * 获取七牛云token
     */
    public void getQiNiuToken() {
        // The user id is read from shared preferences and sent with the token request.
        String juid = (String) SPUtils.get("juid", "");

        Api.getDefault()
                .getQiNiuToken(juid)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<TokenBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<TokenBean> tokenBeanPage_sc) {
                        // Uploads begin only when a non-empty token arrives. An error or an empty
                        // token ends the flow without any toast.
                        if (tokenBeanPage_sc != null) {
                            TokenBean data = tokenBeanPage_sc.getData();
                            if (data != null && !TextUtils.isEmpty(data.getQiniuToken())) {
                                if (imageViews != null) {
                                    List<String> filePathList = new ArrayList<>();
                                    // The logo goes first and the dish photos follow in row order.
                                    // This layout is why createGroup reads key 0 as the logo and
                                    // key i + 1 as dish i.
                                    filePathList.add(bussPath);
                                    for (int i = 0; i < imageViews.size(); i++) {
                                        filePathList.add(images[i]);
                                    }
                                    if (filePathList.size() > 0) {
                                        upimg_key_list.clear();
                                        // For example, three dish rows give four uploads, so
                                        // upCount is 4.
                                        upCount = filePathList.size();  //记录上传的次数
                                        for (int i = 0; i < filePathList.size(); i++) {
                                            // Pre-filling empty strings lets each callback set its
                                            // own index in any completion order. A failed upload
                                            // leaves its slot empty.
                                            upimg_key_list.add("");
                                        }
                                        // This is reset before the uploads start, so completions
                                        // counted on an earlier, finished submit do not carry over.
                                        currentCout = 0;
                                        for (int i = 0; i < filePathList.size(); i++) {
                                            // All uploads start at once with the same token. Their
                                            // callbacks can finish in any order, and the index
                                            // ties each one to its slot.
                                            upload(data.getQiniuToken(), filePathList.get(i), i);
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
     * Created on the first upload and reused for later ones.
     */
    private UploadManager uploadManager;
    /**
     * Compared with upCount by both submit and the upload callback. Equality marks a finished
     * batch.
     */
    private int currentCout = 0; //当前已上传数量
    private int upCount = 0; //需要上传的总数
    private List<String> upimg_key_list = new ArrayList<>(); //七牛云返回图片key的集合


    private void upload(String qiNiuToken, String filePath, int index) {
        // Each call shows the loading dialog again, so a batch of four requests it four times.
        if (uploadManager == null) uploadManager = new UploadManager(Api.uploadConfig());
        File file = new File(filePath);
        showLoadingDialog("正在上传图片", false);

        // The progress callback is empty, so no percentage is shown.
        UploadOptions uploadOptions = new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {

            }
        }, null);
        // No key is passed. The stored name is read from the "key" field of the response.
        uploadManager.put(
                file,
                null,
                qiNiuToken,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // The success, empty-key, JSON-error and failure branches each add one to
                        // currentCout, so the count can reach upCount even when some uploads fail.
                        if (info.isOK()) {
                            try {
                                String imgKey = response.getString("key");
                                String hash = response.getString("hash");
                                Log.e(TAG, "上传成功" + imgKey);
                                if (!TextUtils.isEmpty(imgKey)) {
                                    // An upload that returned a non-empty key dismisses the
                                    // loading dialog; the last completion dismisses it too.
                                    cancelLoadingDialog();
                                    // Fills the slot reserved for this file, leaving the other
                                    // slots as they are.
                                    upimg_key_list.set(index, imgKey);
                                    currentCout++;
                                } else {
                                    currentCout++;
                                }
                            } catch (JSONException je) {
                                if (response != null)
                                    Log.e(TAG, "--------------------------------" + response.toString());
                                // A response without the expected fields leaves the slot empty,
                                // which createGroup then rejects.
                                currentCout++;
                            }
                        } else {
                            currentCout++;
                            Log.e(TAG, "上传失败" + info.toString());
                            if (response != null) Log.e(TAG, "上传失败" + response.toString());
                        }
                        // The equality test fires on the callback that completes the batch, for
                        // example the fourth of four, so createGroup runs once per batch.
                        if (currentCout == upCount) {
                            cancelLoadingDialog();
                            createGroup();
                        }
                    }
                }, uploadOptions);

    }

    //开始发布美食拼团
    private void createGroup() {
        // A nonzero group id from an earlier addGroup skips creation and reopens the payment
        // prompt, so a retry after a failed payment pays for the same group.
        if (mAddCouponsCc != null && mAddCouponsCc.getGroupId() != 0) {
            showConfirm(mAddCouponsCc.getGroupId());
        } else {
            // Requires one slot for the logo plus one per dish row. Since initView always adds a
            // first row, the total is at least two. The list is sized before uploading, so a
            // failed upload shows as a slot left empty.
            if (upimg_key_list == null || (upimg_key_list.size() < 2) || (upimg_key_list.size() != imageViews.size() + 1) || upimg_key_list.contains("")) {
                // Any missing key cancels the request with one toast, and no partial group is
                // sent.
                ToastUtil.showToast("图片上传失败");
                return;
            }
            String juid = (String) SPUtils.get("juid", "");
            String groupTitle = edt_groupTitle.getText().toString();
            String groupDesc = edt_groupDesc.getText().toString();
            String originalPrice = edt_originalPrice.getText().toString();
            String currentPrice = edt_currentPrice.getText().toString();
            String eatDate = tv_eatDate.getText().toString();
            String phone = edt_phone.getText().toString();
            String cuisine = tv_cuisine.getText().toString();
            String groupNum = edt_groupNum.getText().toString();
            String busAddr = edt_busAddr.getText().toString();
            String busName = edt_busName.getText().toString();
            String busDesc = edt_busDesc.getText().toString();
            // Slot 0 holds the logo key, following the order used when the uploads were queued.
            String busLogoKey = upimg_key_list.get(0);
            List<Dishe> dishes = new ArrayList<>();
            for (int i = 0; i < imageViews.size(); i++) {
                Dishe dishe = new Dishe();
                EditText edt_itemtext = imageViews.get(i).findViewById(R.id.edt_itemtext);
                String text = edt_itemtext.getText().toString();
                // The offset of one skips the logo slot, so dish i gets key i + 1.
                dishe.setPicUrl(upimg_key_list.get(i + 1));
                dishe.setPicTitle(text);
                dishes.add(dishe);
            }
            Gson gson = new Gson();
            // Gson turns the dishes into one JSON array string, which is sent as a single
            // parameter.
            String dishes_json = gson.toJson(dishes);

            Api.getDefault()
                    .addGroup(juid,
                            groupTitle, groupDesc,
                            originalPrice,
                            currentPrice,
                            eatDate, groupNum,
                            phone, cuisine,
                            province1, city1, county1,
                            busAddr, busName, busDesc,
                            busLogoKey, dishes_json)
                    .compose(RxHelper.handleResult())
                    .subscribe(new RxObserver<AddCoupons_SC>(this) {

                        @Override
                        public void _onNext(AddCoupons_SC sc) {
                            if (isFinishing()) return;
                            // A group id of 0 is treated as not created, and nothing is shown in
                            // that case.
                            if (sc != null && sc.getGroupId() != 0) {
                                // Keeping the response makes later submits skip addGroup and go
                                // straight to payment.
                                mAddCouponsCc = sc;
                                showConfirm(sc.getGroupId());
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
    }


    private AddCoupons_SC mAddCouponsCc;

    //提示信息
    CommonDialogBuilder dialogBuilder_;

    private void showConfirm(int groupId) {
        // Shows a tips dialog. Its OK button closes it and opens the payment choice for the same
        // group id.
        dialogBuilder_ = new CommonDialogBuilder().createDailog(this, R.layout.dialog_paytips,
                0.74f, 0.3f, true)
                .setOnClick(R.id.btn_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder_.cancle();
                        showChoocePayStyeDialog(groupId);
                    }
                });
    }

    CommonDialogBuilder dialogBuilder;

    private void showChoocePayStyeDialog(int groupId) {
        // Tapping a payment row swaps the two check icons and sets paymode. The start button pays
        // in that mode, then closes the dialog.
        dialogBuilder = new CommonDialogBuilder().createDailog(this, R.layout.dialog_foodgroup_pay,
                0.74f, 0.3f, true)
                .setOnClick(R.id.btn_selectWechat, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView iv_wechat = dialogBuilder.getView(R.id.iv_wechat);
                        ImageView iv_ali = dialogBuilder.getView(R.id.iv_ali);
                        iv_wechat.setImageResource(R.drawable.choice_big);
                        iv_ali.setImageResource(R.drawable.choice_big_un);
                        paymode = paymode_wechat;
                    }
                })
                .setOnClick(R.id.btn_selectAlipay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageView iv_wechat = dialogBuilder.getView(R.id.iv_wechat);
                        ImageView iv_ali = dialogBuilder.getView(R.id.iv_ali);
                        iv_wechat.setImageResource(R.drawable.choice_big_un);
                        iv_ali.setImageResource(R.drawable.choice_big);
                        paymode = paymode_alipay;
                    }
                })
                .setOnClick(R.id.btn_startpay, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Payment starts before the dialog closes, and paymode keeps the last
                        // choice across dialogs.
                        payByPayStye(groupId);
                        dialogBuilder.cancle();
                    }
                }).setOnClick(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogBuilder.cancle();
                    }
                });
    }

    /**
     * These are the two values paymode switches on in payByPayStye.
     */
    private static final int paymode_wechat = 1;
    private static final int paymode_alipay = 2;
    private int paymode = paymode_wechat;

    private void payByPayStye(int groupId) {
        UserInfoHelper.getInstance().getUserId();
        // Any other paymode value starts no payment.
        switch (paymode) {
            case paymode_wechat:
                payByWechat(groupId);
                break;
            case paymode_alipay:
                payByAlipay(groupId);
                break;
            default:

                break;
        }
    }

    //支付宝支付
    private void payByAlipay(int groupId) {
        String juid = (String) SPUtils.get("juid", "");
        // Asks the server for an Alipay order string for this group and user.
        Api.getDefault()
                .aliPay(juid, groupId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<AliAppPayInfo>>(this) {
                    @Override
                    public void _onNext(Page_SC<AliAppPayInfo> aliAppPayInfoPage_sc) {
                        if (isFinishing()) return;
                        if (aliAppPayInfoPage_sc != null) {
                            AliAppPayInfo data = aliAppPayInfoPage_sc.getData();
                            // An empty order string starts no payment.
                            if (data != null && !TextUtils.isEmpty(data.getOrderInfo())) {
                                OrderInfoBean orderInfoBean = new OrderInfoBean();
                                // The server's order string becomes the biz content, stamped with
                                // the current time and with sandbox turned off.
                                orderInfoBean.setBizContent(data.getOrderInfo());
                                orderInfoBean.setCreateTime(System.currentTimeMillis());
                                orderInfoBean.setSandbox(false);
                                payByAlipaySdk(orderInfoBean);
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
     * Set by payByWechatSdk after the request is sent. The bus listener in initView shows result
     * dialogs only while it is true.
     */
    private boolean isWechatPaying;

    //微信支付
    private void payByWechat(int groupId) {
        String juid = (String) SPUtils.get("juid", "");
        // Asks the server for the WeChat prepay fields for this group and user.
        Api.getDefault()
                .wxPay(juid, groupId + "")
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<WechatAppPay_SC>>(this) {
                    @Override
                    public void _onNext(Page_SC<WechatAppPay_SC> wechatAppPayPage_sc) {
                        if (isFinishing()) return;
                        if (wechatAppPayPage_sc != null) {
                            WechatAppPay_SC data = wechatAppPayPage_sc.getData();
                            if (data != null) {
                                WechatAppPayOrderInfo orderInfo = data.getOrderInfo();
                                if (orderInfo != null) {
                                    // Copies the server's order fields one by one into the app's
                                    // WechatAppPay carrier, which payByWechatSdk reads.
                                    WechatAppPay pay = new WechatAppPay();
                                    pay.setAppid(orderInfo.getAppid());
                                    pay.setNoncestr(orderInfo.getNoncestr());
                                    pay.setPartnerid(orderInfo.getPartnerid());
                                    pay.setPrepayid(orderInfo.getPrepayid());
                                    pay.setSign(orderInfo.getSign());
                                    pay.setTimestamp(orderInfo.getTimestamp());
                                    payByWechatSdk(pay);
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

    //微信支付sdk
    private void payByWechatSdk(WechatAppPay sdkRequest) {
        try {
            if (sdkRequest != null) {
                // Fills the SDK request from the carrier. The package value is the fixed
                // "Sign=WXPay" string used by WeChat app payments.
                PayReq request = new PayReq();
                request.appId = sdkRequest.getAppid();
                request.partnerId = sdkRequest.getPartnerid();
                request.prepayId = sdkRequest.getPrepayid();
                request.nonceStr = sdkRequest.getNoncestr();
                request.timeStamp = sdkRequest.getTimestamp();
                request.packageValue = "Sign=WXPay";
                request.sign = sdkRequest.getSign();
                request.extData = "app data"; // optional
                api.sendReq(request);
                // The flag is raised only after sendReq returns. An exception skips it and goes to
                // the toast below.
                isWechatPaying = true;
            } else {
                Log.i("PAY_GET", "wechatAppPay is empty");
            }
        } catch (Exception e) {
            Log.e("PAY_GET", "异常：" + e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    //支付宝支付sdk
    private void payByAlipaySdk(OrderInfoBean alipayRequestInfo) {
        // Both outcomes close the screen. Success also returns RESULT_OK, while failure first
        // shows a toast. This differs from WeChat failure, which keeps the screen open.
        AliPayUtil.getInstance().pay(this, alipayRequestInfo, new OnPayResultListener() {

            @Override
            public void onPaySuccess(PayResponse payResponse) {
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onPayError() {
                ToastUtil.showToast("支付失败");
                finish();
            }
        });
    }

    // 声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    // 声明定位参数对象
    private AMapLocationClientOption locationOption = null;
    String lat, lng;
    /**
     * The last located province, city and district. They seed the address picker and may be null
     * if the location fix returned none.
     */
    String province = "";
    String city = "";
    String county = "";
    String addr = "";

    @Override
    protected void onDestroy() {
        // The parent's onDestroy runs before the subscription and the location client are
        // released.
        super.onDestroy();
        // The bus subscription and the location client hold this screen; both are released with it.
        compositeDisposable.dispose();
        locationClient.onDestroy();
    }

    /**
     * 开始定位
     */
    private void startLocation() {

        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // 初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        // 初始化AMapLocationClientOption对象
        locationOption = getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // Asks for a single, high-accuracy fix with a reverse-geocoded address, so province, city
        // and district come back together with the coordinates.
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setInterval(2000);//定位间隔2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位
        mOption.setOnceLocationLatest(true);//等待wifi刷新
        // This is a static call rather than a setting on mOption, so the protocol choice is not
        // held in the returned option.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求使用HTTP协议
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//逆地理信息使用默认语言
        return mOption;
    }

    /**
     * The listener fills the address fields from a successful fix. The assembled report text stays
     * inside this method.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null) {
                StringBuffer sb = new StringBuffer();
                // Error code 0 marks a successful fix. Other codes only add error details to the
                // report.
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
                    province = location.getProvince();
                    city = location.getCity();
                    county = location.getDistrict();
                    addr = location.getAddress();
                    // A successful fix overwrites the submitted address, including one picked by
                    // hand earlier, and shows it in tv_cityLevel.
                    province1 = province;
                    city1 = city;
                    county1 = county;

                    tv_cityLevel.setText(location.getProvince() + location.getCity() + location.getDistrict());
                } else {
                    //定位失败
                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                }

                // The quality report is appended whether the fix succeeded or failed.
                sb.append("***定位质量报告***").append("\n");
                sb.append("* WIFI开关：").append(location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭").append("\n");
                sb.append("* GPS星数：").append(location.getLocationQualityReport().getGPSSatellites()).append("\n");
                sb.append("* 网络类型：" + location.getLocationQualityReport().getNetworkType()).append("\n");
                sb.append("* 网络耗时：" + location.getLocationQualityReport().getNetUseTime()).append("\n");
                sb.append("****************").append("\n");
            }
        }
    };
}
