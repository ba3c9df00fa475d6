/*
 * Shows the user's favourites, one row per item with its name and a state label. The adapter
 * starts with its own empty list; setData swaps in the caller's list and clearData empties
 * whichever list is current. getCollection gives the item behind a row, or null for a position
 * outside the list.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.MyCollectionEn;

import java.util.ArrayList;

/** Rows of the user's favourites: name, and whether the item is finished or expired. */
public class MyCollectionAdapter extends BaseListAdapter<MyCollectionEn> {

    private final Context context;

    public MyCollectionAdapter(Context context) {
        // An empty list is installed at once, so counts and binds work before setData is first
        // called.
        super(new ArrayList<MyCollectionEn>());
        this.context = context;
    }

    public void setData(ArrayList<MyCollectionEn> data) {
        // The caller's list is kept as is, not copied, so later changes to it show up at the next
        // refresh.
        list = data;
    }

    public void clearData() {
        // Empties the current list; after setData this is the caller's own list.
        list.clear();
    }

    /** The item at position, or null out of range. */
    public MyCollectionEn getCollection(int position) {
        // Positions below zero or past the end, such as the rows a list view adds before and after
        // the data, give null instead of throwing.
        return position >= 0 && position < list.size() ? list.get(position) : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_my_collection;
    }

    @Override
    protected void bindView(AdapterViewHolder holder, MyCollectionEn item, int position) {
        holder.findTextView(R.id.tv_name).setText(item.name);
        // A finished item shows "finished" even when its valid_status is "invalid"; 0 stands for
        // no label at all.
        int state = item.is_finished ? R.string.task_finished : "invalid".equals(item.valid_status) ? R.string.task_expired : 0;
        // The label is hidden and emptied when there is none, so a recycled row never shows
        // another item's state.
        holder.findTextView(R.id.tv_state).setVisibility(state == 0 ? View.GONE : View.VISIBLE);
        holder.findTextView(R.id.tv_state).setText(state == 0 ? "" : context.getString(state));
    }
}
