/*
 * Shows one solution of a plan: its name, its description and a tappable list of course names.
 * start puts the two ids into the intent, and onResolveIntent reads them back. onCreate binds a
 * ListView to an adapter over names and requests the solution detail. respGetSolutionDetail
 * refills the parallel lists courses and names, and a tap uses the same position in courses to
 * open CourseDetailActivity.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.ui.entity.SolutionDetailEn;

import java.util.ArrayList;
import java.util.List;

/** A solution (a series of courses) of a plan: its name, description and courses; a course opens its detail. */
public class SolutionCourseDetailActivity extends TitlebarActivity {

    private String planId;
    private String solutionId;
    /**
     * Parallel to names: index i in both lists is the same course. This is what lets a tapped row
     * position map back to a course id.
     */
    private final List<SolutionDetailEn.Course> courses = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Context context, String planId, String solutionId) {
        Intent intent = new Intent(context, SolutionCourseDetailActivity.class);
        intent.putExtra("plan_id", planId);
        intent.putExtra("solution_id", solutionId);
        context.startActivity(intent);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        planId = intent.getStringExtra("plan_id");
        solutionId = intent.getStringExtra("solution_id");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solution_course_detail);
        setTitle(R.string.solution_detail);
        ListView list = (ListView) findViewById(R.id.solution_courses);
        // The adapter is built over the names list itself. The list on screen changes by clearing
        // and refilling names and then calling notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ids travel as strings in the intent, but CourseDetailActivity takes longs,
                // so they are parsed on each tap. position indexes courses because courses is
                // filled in step with names.
                CourseDetailActivity.start(context, Long.parseLong(planId), Long.parseLong(solutionId), courses.get(position).id);
            }
        });
        appRuntime.addObserver(listener);
        ((TeachingManager) appRuntime.getManager(3)).getSolutionDetail(planId, solutionId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(listener);
    }

    private final WaterMarkListener listener = new WaterMarkListener() {
        @Override
        public void respGetSolutionDetail(boolean success, ResponseWrapper<SolutionDetailEn> response) {
            // A failed call is handled like a missing body: solution is null, the name view shows
            // load_failed and the description is cleared.
            SolutionDetailEn solution = success ? response.data : null;
            ((TextView) findViewById(R.id.solution_name)).setText(solution == null ? getString(R.string.load_failed) : solution.name);
            ((TextView) findViewById(R.id.solution_description)).setText(solution == null ? "" : solution.description);
            // Both lists are cleared first, so a repeated response replaces the rows instead of
            // appending to them.
            courses.clear();
            names.clear();
            if (solution != null && solution.courses != null) {
                for (SolutionDetailEn.Course course : solution.courses) {
                    courses.add(course);
                    names.add(course.name);
                }
            }
            adapter.notifyDataSetChanged();
        }
    };
}
