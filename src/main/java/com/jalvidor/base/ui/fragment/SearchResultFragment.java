/*
 * Shows one search tab's matching courses and the loading, retry or no-data state around them.
 * search records the keyword, switches to loading and asks the teaching manager for results; the
 * host later passes the answer to showSearchResult or showClassifiedResult. Both funnel into show,
 * which refills the list the adapter draws from and picks the final state. State is kept in a
 * field and applied to the empty container only once the view exists, so search may run before
 * onCreateView.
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
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.ClassificationResponse;
import com.jalvidor.base.common.entity.CourseItem;
import com.jalvidor.base.ui.adapter.CourseItemAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the course search: the courses of its type ("study_arrange" or "elective") that match
 * the keyword. The host activity receives the results and hands them to show...Result.
 */
public class SearchResultFragment extends Fragment implements EmptyEmbeddedContainer.EmptyInterface {

    /**
     * show refills this list in place and then notifies the adapter, which was given this list
     * when it was built.
     */
    private final List<CourseItem> courses = new ArrayList<>();
    private final CourseItemAdapter adapter = new CourseItemAdapter(courses);
    private EmptyEmbeddedContainer emptyContainer;
    /**
     * Last requested state, so onCreateView can apply a state set before the view existed.
     */
    private EmptyEmbeddedContainer.EmptyStyle state = EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL;
    /**
     * Kept so onRetry can repeat the last search.
     */
    private String keyword;

    /**
     * The type is kept in the arguments bundle, which Android restores when it recreates the
     * fragment.
     */
    public static SearchResultFragment newInstance(String type) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    public String getType() {
        // Arguments are only set by newInstance, so the fragment must be created through it.
        return getArguments().getString("type");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_result, container, false);
        ((ListView) view.findViewById(R.id.course_list)).setAdapter(adapter);
        emptyContainer = (EmptyEmbeddedContainer) view.findViewById(R.id.course_empty);
        emptyContainer.setNoDataDefault(getString(R.string.no_course_found));
        emptyContainer.setEmptyInterface(this);
        // Applies whatever state search or show set while the view was absent.
        emptyContainer.setType(state);
        return view;
    }

    /**
     * Searches this tab's courses (its view may not be made yet). The search answers with every
     * match, grouped by classification, so page 1 is all.
     */
    public void search(String keyword, int page, boolean needShowFirstTab) {
        this.keyword = keyword;
        // Goes through setState, which only records the state if the view isn't made yet.
        setState(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        ((TeachingManager) ElnApplication.getInstance().getAppRuntime().getManager(3)).searchCourseAll(getType(), keyword, needShowFirstTab);
    }

    public void showSearchResult(boolean success, ResponseWrapper<ClassificationResponse> response) {
        // On failure or missing data, null is passed and show leaves the list empty.
        show(success, success && response.data != null ? response.data.items : null);
    }

    /** Shows the courses of the nodes and of their sub-classifications. */
    public void showClassifiedResult(boolean success, ResponseWrapper<List<ClassificationNode>> response) {
        // Flattens two levels only: each node's courses, then its direct children's. Example: A
        // with [c1] and child B with [c2, c3] gives [c1, c2, c3]; deeper levels are not read.
        List<CourseItem> found = new ArrayList<>();
        if (success && response.data != null) {
            for (ClassificationNode node : response.data) {
                found.addAll(node.info);
                for (ClassificationNode child : node.children) {
                    found.addAll(child.info);
                }
            }
        }
        show(success, found);
    }

    private void show(boolean success, List<CourseItem> found) {
        courses.clear();
        if (found != null) {
            courses.addAll(found);
        }
        adapter.notifyDataSetChanged();
        // Failure always shows retry; success shows no-data when the list is empty, otherwise the
        // list.
        setState(!success ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY
                : courses.isEmpty() ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    private void setState(EmptyEmbeddedContainer.EmptyStyle style) {
        state = style;
        // Null until onCreateView has run.
        if (emptyContainer != null) {
            emptyContainer.setType(style);
        }
    }

    @Override
    public void onRetry() {
        // A retry always restarts from page 1 and doesn't ask for the first tab.
        search(keyword, 1, false);
    }
}
