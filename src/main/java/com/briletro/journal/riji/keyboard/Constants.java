package com.briletro.journal.riji.keyboard;

/**
 * 表情点击的状态：文本或大图
 */
public class Constants {
	/**
	 * EMOTICON_CLICK_TEXT点击表情时作为文本输入到光标处
	 */
	public static int EMOTICON_CLICK_TEXT = 1;
	/**
	 * EMOTICON_CLICK_BIGIMAGE点击表情时作为大表情发送
	 */
	public static int EMOTICON_CLICK_BIGIMAGE = 2;
}
