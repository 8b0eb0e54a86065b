/*
 * Collects a club name, a description and a cover image, then creates the club in two network
 * steps. Tapping the cover asks for camera and storage permissions and opens an image chooser for
 * a result. The chosen path is previewed and kept in uploadFilePath. Tapping the right-hand title
 * text checks all three inputs, fetches a Qiniu upload token for the stored juid, uploads the file
 * with UploadManager, and passes the key from the upload response to the addClub request. On
 * success it posts a CommonEvent on the Rx bus and closes the screen.
 */
package com.brimevio.smallgreedycat.view.activty.club;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.brimevio.smallgreedycat.R;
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
import com.brimevio.smallgreedycat.view.activty.mine.TextDecActivity;
import com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader.ImageFolderActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateClubActivity extends BaseActivity implements View.OnClickListener {
    private String TAG = "CreateClubActivity";

    private ImageView back_view;
    private ImageView iv_cover;
    private TextView tv_title;
    private TextView tv_right;
    private RelativeLayout btn_createRule;
    private ImageView iv_clubImg;
    private EditText edt_clubName;
    private EditText edt_clubDesc;
    /**
     * Created on the first call to upload and reused for any later upload from this screen.
     */
    private UploadManager uploadManager;
    /**
     * Request code that startTakePhoto passes to startActivityForResult and that onActivityResult
     * matches to take the chosen image path; IMAGE_CROP is only matched there and just logs its
     * path.
     */
    private static final int IMAGE_CHOOSER_CROP = 11;
    private static final int IMAGE_CROP = 12;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Translucent status bar flag, added before setContentView so the layout can draw beneath
        // the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_createclub);
        initView();
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        iv_cover = findViewById(R.id.iv_cover);
        tv_title = findViewById(R.id.tv_title);
        tv_right = findViewById(R.id.tv_right);
        btn_createRule = findViewById(R.id.btn_createRule);
        iv_clubImg = findViewById(R.id.iv_cover);
        edt_clubName = findViewById(R.id.edt_clubName);
        edt_clubDesc = findViewById(R.id.edt_clubDesc);
        tv_title.setText("创建俱乐部");
        tv_right.setText("创建");

        // All four views share this activity as listener, and onClick dispatches on the view id.
        back_view.setOnClickListener(this);
        iv_cover.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        btn_createRule.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.btn_createRule:
                // Opens TextDecActivity with archiveId 5 and a title extra for the club creation
                // instructions page.
                startActivity(new Intent(this, TextDecActivity.class).putExtra("archiveId", 5).putExtra("title", "俱乐部创建说明"));
                break;
            case R.id.iv_cover:
                //选择俱乐部封面
                requestSelectImage();
                break;
            case R.id.tv_right:
                submit();
                break;
        }
    }

    /**
     * Checks name, then description, then selected image, in that order; the first empty one shows
     * its toast and stops, so no request is sent until all three are set. Text is not trimmed, so
     * a name of only spaces passes TextUtils.isEmpty.
     */
    private void submit() {
        String clubName = edt_clubName.getText().toString();
        String clubDesc = edt_clubDesc.getText().toString();
        if (TextUtils.isEmpty(clubName)) {
            ToastUtil.showToast("请填写俱乐部名称");
            return;
        }
        if (TextUtils.isEmpty(clubDesc)) {
            ToastUtil.showToast("请填写俱乐部简介");
            return;
        }
        if (TextUtils.isEmpty(uploadFilePath)) {
            ToastUtil.showToast("请选择照片");
            return;
        }

        uploadFile();

    }


    /**
     * Fetches an upload token for the juid stored in SPUtils, with "" as the default. upload runs
     * only when the response has data and a non-empty token; otherwise the handlers here do
     * nothing further.
     */
    public void uploadFile() {
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().getQiNiuToken(juid)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<TokenBean>>(this) {
                    @Override
                    public void _onNext(Page_SC<TokenBean> data) {
                        if (data != null) {
                            TokenBean tokenBean = data.getData();
                            if (tokenBean != null && !TextUtils.isEmpty(tokenBean.getQiniuToken())) {
                                upload(tokenBean.getQiniuToken());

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
     * Uploads the image at uploadFilePath with the given token, then hands the returned key to
     * addClub.
     */
    private void upload(String token) {

        if (uploadManager == null) {
            uploadManager = new UploadManager(Api.uploadConfig());
        }
        File file = new File(uploadFilePath);

        // The dialog stays up across the asynchronous put and is cancelled in the completion
        // handler, before addClub on success or when the upload fails.
        showLoadingDialog("正在上传图片", false);
        // The progress callback ignores its values; the other option arguments are left null or
        // false.
        UploadOptions uploadOptions = new UploadOptions(null, null, false,
                new UpProgressHandler() {
                    public void progress(String key, double percent) {
                        //noting to do
                    }
                }, null);

        // No key is passed, so the name the file is stored under is read back from res under
        // "key".
        uploadManager.put(file, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                if (info.isOK()) {
                    try {
                        // getString throws JSONException when "key" or "hash" is missing; the
                        // catch below cancels the dialog and logs the response instead of creating
                        // the club.
                        String imgKey = res.getString("key");
                        String rhash = res.getString("hash");
                        Log.e(TAG, "上传成功" + imgKey);
                        if (!TextUtils.isEmpty(imgKey)) {
                            cancelLoadingDialog();
                            addClub(imgKey);
                        }
                    } catch (JSONException e) {
                        cancelLoadingDialog();
                        if (res != null) {
                            Log.e(TAG, "--------------------------------" + res.toString());
                        }
                    }
                } else {
                    cancelLoadingDialog();
                    Log.e(TAG, "上传失败" + info.toString());
                    if (res != null) {
                        Log.e(TAG, "上传失败" + res.toString());
                    }
                }
            }
        }, uploadOptions);
    }

    /**
     * Reads and checks the name and description again, because they are fields the user can edit
     * while the upload runs. It then sends juid, name, description and the uploaded image key to
     * addClub.
     */
    private void addClub(String imgKey) {
        String clubName = edt_clubName.getText().toString();
        String clubDesc = edt_clubDesc.getText().toString();
        if (TextUtils.isEmpty(clubName)) {
            ToastUtil.showToast("请填写俱乐部名称");
            return;
        }
        if (TextUtils.isEmpty(clubDesc)) {
            ToastUtil.showToast("请填写俱乐部简介");
            return;
        }
        String juid = (String) SPUtils.get("juid", "");
        Api.getDefault().addClub(juid, clubName, clubDesc, imgKey)
                .compose(RxHelper.handleResult())
                .subscribe(new RxObserver<Page_SC<String>>(this) {
                    @Override
                    public void _onNext(Page_SC<String> data) {
                        // Skips the toast, event and finish when the activity is already closing
                        // by the time the response arrives.
                        if (isFinishing()) return;
                        ToastUtil.showToast("创建成功");
                        // Event posted so that subscribers elsewhere on RxBusHelper can react to
                        // the new club.
                        RxBusHelper.post(new CommonEvent(1, ""));
                        finish();
                    }

                    @Override
                    public void _onError() {
                        ToastUtil.showToast("创建失败");
                    }

                    @Override
                    public String _onMessage() {
                        return null;
                    }
                });
    }


    /**
     * Requests both permissions together; RxPermissions emits a single Boolean that is true only
     * if all were granted. Any denial shows a toast and the chooser is not opened.
     */
    public void requestSelectImage() {
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(@NonNull Boolean aBoolean) throws Exception {
                        if (!aBoolean) {
                            Toast.makeText(CreateClubActivity.this, "请您先允许相机权限！", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        startTakePhoto();
                    }
                });
    }

    /***
     * 打开图片选择
     */
    private void startTakePhoto() {
        // choose_type and save_dir configure ImageFolderActivity; its result comes back to
        // onActivityResult under IMAGE_CHOOSER_CROP.
        final Intent intent = new Intent(this, ImageFolderActivity.class);
        intent.putExtra("choose_type", 1);
        intent.putExtra("save_dir", SGCatConfig.DIR_IMAGE);//设置选择的图片放在什么目录
        startActivityForResult(intent, IMAGE_CHOOSER_CROP);
    }


    /**
     * Empty until the chooser returns a path, and submit treats empty as no image chosen. A later
     * pick replaces it.
     */
    private String uploadFilePath = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so a previously chosen image and its preview
        // stay in place.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case IMAGE_CHOOSER_CROP:
                // The same path is used for the Glide preview in iv_cover and stored for the
                // upload.
                String path = data.getStringExtra("choose_images");
                Log.e(TAG, "IMAGE_CHOOSER_CROP图片选择成功" + path);
                Glide.with(CreateClubActivity.this).load(path).into(iv_cover);
                uploadFilePath = path;
                break;
            case IMAGE_CROP:
                // The cropped path is only logged and is not stored in uploadFilePath.
                String mPath = data.getStringExtra("image_path");
                Log.e(TAG, "IMAGE_CROP图片裁剪成功" + mPath);
                break;
            default:
                break;

        }
    }
}
