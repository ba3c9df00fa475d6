/*
 * Fills a horizontal LinearLayout with one Fresco image per address, resolved through
 * ImageUtil.formatImageUrl, and pads it with empty views up to three children so that short lists
 * keep the same cell width.
 */
package com.jalvidor.base.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.common.util.ImageUtil;

import java.util.List;

/** The pictures at the given addresses, side by side, each a third of the row. */
public class NineGridlayout extends LinearLayout {

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call clears the row and rebuilds it from scratch, so passing the same list again causes
     * no duplicates.
     */
    public void setResourceList(List<String> urls) {
        removeAllViews();
        for (String url : urls) {
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setImageURI(Uri.parse(ImageUtil.formatImageUrl(url)));
            // Width 0 with weight 1 splits the row evenly among all children; for example, two
            // images and one filler each get a third, and five images with no filler each get a
            // fifth.
            LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            params.rightMargin = 8;
            addView(image, params);
        }
        // The loop doesn't run once there are three or more addresses.
        for (int i = urls.size(); i < 3; i++) {
            addView(new android.view.View(getContext()), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }
}
