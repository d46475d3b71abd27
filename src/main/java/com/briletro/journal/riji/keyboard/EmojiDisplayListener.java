/*
 * Callback that receives a Spannable together with the emoji text, image resource id, word size
 * and emoji height for showing one emoji.
 */
package com.briletro.journal.riji.keyboard;

import android.content.Context;
import android.text.Spannable;

public interface EmojiDisplayListener {
  void onEmojiDisplay(
      Context context,
      Spannable spannable,
      String emojiText,
      int imageResId,
      int wordSize,
      int emojiHeight
  );
}
