/*
 * Decodes an image at reduced resolution, cuts out its central square and writes that square as a
 * JPEG into the app's cache directory.
 */
package com.valneren.knowMedicine.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressPicUtil {
    /**
     * 图片的长边最多解码到该像素数
     */
    private static final int MAX_SIZE = 1024;

    /**
     * 裁剪图片中心的正方形，按原文件名以 JPEG 存入缓存目录并返回其路径；图片无法解码时返回原路径
     */
    public static String cropCenterBitmap(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size doubles until the long side fits: a 4000x3000 image gives 4000, then
        // 2000, then 1000, so inSampleSize ends at 4.
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return path;
        }
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // The offsets centre the square: a 1000x750 bitmap gives size 750 and starts at x 125, y
        // 0.
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - size) / 2,
                (bitmap.getHeight() - size) / 2, size, size);
        // The source file name is kept, so cropping another file with the same name overwrites the
        // earlier copy.
        File file = new File(context.getCacheDir(), new File(path).getName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("----", "---" + e.getMessage());
            return path;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return file.getAbsolutePath();
    }
}
