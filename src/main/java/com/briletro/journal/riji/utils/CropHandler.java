package com.briletro.journal.riji.utils;

import android.content.Intent;
import android.net.Uri;

/**
 * Receives the outcome of a picture pick and crop run by CropHelper.
 */
public interface CropHandler {

    void onPhotoCropped(Uri uri);

    void onCompressed(Uri uri);

    void onCancel();

    void onFailed(String message);

    void handleIntent(Intent intent, int requestCode);

    CropParams getCropParams();
}
