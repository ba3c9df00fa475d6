package com.jalvidor.lib.util.sdCard;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.File;

/** Where the app writes its files (its pictures folder on external storage, else its own files). */
public class StorageUtil {

    /**
     * Whether the storage is too low to write needMb plus reservedMb megabytes; with showTip a
     * toast (the app's string "sdcard_no_space") says so.
     */
    public static boolean isSDCardSpaceLowWithTip(Context context, int needMb, int reservedMb, boolean showTip) {
        File dir = getWriteDir(context);
        // The 1024L factors make the product long, so large sizes do not overflow an int: 100 + 50
        // MB is 157,286,400 bytes.
        boolean low = new StatFs(dir.getPath()).getAvailableBytes() < (needMb + reservedMb) * 1024L * 1024L;
        if (low && showTip) {
            // The app must define the string sdcard_no_space, or the toast cannot find it.
            int id = context.getResources().getIdentifier("sdcard_no_space", "string", context.getPackageName());
            Toast.makeText(context, id, Toast.LENGTH_SHORT).show();
        }
        return low;
    }

    public static String getWritePathIgnoreError(Context context, String fileName) {
        // Only builds the path; the file itself is not created.
        return new File(getWriteDir(context), fileName).getAbsolutePath();
    }

    private static File getWriteDir(Context context) {
        // External storage can be unavailable, which returns null, so app-private files are the
        // fallback.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        // The folder is created if missing; the result of mkdirs is not checked.
        dir.mkdirs();
        return dir;
    }
}
