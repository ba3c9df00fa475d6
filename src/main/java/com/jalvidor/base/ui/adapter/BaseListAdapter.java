/*
 * Base for the list adapters here: each subclass names a row layout and fills one row from one
 * item. The list view asks for the row count and for rows; getView reuses a recycled row view when
 * one is given, inflates a new one otherwise, then hands it to bindView together with the item at
 * that position. The list field is shared with subclasses, which may read it or replace it.
 */
package com.jalvidor.base.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter over a List: subclasses give the row layout and fill a row through its
 * AdapterViewHolder.
 */
public abstract class BaseListAdapter<T> extends AbstractListAdapter {

    protected List<T> list;

    public BaseListAdapter(List<T> list) {
        this.list = list;
    }

    protected abstract int getLayoutId();

    protected abstract void bindView(AdapterViewHolder holder, T item, int position);

    @Override
    public int getCount() {
        // A null list is reported as zero rows rather than failing.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself is the id, so ids follow the order of the list and are not stable
        // across changes to it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is only inflated when the list view has no recycled one; passing parent with
        // attachToRoot false uses its layout params without adding the row, which the list view
        // does itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        }
        // bindView runs on every call, also for recycled rows that still show another item's
        // values, so a subclass must set every field it shows.
        bindView(AdapterViewHolder.from(convertView), list.get(position), position);
        return convertView;
    }
}
