/*
 * Shows a list of pictures, each with an image, a delete button and a remark field, and keeps
 * typed remarks both in the picture objects and in a static position-keyed map. getView inflates
 * or reuses a row and wires the delete and open-file clicks. It then swaps in a fresh
 * RemarkWatcher before setting any text, so edits are written to the row's current position. In
 * editable mode the remark shown comes from the static map. Otherwise the field is disabled and,
 * unless remarkAlwaysVisible is set, hidden when the stored remark is empty.
 */
package com.jalvidor.base.ui.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.PictureItem;
import com.jalvidor.base.common.locale.FileOpenUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.HashMap;
import java.util.List;

public class PicturePickAdapter extends BaseAdapter {

    private List<PictureItem> pictures;
    private Context context;
    private boolean editable;
    private boolean remarkAlwaysVisible;

    public PicturePickAdapter(Context context, List<PictureItem> pictures,
                              boolean editable, boolean remarkAlwaysVisible) {
        this.context = context;
        this.pictures = pictures;
        this.editable = editable;
        this.remarkAlwaysVisible = remarkAlwaysVisible;

        // Seeds an empty remark for each starting position, so remarks.get(position) returns a
        // string for these rows. Because the map is static, this also overwrites entries left by
        // an earlier adapter at the same positions.
        for(int index = 0; index < pictures.size(); index += 1) {
            remarks.put(index, "");
        }
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public Object getItem(int position) {
        return pictures.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 按 位置 存储 每张 图片 的 备注
     * Static map shared by every instance and keyed by list position, not by picture. Removing a
     * picture shifts positions, but the stored remarks do not move with it.
     */
    public static HashMap<Integer, String> remarks = new HashMap<>();
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PictureViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_training_class_picture, null);
            holder = new PictureViewHolder();
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.iv_picture);
            holder.deleteButton = (TextView) convertView.findViewById(R.id.tv_delete);
            holder.remarkInput = (EditText) convertView.findViewById(R.id.et_remark);
        } else {
            holder = (PictureViewHolder) convertView.getTag();
        }

        final PictureItem picture = pictures.get(position);
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when the row was bound. Removing it shifts
                // every later picture down by one, and notifyDataSetChanged rebinds the visible
                // rows with their new positions.
                pictures.remove(position);
                notifyDataSetChanged();
            }
        });
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local file path wins when present; the Uri path is used only when filePath is
                // empty.
                FileOpenUtil.openFile(context, StringUtils.isEmpty(picture.filePath)
                        ? picture.fileUri.getPath() : picture.filePath);
            }
        });
        picture.order = position;
        if (!StringUtils.isEmpty(picture.filePath)) {
            holder.image.setImageURI(picture.filePath);
        } else {
            holder.image.setImageURI(picture.fileUri);
        }

        // A recycled row still carries the watcher for the position it showed before; removing it
        // keeps new edits from being written to that old position.
        RemarkWatcher cacheWatcher = (RemarkWatcher) holder.remarkInput.getTag();
        if (cacheWatcher != null) {
            holder.remarkInput.removeTextChangedListener(cacheWatcher);
        }
        RemarkWatcher watcher = new RemarkWatcher(holder, position);
        holder.remarkInput.setTag(watcher);
        holder.remarkInput.addTextChangedListener(watcher);
        // This setText fires the new watcher, which stores the trimmed text into both
        // picture.describe and remarks at this position.
        holder.remarkInput.setText(picture.describe);
        holder.remarkInput.setSelection(picture.describe.length());

        if(editable) {
            picture.describe = holder.remarkInput.getText().toString();
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.remarkInput.setEnabled(true);

            // 防止 View 复用
            holder.remarkInput.setText(remarks.get(position));
            // remarks.get(position) was just filled by the watcher call above, so the cursor lands
            // at the end of the same trimmed remark.
            holder.remarkInput.setSelection(remarks.get(position).length());
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            holder.remarkInput.setEnabled(false);
        }

        if (!remarkAlwaysVisible) {
            holder.remarkInput.setVisibility(StringUtils.isEmpty(remarks.get(position))
                    ? View.GONE : View.VISIBLE);
        }

        convertView.setTag(holder);
        return convertView;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private class PictureViewHolder {
        SimpleDraweeView image;
        TextView deleteButton;
        EditText remarkInput;
    }

    private class RemarkWatcher implements TextWatcher {
        private PictureViewHolder holder;
        private int position;

        private RemarkWatcher(PictureViewHolder holder, int position) {
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The text is trimmed before it is stored, so a remark of only spaces is saved as
            // empty.
            String value = s.toString().trim();
            pictures.get(position).describe = value;
            remarks.put(position, value);
            // Past 100 characters the field is cut back to its first 100. That setText runs this
            // method again, which then stores the shortened text. For example, a 105-character
            // paste ends as its first 100 characters plus a toast.
            if (value.length() > 100) {
                holder.remarkInput.setText(value.subSequence(0, 100));
                holder.remarkInput.setSelection(holder.remarkInput.getText().length());
                ToastUtil.showToast(context, R.string.toast_remark_limit);
            }
        }
    }
}
