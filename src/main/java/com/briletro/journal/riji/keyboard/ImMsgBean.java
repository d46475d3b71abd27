/*
 * Holds one message's text, set through setContent.
 */
package com.briletro.journal.riji.keyboard;

/**
 * 一条表情消息的内容
 */
public class ImMsgBean {
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
}
