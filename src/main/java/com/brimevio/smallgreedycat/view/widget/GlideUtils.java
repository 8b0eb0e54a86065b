/*
 * Static helpers that start Glide loads into an ImageView; each wraps the call so an exception is
 * printed and the image is just not loaded. Circular and rounded shapes come from the two nested
 * BitmapTransformation classes. Both draw the source through a BitmapShader onto a bitmap taken
 * from Glide's pool, or newly made when the pool has none. saveImageToFilesDir works apart from
 * Glide: it writes a Bitmap to a file and reports success as a boolean.
 */
package com.brimevio.smallgreedycat.view.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Glide 3.x 图片加载工具：普通图、圆形图、圆角图，以及把 Bitmap 存成文件。
 * The url may be an http address or a local file path.
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        try {
            // DiskCacheStrategy.ALL keeps both the source and the transformed image on disk;
            // dontAnimate shows the image without a fade.
            Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
        } catch (Exception e) {
            // Glide refuses a destroyed activity; the image is simply not loaded then.
            e.printStackTrace();
        }
    }

    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        try {
            // CircleTransform crops to the shortest side first, so any aspect ratio yields a full
            // circle.
            Glide.with(context).load(url).transform(new CircleTransform(context))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param radius 圆角半径，单位 dp
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius) {
        try {
            // CenterCrop runs first and crops to the view's size, so the rounded corners land on
            // the part that is actually shown.
            Glide.with(context).load(url).transform(new CenterCrop(context), new RoundTransform(context, radius))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param radius           圆角半径，单位 dp
     * @param placeholderResId 加载中和加载失败时显示的图
     */
    public static void loadRoundImage(Context context, String url, ImageView imageView, int radius, int placeholderResId) {
        try {
            // One resource serves as both the loading image and the image shown when the request
            // fails.
            Glide.with(context).load(url).placeholder(placeholderResId).error(placeholderResId)
                    .transform(new CenterCrop(context), new RoundTransform(context, radius))
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadImageResourceDefaultResource(Context context, int resId, int defaultResId, ImageView imageView) {
        try {
            // Loads a drawable resource id, not a url, and sets no disk cache strategy, so Glide's
            // default applies.
            Glide.with(context).load(resId).placeholder(defaultResId).error(defaultResId).dontAnimate().into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the bitmap to dir + fileName (the dir is created if missing), as PNG when the name
     * ends in .png and as JPEG otherwise.
     *
     * @return true when the file was written
     */
    public static boolean saveImageToFilesDir(Context context, Bitmap bitmap, String dir, String fileName) {
        if (bitmap == null || dir == null || fileName == null) {
            return false;
        }
        File folder = new File(dir);
        // An existing folder skips mkdirs. When creation fails, false is returned before any file
        // is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        File file = new File(folder, fileName);
        // For example, "Photo.PNG" lowercases to end in ".png" and is saved as PNG, while
        // "photo.jpg" or "photo" is saved as JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 100 is the highest JPEG quality; PNG is lossless and ignores the value.
            boolean ok = bitmap.compress(format, 100, out);
            out.flush();
            // Success needs compress to report true and a non-empty file after flushing. The
            // stream is closed in finally on every path.
            return ok && file.length() > 0;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * 圆形裁剪：取中间的正方形，画成圆。
     */
    public static class CircleTransform extends BitmapTransformation {

        public CircleTransform(Context context) {
            super(context);
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            // Example: a 300x200 source gives size 200, x 50 and y 0, so the middle 200x200 square
            // is kept.
            int size = Math.min(toTransform.getWidth(), toTransform.getHeight());
            int x = (toTransform.getWidth() - size) / 2;
            int y = (toTransform.getHeight() - size) / 2;
            Bitmap squared = Bitmap.createBitmap(toTransform, x, y, size, size);

            // Both the pooled and the fallback bitmap are size x size in ARGB_8888, so the area
            // outside the circle can hold transparency.
            Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            // r is half the square, for example 100 for size 200, so the circle is centred and
            // touches all four edges.
            float r = size / 2f;
            canvas.drawCircle(r, r, r, paint);
            return result;
        }

        @Override
        public String getId() {
            // Glide 3 puts this id into the cache key; the class name alone is enough because the
            // transform has no parameters.
            return getClass().getName();
        }
    }

    /**
     * 圆角：半径以 dp 给出。
     */
    public static class RoundTransform extends BitmapTransformation {
        private final float radius;

        public RoundTransform(Context context, int radiusDp) {
            super(context);
            // The radius is converted from dp to pixels once, at construction: 8 dp at density 2.0
            // gives 16 px, and at 3.0 gives 24 px.
            this.radius = context.getResources().getDisplayMetrics().density * radiusDp;
        }

        @Override
        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // The output keeps the input's size. Nothing is cropped here, unlike CircleTransform;
            // in loadRoundImage, CenterCrop has already sized the bitmap.
            Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
            if (result == null) {
                result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            Canvas canvas = new Canvas(result);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            canvas.drawRoundRect(new RectF(0f, 0f, width, height), radius, radius, paint);
            return result;
        }

        @Override
        public String getId() {
            // The rounded pixel radius goes into the cache key, so one url loaded with 8 dp and
            // with 10 dp corners is cached as two entries; a radius of 16.0 adds "16".
            return getClass().getName() + Math.round(radius);
        }
    }
}
