/*
 * Shows the items of a teaching plan, one row each with the item's name, its kind and a state
 * text. The Context is kept so that state texts can be read from the string resources.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.teacher.StudyArrangeEn;

import java.util.ArrayList;

/** The items of a teaching plan: name, kind and state (finished, expired or open). */
public class StudyArrangeAdapter extends BaseListAdapter<StudyArrangeEn> {

    private final Context context;

    public StudyArrangeAdapter(Context context, ArrayList<StudyArrangeEn> items) {
        super(items);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_study_arrange;
    }

    @Override
    protected void bindView(AdapterViewHolder holder, StudyArrangeEn item, int position) {
        holder.findTextView(R.id.tv_item_name).setText(item.item_name);
        holder.findTextView(R.id.tv_item_type).setText(item.getItem_type());
        // Finished takes precedence over expired. An open item gets an empty text, and the view
        // stays visible but shows nothing.
        holder.findTextView(R.id.tv_item_state).setText(item.is_finished() ? context.getString(R.string.task_finished)
                : "invalid".equals(item.valid_status) ? context.getString(R.string.expired) : "");
    }
}
