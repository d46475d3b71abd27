package com.briletro.journal.riji.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The folder the diaries' images are kept in: Pictures/riji/ on the shared storage.
 */
public class SDCardUtil {

    public static String getPictureDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .getAbsolutePath() + "/riji/";
    }

    /** Saves the bitmap as a new JPEG in the picture folder and returns its path. */
    public static String saveToSdCard(Bitmap bitmap) throws IOException {
        File dir = new File(getPictureDir());
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }
}
