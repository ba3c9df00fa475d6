/*
 * Shows personal messages and announcements as two tabs on one screen, filling each list page by
 * page through ExchangeManager requests. The replies arrive later in dataListener, which onCreate
 * registers and onDestroy removes. Both list views share this activity's refresh and load-more
 * callbacks, and showType decides which list they act on. messagePage and noticePage hold the next
 * page to ask for, and each list's EmptyEmbeddedContainer moves between LOADING, NORMAL, NODATA
 * and RETRY as requests start and replies land. Tapping a message opens a screen chosen by its
 * biz_type and, if it is unread, asks for it to be marked read.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.common.locale.DateFormatUtil;
import com.jalvidor.base.common.locale.TitlebarClickListener;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.common.entity.QuizEn;
import com.jalvidor.base.thirdpart.list.ScrollItemListView;
import com.jalvidor.base.thirdpart.list.XListView;
import com.jalvidor.base.ui.adapter.AdapterViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.AnnouncementEn;
import com.jalvidor.base.ui.entity.TaskEn2;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.lib.util.GsonUtil;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class MessageNoticeActivity extends TitlebarActivity implements View.OnClickListener,
        XListView.IXListViewListener {
    private TextView messageTab = null;
    private TextView noticeTab = null;
    private ImageView messageTabIcon = null;
    private ImageView noticeTabIcon = null;
    private ScrollItemListView messageListView;
    private XListView noticeListView;
    /**
     * Set from the "show_type" extra in onResolveIntent and by each tab click. Any value other
     * than 0 or 1 clicks neither tab in initViews and makes onRefresh and onLoadMore do nothing.
     */
    private int showType = 0;//0 代表消息,1 代表公告
    private ArrayList<HomeMessageEn> messageList = new ArrayList<HomeMessageEn>();
    private ArrayList<AnnouncementEn> noticeList = new ArrayList<AnnouncementEn>();
    private MessageListAdapter messageAdapter;
    private NoticeListAdapter noticeAdapter;
    private EmptyEmbeddedContainer noticeEmptyContainer, messageEmptyContainer;
    /**
     * Next page to request for each list. A successful reply advances it by one. Refresh sets it
     * back to 1 so that the next reply replaces the rows instead of appending to them.
     */
    private int noticePage = 1, messagePage = 1;

    /**
     * The tab to open first travels as the "show_type" extra.
     */
    public static void launch(Context context, int showType) {
        Intent intent = new Intent(context, MessageNoticeActivity.class);
        intent.putExtra("show_type", showType);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_notice);
        setTitle(getString(R.string.message_and_notice));
        initViews();

        // Until onDestroy removes it, this listener receives every ExchangeManager reply handled
        // on this screen.
        appRuntime.addObserver(dataListener);
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        // When the extra is missing, the default 0 selects the message tab.
        showType = intent.getIntExtra("show_type", 0);
    }

    private void initViews() {
        messageTab = (TextView) this.findViewById(R.id.tv_message);
        noticeTab = (TextView) this.findViewById(R.id.tv_notice);
        messageTabIcon = (ImageView) this.findViewById(R.id.iv_msg);
        noticeTabIcon = (ImageView) this.findViewById(R.id.iv_notice);
        messageListView = (ScrollItemListView) this.findViewById(R.id.lv_message);
        messageListView.setPullRefreshEnable(true);
        // Load-more stays off at first. The response handlers decide paging via onLoadComplete once
        // the first page size is known.
        messageListView.setPullLoadEnable(false);
        messageListView.setXListViewListener(MessageNoticeActivity.this);
        messageAdapter = new MessageListAdapter(messageList);
        messageListView.setAdapter(messageAdapter);

        noticeListView = (XListView) findViewById(R.id.lv_notice);
        noticeListView.setOnItemClickListener(noticeItemClickListener);
        noticeListView.setPullRefreshEnable(true);
        noticeListView.setPullLoadEnable(false);
        noticeListView.setXListViewListener(MessageNoticeActivity.this);
        noticeAdapter = new NoticeListAdapter(noticeList);
        noticeListView.setAdapter(noticeAdapter);

        noticeEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.notice_empty_container);
        // Retry is offered only while the list is empty, so restarting from page 1 brings back the
        // loading style in loadNotices.
        noticeEmptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                noticePage = 1;
                loadNotices();
            }
        });
        noticeEmptyContainer
                .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        messageEmptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.msg_empty_container);
        messageEmptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.EmptyInterface() {
            @Override
            public void onRetry() {
                // Retry asks again for messagePage, which a failed reply leaves unchanged.
                requestMessages();
            }
        });
        messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        noticeTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        // Both lists are requested at start whatever the first tab is, so switching tabs later
        // sends no new request.
        requestMessages();
        loadNotices();
        // performClick runs onClick, which colors the tabs, shows the matching empty container and
        // sets showType.
        if (showType == 0) {
            messageTab.performClick();
        } else if (1 == showType) {
            noticeTab.performClick();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(dataListener);
    }

    @Override
    public void onRefresh() {
        // Only the visible list reloads. Its page goes back to 1 so that the reply clears the old
        // rows before adding new ones.
        if (showType == 0) {
            //加载我的消息
            messagePage = 1;
            requestMessages();
        } else if (1 == showType) {
            //加载公告
            noticePage = 1;
            loadNotices();
        }
    }

    @Override
    public void onLoadMore() {
        // The page counters already point past the last loaded page because each successful reply
        // increments them, so load-more only sends the request.
        if (1 == showType) {
            //加载公告
            loadNotices();
        } else if (showType == 0) {
            //加载我的消息
            requestMessages();
        }
    }

    @Override
    public void onLoadStop() {
        if (1 == showType) {
            // the list has put its header back itself
        } else if (showType == 0) {
            // the list has put its header back itself
        }
    }

    private void loadNotices() {
        // The loading style appears only for a first load into an empty list, so pull-to-refresh
        // over existing rows keeps them on screen.
        if (noticePage == 1 && noticeList.size() == 0) {
            noticeEmptyContainer
                    .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        requestNotices();
    }

    private void requestNotices() {
        ((ExchangeManager) appRuntime.getManager(1)).getNoticeList(
                noticePage);
    }

    /**
     * Messages are requested 20 per page, which matches the size below 20 that respGetMessageList
     * treats as a short page. Unlike loadNotices, the loading style here depends only on the list
     * being empty, not on the page number.
     */
    private void requestMessages() {
        if (messageList == null || messageList.size() == 0) {
            messageEmptyContainer
                    .setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
        }
        ((ExchangeManager) appRuntime.getManager(1)).getMessageList(
                messagePage, 20);
    }

    private AdapterView.OnItemClickListener noticeItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The adapter index is one less than the row position. The notice is marked read
            // locally at once, so its new icon disappears before the detail screen opens.
            AnnouncementEn en = (AnnouncementEn) noticeAdapter.getItem(position - 1);
            en.read_status = 1;
            noticeAdapter.notifyDataSetChanged();
            NoticeDetailWebActivity.launch(context, Integer.toString(en.item_id));
        }
    };

    @Override
    public void onClick(View v) {
        // Each tab click restyles both tabs, shows only its own empty container and sets showType.
        // The message tab then rebuilds the read-all button from the list, while the notice tab
        // always hides it.
        if (v == messageTab) {
            //切换到消息栏目
            messageTab.setTextColor(getResources().getColor(R.color.msg_list_select));
            messageTabIcon.setBackgroundResource(R.color.msg_list_select);
            noticeTab.setTextColor(getResources().getColor(R.color.z_2_b));
            noticeTabIcon.setBackgroundResource(R.color.line_1_d);

            messageEmptyContainer.setVisibility(View.VISIBLE);
            noticeEmptyContainer.setVisibility(View.GONE);
            showType = 0;
            refreshTitlebar();
        } else if (v == noticeTab) {
            //切换到公告栏目
            messageTab.setTextColor(getResources().getColor(R.color.z_2_b));
            messageTabIcon.setBackgroundResource(R.color.line_1_d);
            noticeTab.setTextColor(getResources().getColor(R.color.msg_list_select));
            noticeTabIcon.setBackgroundResource(R.color.msg_list_select);

            messageEmptyContainer.setVisibility(View.GONE);
            noticeEmptyContainer.setVisibility(View.VISIBLE);
            showType = 1;
            hideReadAllButton();
        }
    }

    /**
     * On the announcement tab this does nothing, so a message reply that arrives while that tab is
     * visible leaves the button hidden.
     */
    private void refreshTitlebar() {
        if (showType == 0) {
            if (messageList == null || messageList.size() == 0) {
                hideReadAllButton();
            } else {
                showReadAllButton();
            }
        }
    }

    /**
     * Fills title bar slot 2 with the read-all icon, text and handler. The messages change only
     * when respMarkAllMessagesRead reports success.
     */
    private void showReadAllButton() {
        setTitlebarDrawable(2, R.drawable.icon_message_read, 0);
        setTitlebarText(2, R.string.read_all);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                ((ExchangeManager) appRuntime.getManager(1)).markAllMessagesRead();
                return true;
            }
        });
    }

    /**
     * A zero drawable and a null listener clear the icon and click handling of slot 2.
     */
    private void hideReadAllButton() {
        setTitlebarDrawable(2, 0, 0);
        setTitlebarClickListener(2, null);
    }

    /**
     * Replies for either list can arrive whichever tab is visible. Each handler updates only its
     * own list, adapter and container.
     */
    private ExchangeListener dataListener = new ExchangeListener() {
        @Override
        public void respGetNoticeList(boolean isOK, int page, ArrayList<AnnouncementEn> notices) {
            // NORMAL removes the loading style. NODATA or RETRY replaces it below when the list is
            // still empty.
            noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (isOK) {
                // A null page on success is treated as an empty page.
                if (notices == null) {
                    notices = new ArrayList<AnnouncementEn>();
                }
                // Notices decide whether to replace the list from the page number echoed in the
                // reply, whereas messages check messagePage.
                if (page == 1) {
                    noticeList.clear();
                }
                noticeList.addAll(notices);
                noticeAdapter.notifyDataSetChanged();
                if (noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                // The flag is true for a short page, for example 7 items, and false for a full
                // page of 20, which leaves load-more possible.
                noticeListView.onLoadComplete(notices.size() < 20);
                // Advances even after an empty page.
                noticePage++;
            } else {
                // On failure the rows already loaded stay. Only an empty list switches to the
                // retry style and calls setNoMoreData(false).
                if (noticeList == null || noticeList.size() == 0) {
                    noticeEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    noticeListView.setNoMoreData(false);
                }
            }
        }

        @Override
        public void respGetMessageList(boolean result, List<HomeMessageEn> messages) {
            messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (result) {
                if (messages == null) {
                    messages = new ArrayList<HomeMessageEn>();
                }
                // Page 1 replaces the rows, and any later page appends to them.
                if (messagePage == 1) {
                    messageList.clear();
                }
                messageList.addAll(messages);
                messageAdapter.notifyDataSetChanged();
                if (messageList.size() == 0) {
                    messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                messageListView.onLoadComplete(messages.size() < 20);
                messagePage++;
            } else {
                if (messageList == null || messageList.size() == 0) {
                    messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
                    messageListView.setNoMoreData(false);
                }
            }
            // Runs after every reply, success or failure, so the read-all button follows whether
            // any messages are loaded.
            refreshTitlebar();
        }

        @Override
        public void respDeleteMessages(boolean result, List<HomeMessageEn> list) {
            if (result) {
                for (HomeMessageEn en : list) {
                    messageList.remove(en);
                }
                messageAdapter.notifyDataSetChanged();
                if (messageList == null || messageList.size() == 0) {
                    hideReadAllButton();
                    messageEmptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
                ToastUtil.showToast(context, R.string.message_delete_suc);
            }
        }

        @Override
        public void respMarkAllMessagesRead(boolean result) {
            if (result) {
                // Marks every loaded message read in memory only, with no new request.
                for (HomeMessageEn en : messageList) {
                    en.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
                ToastUtil.showToast(context, R.string.all_message_read);
            }
        }

        @Override
        public void respMarkMessagesRead(boolean isOk, List<HomeMessageEn> messages) {
            if (isOk) {
                // Sets is_read on the objects in the reply. The adapter shows the change for those
                // that are the same objects held in messageList.
                for (HomeMessageEn en : messages) {
                    en.is_read = true;
                }
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Binds each announcement into a cell with its title, a new icon while unread, its start time
     * and its text.
     */
    private static class NoticeListAdapter extends BaseListAdapter<AnnouncementEn> {

        public NoticeListAdapter(List<AnnouncementEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.msg_notice_list_layout_cell;
        }

        @Override
        protected void bindView(AdapterViewHolder holder, AnnouncementEn data,
                               int position) {

            TextView courseTV = holder.findTextView(R.id.module_msg_notice_List_cell_courseTV);
            TextView timeTV = holder.findTextView(R.id.module_msg_notice_List_cell_timeTV);
            TextView contentTV = holder.findTextView(R.id.module_msg_notice_List_cell_contentTV);
            // A read_status of 0 puts the new-notice icon to the right of the title. Any other
            // value clears it.
            if (data.read_status == 0) {
                courseTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_notice_new, 0);
            } else {
                courseTV.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            courseTV.setText(data.title);
            // Shows only the text before the first space, so a value "A B" shows as "A". A null
            // begin_time makes split throw, and the catch then sets that null value.
            try {
                timeTV.setText(data.begin_time.split(" ")[0]);
            } catch (Exception e) {
                timeTV.setText(data.begin_time);
            }
            contentTV.setText(data.content_text);
        }

    }

    /**
     * This adapter is non-static because its click handlers use messageList, appRuntime and
     * noticeTab from the activity.
     */
    private class MessageListAdapter extends BaseListAdapter<HomeMessageEn> {

        public MessageListAdapter(List<HomeMessageEn> list) {
            super(list);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.lv_message_notice_item;
        }

        @Override
        protected void bindView(AdapterViewHolder holder, final HomeMessageEn data, int position) {

            // Rows are reused, so on each bind the content view's left margin is reset to 0 and
            // the "nor_delete" and "delete" tags are set on the content and delete views.
            View contentV = holder.findView(R.id.rl_content);
            contentV.setTag("nor_delete");
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)
                    contentV.getLayoutParams();
            params.leftMargin = 0;
            contentV.setLayoutParams(params);
            View deleteV = holder.findView(R.id.btnDelete);
            deleteV.setTag("delete");
            View newV = holder.findView(R.id.iv_new);
            // The new marker is visible only while is_read is false.
            if (data.is_read) {
                newV.setVisibility(View.GONE);
            } else {
                newV.setVisibility(View.VISIBLE);
            }
            TextView time = holder.findTextView(R.id.tv_time);
            time.setText(DateFormatUtil.formatTime(data.release_time));
            TextView content = holder.findTextView(R.id.tv_content);
            content.setText(data.content);
            // The row disappears at once, and then the deletion is sent. respDeleteMessages
            // handles the reply.
            holder.findView(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageList.remove(data); notifyDataSetChanged();
                    List<HomeMessageEn> lst = new ArrayList<HomeMessageEn>();
                    lst.add(data);
                    ((ExchangeManager) appRuntime.getManager(1)).deleteMessages(lst);
                }
            });
            // The target screen is chosen by biz_type. A type not listed opens nothing but is
            // still marked read below.
            holder.getRootView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //打开消息
                    if ("plan".equals(data.biz_type)) {
                        TaskDetailActivity.start(context, String.valueOf(data.biz_id));
                    } else if ("training_class".equals(data.biz_type)) {
                        TrainingCourseDetailActivity.launch(context, String.valueOf(data.biz_id));
                    } else if ("arrange_change".equals(data.biz_type)) {
                        StudyPlanActivity.launch(context);
                    } else if ("option_course".equals(data.biz_type)) {
                        RecommendAllActivity.launch(context);
                    } else if ("option_training_class".equals(data.biz_type)) {
                        TrainingCourseDetailActivity.launch(context, String.valueOf(data.biz_id));
                    } else if ("announcement".equals(data.biz_type)) {
                        NoticeDetailWebActivity.launch(context, String.valueOf(data.biz_id));
                    } else if ("announcement_change".equals(data.biz_type)) {
                        // Switches to the announcement tab on this screen instead of opening a new
                        // one.
                        noticeTab.performClick();
                    } else if ("survey".equals(data.biz_type)) {
                        Survey2WebActivity.launch(context, String.valueOf(data.biz_id));
                    } else if ("live".equals(data.biz_type)) {
                        // Long.parseLong throws if biz_id is not numeric, as in the inspection
                        // branch.
                        long id = Long.parseLong(data.biz_id);
                        LiveDetailActivity.launch(context, "", id, false);
                    }else if("rewardAssign".equals(data.biz_type)){
                        // For rewardAssign, extra is parsed as TaskEn2. When exp and gold are both
                        // at least 0, DailyTaskActivity opens, and a negative value in either
                        // opens RewardDetailActivity. A missing extra also opens
                        // DailyTaskActivity.
                        if (data.extra!=null){
                            TaskEn2 task = GsonUtil.fromJson(data.extra,TaskEn2.class);
                            if (task.exp>=0&&task.gold>=0){
                                DailyTaskActivity.launch(context);
                            }else {
                                RewardDetailActivity.launch(context, 1);
                            }
                        }else {
                            DailyTaskActivity.launch(context);
                        }
                    } else if ("quiz".equals(data.biz_type) || "makeUp".equals(data.biz_type)) {
                        // A message whose extra holds no quiz opens nothing.
                        QuizEn quizEn = GsonUtil.fromJson(data.extra, QuizEn.class);
                        if (quizEn != null) {
                            ExamDetailActivity.start(context, Integer.toString(quizEn.quizId),
                                    Integer.toString(quizEn.solutionId), quizEn.planId);
                        }
                    } else if("inspection".equals(data.biz_type)){
                    	// Inspection messages open the live detail screen with biz_id parsed as a
                    	// long, the same way as "live".
                    	LiveDetailActivity.launch(context, "", Long.parseLong(data.biz_id), false);
                    }else if("tutorial".equals(data.biz_type)){
                    	// Tutorial messages pass the logged-in user's id with the "learner" role.
                    	MasterTaskDetailActivity.start(context, null, LoginInfoEn.getInstance(context).user_id, data.biz_id, "learner");
                    }
                    // Only unread messages are sent. The flag itself flips in respMarkMessagesRead
                    // once the server confirms.
                    if (!data.is_read) {
                        //更新已读状态
                        List<HomeMessageEn> lst = new ArrayList<HomeMessageEn>();
                        lst.add(data);
                        ((ExchangeManager) appRuntime.getManager(1)).markMessagesRead(lst);
                    }
                }
            });
        }
    }
}
