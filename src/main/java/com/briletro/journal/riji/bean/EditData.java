package com.briletro.journal.riji.bean;

/**
 * One piece of the rich editor's content: either text (inputStr) or an image (imagePath).
 */
public class EditData {
    /**
     * Both fields start null; nothing here enforces that only one of them is set.
     */
    public String inputStr;
    public String imagePath;
}
