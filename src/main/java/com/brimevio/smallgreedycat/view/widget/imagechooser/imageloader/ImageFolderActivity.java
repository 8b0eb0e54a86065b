/*
 * Shows device pictures in a three-column grid and returns one chosen path to the caller. onCreate
 * reads the extras and restores a pending camera Uri, then loadImages queries MediaStore into the
 * shared images list that ImageGridAdapter renders. A picture tap finishes at once through choose.
 * The camera cell runs takePhoto, the camera app, onActivityResult and copyToSaveDir, then choose.
 * cameraUri is the only state linking takePhoto to onActivityResult, which is why it is saved
 * across recreation.
 */
package com.brimevio.smallgreedycat.view.widget.imagechooser.imageloader;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.view.activty.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择
 * Lists the pictures on the device, newest first, in a grid; the first cell takes a photo unless
 * the boolean extra "param_photo" is false. One tap chooses (every caller asks "choose_type" 1,
 * single choice): RESULT_OK with String "choose_images" = the chosen file's path. A photo is
 * stored as a new .jpg under the String extra "save_dir".
 */
public class ImageFolderActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult; other results are ignored.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final String STATE_CAMERA_URI = "camera_uri";
    private static final int COLUMNS = 3;

    private ImageView back_view;
    private TextView tv_title;
    private TextView tv_empty;
    private GridView gridView;

    /**
     * Read from "param_photo", default true; decides whether grid position 0 is the camera cell.
     */
    private boolean showCamera = true;
    /**
     * Read from "save_dir"; may be null or empty, in which case getSaveDir falls back to an app
     * folder.
     */
    private String saveDir;
    /** The MediaStore row the camera app writes into; its picture is copied to saveDir. */
    private Uri cameraUri;
    /**
     * Paths filled by loadImages and read by the adapter; cleared before each load.
     */
    private final List<String> images = new ArrayList<>();
    private ImageGridAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_image_folder);
        if (getIntent() != null) {
            showCamera = getIntent().getBooleanExtra("param_photo", true);
            saveDir = getIntent().getStringExtra("save_dir");
        }
        if (savedInstanceState != null) {
            // Restores the row created before the camera app ran, so onActivityResult can still
            // copy and delete it after this activity was recreated.
            cameraUri = savedInstanceState.getParcelable(STATE_CAMERA_URI);
        }
        // initView must run before loadImages, which notifies the adapter created there.
        initView();
        loadImages();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The camera may outlive this screen's process; the target row must survive with it.
        outState.putParcelable(STATE_CAMERA_URI, cameraUri);
    }

    private void initView() {
        back_view = findViewById(R.id.back_view);
        tv_title = findViewById(R.id.tv_title);
        tv_empty = findViewById(R.id.tv_empty);
        gridView = findViewById(R.id.gridView);
        back_view.setOnClickListener(this);
        tv_title.setText("选择图片");

        adapter = new ImageGridAdapter();
        gridView.setNumColumns(COLUMNS);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With the camera cell shown, position 0 is the camera and every picture position
                // shifts by one; getItem handles the shift.
                if (showCamera && position == 0) {
                    takePhoto();
                } else {
                    choose(adapter.getItem(position));
                }
            }
        });
    }

    /**
     * 查询相册图片，按添加时间倒序
     */
    private void loadImages() {
        images.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                // Only the DATA column (the file path) is queried; newest rows come first because
                // of DATE_ADDED DESC.
                int col = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(col);
                    // Rows whose file is gone (deleted outside the media scanner) are skipped.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        images.add(path);
                    }
                }
            }
        } catch (SecurityException e) {
            // A SecurityException (no storage permission) leaves images empty, so after the toast
            // the grid shows only the camera cell, if enabled, and the empty hint.
            Toast.makeText(this, "请您先允许存储权限！", Toast.LENGTH_SHORT).show();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        adapter.notifyDataSetChanged();
        tv_empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void choose(String path) {
        // The caller reads the path from "choose_images"; finish returns RESULT_OK with it at
        // once.
        setResult(RESULT_OK, new Intent().putExtra("choose_images", path));
        finish();
    }

    /**
     * 拍照
     * The camera writes into a new MediaStore row (a content Uri works on every Android version,
     * unlike a file Uri); onActivityResult copies the picture under saveDir.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Stops before creating a MediaStore row when no app can take the picture.
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // A failed insert and a throwing insert both leave cameraUri null and end with a
            // toast.
            cameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (RuntimeException e) {
            cameraUri = null;
        }
        if (cameraUri == null) {
            Toast.makeText(this, "无法创建图片文件", Toast.LENGTH_SHORT).show();
            return;
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        // Lets the camera app write into the row this app created.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores other request codes and any result that arrives without a pending row, e.g. a
        // second delivery after cameraUri was cleared.
        if (requestCode != REQUEST_CAMERA || cameraUri == null) {
            return;
        }
        Uri uri = cameraUri;
        // Cleared before any work so the same row is never handled twice.
        cameraUri = null;
        String path = null;
        if (resultCode == RESULT_OK) {
            // The copy happens before the delete below because it reads the picture through the
            // same Uri.
            path = copyToSaveDir(uri);
        }
        // The temporary row is removed either way; the photo lives on under saveDir.
        try {
            getContentResolver().delete(uri, null, null);
        } catch (RuntimeException ignored) {
        }
        if (path != null) {
            choose(path);
        } else if (resultCode == RESULT_OK) {
            Toast.makeText(this, "保存图片失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the picture behind uri to a new file under saveDir.
     *
     * @return the file's path, or null when nothing could be copied
     */
    private String copyToSaveDir(Uri uri) {
        File dir = getSaveDir();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long total = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
            // An OK result with nothing written yields zero bytes; the empty file is removed, and
            // null makes the caller show the save-failure toast.
            if (total == 0) {
                file.delete();
                return null;
            }
            return file.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            // A partly written file is removed so no broken image is left under the save folder.
            file.delete();
            return null;
        } finally {
            // Both streams are closed on every path, including the early null return, where only
            // nulls are passed in.
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /** save_dir when given and creatable, else the app's own pictures folder. */
    private File getSaveDir() {
        if (!TextUtils.isEmpty(saveDir)) {
            File dir = new File(saveDir);
            // Uses an existing directory or one that mkdirs can create; otherwise it falls through
            // to app storage.
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir;
            }
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when external storage is unavailable; the internal
        // files directory is the last resort.
        if (dir == null) {
            dir = getFilesDir();
        }
        dir.mkdirs();
        return dir;
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
        }
    }

    /**
     * The camera cell (when shown) comes first, then one square cell per picture.
     */
    private class ImageGridAdapter extends BaseAdapter {

        /**
         * Returns 1 when the camera cell is shown; it shifts every picture position, e.g. position
         * 3 maps to images.get(2).
         */
        private int offset() {
            return showCamera ? 1 : 0;
        }

        @Override
        public int getCount() {
            return images.size() + offset();
        }

        @Override
        public String getItem(int position) {
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_image_folder, parent, false);
                // Square cells: the height is a third of the screen width, e.g. 1080 px gives 360
                // px rows.
                int size = getResources().getDisplayMetrics().widthPixels / COLUMNS;
                convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
            }
            ImageView iv_image = convertView.findViewById(R.id.iv_image);
            TextView tv_camera = convertView.findViewById(R.id.tv_camera);
            String path = getItem(position);
            if (path == null) {
                tv_camera.setVisibility(View.VISIBLE);
                iv_image.setVisibility(View.GONE);
                // Cancels any load still bound to a recycled view so an old picture does not
                // appear in the camera cell.
                Glide.clear(iv_image);
            } else {
                tv_camera.setVisibility(View.GONE);
                iv_image.setVisibility(View.VISIBLE);
                // centerCrop fills the square cell; the placeholder shows while the file is
                // decoded.
                Glide.with(ImageFolderActivity.this).load(path).centerCrop()
                        .placeholder(R.drawable.bg_default_image).into(iv_image);
            }
            return convertView;
        }
    }
}
