/*
 * Binds course evaluation entries to rows of one item layout, filling in the user name, avatar,
 * department, comment text, star rating and formatted time. View lookup goes through the
 * AdapterViewHolder passed in by the parent adapter, so repeated binds reuse cached child views.
 */
package com.jalvidor.base.ui.adapter;

import android.net.Uri;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.locale.AvatarUrlUtil;
import com.jalvidor.base.common.locale.DateFormatUtil;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CourseEvaluateAdapter extends BaseListAdapter<CourseEvaluateEn> {

    public CourseEvaluateAdapter(List<CourseEvaluateEn> objects) {
        super(objects);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lp_course_evaluate_list_item_layout;
    }

    @Override
    protected void bindView(AdapterViewHolder holder, CourseEvaluateEn item, int position) {
        TextView userNameTv = holder.findTextView(R.id.user_name_label);
        userNameTv.setText(item.getUser_name());

        SimpleDraweeView avatarIV = holder.findView(R.id.user_avatar_image);
        // The stored head value is first turned into a full URL by AvatarUrlUtil, then parsed into
        // a Uri for the Fresco drawee view.
        avatarIV.setImageURI(Uri.parse(AvatarUrlUtil.getUrl(item.getUser_head_url())));

        TextView jobTitleTV = holder.findTextView(R.id.user_job_title);
        jobTitleTV.setText(item.getUser_dept_name());

        TextView commentTV = holder.findTextView(R.id.comment_content);
        commentTV.setText(item.getContent());

        RatingBar ratingBar = holder.findView(R.id.star);
        // The user score is passed as the rating unchanged; no scaling is done here.
        ratingBar.setRating(item.getUser_score());

        final TextView commentTimeTV = holder.findTextView(R.id.comment_time);
        commentTimeTV.setText(DateFormatUtil.formatTime(item.getEvaluation_time()));
    }
}
