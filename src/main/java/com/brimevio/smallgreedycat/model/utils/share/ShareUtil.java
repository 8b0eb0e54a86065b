/*
 * Encodes a Bitmap as PNG bytes in memory, optionally recycling the bitmap once its bytes are
 * written.
 */
package com.brimevio.smallgreedycat.model.utils.share;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 分享工具
 */
public class ShareUtil {

    /**
     * Bitmap 转成 PNG 字节数组（微信分享缩略图 thumbData）
     *
     * @param needRecycle 转换后是否回收 bitmap
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; after recycle the caller must
        // not draw or reuse bmp.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }
}
