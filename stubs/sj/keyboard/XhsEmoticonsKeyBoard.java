// Stand-in for sj.keyboard.XhsEmoticonsKeyBoard of the customised emoticon-keyboard library: the
// editing toolbar (six buttons) above a FuncLayout holding the function panels.
package sj.keyboard;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import sj.keyboard.utils.EmoticonsKeyboardUtils;
import sj.keyboard.widget.FuncLayout;

public class XhsEmoticonsKeyBoard extends LinearLayout {
    public static final int REQUEST_CAMERA = 1022;
    private Button addimg, addskin, addtypeface, addtape, addcamera, addface;
    private FuncLayout mLyKvml;
    private File mCurrentPhotoFile;
    private Uri mPhotoUri;

    public XhsEmoticonsKeyBoard(Context context) {
        this(context, null);
    }

    public XhsEmoticonsKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addimg = button(bar, "图片");
        addskin = button(bar, "背景");
        addtypeface = button(bar, "字体");
        addtape = button(bar, "胶带");
        addcamera = button(bar, "拍照");
        addface = button(bar, "表情");
        mLyKvml = new FuncLayout(context);
        addView(mLyKvml, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private Button button(LinearLayout bar, String text) {
        Button b = new Button(getContext());
        b.setText(text);
        b.setTextSize(14);
        bar.addView(b, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return b;
    }

    /** Fills the emoji panel (func key -1) with the adapter's cells. */
    public void setAdapter(ListAdapter adapter) {
        GridView grid = new GridView(getContext());
        grid.setNumColumns(5);
        grid.setAdapter(adapter);
        int h = (int) (120 * getResources().getDisplayMetrics().density);
        grid.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, h));
        mLyKvml.addFuncView(-1, grid);
    }

    public void toggleFuncView(int key, EditText editText) {
        if (mLyKvml.isShown() && mLyKvml.getCurrentFuncKey() == key) {
            reset();
        } else {
            EmoticonsKeyboardUtils.closeSoftKeyboard(editText);
            mLyKvml.showFuncView(key);
        }
    }

    public void reset() {
        mLyKvml.hideAllFuncView();
    }

    /**
     * Starts the camera for result 1022. The camera writes to a new media store entry (no file://
     * address leaves the app); getmCurrentPhotoFile copies it into the app's own new file.
     */
    public void openCamera(Activity activity) {
        mCurrentPhotoFile = new File(activity.getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        mPhotoUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public File getmCurrentPhotoFile() {
        if (mPhotoUri != null && mCurrentPhotoFile != null && !mCurrentPhotoFile.exists()) {
            try {
                InputStream in = getContext().getContentResolver().openInputStream(mPhotoUri);
                FileOutputStream out = new FileOutputStream(mCurrentPhotoFile);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mCurrentPhotoFile;
    }

    public FuncLayout getmLyKvml() {
        return mLyKvml;
    }

    public Button getAddimg() {
        return addimg;
    }

    public Button getAddskin() {
        return addskin;
    }

    public Button getAddtypeface() {
        return addtypeface;
    }

    public Button getAddtape() {
        return addtape;
    }

    public Button getAddcamera() {
        return addcamera;
    }

    public Button getAddface() {
        return addface;
    }
}
