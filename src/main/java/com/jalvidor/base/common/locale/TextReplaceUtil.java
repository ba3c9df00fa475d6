package com.jalvidor.base.common.locale;

import java.util.List;

public class TextReplaceUtil {

    /** Replaces every occurrence of each word in the list with as many asterisks. */
    public static String replace(String text, List<?> words) {
        for (Object word : words) {
            String w = String.valueOf(word);
            if (!w.isEmpty()) {
                // Words apply in list order; once a word is masked, a later word overlapping it no
                // longer matches.
                text = text.replace(w, new String(new char[w.length()]).replace('\0', '*'));
            }
        }
        return text;
    }
}
