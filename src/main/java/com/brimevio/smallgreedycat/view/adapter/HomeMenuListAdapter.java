/*
 * Binds feed cards whose main image is half the screen width, with a height that follows the
 * picture's aspect ratio. The first bind of an item has no size, so it downloads the bitmap once
 * to measure it, stores the computed width and height on the item, then loads the picture into the
 * view. Later binds read the stored size and load at once. A view tag ties each async measurement
 * to the item the row shows.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.model.http.response.DelicacyBean;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

public class HomeMenuListAdapter extends BaseQuickAdapter<DelicacyBean,BaseViewHolder> {
    public HomeMenuListAdapter() {
        super(R.layout.item_home_menulist, null);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DelicacyBean item) {
        final ImageView imageView = helper.getView(R.id.iv_imageview);
        // The item the row shows now; a measuring callback below that arrives after the row was
        // recycled for another item keeps its size on its own item and leaves the row alone.
        imageView.setTag(R.id.iv_imageview, item);
        final ImageView iv_userImg = helper.getView(R.id.iv_userImg);
        // The avatar always loads as a circle through GlideUtils, from the user image URL with the
        // query suffix appended.
        GlideUtils.loadCircleImage(SGCatApplication.getInstance(),item.getUserimg()+"?imageView2/0/q/50",iv_userImg);
        final int height =  item.getHeight();
        final int widht =  item.getWidth();
        // Only "0" hides the merchant tip; any other value, null included, shows it.
        if ("0".equals(item.getIsBusiness())){
            helper.setGone(R.id.tips_shangjia,false);
        }else{
            helper.setGone(R.id.tips_shangjia,true);

        }
        helper.setText(R.id.tv_snapNum,item.getSnapNum()+"");
        helper.setText(R.id.tv_commNum,item.getCommNum()+"");
        helper.setText(R.id.tv_shareNum,item.getShareNum()+"");
        ImageView iv_Approve = helper.getView(R.id.iv_Approve);
        // Only "1" picks the filled approval icon; every other value picks the outline one.
        if ("1".equals(item.getIsApprove())){
            iv_Approve.setImageResource(R.drawable.good_line);
        }else{
            iv_Approve.setImageResource(R.drawable.good_line_un);
        }
        // A positive height means an earlier callback stored a size on this item, so the view
        // takes that size at once and no measuring load is needed. The first image is preferred
        // over the business image, and with neither, no load is started.
        if (height>0){
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = widht;
            layoutParams.height = height;
            imageView.setLayoutParams(layoutParams);
            if (item.getImgs() != null && item.getImgs().size()>0)
                Glide.with(SGCatApplication.getInstance()).load(item.getImgs().get(0)+"?imageView2/0/q/50").centerCrop().placeholder(R.drawable.bg_default_image).error(R.drawable.bg_default_image).into(imageView);
            else if (!TextUtils.isEmpty(item.getBusImg()))
                Glide.with(SGCatApplication.getInstance()).load(item.getBusImg()+"?imageView2/0/q/50").centerCrop().placeholder(R.drawable.bg_default_image).error(R.drawable.bg_default_image).into(imageView);
        }else{
            if (item.getImgs() != null && item.getImgs().size() > 0) {
                // Loads the bitmap with no disk cache into a plain target that is not bound to the
                // view, only to learn its pixel size.
                Glide.with(SGCatApplication.getInstance()).load(item.getImgs().get(0)+"?imageView2/0/q/50").asBitmap().centerCrop().placeholder(R.drawable.bg_default_image).error(R.drawable.bg_default_image).diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // Example: a 1080 px screen and an 800×600 bitmap give aspectRatio 1.333,
                        // width 540 and height (int)(540 / 1.333) = 405. These are stored on the
                        // item before the tag check, so the next bind of this item takes the fast
                        // path even when this row has moved on.
                        float aspectRatio = resource.getWidth() / (float) resource.getHeight();
                        int widthScreen = getWidthWindow(imageView.getContext());
                        int width = widthScreen / 2;
                        int height = (int) (width / aspectRatio);
                        item.setWidth(width);
                        item.setHeight(height);
                        if (imageView.getTag(R.id.iv_imageview) != item)
                            return;
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.height = height;
                        layoutParams.width = width;
                        imageView.setLayoutParams(layoutParams);
                        // A second load, into the view itself, now that its size is set; the
                        // measured bitmap is not used for display.
                        if (item.getImgs().size()>0)
                            Glide.with(SGCatApplication.getInstance()).load(item.getImgs().get(0)+"?imageView2/0/q/50").into(imageView);
                    }
                });
            }else{
                if (!TextUtils.isEmpty(item.getBusImg())) {
                    // Measures the business image the same way, but fetches it without the query
                    // suffix; only the display load below adds it.
                    Glide.with(SGCatApplication.getInstance()).load(item.getBusImg()).asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE).into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            float aspectRatio = resource.getWidth() / (float) resource.getHeight();
                            int widthScreen = getWidthWindow(imageView.getContext());
                            int width = widthScreen / 2;
                            int height = (int) (width / aspectRatio);
                            item.setWidth(width);
                            item.setHeight(height);
                            if (imageView.getTag(R.id.iv_imageview) != item)
                                return;
                            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                            layoutParams.height = height;
                            layoutParams.width = width;
                            imageView.setLayoutParams(layoutParams);
                                Glide.with(SGCatApplication.getInstance()).load(item.getBusImg()+"?imageView2/0/q/50").into(imageView);
                        }
                    });
                }

            }
        }
        // Runs after the image branches, so for an item with a head image, the size from img_width
        // and img_height and the head image request are applied last.
        if (item.getHeadimg()!=null){
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = item.getImg_width();
            layoutParams.height = item.getImg_height();
            imageView.setLayoutParams(layoutParams);
            Glide.with(SGCatApplication.getInstance()).load(item.getHeadimg()).centerCrop().placeholder(R.drawable.bg_default_image).error(R.drawable.bg_default_image).into(imageView);
        }
        // Taps on these ids reach the adapter's item-child click listener with this row's
        // position.
        helper.addOnClickListener(R.id.btn_approve);
        helper.addOnClickListener(R.id.btn_comment);
        helper.addOnClickListener(R.id.btn_share);
        helper.addOnClickListener(R.id.iv_userImg);

    }

    /**
     * Returns the default display width in pixels; the measuring callbacks halve it to get the
     * card width.
     */
    private int getWidthWindow(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return width;
    }

    /**
     * 放大缩小图片
     */
    public static Bitmap zoomImg(Bitmap bitmap, int w, int h){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = ((float)w / width);
        float scaleHeight = ((float)h / height);
        matrix.postScale(scaleWidht, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

}
