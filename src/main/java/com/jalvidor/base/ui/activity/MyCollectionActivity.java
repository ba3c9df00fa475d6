/*
 * Lists the user's favorites in a pull-to-refresh XListView, asking TeachingManager for pages of
 * 20. Replies are handled in collectionListener, which onCreate registers and onDestroy removes.
 * pageIndex is the page last asked for: refresh sets it to 1 and every onResume refreshes, while
 * load-more increments it first and a failed later page decrements it. Tapping a course favorite
 * opens its course detail, after a confirmation dialog when the course is invalid, not click-valid
 * and unfinished. Other favorite types do nothing.
 */
package com.jalvidor.base.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.common.locale.ConfirmDialog;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.MyCollectionAdapter;

import java.util.ArrayList;

public class MyCollectionActivity extends TitlebarActivity implements
        AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private XListView listView;
    private MyCollectionAdapter adapter;
    private ArrayList<MyCollectionEn> collectionList = new ArrayList<MyCollectionEn>();
    /**
     * Page last requested. The response handler reads it to choose between replacing and
     * appending.
     */
    private int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_collection_layout);
        setTitle(R.string.text_my_favorite2);
        listView = (XListView) findViewById(R.id.list);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        adapter = new MyCollectionAdapter(this);

        listView.setAdapter(adapter);

        pageIndex = 1;

        appRuntime.addObserver(collectionListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the screen returns, including right after onCreate on first
        // start.
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(collectionListener);
    }

    private void loadCollections(int pageNum) {
        // Every request shows progress, and every branch of the response dismisses it.
        showProgress(getString(R.string.loading_data));
        ((TeachingManager) appRuntime
                .getManager(3)).getMyFavorList(pageNum, 20);
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadCollections(pageIndex);
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; a failed page rolls it back.
        pageIndex++;
        loadCollections(pageIndex);
    }

    @Override
    public void onLoadStop() {
        // Nothing to do
    }

    private WaterMarkListener collectionListener = new WaterMarkListener() {
        @Override
        public void respGetMyFavorList(boolean success, int pageNum,
                                       ArrayList<MyCollectionEn> favorites) {
            dismissProgress();
            // A page that is empty or failed beyond page 1 leaves the list unchanged: an empty one
            // ends the list, a failed one is asked for again on the next load-more.
            if (success && favorites != null && favorites.size() != 0) {
                // A full page of 20 passes false, and a shorter page, for example 12 items, passes
                // true. Page 1 replaces the rows, and later pages append to them.
                listView.onLoadComplete(favorites.size() < 20);
                if (pageIndex == 1) {
                    collectionList.clear();
                }
                collectionList.addAll(favorites);
                adapter.setData(collectionList);
                adapter.notifyDataSetChanged();
            } else if (pageIndex == 1) {
                // An empty or failed first page shows no rows and passes true.
                listView.onLoadComplete(true);
                adapter.clearData();
                adapter.notifyDataSetChanged();
            } else {
                // For example, a failed page 3 sets pageIndex back to 2, so the next load-more
                // asks for 3 again. An empty page 3 keeps it at 3 and passes true.
                if (!success) {
                    pageIndex--;
                }
                listView.onLoadComplete(success);
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter index is one less than the row position, and a null result ignores the tap.
        final MyCollectionEn collection = adapter.getCollection(position - 1);
        if (collection == null) {
            return;
        }
        if ("course".equals(collection.type)) {
            // The dialog appears only for an invalid course that is neither click-valid nor
            // finished.
            if (collection.valid_status.equals("invalid") && !collection.valid_click
                    && !collection.is_finished) {
                ConfirmDialog.show(context, context.getString(R.string.honey_hint), context
                                .getString(R.string.task_expire) + "！",
                        context.getString(R.string.okay),
                        new ConfirmDialog.ButtonClickListener() {
                            @Override
                            public void onClick(ConfirmDialog dialog, View v) {
                                // OK still opens the course, with task_id parsed as a long, and
                                // reports the click through the TeachingManager from
                                // ElnApplication's runtime.
                                CourseDetailActivity.start(
                                        MyCollectionActivity.this,
                                        collection.getPlan().getId(),
                                        collection.solution_id,
                                        Long.parseLong(collection.task_id));

                                ((TeachingManager) ElnApplication.getInstance()
                                        .getAppRuntime()
                                        .getManager(3))
                                        .reportTaskClick(
                                                collection.getPlan().getId(),
                                                0,
                                                "course",
                                                Long.parseLong(collection.task_id));
                            }
                        });
            } else {
                // Other course favorites open directly, without reporting the click.
                CourseDetailActivity.start(this,
                        collection.getPlan().getId(),
                        collection.solution_id,
                        Long.parseLong(collection.task_id));
            }
        }
    }
}
