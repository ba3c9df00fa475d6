/*
 * Builds a full-screen dialog whose only content is a Fresco image view, and the view's click
 * listener dismisses that same dialog.
 */
package com.jalvidor.base.common.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImagePreviewUtil {

    /** Shows the image at url over the whole screen; a tap closes it. */
    public static void showImage(Context context, String url) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        SimpleDraweeView image = new SimpleDraweeView(context);
        // FIT_CENTER scales the whole image to fit the screen without cropping, keeping its aspect
        // ratio.
        image.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        // The url is used as given, without ImageUtil.formatImageUrl, so it must already be a full
        // address.
        image.setImageURI(url);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        dialog.show();
    }
}
