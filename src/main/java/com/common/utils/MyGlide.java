/*
 * Loads images into ImageViews or bitmap callbacks through Glide's request builder, with most
 * entry points catching and printing exceptions. The url overloads choose between fit-centre, a
 * center-crop plus a caller transformation, or a size override taken from the screen size. Some
 * overloads append an imageView2 query to the url to request a resized image. All callers share
 * one lazily created instance, so url_KEY reflects only the latest downLoad call. The screen-sized
 * paths cast the Context to Activity, so they need an Activity.
 */
package com.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 说明：glide图片展示工具类
 */
public class MyGlide {
    /**
     * Created lazily on the first getInstance call. Every caller then shares this object, along
     * with its url_KEY field.
     */
    public static MyGlide instance = null;

    private MyGlide() {
    }

    /**
     * The constructor is private, so this method is the only way to get an object.
     */
    public static MyGlide getInstance() {
        if (instance == null) {
            instance = new MyGlide();
        }
        return instance;
    }

    public void load(Context context, String url, ImageView v, int loadingPhoto) {
        try {
            // The placeholder also serves as the error image, and dontAnimate shows the result
            // without a fade.
            Glide.with(context).load(url).placeholder(loadingPhoto).error(loadingPhoto).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().fitCenter().into(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(Context context, int rid, ImageView v, int loadingPhoto, BitmapTransformation bitmapTransformation) {
        try {
            // CenterCrop runs before the caller's transformation. This resource overload
            // cross-fades, while the url overload below does not animate.
            Glide.with(context).load(rid).placeholder(loadingPhoto).error(loadingPhoto).transform(new CenterCrop(context), bitmapTransformation).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void load(Context context, String url, ImageView v, int loadingPhoto, BitmapTransformation bitmapTransformation) {
        try {
            Glide.with(context).load(url).placeholder(loadingPhoto).error(loadingPhoto).transform(new CenterCrop(context), bitmapTransformation).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void load(Context context, String url, ImageView v, int loadingPhoto, int type) {
        try {
            // Type 0 means a video cover sized from the screen; any other value is passed on to
            // loadSingle as its maxWidth.
            if (type == 0) {//是视屏封面
                loadVedioImgage(context, url, v, loadingPhoto);
            } else {      //处理单图动态图片
                loadSingle(context, url, v, loadingPhoto, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 视频加载，九图显示， 不分宽和高
     *
     * @param context:上下文
     * @param url:图片url
     * @param v:IMGV
     * @param loadingPhoto:默认图片
     */
    private void loadVedioImgage(Context context, String url, ImageView v, int loadingPhoto) {
        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int swidth = dm.widthPixels;
        int sheight = dm.heightPixels;
        // For example, on a 1080x1920 screen w is 648 and h is 1920*648/1080 = 1152, which keeps
        // the screen's aspect ratio at 60% of its width.
        int w = new Double(swidth * 0.6).intValue();
        int h = sheight * w / swidth;
        Glide.with(context).load(url).placeholder(loadingPhoto).error(loadingPhoto).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(w, h).dontAnimate().into(v);
    }

    /**
     * 通过Uri加载图片
     * @param context
     * @param url
     * @param v
     * @param loadingPhoto
     */
    public void loadVedioImgageForUri(Context context, Uri url, ImageView v, int loadingPhoto) {
        // Unlike the other loaders, this one sets no error image and no disk cache strategy.
        Glide.with(context).load(url).placeholder(loadingPhoto).into(v);
    }

    /**
     * 视频加载，九图显示， 不分宽和高
     *
     * @param context:上下文
     * @param url:图片url
     * @param v:IMGV
     * @param loadingPhoto:默认图片
     */
    public void loadVideoImage(Context context, String url, ImageView v, int loadingPhoto) {
        Glide.with(context).load(url).placeholder(loadingPhoto).error(loadingPhoto).diskCacheStrategy(DiskCacheStrategy.SOURCE).dontAnimate().into(v);
    }


    /**
     * 处理单图动态图片
     *
     * @param context:
     * @param url:     eg:  http://xxxxxx.png_223*222
     * @param v
     * @param loadingPhoto
     * @param maxWidth:    最大宽和高
     */
    private void loadSingle(Context context, String url, ImageView v, int loadingPhoto, int maxWidth) {
        //手动处理图片高宽比显示( 宽大于高 ， 高大于宽 ， 高等于宽)
        String newurl = null;
        // The url must end in "_W*H". For example, "…png_223*222" gives width 223 and height 222.
        // Any other form throws, and the exception is caught in load.
        int startIndex = url.lastIndexOf("_");
        int endIndex = url.lastIndexOf("*");
        int url_width = Integer.parseInt(url.substring(startIndex + 1, endIndex));
        int url_height = Integer.parseInt(url.substring(endIndex + 1, url.length()));
        // Wide or square images bound their height, and tall images bound their width, each by the
        // smaller of maxWidth and the real size. For example, 223*222 with maxWidth 200 appends
        // "?imageView2/2/h/200".
        if (url_width >= url_height) {
            newurl = url + "?imageView2/2/h/" + (maxWidth >= url_height ? url_height : maxWidth);
        } else {
            newurl = url + "?imageView2/2/w/" + (maxWidth >= url_width ? url_width : maxWidth);
        }

        //获取屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int swidth = dm.widthPixels;
        int sheight = dm.heightPixels;
        int w = swidth;
        int h = sheight;

        // This test uses > while the test above uses >=, so a square image bounds its height in
        // the url but takes the tall branch here. On 1080x1920 that gives h = 576 and w =
        // 1080*576/1920 = 324.
        if (url_width > url_height) {//宽大于高
            w = new Double(swidth * 0.6).intValue();
            h = sheight * w / swidth;
        } else {
            h = new Double(sheight * 0.3).intValue();
            w = swidth * h / sheight;
        }
        Glide.with(context).load(newurl).placeholder(loadingPhoto).error(loadingPhoto).diskCacheStrategy(DiskCacheStrategy.SOURCE).override(w, h).dontAnimate().into(v);
    }


    public void load(Context context, String url, ImageView v, int loadingPhoto, int width, int height) {
        try {
            // Urls containing "letvimg.com" ignore the given width and height and take the
            // screen-sized video path.
            if (url.indexOf("letvimg.com") != -1) {
                loadVedioImgage(context, url, v, loadingPhoto);
            } else {
                int startIndex = url.lastIndexOf("_");
                int endIndex = url.lastIndexOf("*");
                // Mode 1 with both sizes: width 300 and height 200 append
                // "?imageView2/1/w/300/h/200".
                String newurl = url + "?imageView2/1/w/" + width + "/h/" + height;
                Glide.with(context).load(newurl).placeholder(loadingPhoto).error(loadingPhoto).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(v);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each downLoad call sets this to its final url, and because the instance is shared, the next
     * call overwrites it.
     */
    protected String url_KEY;
    protected Bitmap bp;

/**
 * downLoad takes this as a raw type, so callbacks receive a Bitmap as their data.
 */
public interface MyGlideCall<T> {
    void onCallBack(T data);
}

    public void downLoad(Context context, String url, MyGlideCall glideCall) {
        // Urls containing the cdn prefix get a width-100 resize query. The check below still
        // matches afterwards, so those urls always take the blocking branch.
        if (!TextUtils.isEmpty(url) && url.contains("http://cdn.example")) {
            url = url + "?imageView2/2/w/100";
        }

        url_KEY = url;
        try {
            if (!TextUtils.isEmpty(url) && url.contains("http://cdn.example")) {
                // get() blocks the calling thread until a 100x100 bitmap is ready. If it fails,
                // the catch below prints the error and the callback is not called.
                Bitmap bitmap = Glide.with(context).load(url)//图片路径
                        .asBitmap()//使用flag指定创建静态图片
                        .into(100, 100)    //指定宽和高
                        .get();
                if (glideCall != null) {
                    glideCall.onCallBack(bitmap);
                }
            } else {
                // The load runs asynchronously; each call has its own target, so the result goes to
                // this call's callback and a later call does not cancel it.
                Glide.with(context)
                        .load(url)
                        .asBitmap()
                        .into(target(glideCall));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A new target for each non-cdn downLoad request, holding only that request's callback.
     */
    private SimpleTarget target(final MyGlideCall callback) {
        // Only onResourceReady is overridden, so a failed load never calls the callback.
        return new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                if (callback != null) {
                    callback.onCallBack(resource);
                }
            }
        };
    }

}
