package com.jalvidor.base.common.locale;

import com.jalvidor.base.common.util.ImageUtil;

public class AvatarUrlUtil {

    /** An avatar's full address (a path is taken relative to the server address). */
    public static String getUrl(String path) {
        // Gives exactly what ImageUtil.formatImageUrl gives for the path.
        return ImageUtil.formatImageUrl(path);
    }
}
