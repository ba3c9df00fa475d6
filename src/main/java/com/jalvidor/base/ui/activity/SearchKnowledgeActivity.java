/*
 * Lets the user search the knowledge base by keyword and lists the matches page by page in a
 * pull-to-refresh list. Pressing enter stores the trimmed keyword, resets to page 1 and calls
 * loadKnowledge, which asks the TeachingManager for the list with the "newest" ordering and
 * descending sort. Results arrive later through responseListener, which is registered in onCreate
 * and removed in onDestroy. currentPage is shared state: the listener clears the list when it is 1
 * and advances it after each successful response that leaves items listed, so the next load-more
 * requests the following page.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.KnowledgeList;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.KnowledgeListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchKnowledgeActivity extends TitlebarActivity implements View.OnClickListener, XListView.IXListViewListener {

    private EditText searchEdit;
    private ImageView deleteButton;
    private View cancelView;

    /**
     * Starts empty, so a pull-to-refresh before any search requests with an empty keyword; the
     * listener also hands it to the adapter along with the results.
     */
    private String keyword = "";
    private ArrayList<KnowledgeList.KnowledgeItem> knowledgeItems = new ArrayList<KnowledgeList.KnowledgeItem>();

    private XListView listView;

    /**
     * Page to request next; 1 means the next response replaces the list rather than appending to
     * it.
     */
    private int currentPage = 1;
    private EmptyEmbeddedContainer emptyContainer;
    private KnowledgeListAdapter listAdapter;

    public static void start(BaseActivity activity) {
        Intent intent = new Intent(activity, SearchKnowledgeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View fakeColorView) {
        // Uses the layout's own status_bar_background view rather than the fakeColorView passed
        // in.
        return super.fixTransparentStatusBarWhiteTextColor(rootView, rootView.findViewById(R.id.status_bar_background));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoTitlebar(R.layout.activity_search_knowledge);
        appRuntime.addObserver(this.responseListener);
        initSearchViews();
        initListView();
    }

    private void initSearchViews() {
        cancelView = findViewById(R.id.txtCancel);
        cancelView.setOnClickListener(this);
        deleteButton = (ImageView) findViewById(R.id.imgDeleteEdit);
        deleteButton.setOnClickListener(this);
        searchEdit = (EditText) findViewById(R.id.search_edittext);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The delete button shows only while the box holds text, including after onClick
                // clears it.
                if (editable.length() > 0) {
                    deleteButton.setVisibility(View.VISIBLE);
                } else {
                    deleteButton.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //修改回车键功能
                if (KeyEvent.KEYCODE_ENTER == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // A keyword made only of spaces gets the empty-keyword toast, the box is
                    // cleared and the stored keyword stays. Otherwise the trimmed text becomes the
                    // stored keyword.
                    String input = searchEdit.getText().toString();
                    if (!TextUtils.isEmpty(input)) {
                        if(TextUtils.isEmpty(input.trim())){
                            ToastUtil.showToast(context, R.string.input_the_search_keyword);
                            searchEdit.setText("");
                            return true;
                        }
                        keyword = input.trim();
                        // Resetting to page 1 makes the response clear the old results before
                        // adding the new ones.
                        currentPage = 1;
                        loadKnowledge(currentPage);
                        // The loading state is set after the request is sent; the response later
                        // switches it to normal, no-data or retry.
                        if (null != emptyContainer) {
                            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                        }
                        hideKeyboard(SearchKnowledgeActivity.this);
                    } else {
                        // An entirely empty box only shows the toast, and nothing is requested.
                        ToastUtil.showToast(context, R.string.input_the_search_keyword);
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void initListView() {
        listView = (XListView) findViewById(R.id.list);
        listView.setXListViewListener(this);
        //设置adapter
        listAdapter = new KnowledgeListAdapter(this, knowledgeItems, true);
        listView.setAdapter(listAdapter);
        // Pull-to-refresh goes through onRefresh, which reloads page 1 with the stored keyword.
        listView.setPullRefreshEnable(true);
        // Load-more starts off. onLoadComplete decides later whether more pages exist.
        listView.setPullLoadEnable(false);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry requests the current page again; currentPage only advances after a
                // successful response that leaves items listed, so a failed page is asked for once
                // more.
                loadKnowledge(currentPage);
            }
        });
        emptyContainer.setNoDataDefault(R.drawable.icon_knowledge_base_empty);
        emptyContainer.setNoDataDefault(getString(R.string.no_data));
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }


    private void loadKnowledge(int pageIndex){
        ((TeachingManager) appRuntime.getManager(3)).getKnowledgeList(pageIndex, "", "newest", KnowledgeList.SortOrder.desc.name(), keyword, 1);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Delete clears the text, and the text watcher then hides the delete button; cancel closes
        // the screen.
        if (viewId != R.id.imgDeleteEdit) {
            if (viewId == R.id.txtCancel) {
                finish();
            }
        } else {
            searchEdit.setText("");
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        loadKnowledge(currentPage);
    }

    @Override
    public void onLoadMore() {
        // currentPage already points past the last loaded page here, because the previous response
        // that left items listed advanced it; after page 1 loads it is 2.
        loadKnowledge(currentPage);
    }

    @Override
    public void onLoadStop() {}

    /**
     * Does nothing without an activity or a focused view, since the window token used to hide the
     * keyboard comes from the focused view.
     */
    public static void hideKeyboard(BaseActivity activity) {
        if (activity == null) {
            return;
        }
        View focusView = activity.getCurrentFocus();
        if (focusView == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0); //隐藏键盘
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(this.responseListener);
    }

    WaterMarkListener responseListener = new WaterMarkListener(){

        @Override
        public void respKnowledgeList(boolean success, ResponseWrapper<KnowledgeList> response) {
            // On failure the retry state appears only when nothing is listed yet, so results
            // already on screen stay.
            if (!success) {
                if (knowledgeItems.isEmpty()) {
                    listAdapter.setKeyword("");
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.onLoadComplete(true);
                return;
            }
            KnowledgeList knowledgeList = response.data;
            List<KnowledgeList.KnowledgeItem> list = knowledgeList.items;
            KnowledgeList.KnowledgePage page = knowledgeList.page;
            // A response without items is handled like a failure.
            if (list == null) {
                if (knowledgeItems.isEmpty()) {
                    listAdapter.setKeyword("");
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                }
                listView.onLoadComplete(true);
                return;
            }

            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            // Page 1 replaces the list, and later pages append to it.
            if (currentPage == 1) {
                knowledgeItems.clear();
            }
            knowledgeItems.addAll(list);
            listAdapter.setKeyword(keyword);
            listAdapter.notifyDataSetChanged();
            //设置第一个
            if (currentPage == 1 && listView != null && !knowledgeItems.isEmpty()) {
                listView.setSelection(0);
            }
            // The flag is whether this page held fewer than TeachingManager.PAGE_SIZE items, which
            // tells the list whether more pages may exist.
            listView.onLoadComplete(list.size() < TeachingManager.PAGE_SIZE);

            // currentPage advances only while items are listed, so a first search with no matches
            // stays at page 1 and shows the no-data state.
            if (knowledgeItems.isEmpty()) {
                listAdapter.setKeyword("");
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
            } else {
                currentPage ++;
            }
        }
    };
}
