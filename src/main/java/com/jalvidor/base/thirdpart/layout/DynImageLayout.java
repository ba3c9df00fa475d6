/*
 * Shows picked images as fixed-size thumbnails in a four-column grid and keeps their Uris in an
 * insertion-ordered set that matches the child views. Adding a Uri already in the set does
 * nothing. A tap removes both the Uri and its view and tells the delete listener, but only when no
 * editability interface is set or it reports editable. reset clears both the set and the views
 * together.
 */
package com.jalvidor.base.thirdpart.layout;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import com.jalvidor.lib.util.image.ImageUtil;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The pictures chosen for a post, as thumbnails in rows of four; while editable a tap removes one. */
public class DynImageLayout extends GridLayout {

    public interface DynImageLayoutInterface {
        boolean isEditable();
    }

    public interface OnDeleteImageListener {
        void onDeleteImage(Uri uri);
    }

    /**
     * LinkedHashSet keeps the order of selection and rejects duplicates; getSelectedImages returns
     * this same set, not a copy.
     */
    private final Set<Uri> images = new LinkedHashSet<>();
    private DynImageLayoutInterface layoutInterface;
    private OnDeleteImageListener deleteListener;

    public DynImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
    }

    public void setDynImageLayoutInterface(DynImageLayoutInterface layoutInterface) {
        this.layoutInterface = layoutInterface;
    }

    public void setOnDeleteImageListener(OnDeleteImageListener listener) {
        deleteListener = listener;
    }

    /** Removes every picture. */
    public void reset() {
        images.clear();
        removeAllViews();
    }

    public Set<Uri> getSelectedImages() {
        return images;
    }

    public void addImagePaths(List<String> paths) {
        for (String path : paths) {
            addImagePath(path);
        }
    }

    /**
     * A file Uri is built, so uri.getPath() later gives back the file path for decoding the
     * thumbnail.
     */
    public void addImagePath(String path) {
        addImageUri(Uri.fromFile(new File(path)));
    }

    public void addImageUri(final Uri uri) {
        if (!images.add(uri)) {
            return;
        }
        // 76dp in pixels; at density 2.0 that is 152 px, with a 15 px right and bottom margin
        // (size / 10).
        int size = (int) (76 * getResources().getDisplayMetrics().density);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setImageBitmap(ImageUtil.decodeThumbnail(uri.getPath(), size));
        LayoutParams params = new LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(0, 0, size / 10, size / 10);
        image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing interface counts as editable.
                if (layoutInterface == null || layoutInterface.isEditable()) {
                    images.remove(uri);
                    removeView(v);
                    if (deleteListener != null) {
                        deleteListener.onDeleteImage(uri);
                    }
                }
            }
        });
        addView(image, params);
    }
}
