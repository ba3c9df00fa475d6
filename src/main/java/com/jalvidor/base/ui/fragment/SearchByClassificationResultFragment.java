/*
 * Lists the courses of one classification for one type, showing the loading cover while the
 * request is pending and then either the list or the no-data cover. The request goes out only on
 * the first view creation. Results come back through showCourses or showClassificationCourses, and
 * both end in show, which refills courses and picks the cover. courses is a field, so a recreated
 * view gets a new adapter over the courses already loaded.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.ClassificationResponse;
import com.jalvidor.base.common.entity.CourseItem;
import com.jalvidor.base.ui.adapter.CourseItemAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of a classification's courses: those of its type ("study_arrange" or "elective"). It asks
 * for them when its view is first made; the host activity receives them and hands them to show....
 */
public class SearchByClassificationResultFragment extends Fragment {

    private final List<CourseItem> courses = new ArrayList<>();
    private CourseItemAdapter adapter;
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Instance state, so a view rebuilt for the same fragment object does not send the request
     * again.
     */
    private boolean requested;

    public static SearchByClassificationResultFragment newInstance(String type, Classification classification) {
        SearchByClassificationResultFragment fragment = new SearchByClassificationResultFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putParcelable("classification", classification);
        fragment.setArguments(args);
        return fragment;
    }

    public String getType() {
        return getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_result, container, false);
        adapter = new CourseItemAdapter(courses);
        ((ListView) view.findViewById(R.id.course_list)).setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.course_empty);
        // Sets the no-data cover's text; its image stays as the layout defines it.
        emptyContainer.setNoDataDefault(getString(R.string.no_course_found));
        if (!requested) {
            requested = true;
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
            // Reads the classification stored by newInstance; its id and getType() select what is
            // requested.
            Classification classification = getArguments().getParcelable("classification");
            ((TeachingManager) ElnApplication.getInstance().getAppRuntime().getManager(3))
                    .searchCourseByClassificationAll(getType(), classification.id, true);
        }
        return view;
    }

    public void showCourses(boolean success, ResponseWrapper<ClassificationResponse> response) {
        // A failure or a null body passes null, which show turns into an empty list and the
        // no-data cover.
        show(success && response.data != null ? response.data.items : null);
    }

    /** Shows the courses of the node and of its sub-classifications (none for no node). */
    public void showClassificationCourses(boolean success, ResponseWrapper<ClassificationNode> response) {
        List<CourseItem> found = new ArrayList<>();
        // Only the body is checked here; the success flag is not consulted.
        if (response.data != null) {
            found.addAll(response.data.info);
            // Example: a node with 2 courses and children holding 1 and 3 yields 6 courses, the
            // node's own first and then each child's in order.
            for (ClassificationNode child : response.data.children) {
                found.addAll(child.info);
            }
        }
        show(found);
    }

    private void show(List<CourseItem> found) {
        // The list is cleared before copying, so each call replaces the courses rather than
        // appending to them.
        courses.clear();
        if (found != null) {
            courses.addAll(found);
        }
        adapter.notifyDataSetChanged();
        // An empty result, including a failed one, shows the no-data cover rather than the retry
        // cover.
        emptyContainer.setType(courses.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }
}
