/*
 * Opens a path or web address in another app. A local path is first turned into a content Uri, the
 * MIME type is guessed from the extension, and a failure to find a viewer shows a toast instead of
 * crashing.
 */
package com.jalvidor.base.common.locale;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.jalvidor.base.R;

import java.io.File;

public class FileOpenUtil {

    /** Opens a local file (through the app's FileProvider) or a web address in an app that shows it. */
    public static void openFile(Context context, String path) {
        // Anything starting with "http", https included, is used as it is; other paths go through
        // a FileProvider whose authority must be the package name plus ".files", or getUriForFile
        // throws.
        Uri uri = path.startsWith("http") ? Uri.parse(path)
                : FileProvider.getUriForFile(context, context.getPackageName() + ".files", new File(path));
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        // NEW_TASK lets a non-Activity context start the viewer; the read grant lets that app open
        // the content Uri.
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type == null ? "*/*" : type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.no_app_to_open_file, Toast.LENGTH_SHORT).show();
        }
    }
}
