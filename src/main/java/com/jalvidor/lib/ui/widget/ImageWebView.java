package com.jalvidor.lib.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.io.File;

/** Shows one image file in a web view, which scales and scrolls it. */
public class ImageWebView extends WebView {

    public interface ImageWebViewInterface {
        void onSingleTap();
    }

    public ImageWebView(Context context) {
        super(context);
    }

    public ImageWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** path: a file path or address; fitWidth: the image fills the width, otherwise it fits the page. */
    public void showImage(String path, boolean fitWidth) {
        // A path starting with "/" is treated as a local file and becomes a file: URI; anything
        // else is used as given. path must not be null.
        String src = path.startsWith("/") ? Uri.fromFile(new File(path)).toString() : path;
        String style = fitWidth ? "width:100%" : "max-width:100%;max-height:100%";
        // Lets the page load the file: image.
        getSettings().setAllowFileAccess(true);
        // htmlEncode escapes quotes and angle brackets, so src cannot break out of its attribute.
        loadDataWithBaseURL(null, "<html><body style=\"margin:0;display:flex;align-items:center;justify-content:center;height:100%\">"
                + "<img style=\"" + style + "\" src=\"" + TextUtils.htmlEncode(src) + "\"/></body></html>", "text/html", "utf-8", null);
    }
}
