/*
 * Each call lays the matching icon over every emoji from SimpleCommonUtils.EMOJI found anywhere in
 * the edit text.
 */
package com.briletro.journal.riji.keyboard;

import android.widget.EditText;

import sj.keyboard.interfaces.EmoticonFilter;

/**
 * 把文字中的emoji字符显示为表情图片
 */
public class EmojiFilter extends EmoticonFilter {
    @Override
    public void filter(EditText editText, CharSequence text, int start, int lengthBefore, int lengthAfter) {
        SimpleCommonUtils.showEmoticons(editText, SimpleCommonUtils.EMOJI);
    }
}
