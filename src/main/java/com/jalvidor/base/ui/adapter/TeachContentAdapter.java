/*
 * Lists teaching contents to choose from, each row with a name, a kind and a check mark on the
 * item whose status is 1. Nothing here changes the status, so what is marked is whatever the items
 * hold when the rows are bound.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.TeachContentItemEn;

import java.util.ArrayList;

/** Teaching contents to choose from: name, kind and a mark on the chosen one. */
public class TeachContentAdapter extends BaseListAdapter<TeachContentItemEn> {

    public TeachContentAdapter(Context context, ArrayList<TeachContentItemEn> items) {
        super(items);
    }

    public TeachContentItemEn getItemAt(int index) {
        // Unlike getCollection in MyCollectionAdapter, there is no range check, so the index must
        // point into the list.
        return list.get(index);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_teach_content;
    }

    @Override
    protected void bindView(AdapterViewHolder holder, TeachContentItemEn item, int position) {
        holder.findTextView(R.id.tv_content_name).setText(item.getName());
        holder.findTextView(R.id.tv_content_type).setText(item.getType());
        // INVISIBLE rather than GONE keeps the mark's space, so rows line up whether or not they
        // are chosen.
        holder.findView(R.id.iv_content_check).setVisibility(item.getStatus() == 1 ? View.VISIBLE : View.INVISIBLE);
    }
}
