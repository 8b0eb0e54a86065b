// Replacement doing the real work for youth Banner 1.4.x (com.youth.banner), which no registry serves:
// the caller-supplied loader that draws one banner item into an ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * 把 path（调用方 setImages 给的任意对象）画到 imageView 上。
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
