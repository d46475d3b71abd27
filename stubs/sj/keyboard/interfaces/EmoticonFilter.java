// Stand-in for the filter base type of the customised emoticon-keyboard library (sj.keyboard):
// an EmoticonsEditText runs its filters on each text change, so they can swap codes for images.
package sj.keyboard.interfaces;

import android.widget.EditText;

public abstract class EmoticonFilter {
    /** text is the whole text; start, lengthBefore and lengthAfter tell the changed part. */
    public abstract void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter);
}
