/*
 * Runs a course search screen with two panels: a paged classification list, and a keyword search
 * area with history, hot keywords and two result tabs (study arrangement and elective), plus a
 * right-side drawer that holds a filter tree. Requests go out through managers taken from
 * appRuntime. Replies come back through the two registered listener objects, historyListener and
 * searchListener, which fill adapters, tab titles and fragments. A keyword search fans out to both
 * SearchResultFragment instances; each classified reply is deep-copied into a per-tab list and
 * merged into mergedResults, from which the filter tree is rebuilt. Filter clicks and the reset
 * button then re-render the fragments from those stored copies without a new request, while the
 * search history lives in memory, capped at ten entries, and is saved in onStop.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AudioCodecManager;
import com.jalvidor.base.api.DownloadListener;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.locale.ConfirmDialog;
import com.jalvidor.base.common.util.SerializeUtil;
import com.jalvidor.base.common.entity.Classification;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.ClassificationPage;
import com.jalvidor.base.common.entity.ClassificationResponse;
import com.jalvidor.base.common.entity.ClassificationTree;
import com.jalvidor.base.common.entity.CategoryNode;
import com.jalvidor.base.common.entity.CourseItem;
import com.jalvidor.base.common.entity.HotKeyword;
import com.jalvidor.base.common.entity.SearchKeyword;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.thirdpart.pager.TabPageIndicator;
import com.jalvidor.base.ui.tree.TreeDataBuilder;
import com.jalvidor.base.ui.adapter.ClassificationAdapter;
import com.jalvidor.base.ui.adapter.TabFragmentAdapter;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.SearchResultFragment;
import com.jalvidor.base.view.treelistview.TreeNodeViewHolder;
import com.jalvidor.base.view.treelistview.model.TreeAdapter;
import com.jalvidor.base.view.treelistview.view.TreeListView;
import com.jalvidor.lib.util.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchCourseActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener, EmptyEmbeddedContainer.EmptyInterface {

    /**
     * Intent extra key for the boolean read back in onResolveIntent; true opens the screen on the
     * classification panel, false on the search panel.
     */
    private static final String K_SHOW_CLASSIFICATION = "SHOW_CLASSIFICATION";

    /**
     * Launches this screen; a null context makes the call return silently without starting
     * anything.
     */
    public static void start(Context context, boolean isShowClassification) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, SearchCourseActivity.class);
        intent.putExtra(K_SHOW_CLASSIFICATION, isShowClassification);
        context.startActivity(intent);
    }

    // 搜索视图相关的变量
    private List<SearchKeyword> searchHistory = null; // 搜索的历史记录
    /**
     * Adapter over searchHistory that shows one extra trailing row, the clear-history entry, after
     * the keywords.
     */
    private HistoryAdapter historyAdapter = null; // 历史列表的 adapter
    private EditText searchEdit;

    private ViewPager viewPager;
    private String[] tabTitles;
    private TabFragmentAdapter tabAdapter;
    private TabPageIndicator tabIndicator;

    /**
     * Order matters: index 0 is the study_arrange fragment and index 1 the elective one, and the
     * same index picks the tab title and, in collectResults and filterResultsByClassification, the
     * stored result list (0 maps to studyArrangeResults, anything else to electiveResults).
     */
    private List<SearchResultFragment> fragments = new ArrayList<>(2); // 用来存储Tab下的页面
    /**
     * Only used to pick the indicator's initial tab; nothing here changes it from 0.
     */
    private int currentTab = 0; // 当前选中的tab

    private SearchResultFragment studyArrangeFragment = null; // 课划
    private SearchResultFragment electiveFragment = null; //选修

    private FrameLayout searchLayout = null;
    private LinearLayout classificationGroup = null;
    private EmptyEmbeddedContainer emptyContainer = null;
    private XListView classificationList = null;
    private ClassificationAdapter classificationAdapter = null;
    private List<Classification> classifications = null;
    /**
     * Page number that startLoading requests next; it is advanced only after a reply carrying a
     * non-null item list, and onRefresh resets it to 1.
     */
    private int pageIndex = 1;

    private RelativeLayout treeContainer;
    private TreeListView treeView;
    private List<CategoryNode> treeData = new ArrayList<>();

    private RelativeLayout filterContainer;
    private TreeListView filterTreeView;
    /**
     * Counts updateFilterTree calls; its parity decides whether a reply replaces or merges into
     * mergedResults.
     */
    private int refreshCount;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private ImageView filterButton;
    private RelativeLayout classificationFilterLayout;
    private TextView noDataText;
    private TextView resetButton;
    /**
     * Filled from the launch intent in onResolveIntent; picks the panel switchPanel shows in
     * onCreate and whether initSearchFocus makes the drawer focusable.
     */
    private boolean showClassification = false;
    private ImageView clearButton;
    private View cancelButton;
    private LinearLayout searchHolder;
    private TextView historyLabel;
    private ListView historyList;

    private WordWrapView hotKeywordLayout;
    private TextView changeNextButton;
    private LinearLayout hotKeywordTitleLayout;

    // 搜索历史
    private DownloadListener historyListener = new DownloadListener() {

        // Appends to the existing list rather than replacing it, so entries already in memory are
        // kept; a null or empty reply hides the history label and list instead.
        @Override
        public void respGetSearchHistory(ResponseWrapper<List<SearchKeyword>> responseWrapper) {
            List<SearchKeyword> searchHistoryList = responseWrapper.data;
            if (searchHistoryList != null && !searchHistoryList.isEmpty()) {
                searchHistory.addAll(searchHistoryList);
                historyAdapter.notifyDataSetChanged();
                setHistoryVisible(true);
            } else {
                // 隐藏text和listview
                setHistoryVisible(false);
            }
        }
    };

    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before the layout is set so the inflated views pick up the
        // indicator style.
        setTheme(R.style.StyledIndicators);
        setContentViewNoTitlebar(R.layout.activity_search_course);
        // Both listeners are added before any request below is made so replies to those requests
        // can reach them; onDestroy removes the same two.
        appRuntime.addObserver(historyListener);
        appRuntime.addObserver(searchListener);

        // Order matters: initViews binds emptyContainer, searchLayout and searchEdit that
        // switchPanel uses, and initDrawer sets drawerLayout before initSearchFocus reads it.
        initViews();
        loadSearchHistory();
        initTabs();
        initDrawer();
        switchPanel(showClassification ? 0 : 1);
        requestHotKeywords();
        startLoading();
        initSearchFocus();
    }

    private void initDrawer() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Locked closed so the drawer can't be swiped open; it opens only through filterButton or
        // onOptionsItemSelected. Once open it is unlocked so it can be swiped shut, and closing
        // locks it again.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        if (drawerToggle == null) {
            drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_image_border, R.string.app_name, R.string.app_name) {
                /** Called when a drawer has settled in a completely closed state. */
                public void onDrawerClosed(View view) {
                    super.onDrawerClosed(view);
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }

                /** Called when a drawer has settled in a completely open state. */
                public void onDrawerOpened(View view) {
                    super.onDrawerOpened(view);

                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerStateChanged(int newState) {
                }
            };

            drawerLayout.setDrawerListener(drawerToggle);
        }

        // Passes the drawer layout to StatusBarUtil so the status bar is made translucent over it.
        StatusBarUtil.setTranslucentForDrawerLayout(this, (DrawerLayout) findViewById(R.id.drawer_layout));
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View fakeColorView) {
        // The status bar background is looked up inside the root view and passed as the fake
        // status bar view.
        return super.fixTransparentStatusBarWhiteTextColor(rootView, rootView.findViewById(R.id.status_bar_background));
    }

    /**
     * In classification mode the drawer layout is made focusable in touch mode, so the layout
     * itself can take focus; in search mode nothing changes here.
     */
    private void initSearchFocus() {
        if (showClassification) {
            drawerLayout.setFocusableInTouchMode(true);
        }
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        showClassification = intent.getBooleanExtra(K_SHOW_CLASSIFICATION, false);
    }

    /**
     * Index 0 shows the classification panel (emptyContainer) and 1 the search layout; any other
     * value hides both. Moving to 0 also hides the keyboard and drops focus from the search field.
     */
    private void switchPanel(int index) {
        emptyContainer.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        searchLayout.setVisibility(1 == index ? View.VISIBLE : View.GONE);
        if (index == 0) {
            closeInputMethod(this);
            searchEdit.clearFocus();
        }
    }

    private void initTabs() {
        // These type strings are what searchListener compares with the reply bundle's "type" value
        // to route results, and "study_arrange" also picks the list a reply is copied into.
        studyArrangeFragment = SearchResultFragment.newInstance("study_arrange");
        electiveFragment = SearchResultFragment.newInstance("elective");
        fragments.add(studyArrangeFragment);
        fragments.add(electiveFragment);

        // Each title ends in a count that later code rewrites with replaceAll("\\d+", n), which
        // replaces every digit run in the title; for example "Elective(0)" with 12 results becomes
        // "Elective(12)", so the label text itself must hold no digits.
        tabTitles = new String[]{
                getString(R.string.study_plan) + "(0)",
                getString(R.string.elective) + "(0)"};

        tabAdapter = new TabFragmentAdapter(getSupportFragmentManager(), tabTitles, null, fragments);
        viewPager = (ViewPager) findViewById(R.id.tab_pager);
        viewPager.setAdapter(tabAdapter);
        // A limit equal to the tab count keeps both fragments alive, so each can take results
        // while the other tab is on screen.
        viewPager.setOffscreenPageLimit(tabTitles.length);

        tabIndicator = (TabPageIndicator) findViewById(R.id.tab_indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setCurrentItem(currentTab);
    }

    private void initViews() {
        searchHistory = new ArrayList<SearchKeyword>();
        historyAdapter = new HistoryAdapter();

        clearButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        clearButton.setOnClickListener(this);

        historyLabel = (TextView) findViewById(R.id.history_label);
        hotKeywordLayout = (WordWrapView) findViewById(R.id.layHotKeyword);
        hotKeywordTitleLayout = (LinearLayout) findViewById(R.id.layHotKeyTitle);
        changeNextButton = (TextView) findViewById(R.id.txtChangeNext);
        changeNextButton.setOnClickListener(this);

        searchHolder = (LinearLayout) findViewById(R.id.ll_search_holder);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the SEND and DONE editor actions submit; the key listener below covers a
                // hardware Enter key.
                if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE) {
                    // keyword is stored before performSearch because performSearch and
                    // saveSearchHistory read the field, not the EditText.
                    keyword = searchEdit.getText().toString();
                    // 关闭键盘
                    closeInputMethod(SearchCourseActivity.this);
                    // 搜索
                    performSearch();
                    return true;
                }
                return false;
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Reacting only to ACTION_DOWN makes one Enter press start one search instead of
                // also firing on key up.
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyword = searchEdit.getText().toString();
                    closeInputMethod(SearchCourseActivity.this);
                    performSearch();
                    return true;
                } else {
                    return false;
                }
            }
        });

        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the field brings up the search panel; returning false lets the
                // EditText still handle the touch for focus and cursor placement.
                switchPanel(1);
                return false;
            }
        });
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnClickListener(this);
        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The cursor is shown only while the field has focus.
                searchEdit.setCursorVisible(hasFocus);
            }
        });
        cancelButton = findViewById(R.id.txtCancel);
        cancelButton.setOnClickListener(this);
        historyList = (ListView) findViewById(R.id.list_history);
        historyList.setAdapter(historyAdapter);
        historyList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard when the history list is touched; returning false keeps
                // scrolling and item clicks working.
                closeInputMethod(SearchCourseActivity.this);
                return false;
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getHistoryItem returns null for the trailing row, so a null here means the
                // clear-history row was tapped; with 3 keywords, positions 0 to 2 search and
                // position 3 asks to clear.
                SearchKeyword searchHistoryItem = historyAdapter.getHistoryItem(position);
                if (searchHistoryItem != null) {
                    keyword = searchHistoryItem.keyword;
                    searchEdit.setText(keyword);

                    // Puts the cursor after the last character of the keyword just filled in.
                    searchEdit.setSelection(keyword.length());

                    closeInputMethod(SearchCourseActivity.this);
                    performSearch();
                } else {
                    ConfirmDialog.show(SearchCourseActivity.this, getString(R.string.dlg_title),
                            getString(R.string.clear_search_history3),
                            getString(R.string.okay), new ConfirmDialog.ButtonClickListener() {
                                @Override
                                public void onClick(ConfirmDialog dialog, View view) {
                                    // History is cleared only on confirm; the cancel button gets a
                                    // null listener and does nothing more.
                                    clearSearchHistory();
                                }
                            }, getString(R.string.cancel), null);
                }
            }
        });
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        classificationList = (XListView) findViewById(R.id.lv_classification);

        classifications = new ArrayList<>();
        classificationAdapter = new ClassificationAdapter(context, classifications);
        classificationList.setAdapter(classificationAdapter);

        emptyContainer.setEmptyInterface(this);
        classificationList.setXListViewListener(this);
        // Paging is driven only by pull-up load-more, which calls onLoadMore; pull-down refresh is
        // turned off on this list.
        classificationList.setPullLoadEnable(true);
        classificationList.setPullRefreshEnable(false);

        searchLayout = (FrameLayout) findViewById(R.id.fl_search);
        classificationGroup = (LinearLayout) findViewById(R.id.ll_classification_group);
        classificationGroup.setOnClickListener(this);

        classificationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked list position is reduced by one to reach the adapter index, the list
                // holding one row ahead of the first item.
                Classification item = (Classification) classificationAdapter.getItem(position - 1);
                if (item != null) {
                    SearchCourseByClassificationActivity.start(context, item);
                }
            }
        });

        noDataText = (TextView) findViewById(R.id.tv_no_data);
        filterButton = (ImageView) findViewById(R.id.iv_filter);
        classificationFilterLayout = (RelativeLayout) findViewById(R.id.rl_classification_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the right drawer, then hides the keyboard and the search cursor when
                // some view holds focus.
                if(drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    drawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    drawerLayout.openDrawer(Gravity.RIGHT);
                }
                if (getCurrentFocus() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                        searchEdit.setCursorVisible(false);
                    }
                }

            }
        });

        initResetButton();
    }

    /**
     * Builds the classification tree from the given nodes and adds its view to the container;
     * called when respGetClassificationTree succeeds.
     */
    private void initTree(List<CategoryNode> children) {
        treeContainer = (RelativeLayout) findViewById(R.id.container);
        treeView = new TreeListView(this, new TreeDataBuilder().buildTree(children));
        treeView.setNodeViewClass(TreeNodeViewHolder.class);
        treeView.setAnimationEnabled(false);
        treeView.setContainerStyle(0, R.style.TreeNodeStyleItem);
        treeView.setOnNodeClickListener(treeItemClickListener);
        treeView.setAutoToggle(false);
        treeContainer.addView(treeView.getView());
    }

    /**
     * Wires the reset button, which undoes a filter pick by showing every stored result again.
     */
    private void initResetButton() {
        resetButton = (TextView)findViewById(R.id.tv_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For each tab, all stored course items are wrapped in one synthetic node with
                // empty children and shown; collectResults also puts the full count back into that
                // tab's title.
                for(int i = 0; i < fragments.size(); i++) {
                    ResponseWrapper<List<ClassificationNode>> responseWrapper = new ResponseWrapper<>();
                    ClassificationNode classificationNode = new ClassificationNode();
                    List<ClassificationNode> nodes = new ArrayList<>();
                    classificationNode.info = new ArrayList<>();
                    classificationNode.children = new ArrayList<>();
                    classificationNode.info.addAll(collectResults(i));
                    nodes.add(classificationNode);
                    responseWrapper.data = nodes;
                    fragments.get(i).showClassifiedResult(true, responseWrapper);
                }
                // Reset stays disabled until filterItemClickListener applies a filter again.
                resetButton.setEnabled(false);
                drawerLayout.closeDrawer(Gravity.RIGHT);
            }
        });
    }

    private void updateFilterTree(List<ClassificationNode> children) {

        if(children == null) {
            children = new ArrayList<>();
        }

        // Responses are taken in pairs: an odd-numbered one replaces the merged set and the even
        // one that follows is merged into it. A response with null data counts as an empty one,
        // so the pairing stays intact.
        refreshCount++;

        // 奇数次时重新开始合并，偶数次时合并到已有结果中
        if(refreshCount%2==1) {
            mergedResults.clear();
            mergedResults.addAll(children);
        } else {
            // If the first reply of a pair left nothing, the second is taken as is, with no
            // merging.
            if(mergedResults.size() == 0) {
                mergedResults.addAll(children);
            } else {

                //取合并前的集合
                List<ClassificationNode> beforeMergedResults = new ArrayList<>(mergedResults);

                // 遍历每一个获得的数据
                for (int j = 0; j < children.size(); j++) {
                    // 遍历合并前集合数据查找classification_id
                    for (int i = 0; i < beforeMergedResults.size(); i++) {
                        // Top-level nodes are matched by classification_id; an incoming node is
                        // appended only after it misses the last snapshot entry. For example,
                        // snapshot ids [1, 2] and incoming id 3: i=0 misses, i=1 is the last and
                        // misses, so node 3 is appended.
                        if (children.get(j).classification_id != beforeMergedResults.get(i).classification_id) {
                            if (i == beforeMergedResults.size() - 1) {
                                mergedResults.add(children.get(j));
                                break;
                            }
                            continue;
                        }
                        // When the matched node has no children, all incoming children are added
                        // without checking for duplicates.
                        if (beforeMergedResults.get(i).children.size() == 0) {
                            mergedResults.get(i).children.addAll(children.get(j).children);
                        } else {
                            for (int k = 0; k < children.get(j).children.size(); k++) {
                                for (int l = 0; l < beforeMergedResults.get(i).children.size(); l++) {
                                    // A child whose id is already present is skipped; otherwise it
                                    // is appended once the scan reaches the last existing child,
                                    // so with existing child ids [7, 8] an incoming 9 is added and
                                    // an incoming 8 is not.
                                    if (children.get(j).children.get(k).classification_id == beforeMergedResults.get(i).children.get(l).classification_id) {
                                        break;
                                    } else {
                                        if (l == beforeMergedResults.get(i).children.size() - 1) {
                                            mergedResults.get(i).children.add(children.get(j).children.get(k));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Stops after the first node with a matching id, so each incoming node
                        // merges into at most one existing node.
                        break;
                    }
                }
            }
        }

        // The no-data label shows exactly when the merged set is empty.
        noDataText.setVisibility(mergedResults.isEmpty() ? View.VISIBLE : View.GONE);
        // The filter tree is rebuilt from scratch on every call, and the container is emptied
        // first so only the newest tree is on screen.
        filterTree = new TreeDataBuilder().buildFilterTree(mergedResults);
        filterTreeView = new TreeListView(this, filterTree);
        filterTreeView.setNodeViewClass(TreeNodeViewHolder.class);
        filterTreeView.setAnimationEnabled(false);
        filterTreeView.setContainerStyle(0, R.style.TreeNodeStyleItem);
        filterTreeView.setOnNodeClickListener(filterItemClickListener);
        filterTreeView.setAutoToggle(false);
        filterContainer = (RelativeLayout) findViewById(R.id.container_filter);
        filterContainer.removeAllViews();
        filterContainer.addView(filterTreeView.getView());
        // Only the field is cleared; the built view stays attached inside filterContainer.
        filterTreeView = null;

    }

    /**
     * Finds nodes with the given id in one tab's stored copy, at the top level and one child level
     * below, and returns each match whole. The tab title becomes the sum of info sizes over the
     * matches and their direct children; for example, a matching top node with 2 items whose
     * children hold 3 items gives a count of 5.
     */
    private List<ClassificationNode> filterResultsByClassification(int index, int classificationId) {
        List<ClassificationNode> results = new ArrayList<>();
        int listSize;
        if(index == 0) {
            if (studyArrangeResults.size() > 0) {
                for(ClassificationNode classificationNode: studyArrangeResults) {
                    if(classificationNode.classification_id == classificationId) {
                        results.add(classificationNode);
                    }
                    for(ClassificationNode node:classificationNode.children) {
                        if(node.classification_id == classificationId) {
                            results.add(node);
                        }
                    }
                }
            }

        } else {
            if(electiveResults.size() > 0) {
                for(ClassificationNode classificationNode: electiveResults) {
                    if(classificationNode.classification_id == classificationId) {
                        results.add(classificationNode);
                    }
                    for(ClassificationNode node:classificationNode.children) {
                        if(node.classification_id == classificationId) {
                            results.add(node);
                        }
                    }
                }
            }
        }

        listSize = 0;
        String tabTitle = tabAdapter.getTitle(index);
        for(ClassificationNode result: results) {
            listSize += result.info.size();
            for(ClassificationNode node: result.children) {
                listSize += node.info.size();
            }
        }
        tabTitle = tabTitle.replaceAll("\\d+", Integer.toString(listSize));
        tabAdapter.setTitle(index, tabTitle);
        tabIndicator.notifyDataSetChanged();
        return results;
    }

    /**
     * Flattens every course item of one tab's stored copy, from top-level nodes and their direct
     * children, and writes that total into the tab title before returning the list.
     */
    private List<CourseItem> collectResults(int index) {
        List<CourseItem> courseItems = new ArrayList<>();
        if(index == 0) {
            if (studyArrangeResults.size() > 0) {
                for(ClassificationNode classificationNode: studyArrangeResults) {
                    courseItems.addAll(classificationNode.info);
                    for(ClassificationNode node: classificationNode.children) {
                        courseItems.addAll(node.info);
                    }
                }
            }
        } else {
            if(electiveResults.size() > 0) {
                for(ClassificationNode classificationNode: electiveResults) {
                    courseItems.addAll(classificationNode.info);
                    for(ClassificationNode node: classificationNode.children) {
                        courseItems.addAll(node.info);
                    }
                }
            }
        }

        String tabTitle = tabAdapter.getTitle(index);
        tabTitle = tabTitle.replaceAll("\\d+", Integer.toString(courseItems.size()));
        tabAdapter.setTitle(index, tabTitle);

        tabIndicator.notifyDataSetChanged();
        return courseItems;
    }

    // 执行搜索
    private void performSearch() {
        //　保存搜索记录
        saveSearchHistory();
        //　隐藏历史列表及热门搜索的记录
        setHistoryVisible(false);
        setHotKeywordVisible(false);
        setSearchMode(true);

        for (SearchResultFragment fragment : fragments) {
            fragment.search(keyword, 1, true);
        }
    }

    private void setHotKeywordVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        hotKeywordTitleLayout.setVisibility(visibility);
        hotKeywordLayout.setVisibility(visibility);
    }

    private void setHistoryVisible(boolean visible) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        historyLabel.setVisibility(visibility);
        historyList.setVisibility(visibility);
    }

    /**
     * In search mode the result area and filter button show and the block holding the hot keyword
     * title is hidden; leaving search mode reverses all three.
     */
    private void setSearchMode(boolean isSearching) {
        searchHolder.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        filterButton.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        if (isSearching) {
            ((View) hotKeywordTitleLayout.getParent()).setVisibility(View.GONE);
        } else {
            ((View) hotKeywordTitleLayout.getParent()).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the keyword to the front of the in-memory history. contains and remove rely on
     * SearchKeyword.equals, so whether a repeated keyword moves or appears twice depends on that
     * method.
     */
    private void saveSearchHistory() {
        SearchKeyword searchKeyword = new SearchKeyword();
        searchKeyword.keyword = keyword;
        if (searchHistory == null) {
            searchHistory = new ArrayList<SearchKeyword>();
        }
        if (searchHistory.contains(searchKeyword)) {
            searchHistory.remove(searchKeyword);
        }
        searchHistory.add(0, searchKeyword);
        // Caps the list at 10 by dropping the oldest entry; 10 saved entries plus a new one gives
        // 11, and the last is removed. The list is persisted only in onStop and
        // clearSearchHistory.
        if (searchHistory.size() > 10) {
            searchHistory.remove(searchHistory.size() - 1);
        }
        historyAdapter.notifyDataSetChanged();
    }

    private void loadSearchHistory() {
        // The manager at that index is cast to AudioCodecManager; the loaded entries are handled
        // by respGetSearchHistory in historyListener.
        AudioCodecManager audioCodecManager = (AudioCodecManager) appRuntime.getManager(4);
        audioCodecManager.loadSearchHistory();
    }

    private void requestHotKeywords() {
        ((TeachingManager) appRuntime.getManager(3)).getHotKeyword();
    }

    /**
     * Shows the loading state, then asks for classification page pageIndex; used for the first
     * load, onLoadMore and onRefresh.
     */
    private void startLoading() {
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        ((TeachingManager) appRuntime.getManager(3)).getClassification(pageIndex);
    }

    @Override
    public void onClick(View v) {
        // One handler serves several views, told apart by id; every hot keyword view gets the same
        // id R.id.txtHotKeyword in respGetHotKeyword.
        switch (v.getId()) {
            case R.id.txtHotKeyword:
                String key = ((TextView) v).getText().toString();
                searchEdit.setText(key);
                keyword = key;
                closeInputMethod(SearchCourseActivity.this);
                performSearch();
                break;
            case R.id.txtChangeNext:
                requestHotKeywords();
                break;
            case R.id.txtCancel:
                finish();
                break;
            case R.id.search_edittext:
                searchEdit.setCursorVisible(true);
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                break;
            case R.id.imgDeleteEdit:
                // Setting empty text also fires SearchTextWatcher, which repeats these visibility
                // changes for empty input.
                searchEdit.setText("");
                setHotKeywordVisible(true);
                setHistoryVisible(true);
                setSearchMode(false);
                break;
            case R.id.imgDelete:
                // Delete icons carry their SearchKeyword as the tag, set in
                // HistoryAdapter.getView; any other tag is ignored.
                Object object = v.getTag();
                if (!(object instanceof SearchKeyword)) {
                    break;
                }
                searchHistory.remove(object);
                // 如果再删除的时候，size 已经为 0 了，隐藏历史记录列表
                if (searchHistory.size() == 0) {
                    setHistoryVisible(false);
                } else {
                    historyAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.ll_classification_group:
                // Flips between the classification panel and the search panel.
                switchPanel(emptyContainer.getVisibility() == View.VISIBLE ? 1 : 0);
                break;
            default:
                break;
        }
    }

    /**
     * Unlike saveSearchHistory, this persists the emptied list at once instead of waiting for
     * onStop.
     */
    private void clearSearchHistory() {
        searchHistory.clear();
        AudioCodecManager audioCodecManager = (AudioCodecManager) appRuntime.getManager(4);
        audioCodecManager.saveSearchHistory(searchHistory);
        historyAdapter.notifyDataSetChanged();
        setHistoryVisible(false);
    }

    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {
            // Empty text brings back history, hot keywords and the non-search layout; INVISIBLE
            // keeps the clear button's space in the layout.
            if (clearButton != null) {
                if (s != null && s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    setHistoryVisible(true);
                    setHotKeywordVisible(true);
                    setSearchMode(false);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // History is written out every time the screen stops, so in-memory edits survive leaving
        // it.
        AudioCodecManager audioCodecManager = (AudioCodecManager) appRuntime.getManager(4);
        audioCodecManager.saveSearchHistory(searchHistory);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(historyListener);
        appRuntime.removeObserver(searchListener);
    }

    @Override
    public void onLoadMore() {
        // Asks for the next page, whose number was advanced by the previous successful reply.
        startLoading();
    }

    @Override
    public void onRefresh() {
        // Restarting at page 1 makes respGetClassificationList clear the list before adding the
        // reply.
        pageIndex = 1;
        startLoading();
    }

    @Override
    public void onLoadStop() {

    }

    @Override
    public void onRetry() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item toggles the right drawer, and the event is always reported as handled.
        if(drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }

        return true;
    }

    /**
     * Serves the history list rows; every read goes through the activity's searchHistory field.
     */
    private class HistoryAdapter extends BaseAdapter {
        @Override
        public Object getItem(int position) {
            return getHistoryItem(position);
        }

        @Override
        public int getCount() {
            if (searchHistory == null || searchHistory.size() == 0) {
                return 0;
            }
            // 为最后的文字项加1个 item
            return searchHistory.size() + 1;
        }

        // 获取历史项目
        public SearchKeyword getHistoryItem(int position) {
            // Returns null for any position past the last keyword; with 3 keywords, position 3
            // (the clear row) gives null.
            return searchHistory != null && searchHistory.size() >= position + 1 ? searchHistory.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            HistoryViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new HistoryViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.sc_history_list_item, null);
                viewHolder.contentText = (TextView) convertView.findViewById(R.id.history_content_text);
                viewHolder.deleteIcon = (ImageView) convertView.findViewById(R.id.imgDelete);
            } else {
                viewHolder = (HistoryViewHolder) convertView.getTag();
            }
            // The tag is set on every call, for new and recycled views alike, so a later recycle
            // always finds its holder.
            convertView.setTag(viewHolder);
            SearchKeyword searchKeyword = getHistoryItem(position);

            // Both branches set icon visibility, drawable, text and gravity, since a recycled view
            // may come from the other kind of row.
            if (searchKeyword != null) {
                viewHolder.deleteIcon.setVisibility(View.VISIBLE);
                viewHolder.deleteIcon.setTag(searchKeyword);
                viewHolder.deleteIcon.setOnClickListener(SearchCourseActivity.this);
                viewHolder.contentText.setText(searchKeyword.keyword);
                viewHolder.contentText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.module_lg_search_history_item_time_icon, 0, 0, 0);
                viewHolder.contentText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            } else {
                viewHolder.deleteIcon.setVisibility(View.GONE);
                viewHolder.contentText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                viewHolder.contentText.setText(R.string.clear_search_history2);
                viewHolder.contentText.setGravity(Gravity.CENTER);
            }

            return convertView;
        }
    }

    private static class HistoryViewHolder {
        TextView contentText;
        ImageView deleteIcon;
    }

    /**
     * Handles search, hot keyword and classification replies; registered in onCreate and removed
     * in onDestroy.
     */
    private WaterMarkListener searchListener = new WaterMarkListener() {
        @Override
        public void respSearchCourse(boolean isOK, ResponseWrapper<ClassificationResponse> response) {
            Bundle bundle = response.extras;
            // The reply's extras bundle carries routing data: needShowFirstTab jumps the pager to
            // tab 0, and "type" picks the fragment.
            boolean needShowFirstTab = bundle.getBoolean("needShowFirstTab", false);
            if (needShowFirstTab && viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
            String type = bundle.getString("type");
            for (int i = 0; i < fragments.size(); i++) {
                SearchResultFragment f = fragments.get(i);
                // A null data reply shows a failure on every fragment; otherwise only the fragment
                // whose type equals the bundle's type gets the result and a title count of
                // total_size.
                if (response.data == null) {
                    f.showSearchResult(false, response);
                } else if (type != null && type.equals(f.getType())) {
                    String tabTitle = tabAdapter.getTitle(i);
                    tabTitle = tabTitle.replaceAll("\\d+", Integer.toString(response.data.page.total_size));
                    tabAdapter.setTitle(i, tabTitle);
                    tabIndicator.notifyDataSetChanged();
                    f.showSearchResult(isOK, response);
                }
            }
        }

        @Override
        public void respSearchCourseAll(boolean isOK, ResponseWrapper<List<ClassificationNode>> response) {
            Bundle bundle = response.extras;
            boolean needShowFirstTab = bundle.getBoolean("needShowFirstTab", false);
            if (needShowFirstTab && viewPager.getCurrentItem() != 0) {
                viewPager.setCurrentItem(0);
            }
            String type = bundle.getString("type");
            for (int i = 0; i < fragments.size(); i++) {
                SearchResultFragment f = fragments.get(i);
                if (response.data == null) {
                    f.showClassifiedResult(false, response);
                } else if (type != null && type.equals(f.getType())) {
                    String tabTitle = tabAdapter.getTitle(i);
                    int listSize = 0;
                    // The count is the sum of info sizes over each top-level node and its direct
                    // children.
                    for (ClassificationNode result : response.data) {
                        listSize += result.info.size();
                        for (ClassificationNode node : result.children) {
                            listSize += node.info.size();
                        }
                    }
                    tabTitle = tabTitle.replaceAll("\\d+", Integer.toString(listSize));
                    tabAdapter.setTitle(i, tabTitle);

                    tabIndicator.notifyDataSetChanged();
                    f.showClassifiedResult(isOK, response);

                    try {
                        // The stored per-tab lists come from SerializeUtil.deepCopy; if it throws,
                        // the tab's stored list keeps its earlier contents. Any type other than
                        // "study_arrange" goes to electiveResults.
                        List<ClassificationNode> newResults = SerializeUtil.deepCopy(response.data);
                        if (type.equals("study_arrange")) {
                            studyArrangeResults.clear();
                            studyArrangeResults.addAll(newResults);
                        } else {
                            electiveResults.clear();
                            electiveResults.addAll(newResults);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
            // This runs for every response, including ones whose type matched no fragment. A null
            // data list counts as an empty one in updateFilterTree.
            updateFilterTree(response.data);
        }

        @Override
        public void respGetHotKeyword(boolean success, ResponseWrapper<List<HotKeyword>> response) {
            // Only a successful, non-null reply rebuilds the keyword views; each one gets the
            // shared id and this activity as click listener, so onClick starts a search with its
            // text.
            if (success && response != null && response.data != null && response.data instanceof List) {
                List<HotKeyword> keywords = response.data;
                hotKeywordLayout.removeAllViews();
                for (HotKeyword hotKeyword : keywords) {
                    TextView txtKeyword = (TextView) getLayoutInflater().inflate(R.layout.hot_keyword, hotKeywordLayout, false);
                    txtKeyword.setId(R.id.txtHotKeyword);
                    txtKeyword.setText(hotKeyword.name);
                    txtKeyword.setOnClickListener(SearchCourseActivity.this);
                    hotKeywordLayout.addView(txtKeyword);
                }

                setHotKeywordVisible(true);
            } else {
                // On failure the hot keyword title and layout are hidden.
                setHotKeywordVisible(false);
            }
        }

        @Override
        public void respGetClassificationList(boolean success, ResponseWrapper<ClassificationPage> response) {
            // A reply for page 1 clears the list first, so a refresh does not pile up on old
            // items.
            if (response!= null && response.data != null && response.data.page != null && response.data.page.current_index == 1) {
                classifications.clear();
            }
            if (response != null && response.data != null && response.data.items != null) {
                classifications.addAll(response.data.items);

                // The no-data state is shown only when the first page comes back empty; an empty
                // later page keeps the list as it is.
                if (response.data.items.size() == 0 && response.data.page.current_index == 1) {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
                }

                classificationAdapter.notifyDataSetChanged();

                // The argument is true when the page held fewer items than
                // TeachingManager.PAGE_SIZE, as for a last partial page.
                classificationList.onLoadComplete(response.data.items.size() < TeachingManager.PAGE_SIZE);

                // 网络返回成功后 页数加一
                pageIndex ++;
            } else if (response.data != null && response.data.page != null && response.data.page.current_index == 1){
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            }
        }

        @Override
        public void respGetClassificationTree(boolean isOK, ResponseWrapper<ClassificationTree> response) {
            super.respGetClassificationTree(isOK, response);
            // On success the tree is built from the root's children and the container shown
            // normally; on failure nothing changes.
            if(isOK) {
                ClassificationTree data = response.data;
                initTree(data.root.children);
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            }
        }
    };

    /**
     * Per-tab copies of the latest classified search reply, filled in respSearchCourseAll and read
     * by collectResults and filterResultsByClassification.
     */
    private List<ClassificationNode> studyArrangeResults = new ArrayList<>();
    private List<ClassificationNode> electiveResults = new ArrayList<>();

    /**
     * Merged node set behind the filter tree, rebuilt by updateFilterTree.
     */
    private List<ClassificationNode> mergedResults = new ArrayList<>();

    TreeAdapter filterTree;

    /**
     * A node click opens the per-classification search, passing whether the node sits at tree
     * level 0.
     */
    private TreeAdapter.OnNodeClickListener treeItemClickListener = new TreeAdapter.OnNodeClickListener() {
        @Override
        public void onClick(TreeAdapter adapter, Object object) {
            TreeNodeViewHolder.TreeNode node = (TreeNodeViewHolder.TreeNode) object;
            Classification classification = new Classification();
            classification.id = node.id;
            classification.name = node.name;
            SearchCourseByClassificationActivity.startFirstLevel(context, classification, node.level == 0);
        }
    };

    /**
     * Applies a filter pick: each tab shows only the nodes with the chosen id, its title is
     * recounted, reset is enabled and the drawer closes.
     */
    private TreeAdapter.OnNodeClickListener filterItemClickListener = new TreeAdapter.OnNodeClickListener() {
        @Override
        public void onClick(TreeAdapter adapter, Object object) {

            int classificationId = ((TreeNodeViewHolder.TreeNode) object).id;
            ResponseWrapper<List<ClassificationNode>> responseWrapper = new ResponseWrapper<>();
            for(int i = 0; i < fragments.size(); i++) {
                responseWrapper.data = filterResultsByClassification(i, classificationId);
                fragments.get(i).showClassifiedResult(true, responseWrapper);
            }
            resetButton.setEnabled(true);
            drawerLayout.closeDrawer(Gravity.RIGHT);
        }
    };

}
