/*
 * Caches the child views of one list item row. from() keeps a single holder in the root view's
 * tag, and findView looks up each id only once, storing the result in a SparseArray so later binds
 * of a recycled row skip findViewById.
 */
package com.jalvidor.base.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类说明：适配器 Item 的 View 缓存
 */
 
public class AdapterViewHolder {

    private View view;
    private final SparseArray<View> views;

    /*
     * 保存 root，在内部 存 子 View
     * */
    private AdapterViewHolder(View view) {
        this.view = view;
        views = new SparseArray<>();
    }

    /*
    * 防止重绘调用 findViewById 参照 holder
    * */
    public static AdapterViewHolder from(View view) {
        // The root's tag is the holder slot, so nothing else may be stored there, or this cast
        // throws.
        AdapterViewHolder holder = (AdapterViewHolder) view.getTag();
        if (holder == null) {
            holder = new AdapterViewHolder(view);
            view.setTag(holder);
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    public <E extends View> E findView(int resId) {
        View childView = views.get(resId);
        if (childView == null) {
            childView = view.findViewById(resId);
            views.put(resId, childView);
        }
        return (E) childView;
    }

    public TextView findTextView(int resId) {
        return this.findView(resId);
    }

    public ImageView findImageView(int resId) {
        return this.findView(resId);
    }

    public View getRootView() {
        return this.view;
    }
}
