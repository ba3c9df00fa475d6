/*
 * Loads teaching content a page at a time from the teaching manager, lets the user pick one entry
 * by tapping, and hands the pick to SueTaskExecutorActivity inside a training-plan publish object.
 * A listener is registered with the app runtime in onCreate and removed in onDestroy. loadTasks
 * only sends the request; the list is filled later when respPostTeachContentList arrives. The pick
 * is held in each item's status field (1 picked, 0 not) and mirrored in selectedCount, which the
 * next-step button checks before it collects the picked items.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.TeachContentAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.teacher.SimpleTaskEn;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachContentItemEn;
import com.jalvidor.base.ui.teacher.TrainingPlanPublishEn;

import java.util.ArrayList;
import java.util.List;

public final class MasterSueTaskActivity extends TitlebarActivity implements XListView.IXListViewListener {
    private static final String TAG = MasterSueTaskActivity.class.getSimpleName();
    private TextView nextStepButton;
    private TextView selectedCourseText;
    private XListView listView;
    private EmptyEmbeddedContainer emptyContainer;
    private EditText searchEdit;

    private TeachContentAdapter adapter;
    /**
     * Never reassigned; responses clear and append to this same list, then notify the adapter that
     * was built on it.
     */
    private ArrayList<TeachContentItemEn> items = new ArrayList<>();
    private TrainingPlanPublishEn publishPlan;
    /**
     * Row clicks set this to 1 and clearSelection sets it to 0, so it only ever holds 0 or 1.
     */
    private int selectedCount = 0;

    /**
     * One-based page index sent with each request; the response handler reads it again to choose
     * between replacing and appending.
     */
    private long pageNo = 1;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, MasterSueTaskActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_sue_task);

        setTitle(getString(R.string.sue_task));

        // Registered before loadTasks sends the first request, since results only come back
        // through this listener.
        appRuntime.addObserver(teachContentListener);

        initViews();
        loadTasks();
        clearSelection();
        bindListeners();
    }

    protected void initViews() {
        pageNo = 1;
        nextStepButton = (TextView) findViewById(R.id.tv_next_step);
        selectedCourseText = (TextView) findViewById(R.id.tv_selected_course);

        // Its retry action restarts from page 1 through onRefresh.
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container_sue_tasK);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                onRefresh();
            }
        });

        searchEdit = (EditText) findViewById(R.id.ed_search);
        searchEdit.setVisibility(View.GONE);

        listView = (XListView) findViewById(R.id.lv_list_course);
        listView.setXListViewListener(this);
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        adapter = new TeachContentAdapter(context, items);

        listView.setAdapter(adapter);
    }

    private void clearSelection() {
        selectedCount = 0;
        refreshSelectedCount();
    }

    /**
     * Requests page pageNo with a page size of 10; the response handler compares the returned
     * count against the same 10.
     */
    private void loadTasks() {
        ((TeachingManager) appRuntime.getManager(3)).requestTeachContentList(pageNo, 10);
    }

    private void refreshSelectedCount() {
        // Fills the selected_course format string with the count, which reads 1 after any row
        // click.
        String selectedFormat = String.format(getString(R.string.selected_course), selectedCount);
        selectedCourseText.setText(selectedFormat);
    }

    /**
     * Rebuilds the plan's task list from every item whose status is 1, copying id, type and name;
     * the plan object is created once and reused, so each call replaces the earlier tasks instead
     * of adding to them.
     */
    private void collectSelectedTasks() {
        if (publishPlan == null) publishPlan = new TrainingPlanPublishEn();

        List<SimpleTaskEn> taskList = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            TeachContentItemEn item = items.get(i);
            if (item.getStatus() == 1) {
                SimpleTaskEn simpleTaskEn = new SimpleTaskEn();
                simpleTaskEn.setPlanId(item.getId());
                simpleTaskEn.setTask_type(item.getType());
                simpleTaskEn.setTask_name(item.getName());
                taskList.add(simpleTaskEn);
            }
        }
        publishPlan.setTasks(taskList);
    }

    private void bindListeners() {
        nextStepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocks navigation with a toast until a row has been picked.
                if (selectedCount < 1) {
                    Toast.makeText(context, R.string.toast_choose_publish_plan, Toast.LENGTH_SHORT).show();
                    return;
                }
                collectSelectedTasks();
                SueTaskExecutorActivity.start(context, publishPlan);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions run one ahead of adapter indexes, so the loop counts from 1 and
                // compares with position: clicking position 2 marks adapter item 1 as picked and
                // sets every other adapter item to 0, giving a single pick.
                for (int i = 1; i <= adapter.getCount(); i++) {
                    TeachContentItemEn item = adapter.getItemAt(i - 1);
                    if (i == position) {
                        item.setStatus(1);
                    } else {
                        item.setStatus(0);
                    }
                }

                // One item is picked after any click, so the count is set rather than incremented.
                selectedCount = 1;
                refreshSelectedCount();

                adapter.notifyDataSetChanged();
                // The button's selected state shows whether there is a pick to publish.
                nextStepButton.setSelected(selectedCount >= 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(teachContentListener);
    }

    private boolean pending = false;

    @Override
    public void onRefresh() {
        // Page 1 makes the response clear the list before adding.
        pageNo = 1;
        loadTasks();
    }

    @Override
    public void onLoadMore() {
        // Moving past page 1 makes the response append instead of replacing.
        pageNo += 1;
        loadTasks();
    }

    @Override
    public void onLoadStop() {
        listView.onLoadComplete(false);
    }

    private WaterMarkListener teachContentListener = new WaterMarkListener() {
        @Override
        public void respPostTeachContentList(boolean success, TeachContentEn contents) {
            if (success) {
                // A successful reply with null contents changes neither the list nor the empty
                // view.
                if (contents != null) {
                    //list

                    if (contents.getItems() != null) {
                        //有数据
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                        // Page 1 replaces the list; later pages append to it.
                        if (pageNo == 1)
                            items.clear();
                        items.addAll(contents.getItems());
                        adapter.notifyDataSetChanged();
                        // Passes true when fewer than the requested 10 items came back, for
                        // example a page of 4.
                        listView.onLoadComplete(contents.getItems().size() < 10);

                        // Checked after merging, so NODATA shows only when the whole list, not
                        // just this page, is empty.
                        if (items.isEmpty()) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                        }
                    } else {
                        //没数据
                        if (items.isEmpty()) {
                            // A reply without an item list keeps the rows already shown and offers
                            // retry only when there are none.
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                        }
                    }
                }

            } else {
                // Failure keeps earlier pages visible and ends the load indicator either way.
                if (items.isEmpty()) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.onLoadComplete(true);
            }
        }
    };
}
