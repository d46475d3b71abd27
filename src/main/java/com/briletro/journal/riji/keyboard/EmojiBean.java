/*
 * Pairs an emoji string with the drawable resource shown for it.
 */
package com.briletro.journal.riji.keyboard;

/**
 * 一个emoji表情：文字和图标资源id
 */
public class EmojiBean {
    public int icon;
    public String emoji;

    public EmojiBean(int icon, String emoji) {
        this.icon = icon;
        this.emoji = emoji;
    }
}
