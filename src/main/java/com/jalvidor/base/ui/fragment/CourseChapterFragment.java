package com.jalvidor.base.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.course.entity.CourseChapterDataEn;
import com.jalvidor.base.ui.course.entity.CourseChapterNodeEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;

import java.util.ArrayList;
import java.util.List;

/** A course's chapters and their nodes (read ones marked); a tap opens the node. */
public class CourseChapterFragment extends BaseFragment<CourseChapterFragment.ChapterFragmentCallback> {

    public interface ChapterFragmentCallback {
        CourseTrainAndChapterEn getCourseResource();

        void openChapterNode(int chapter_index, int node_index);

        void closeTopMenu();
    }

    private ListView listView;
    /** Per row: {chapter index, node index}; node index -1 for a chapter's title. */
    private final List<int[]> rows = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new ListView(mActivity);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int[] row = rows.get(position);
                // Chapter title rows (node index -1) ignore taps.
                if (row[1] >= 0) {
                    // The menu is closed before the node opens.
                    mDelegate.closeTopMenu();
                    mDelegate.openChapterNode(row[0], row[1]);
                }
            }
        });
        // refresh needs listView and mDelegate, so it is valid only once the view is created.
        refresh();
        return listView;
    }

    public void refresh() {
        rows.clear();
        List<String> texts = new ArrayList<>();
        // Null chapters give an empty list. It is final so the adapter below can read it.
        final List<CourseChapterDataEn> chapters = mDelegate.getCourseResource().getChapters();
        for (int c = 0; chapters != null && c < chapters.size(); c++) {
            rows.add(new int[]{c, -1});
            texts.add(chapters.get(c).getChapter_name());
            List<CourseChapterNodeEn> nodes = chapters.get(c).getChapter_nodes();
            // A chapter with null nodes shows only its title.
            for (int n = 0; nodes != null && n < nodes.size(); n++) {
                rows.add(new int[]{c, n});
                texts.add(nodes.get(n).getNode_name());
            }
        }
        // rows and texts grow in step, so one list position indexes both.
        listView.setAdapter(new ArrayAdapter<String>(mActivity, R.layout.item_chapter_node, texts) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                int[] row = rows.get(position);
                boolean node = row[1] >= 0;
                // The padding is in raw pixels; nodes are indented 64 against 24 for chapter
                // titles.
                view.setPadding(node ? 64 : 24, 20, 24, 20);
                // Read nodes are grey, unread ones white; chapter titles yellow.
                view.setTextColor(!node ? Color.YELLOW : chapters.get(row[0]).getChapter_nodes().get(row[1]).getHas_read() == 1 ? Color.GRAY : Color.WHITE);
                return view;
            }
        });
    }
}
