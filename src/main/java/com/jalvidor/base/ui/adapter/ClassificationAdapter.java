package com.jalvidor.base.ui.adapter;

import android.content.Context;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.Classification;

import java.util.List;

/** Rows of the classification list: the classification's name. */
public class ClassificationAdapter extends BaseListAdapter<Classification> {

    public ClassificationAdapter(Context context, List<Classification> classifications) {
        super(classifications);
    }

    /** null for a position outside the list (the list view's header and footer). */
    @Override
    public Object getItem(int position) {
        // getCount is 0 for a null list, so this check also keeps a null list from being read.
        return position >= 0 && position < getCount() ? list.get(position) : null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_classification;
    }

    @Override
    protected void bindView(AdapterViewHolder holder, Classification item, int position) {
        holder.findTextView(R.id.classification_name).setText(item.name);
    }
}
