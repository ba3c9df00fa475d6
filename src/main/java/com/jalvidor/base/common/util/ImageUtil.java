package com.jalvidor.base.common.util;

import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.jalvidor.base.base.ElnApplication;

import okhttp3.HttpUrl;

public class ImageUtil {

    /** An image's full address: a path is taken relative to the server address; "" for none. */
    public static String formatImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // An absolute address comes back as it is, and a path resolves against the server address
        // as a link would. If resolving fails, the raw url is returned.
        HttpUrl full = HttpUrl.get(ElnApplication.getInstance().getAppRuntime().getServerUrl()).resolve(url);
        return full == null ? url : full.toString();
    }

    /** A controller that shows the image at url, reusing the view's old controller. */
    public static DraweeController buildController(DraweeController oldController, String url) {
        return Fresco.newDraweeControllerBuilder().setOldController(oldController).setUri(formatImageUrl(url)).build();
    }
}
