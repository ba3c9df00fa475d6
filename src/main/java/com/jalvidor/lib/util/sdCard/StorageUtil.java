package com.jalvidor.lib.util.sdCard;

import android.content.Context;

import java.io.File;

public class StorageUtil {

    /** The app's writable directory named dirName (ends with "/"), or "" when it can't be made. */
    public static String getWritePathIgnoreError(Context context, String dirName) {
        File dir = new File(context.getExternalFilesDir(null) != null ? context.getExternalFilesDir(null) : context.getFilesDir(), dirName);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return "";
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
