/*
 * Each call lays the matching icon over every bracketed code from SimpleCommonUtils.XHS, such as
 * [微笑], found anywhere in the edit text.
 */
package com.briletro.journal.riji.keyboard;

import android.widget.EditText;

import sj.keyboard.interfaces.EmoticonFilter;

/**
 * 把文字中的表情代码（如[微笑]）显示为表情图片
 */
public class XhsFilter extends EmoticonFilter {
    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        SimpleCommonUtils.showEmoticons(editText, SimpleCommonUtils.XHS);
    }
}
