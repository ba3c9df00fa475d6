/*
 * Shows one course. A list header holds the name, description and chapter outline, and the list
 * rows are its evaluations. onCreate registers a response listener with the app runtime and asks a
 * TeachingManager for the info, chapters and evaluations. Each response fills its own part, so
 * they may arrive in any order. A tapped node opens BrowserHomeActivity only after a successful
 * info response. onDestroy removes the listener.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.ui.adapter.CourseEvaluateAdapter;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

import java.util.ArrayList;
import java.util.List;

/** A course of a plan (and solution): its info, its chapters with their nodes, and its evaluations. */
public class CourseDetailActivity extends TitlebarActivity {

    /**
     * Taken from the intent extras; 0 when absent, and solutionId is 0 when started without a
     * solution.
     */
    private long planId;
    private long solutionId;
    private long courseId;
    private final List<CourseEvaluateEn> evaluations = new ArrayList<>();
    private CourseEvaluateAdapter adapter;
    private View header;
    private CourseInfoEn courseInfo;

    public static void start(Context context, long planId, long courseId) {
        start(context, planId, 0, courseId);
    }

    public static void start(Context context, long planId, long solutionId, long courseId) {
        Intent intent = new Intent(context, CourseDetailActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        intent.putExtra("course_id", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // Called inside super.onCreate, so the ids are set before the requests below.
        planId = intent.getLongExtra("plan_id", 0);
        solutionId = intent.getLongExtra("solution_id", 0);
        courseId = intent.getLongExtra("course_id", 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_detail);
        setTitle(R.string.course_detail);
        ListView list = (ListView) findViewById(R.id.course_list);
        header = getLayoutInflater().inflate(R.layout.layout_course_detail_header, list, false);
        // A non-selectable header, so evaluation rows start at list position 1.
        list.addHeaderView(header, null, false);
        // The adapter shares the evaluations list; the callback fills it and then notifies the
        // adapter.
        adapter = new CourseEvaluateAdapter(evaluations);
        list.setAdapter(adapter);
        // Registered before the requests are made, so their responses can reach it.
        appRuntime.addObserver(listener);
        TeachingManager manager = (TeachingManager) appRuntime.getManager(3);
        manager.getCourseInfo(planId, solutionId, courseId);
        manager.getCourseChapters(planId, solutionId, courseId);
        manager.getCourseEvaluations(courseId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After removal, late responses no longer touch this screen's views.
        appRuntime.removeObserver(listener);
    }

    private final WaterMarkListener listener = new WaterMarkListener() {
        @Override
        public void respGetCourseInfo(boolean success, ResponseWrapper<CourseInfoEn> response) {
            // A failed response also clears courseInfo, so node taps do nothing until a later
            // success.
            CourseInfoEn info = courseInfo = success ? response.data : null;
            ((TextView) header.findViewById(R.id.course_name)).setText(info == null ? getString(R.string.load_failed) : info.course_name);
            ((TextView) header.findViewById(R.id.course_description)).setText(info == null ? "" : info.description);
        }

        @Override
        public void respGetCourseChapters(boolean success, ResponseWrapper<CourseTrainAndChapterEn> response) {
            LinearLayout chapters = (LinearLayout) header.findViewById(R.id.course_chapters);
            // Cleared first so a repeated response doesn't duplicate lines; on failure the outline
            // stays empty.
            chapters.removeAllViews();
            if (!success || response.data == null || response.data.chapters == null) {
                return;
            }
            for (CourseChapterDataEn chapter : response.data.chapters) {
                addLine(chapters, chapter.chapter_name, true);
                if (chapter.chapter_nodes != null) {
                    for (CourseChapterNodeEn node : chapter.chapter_nodes) {
                        // a node opens the course player there, with the course and chapters loaded here
                        addLine(chapters, node.node_name, false).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The chapter response can come before the info response, in which
                                // case courseInfo is still null.
                                if (courseInfo != null) {
                                    BrowserHomeActivity.start(context, courseInfo, response.data, node);
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void respGetCourseEvaluations(boolean success, ResponseWrapper<List<CourseEvaluateEn>> response) {
            // Replaces the evaluations instead of appending; on failure the list is empty and the
            // no-evaluation notice shows.
            evaluations.clear();
            if (success && response.data != null) {
                evaluations.addAll(response.data);
            }
            header.findViewById(R.id.course_no_evaluation).setVisibility(evaluations.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    };

    /** A chapter's name in bold, a node's name indented under it. */
    private TextView addLine(LinearLayout parent, String text, boolean chapter) {
        TextView line = new TextView(this);
        line.setTypeface(null, chapter ? Typeface.BOLD : Typeface.NORMAL);
        // A 24 px indent in raw pixels, not dp, so it looks narrower on denser screens.
        line.setPadding(chapter ? 0 : 24, 6, 0, 6);
        line.setTextColor(getResources().getColor(R.color.text_main));
        line.setText(text);
        parent.addView(line);
        // Returned so the caller can attach a click listener to node lines.
        return line;
    }
}
