/*
 * Shows knowledge search results as rows with a title and a summary. When highlighting is enabled
 * and a keyword has been set, every case-insensitive occurrence of the keyword in the title is
 * coloured. setKeyword only changes what later binds draw; rows already on screen keep their old
 * marks until they are bound again.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.KnowledgeList;

import java.util.ArrayList;
import java.util.Locale;

/** Rows of the knowledge search: title and summary, the keyword marked in the title when asked. */
public class KnowledgeListAdapter extends BaseListAdapter<KnowledgeList.KnowledgeItem> {

    private final int highlightColor;
    private final boolean highlight;
    /**
     * Empty by default, which turns highlighting off until setKeyword is called.
     */
    private String keyword = "";

    public KnowledgeListAdapter(Context context, ArrayList<KnowledgeList.KnowledgeItem> items, boolean highlight) {
        super(items);
        this.highlight = highlight;
        this.highlightColor = context.getResources().getColor(R.color.highlight);
    }

    public void setKeyword(String keyword) {
        // Null is stored as empty, so bindView never sees null and simply skips highlighting.
        this.keyword = keyword == null ? "" : keyword;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_knowledge;
    }

    @Override
    protected void bindView(AdapterViewHolder holder, KnowledgeList.KnowledgeItem item, int position) {
        // A missing title is shown as an empty line rather than failing in SpannableString.
        String title = item.title == null ? "" : item.title;
        SpannableString text = new SpannableString(title);
        if (highlight && !TextUtils.isEmpty(keyword)) {
            // Both sides are lower-cased with Locale.ROOT, so the match ignores case the same way
            // on every device language.
            String lower = title.toLowerCase(Locale.ROOT);
            String key = keyword.toLowerCase(Locale.ROOT);
            // Each search starts at the end of the previous match, so matches never overlap. For
            // the title "Java and java" and the key "java", the first hit is at 0 and colours 0 to
            // 4, the next search starts at 4 and hits at 9 (colouring 9 to 13), and the search
            // from 13 returns -1, which ends the loop.
            for (int i = lower.indexOf(key); i >= 0; i = lower.indexOf(key, i + key.length())) {
                text.setSpan(new ForegroundColorSpan(highlightColor), i, i + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        holder.findTextView(R.id.knowledge_title).setText(text);
        holder.findTextView(R.id.knowledge_summary).setText(item.summary);
    }
}
