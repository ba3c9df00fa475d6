/*
 * Shows each course of a search result as one row holding the course's name.
 */
package com.jalvidor.base.ui.adapter;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CourseItem;

import java.util.List;

/** Rows of a course search result: the course's name. */
public class CourseItemAdapter extends BaseListAdapter<CourseItem> {

    public CourseItemAdapter(List<CourseItem> courses) {
        super(courses);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_course;
    }

    @Override
    protected void bindView(AdapterViewHolder holder, CourseItem item, int position) {
        // Set on every bind, so a recycled row never keeps a previous course's name.
        holder.findTextView(R.id.course_name).setText(item.name);
    }
}
