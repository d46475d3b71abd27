package com.briletro.journal.riji.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Picks a picture from the gallery (request 127) or the camera (request 128) and crops it here,
 * in the app, to a centred square written to CropParams.uri.
 */
public class CropHelper {

    static File cacheDir() {
        File dir = new File(SDCardUtil.getPictureDir(), "crop");
        dir.mkdirs();
        return dir;
    }

    public static Intent buildGalleryIntent(CropParams params) {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /** The camera hands back its picture in the "data" extra; no file uri leaves the app. */
    public static Intent buildCameraIntent(CropParams params) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (requestCode != 127 && requestCode != 128) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            handler.onCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        try {
            Bitmap bitmap = data.getData() != null
                    ? BitmapUtil.decodeUriAsBitmap(params.context, data.getData())
                    : (Bitmap) data.getExtras().get("data");
            if (bitmap == null) {
                handler.onFailed("无法读取图片");
                return;
            }
            if (params.enable) {
                int w = bitmap.getWidth(), h = bitmap.getHeight(), s = Math.min(w, h);
                bitmap = Bitmap.createBitmap(bitmap, (w - s) / 2, (h - s) / 2, s, s);
                if (s > 400) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
                }
            }
            FileOutputStream out = new FileOutputStream(params.uri.getPath());
            bitmap.compress(Bitmap.CompressFormat.JPEG, params.compress ? 60 : 90, out);
            out.close();
            if (params.compress) {
                handler.onCompressed(params.uri);
            } else {
                handler.onPhotoCropped(params.uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.onFailed(e.getMessage());
        }
    }

    /** Deletes the cropped pictures. */
    public static void clearCacheDir() {
        File[] files = cacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
