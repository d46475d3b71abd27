package com.briletro.journal.riji.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

/**
 * What to do with a picked picture: crop it to a square (enable), save it smaller (compress), and
 * the file uri the result is written to.
 */
public class CropParams {

    public boolean enable = true;
    public boolean compress = false;
    public Uri uri;
    Context context;

    public CropParams(Context context) {
        this.context = context;
        refreshUri();
    }

    /** A new output file in CropHelper's cache folder. */
    public void refreshUri() {
        uri = Uri.fromFile(new File(CropHelper.cacheDir(), "crop_" + System.currentTimeMillis() + ".jpg"));
    }
}
