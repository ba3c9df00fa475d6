package com.jalvidor.base.common.util;

import java.util.Locale;

public class LanguageUtil {

    /** The device's language code, e.g. "en". */
    public static String getLanguage() {
        // Only the language part; the country is dropped, so "en-GB" gives "en".
        return Locale.getDefault().getLanguage();
    }
}
