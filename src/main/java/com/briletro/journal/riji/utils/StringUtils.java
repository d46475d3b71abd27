package com.briletro.journal.riji.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a diary's content, text with <img src="..."/> tags, into its pieces.
 */
public class StringUtils {

    private static final Pattern IMG = Pattern.compile("<img[^>]*>");
    private static final Pattern SRC = Pattern.compile("src\\s*=\\s*[\"']?([^\"'>\\s]+)");

    /** Text and <img ...> pieces in order; empty text between them is left out. */
    public static List<String> cutStringByImgTag(String str) {
        List<String> list = new ArrayList<String>();
        if (str == null) {
            return list;
        }
        Matcher m = IMG.matcher(str);
        int start = 0;
        while (m.find()) {
            if (m.start() > start) {
                list.add(str.substring(start, m.start()));
            }
            list.add(m.group());
            start = m.end();
        }
        if (start < str.length()) {
            list.add(str.substring(start));
        }
        return list;
    }

    /** The src of an img tag, "" when it has none. */
    public static String getImgSrc(String tag) {
        Matcher m = SRC.matcher(tag);
        return m.find() ? m.group(1) : "";
    }
}
