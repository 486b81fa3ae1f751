/*
 * Saves a bitmap as a JPEG in the image cache directory from AppDirectories, then asks the media
 * scanner to index the file.
 */
package com.dorridex.me.palmreader.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dorridex.me.palmreader.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * 储存图片
     */
    public static boolean saveImage(Context context, Bitmap bitmap, String fileName) {
        // The name gets a .jpg suffix and is appended directly to the cache path, which already
        // ends with a separator.
        File imageFile = new File(AppDirectories.INSTANCE.getImageCacheDir() + fileName + ".jpg");
        if (!imageFile.getParentFile().exists()) {
            boolean ismkdirSucc= imageFile.getParentFile().mkdirs();
            // If the directory cannot be created, a toast is shown and nothing is written.
            if(!ismkdirSucc) {
                ToastUtils.showText(context.getString(R.string.save_image_fail));
                return  false;
            }
            Logger.e("ImageUtil", "ismkdirSucc:" + ismkdirSucc);
        } else {
            Logger.e("ImageUtil", " appDir.exists");
        }

        try {
            FileOutputStream fos= new FileOutputStream(imageFile);
            // Uses JPEG quality 50 out of 100. The boolean from compress is what the method
            // returns once the stream is closed.
            boolean res = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
            fos.flush();
            fos.close();
            Uri uri = Uri.fromFile(imageFile);
            // The scan broadcast is sent whatever compress returned.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            return res;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return  false;
    }

}
