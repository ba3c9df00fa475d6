/*
 * Shows the courses under one classification in two tabs, study plan and elective, each backed by
 * a result fragment, with a right-side drawer that holds a classification tree for filtering. The
 * responseListener is registered in onCreate and removed in onDestroy, and it receives search
 * results tagged with a type. For each result, the fragment with the matching type gets the data
 * and its tab title count is rewritten. For full-tree results, a deep copy is also kept per tab
 * and the root is fed to refreshFilterTree. Clicking a tree node looks that classification id up
 * in each tab's saved copy and shows only its courses, while the reset button shows every saved
 * course again.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.ClassificationResponse;
import com.jalvidor.base.common.entity.CourseItem;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.tree.TreeDataBuilder;
import com.jalvidor.base.ui.fragment.SearchByClassificationResultFragment;
import com.jalvidor.base.view.treelistview.TreeNodeViewHolder;
import com.jalvidor.base.view.treelistview.model.TreeAdapter;
import com.jalvidor.base.view.treelistview.view.TreeListView;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchCourseByClassificationActivity extends TabPageBaseActivity {
    /**
     * Index 0 is the study_arrange fragment and index 1 the elective fragment, added in that order
     * by initPages; getCoursesForTab and getNodesForTab rely on this by treating index 0 as
     * study_arrange and every other index as elective.
     */
    private List<SearchByClassificationResultFragment> resultFragments = new ArrayList<>(2);

    /**
     * Holds at most one node: the deep copy of the last study_arrange full-tree response, which
     * filtering and reset read, kept apart from the response objects that the filter merge adds
     * children to.
     */
    private List<ClassificationNode> studyArrangeNodes = new ArrayList<ClassificationNode>();

    /**
     * Same role as studyArrangeNodes, for the elective tab.
     */
    private List<ClassificationNode> electiveNodes = new ArrayList<ClassificationNode>();

    private String[] tabTitles;

    private Classification classification;

    private TextView resetButton;

    private ImageView filterIcon;

    private DrawerLayout drawerLayout;

    private ActionBarDrawerToggle drawerToggle;

    private TreeListView treeView;

    private RelativeLayout filterContainer;

    /**
     * Counts refreshFilterTree calls that got data; odd counts replace the drawer contents and
     * even counts merge into them.
     */
    private int filterRound;

    /**
     * Root nodes shown in the drawer; they are the response objects themselves, not the deep
     * copies, so merging children into them changes those objects.
     */
    private List<ClassificationNode> filterNodes = new ArrayList<ClassificationNode>();

    private TextView noDataView;

    /**
     * False hides the filter icon and divider and lets the tab bar take the full width.
     */
    private boolean isFirstLevel;

    /**
     * Opens the screen without the is_first_level extra, so onResolveIntent reads false and the
     * filter stays hidden.
     */
    public static void start(Context context, Classification classification) {
        Intent intent = new Intent(context, SearchCourseByClassificationActivity.class);
        intent.putExtra("classification", classification);
        context.startActivity(intent);
    }

    public static void startFirstLevel(Context context, Classification classification, boolean isFirstLevel) {
        Intent intent = new Intent(context, SearchCourseByClassificationActivity.class);
        intent.putExtra("classification", classification);
        intent.putExtra("is_first_level", isFirstLevel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the removal in onDestroy, so the listener receives responses for the whole
        // life of the activity.
        appRuntime.addObserver(responseListener);
    }

    @Override
    protected void initContentView() {
        setContentViewNoTitlebar(R.layout.layout_search_classification_tab_page);
        initTopBar();
        initTitleBar();
    }

    private void initTopBar() {
        LinearLayout llLayout = (LinearLayout) findViewById(R.id.ll_top);
        int statusbarHeight = EnvironmentUtils.getStatusBarHeight();
        DrawerLayout.LayoutParams lp = (DrawerLayout.LayoutParams) llLayout.getLayoutParams();
        // Top margin equals the status bar height, so the top bar starts below the status bar.
        lp.setMargins(0, statusbarHeight, 0, 0);
        llLayout.setLayoutParams(lp);
        noDataView = (TextView)findViewById(R.id.tv_no_data);
    }

    private void initTitleBar() {
        // With no classification the title view keeps the text from the layout.
        if (classification != null) {
            ((TextView) findViewById(R.id.title)).setText(classification.name);
        }
        findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(responseListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        classification = intent.getParcelableExtra("classification");
        isFirstLevel = intent.getBooleanExtra("is_first_level",false);
    }

    @Override
    protected void onSaveData(Bundle outState) {
        outState.putParcelable("classification", classification);
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        classification = savedInstanceState.getParcelable("classification");
    }

    @Override
    protected void initPages() {
        // Both titles start at (0); each later count update replaces the digit run, so "(0)"
        // becomes "(12)" when 12 courses arrive.
        tabTitles = new String[]{
                getString(R.string.study_plan) + "(0)",
                getString(R.string.elective) + "(0)"
        };
        // The listener routes a response to a fragment when the response's type extra equals
        // fragment.getType(), and study_arrange is also the string it checks to pick which saved
        // copy to fill.
        resultFragments.add(SearchByClassificationResultFragment.newInstance("study_arrange", classification));
        resultFragments.add(SearchByClassificationResultFragment.newInstance("elective", classification));

        // Both run here so drawerLayout is set before the reset, filter icon and tree click
        // handlers, which all use it, can fire.
        initFilterViews();
        initDrawer();
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer starts locked closed so it cannot be swiped open; only the filter icon or an
        // options item opens it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The null check keeps a repeated initDrawer call from creating a second toggle and
        // listener.
        if (drawerToggle == null) {//初始化
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_image_border, R.string.app_name, R.string.app_name) {
                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                    // Relocking on close restores the initial state, so the next swipe cannot open
                    // the drawer.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    // Unlocking while open lets the user swipe the drawer shut.
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            };
            drawerLayout.setDrawerListener(drawerToggle);
        }
        StatusBarUtil.setTranslucentForDrawerLayout(this, drawerLayout);
    }

    private void initFilterViews() {
        resetButton = (TextView) findViewById(R.id.tv_reset);
        filterIcon = (ImageView) findViewById(R.id.iv_filter);
        final View divider = findViewById(R.id.divider_filter);

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tab gets one synthetic node that holds every saved course flattened and has
                // no children, so the fragment shows the whole unfiltered list; getCoursesForTab
                // also rewrites that tab's title count.
                for (int i = 0; i < resultFragments.size(); i++) {
                    ResponseWrapper<ClassificationNode> response = new ResponseWrapper<>();
                    ClassificationNode node = new ClassificationNode();
                    node.info = new ArrayList<CourseItem>();
                    node.children = new ArrayList<ClassificationNode>();
                    node.info.addAll(getCoursesForTab(i));
                    response.data = node;
                    resultFragments.get(i).showClassificationCourses(true, response);
                }
                // Reset stays disabled until a tree node is clicked again.
                resetButton.setEnabled(false);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
        if (!isFirstLevel) {//不是一级分类进入时，隐藏筛选按钮和分隔线，tab占满宽度
            TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            indicator.setLayoutParams(lp);
            filterIcon.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            filterIcon.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        filterIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });
    }

    /**
     * Rebuilds the drawer tree from filterNodes after updating them with the incoming roots. The
     * first, third and later odd calls start over. The even calls merge into what the previous
     * call left, so two consecutive responses, such as one per tab, end up in one tree.
     */
    private void refreshFilterTree(List<ClassificationNode> nodes) {
        if (nodes == null) {
            return;
        }
        filterRound++;
        if ((filterRound % 2) == 1) {//变量重新赋值
            filterNodes.clear();
            filterNodes.addAll(nodes);
        } else {
            // An even call that finds the list empty just takes the new nodes.
            if (filterNodes.size() == 0) {
                filterNodes.addAll(nodes);
            } else {
                // temp is a snapshot of filterNodes, so roots appended during this merge are not
                // compared with later incoming roots; the node objects are shared, so temp.get(j)
                // and filterNodes.get(j) are the same node.
                List<ClassificationNode> temp = new ArrayList<ClassificationNode>(filterNodes);
                for (int i = 0; i < nodes.size(); i++) {
                    boolean add = false;
                    for (int j = 0; j < temp.size(); j++) {
                        // For example, if filterNodes holds root A with children 1 and 2 and the
                        // incoming root is also A with children 2 and 3, only child 3 is appended
                        // to A; an incoming root B with another id is appended as a new root once
                        // the last entry of temp has been checked.
                        if (nodes.get(i).classification_id == temp.get(j).classification_id) {
                            if (temp.get(j).children.size() == 0) {
                                filterNodes.get(j).children.addAll(nodes.get(i).children);
                            } else {//判断children是不是包含这个值
                                for (int k = 0; k < nodes.get(i).children.size(); k++) {
                                    for (int m = 0; m < temp.get(j).children.size(); m++) {
                                        if (nodes.get(i).children.get(k).classification_id == temp.get(j).children.get(m).classification_id) {
                                            add = false;
                                            break;
                                        } else {
                                            // add turns true only after the last existing child
                                            // has been compared without a match; a match breaks
                                            // out with add false, so that child is skipped.
                                            if (m == temp.get(j).children.size() - 1) {
                                                add = true;
                                            }
                                        }
                                    }
                                    if (add) {
                                        filterNodes.get(j).children.add(nodes.get(i).children.get(k));
                                    }
                                }
                            }
                            break;
                        } else {
                            if ((j == temp.size() - 1)) {
                                filterNodes.add(nodes.get(i));
                                break;
                            }
                            continue;
                        }
                    }
                }
            }
        }
        // An empty filter list shows the no-data text in place of a tree.
        if (filterNodes.isEmpty()) {
            noDataView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.GONE);
        }
        // A new TreeListView is built on every call from the whole filterNodes list, and its view
        // replaces the previous one in the container.
        treeView = new TreeListView(this, new TreeDataBuilder().buildFilterTree(filterNodes));
        treeView.setNodeViewClass(TreeNodeViewHolder.class);
        treeView.setAnimationEnabled(false);
        treeView.setContainerStyle(0, R.style.TreeNodeStyleItem);
        treeView.setOnNodeClickListener(treeNodeClickListener);
        treeView.setAutoToggle(false);

        filterContainer = (RelativeLayout) findViewById(R.id.container_filter_classification);
        filterContainer.removeAllViews();
        filterContainer.addView(treeView.getView());
        // Only the view is kept, inside filterContainer; the field is cleared once the view has
        // been added.
        treeView = null;
    }


    private WaterMarkListener responseListener = new WaterMarkListener() {

        @Override
        public void respSearchCourseByClassification(boolean success, ResponseWrapper<ClassificationResponse> response) {
            // needShowFirstTab in the extras moves the pager back to the first tab before the
            // result is shown.
            if (response.extras.getBoolean("needShowFirstTab", false) && viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
            String type = response.extras.getString("type");
            SearchByClassificationResultFragment fragment;
            for (int i = 0; i < resultFragments.size(); i++) {
                fragment = resultFragments.get(i);

                if (success && type != null && type.equals(fragment.getType())) {
                    String oldTitle = tabAdapter.getTitle(i);
                    // Every digit run in the title is replaced by the server's total_size, so
                    // "(0)" becomes "(35)" for a total of 35.
                    String newTitle = oldTitle.replaceAll("\\d+", Integer.toString(response.data.page.total_size));
                    tabAdapter.setTitle(i, newTitle);
                    tabIndicator.notifyDataSetChanged();
                    fragment.showCourses(success, response);
                }
            }
        }

        @Override
        public void respSearchCourseByClassificationAll(boolean success, ResponseWrapper<ClassificationNode> response) {
            if (response.extras.getBoolean("needShowFirstTab", false) && viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
            String type = response.extras.getString("type");
            SearchByClassificationResultFragment fragment;
            for (int i = 0; i < resultFragments.size(); i++) {
                fragment = resultFragments.get(i);

                if (success && type != null && type.equals(fragment.getType())) {
                    if (response.data != null) {
                        String oldTitle = tabAdapter.getTitle(i);

                        // Counts the root's own courses plus those of its direct children, with
                        // deeper levels left out; for example 2 root courses and children with 3
                        // and 4 give (9). info and children must not be null here.
                        int totalSize = 0;
                        totalSize += response.data.info.size();
                        for (ClassificationNode classificationTemp : response.data.children) {
                            totalSize += classificationTemp.info.size();
                        }
                        String newTitle = oldTitle.replaceAll("\\d+", Integer.toString(totalSize));
                        tabAdapter.setTitle(i, newTitle);
                        tabIndicator.notifyDataSetChanged();

                        ClassificationNode node = null;
                        try {
                            //深拷贝一份完整数据，供筛选和重置使用
                            node = SerializeUtil.deepCopy(response.data);
                            // Any type other than study_arrange fills the elective copy; if the
                            // copy throws, the list is not cleared, so the previous copy stays and
                            // only the stack trace is printed.
                            if (type.equals("study_arrange")) {
                                studyArrangeNodes.clear();
                                studyArrangeNodes.add(node);
                            } else {
                                electiveNodes.clear();
                                electiveNodes.add(node);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    // The fragment gets the original response even when its data is null.
                    fragment.showClassificationCourses(success, response);
                }
            }
            // The tree is refreshed for any response that has data, whatever its type or success
            // flag, even when no fragment matched.
            List<ClassificationNode> nodes = new ArrayList<ClassificationNode>();
            nodes.add(response.data);
            if(response.data != null){
                refreshFilterTree(nodes);
            }
        }
    };

    private TreeAdapter.OnNodeClickListener treeNodeClickListener = new TreeAdapter.OnNodeClickListener() {
        @Override
        public void onClick(TreeAdapter adapter, Object object) {
            int filterId = ((TreeNodeViewHolder.TreeNode) object).id;
            //点击不同菜单全部课程重新赋值
            List<ClassificationNode> nodes;
            // One wrapper serves both tabs, with data reassigned before each show call; a tab
            // whose saved copy lacks the clicked id gets null data and a (0) title.
            ResponseWrapper<ClassificationNode> response = new ResponseWrapper<>();
            for (int i = 0; i < resultFragments.size(); i++) {
                nodes = getNodesForTab(i, filterId);
                if(nodes.size()>0){
                    // Only the first match is shown, and getNodesForTab adds a root before its
                    // children, so a root with the clicked id wins.
                    response.data = nodes.get(0);
                }else{
                    response.data = null;
                }
                resultFragments.get(i).showClassificationCourses(true, response);
            }
            // Reset becomes available once a filter has been applied.
            resetButton.setEnabled(true);
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    };

    /**
     * Flattens one tab's saved copy into a course list: each root's own courses, then those of its
     * direct children, with deeper levels left out. It also writes the list size into the tab
     * title, so with 1 root course and children holding 4 and 6 it returns 11 courses and the
     * title ends in (11).
     */
    private List<CourseItem> getCoursesForTab(int tabIndex) {
        List<CourseItem> courses = new ArrayList<>();
        if (tabIndex == 0) {
            if (studyArrangeNodes.size() > 0) {
                for (ClassificationNode node : studyArrangeNodes) {
                    courses.addAll(node.info);//课程信息赋值
                    for (ClassificationNode node1 : node.children) {
                        courses.addAll(node1.info);
                    }
                }
            }
        } else {
            if (electiveNodes.size() > 0) {
                for (ClassificationNode node : electiveNodes) {
                    courses.addAll(node.info);
                    for (ClassificationNode node1 : node.children) {
                        courses.addAll(node1.info);
                    }
                }
            }
        }
        String oldTitle = tabAdapter.getTitle(tabIndex);
        String newTitle = oldTitle.replaceAll("\\d+", Integer.toString(courses.size()));
        tabAdapter.setTitle(tabIndex, newTitle);
        tabIndicator.notifyDataSetChanged();
        return courses;
    }

    /**
     * Finds nodes with the given classification id in one tab's saved copy, checking each root and
     * its direct children only, so an id two levels down is not found. The title then gets the
     * courses of the matches plus their direct children, so a matched child with 5 courses and no
     * children gives (5) and no match gives (0).
     */
    private List<ClassificationNode> getNodesForTab(int tabIndex, int nodeId) {
        List<ClassificationNode> nodes = new ArrayList<>();
        if (tabIndex == 0) {
            if (studyArrangeNodes.size() > 0) {
                for (ClassificationNode node : studyArrangeNodes) {
                    if (node.classification_id == nodeId) {
                        nodes.add(node);
                    }
                    for (ClassificationNode node1 : node.children) {
                        if (node1.classification_id == nodeId) {
                            nodes.add(node1);
                        }
                    }
                }
            }
        } else {
            if (electiveNodes.size() > 0) {
                for (ClassificationNode node : electiveNodes) {
                    if (node.classification_id == nodeId) {
                        nodes.add(node);
                    }
                    for (ClassificationNode node1 : node.children) {
                        if (node1.classification_id == nodeId) {
                            nodes.add(node1);
                        }
                    }
                }
            }
        }
        //设置新的课程数量
        String oldTitle = tabAdapter.getTitle(tabIndex);
        int courses = 0;
        for (ClassificationNode node : nodes) {
            courses += node.info.size();
            for (ClassificationNode node1 : node.children) {
                courses += node1.info.size();
            }
        }
        String newTitle = oldTitle.replaceAll("\\d+", Integer.toString(courses));
        tabAdapter.setTitle(tabIndex, newTitle);
        tabIndicator.notifyDataSetChanged();

        return nodes;
    }

    @Override
    protected String[] getTabTitles() {
        return tabTitles;
    }

    @Override
    protected List<? extends Fragment> getFragments() {
        return resultFragments;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item toggles the filter drawer, and the item is always reported as
        // handled.
        if (drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
        return true;
    }
}
