/*
 * Shows one user's question-and-answer page. A summary line is filled when the host calls
 * onHomePageInfo, and a list of that user's questions is filled from the runtime's response. On
 * view creation the fragment registers questionListener with the runtime, asks the host for the
 * home page info, and requests the questions by the user_id argument. onDestroyView unregisters
 * the listener. questions backs the adapter and is replaced whole on each response.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.HomePageInfoEn;
import com.jalvidor.base.ui.adapter.AdapterViewHolder;
import com.jalvidor.base.ui.adapter.BaseListAdapter;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's questions and answers: the numbers from the host's home page info, then the questions
 * the user asked with their answer counts. The host implements HomePageWeiboFragment.FragmentCallback.
 */
public class HomePageQaFragment extends Fragment {

    private final List<LGLastestSujectEn> questions = new ArrayList<>();
    /**
     * Taken when the fragment object is created, so the application instance must exist by then.
     */
    private final AppRuntime appRuntime = ElnApplication.getInstance().getAppRuntime();
    private TextView summary;
    private BaseListAdapter<LGLastestSujectEn> adapter;

    public static HomePageQaFragment newInstance(String userId) {
        HomePageQaFragment fragment = new HomePageQaFragment();
        Bundle args = new Bundle();
        // Read back in onCreateView as the author whose questions are requested.
        args.putString("user_id", userId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page_qa, container, false);
        summary = (TextView) view.findViewById(R.id.qa_summary);
        adapter = new BaseListAdapter<LGLastestSujectEn>(questions) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_qa_question;
            }

            @Override
            protected void bindView(AdapterViewHolder holder, LGLastestSujectEn item, int position) {
                holder.findTextView(R.id.question_title).setText(item.title);
                // Each row formats the question's answer count into the qa_answer_count string.
                holder.findTextView(R.id.question_answers).setText(getString(R.string.qa_answer_count, item.answer_count));
            }
        };
        ListView list = (ListView) view.findViewById(R.id.qa_list);
        // The empty view shows while questions has no items, including after a failed load.
        list.setEmptyView(view.findViewById(R.id.qa_empty));
        list.setAdapter(adapter);
        // The adapter exists and the listener is registered before the requests go out, because
        // the listener notifies the adapter. The host activity must implement FragmentCallback, or
        // the cast below fails.
        appRuntime.addObserver(questionListener);
        ((HomePageWeiboFragment.FragmentCallback) getActivity()).requestHomePageInfo(this);
        ((TeachingManager) appRuntime.getManager(3)).getQuestionsByAuthor(getArguments().getString("user_id"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the addObserver in onCreateView, so each created view registers once.
        appRuntime.removeObserver(questionListener);
        super.onDestroyView();
    }

    public void onHomePageInfo(boolean success, HomePageInfoEn info) {
        // Calls that arrive before the view exists are ignored; a failure or missing info shows
        // load_failed.
        if (summary != null) {
            summary.setText(success && info != null
                    ? getString(R.string.qa_summary, info.user_name, info.question_count, info.answer_count)
                    : getString(R.string.load_failed));
        }
    }

    private final WaterMarkListener questionListener = new WaterMarkListener() {
        @Override
        public void respGetQuestionsByAuthor(boolean success, ResponseWrapper<List<LGLastestSujectEn>> response) {
            // Clearing first means a failed response leaves an empty list, which brings up the
            // empty view.
            questions.clear();
            if (success && response.data != null) {
                questions.addAll(response.data);
            }
            adapter.notifyDataSetChanged();
        }
    };
}
