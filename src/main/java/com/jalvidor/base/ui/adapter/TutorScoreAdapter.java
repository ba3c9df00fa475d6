/*
 * Lists teaching questions for a tutor audit in one of two modes chosen at construction. With
 * grading on, each row takes a score, a remark entered through a dialog, and images from the
 * camera (at most three per question) or from a picker activity. Scores and remarks go both into
 * the TeachQuestion model and into two static maps keyed by position, and getView reads the maps
 * back so recycled rows show the right values. With grading off, a row only shows the first stored
 * answer's score, remark and attachments. Camera capture needs the hosting context to be a
 * TutorAuditActivity.
 */
package com.jalvidor.base.ui.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.common.locale.ConfirmDialog;
import com.jalvidor.base.common.view.NineGridlayout;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.activity.BaseActivity;
import com.jalvidor.base.ui.activity.PhotoClassifyActivity;
import com.jalvidor.base.ui.activity.TutorAuditActivity;
import com.jalvidor.base.ui.teacher.QuestionAnswer;
import com.jalvidor.base.ui.teacher.TeachQuestion;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.InputFilterMinMax;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.device.DeviceUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

// 导师评分适配器
public class TutorScoreAdapter extends AbstractListAdapter {

    private Context context;
    private List<TeachQuestion> items = new ArrayList<>();
    private boolean editable = true;
    private boolean grading;

    /**
     * Static, so both maps are shared by every instance and outlive the adapter. They are keyed by
     * list position, not by question, and hold the text last typed or saved at that position.
     */
    private static HashMap<Integer, String> savedScores = new HashMap<>();
    private static HashMap<Integer, String> savedRemarks = new HashMap<>();

    @Override
    public Object getItem(int position) {
        return getScoreItem(position);
    }

    public TutorScoreAdapter(Context context, List<TeachQuestion> objects, boolean grading) {
        this.context = context;
        items = objects;
        this.grading = grading;
        // Resets both maps to empty text for each position of the new list. Positions beyond this
        // list's size keep whatever they held before.
        for(int index = 0; index < objects.size(); index += 1) {
            savedScores.put(index, "");
            savedRemarks.put(index, "");
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public TeachQuestion getScoreItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ScoreViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_tutor_score, null);
            holder = new ScoreViewHolder();
            holder.divider = convertView.findViewById(R.id.divider);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.questionText = (TextView) convertView.findViewById(R.id.tv_question);
            holder.totalScoreText = (TextView) convertView.findViewById(R.id.tv_total_score);
            holder.scoreInput = (EditText) convertView.findViewById(R.id.et_score);
            holder.scoreUnitText = (TextView) convertView.findViewById(R.id.tv_score_append);
            holder.insertRemarkButton = (ImageView) convertView.findViewById(R.id.iv_insert_remark);
            holder.insertImageButton = (ImageView) convertView.findViewById(R.id.iv_insert_image);
            holder.remarkText = (TextView) convertView.findViewById(R.id.tv_remark);
            holder.imageLayout = (DynImageLayout)convertView.findViewById(R.id.layout_audit_img);
            holder.attachmentGrid = (NineGridlayout) convertView.findViewById(R.id.layout_image);
         } else {
            holder = (ScoreViewHolder) convertView.getTag();
        }

        final TeachQuestion item = items.get(position);
        LinearLayout.LayoutParams dividerParam = (LinearLayout.LayoutParams) holder.divider.getLayoutParams();
        // A question without a name reads as a continuation: its title is hidden and the divider
        // is indented 20dp on the left. A named question gets its title and a full-width divider.
        if (StringUtils.isEmpty(item.name)) {
            holder.titleText.setVisibility(View.GONE);
            dividerParam.setMargins(EnvironmentUtils.dip2px(20), 0, 0, 0);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(item.name);
            dividerParam.setMargins(0, 0, 0, 0);
        }
        // Needed because the margins were changed on the existing LayoutParams object without
        // calling setLayoutParams.
        holder.divider.requestLayout();
        holder.questionText.setText(item.question);
        holder.totalScoreText.setText(String.valueOf(item.max_score));

        if (grading) {
            // 允许评分
            holder.insertRemarkButton.setVisibility(View.VISIBLE);
            holder.insertImageButton.setVisibility(View.VISIBLE);

            // 使用TextWatcher有问题，需要先移除之前的Watcher
            ScoreWatcher cacheWatcher = (ScoreWatcher) holder.scoreInput.getTag();
            if (cacheWatcher != null) {
                holder.scoreInput.removeTextChangedListener(cacheWatcher);
            }
            ScoreWatcher watcher = new ScoreWatcher(holder, position);
            holder.scoreInput.setTag(watcher);
            holder.scoreInput.addTextChangedListener(watcher);
            // 设置最大分数
            InputFilter filter = new InputFilterMinMax("0", String.valueOf(item.max_score));
            InputFilter[] filters = {filter};
            // setFilters replaces any filters set in the layout, leaving the min/max filter as the
            // only one on this field.
            holder.scoreInput.setFilters(filters);
            holder.scoreInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        DeviceUtil.hideSoftInputFromWindow(context);
                    }
                    // Returning true consumes every editor action, not only DONE, so no default
                    // action runs for other keys.
                    return true;
                }
            });
            // 插入备注
            View remarkDialogLayout = View.inflate(context, R.layout.dialog_tutor_insert_remark, null);
            // A new dialog and new listeners are built on every bind, so they capture this bind's
            // item, position and holder.
            final ConfirmDialog remarkDialog = ConfirmDialog.create(context, remarkDialogLayout);
            remarkDialog.setCanceledOnTouchOutside(false);
            final EditText remarkInput = (EditText) remarkDialogLayout.findViewById(R.id.et_remark);
            remarkDialogLayout.findViewById(R.id.dialog_negative).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            remarkDialog.cancel();
                        }
                    }
            );
            remarkDialogLayout.findViewById(R.id.dialog_positive).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String remark = remarkInput.getText().toString();
                            // An empty remark still leaves the label in remarkText, so stripping
                            // the prefix in the click listeners below yields an empty string.
                            if (StringUtils.isEmpty(remark)) {
                                item.remark = "";
                                savedRemarks.put(position, "");
                                holder.remarkText.setVisibility(View.GONE);
                                holder.remarkText.setText(context.getString(R.string.audit_remark));
                            } else {
                                item.remark = remark;
                                savedRemarks.put(position, remark);
                                holder.remarkText.setVisibility(View.VISIBLE);
                                holder.remarkText.setText(String.format("%s%s", context.getString(R.string.audit_remark), remark));
                            }
                            remarkDialog.dismiss();
                        }
                    }
            );
            holder.insertRemarkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remarkDialog.show();
                    String currentRemark = holder.remarkText.getText().toString()
                            .substring(context.getString(R.string.audit_remark).length());
                    remarkInput.setText(currentRemark);
                    remarkInput.setSelection(currentRemark.length());
                    DeviceUtil.showSoftInputFromWindow(context, remarkInput);
                }
            });
            holder.remarkText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String currentRemark = holder.remarkText.getText().toString()
                            .substring(context.getString(R.string.audit_remark).length());
                    remarkInput.setText(currentRemark);
                    remarkDialog.show();
                    remarkInput.setSelection(currentRemark.length());
                    DeviceUtil.showSoftInputFromWindow(context, remarkInput);
                }
            });
            // The remark line is rebuilt from the static map, not from item.remark, so a recycled
            // row shows the remark saved for this position; it is hidden when that remark is
            // empty.
            holder.remarkText.setText(String.format("%s%s", context.getString(R.string.audit_remark), savedRemarks.get(position)));
            holder.remarkText.setVisibility(StringUtils.isEmpty(savedRemarks.get(position))
                    ? View.GONE : View.VISIBLE);

            // 此处为 创建 图片 列表 Dialog View
            final Dialog dialog = new Dialog(context, R.style.transparent_activity);
            holder.insertImageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showImageDialog(dialog, holder.imageLayout, position);
                }
            });
            // 初始化 holder 中的 DynImageLayout
            holder.imageLayout.reset();
            if (items.get(position).images != null && items.get(position).images.size() > 0) {
                holder.imageLayout.addImagePaths(items.get(position).images);
            }
            holder.imageLayout.setOnDeleteImageListener(new DynImageLayout.OnDeleteImageListener() {
                @Override
                public void onDeleteImage(Uri imageUri) {
                    // Deleting an image in the layout also removes its path string from the model,
                    // so a later bind no longer shows it.
                    items.get(position).images.remove(imageUri.getPath());
                }
            });

            holder.scoreUnitText.setText(context.getString(R.string.score_unit));
            // Unless the field has focus, ScoreWatcher ignores this setText, so binding does not
            // rewrite the model.
            holder.scoreInput.setText(savedScores.get(position));

            // 是否允许打分和评论
            if (editable) {
                holder.remarkText.setEnabled(true);
                holder.scoreInput.setEnabled(true);
                holder.insertImageButton.setEnabled(true);
                holder.insertRemarkButton.setEnabled(true);
                // null is passed for editable rows so that a recycled read-only row's interface,
                // which reports not editable, does not carry over.
                holder.imageLayout.setDynImageLayoutInterface(null);
            } else {
                holder.remarkText.setEnabled(false);
                holder.scoreInput.setEnabled(false);
                holder.insertImageButton.setEnabled(false);
                holder.insertRemarkButton.setEnabled(false);
                holder.imageLayout.setDynImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
                    @Override
                    public boolean isEditable() {
                        return false;
                    }
                });
                holder.remarkText.setTextColor(context.getResources().getColor(R.color.z_1_a));
            }

        } else {
            // 不允许评分，老师评分结果显示
            if (item.teaching_answer_list != null
                    && item.teaching_answer_list.size() != 0
                    && item.teaching_answer_list.get(0).attachments != null
                    && item.teaching_answer_list.get(0).attachments.size() != 0) {
                if (item.teaching_answer_list.get(0).attachments != null
                        && item.teaching_answer_list.get(0).attachments.size() == 0) {
                    // 附件详情为空
                    holder.attachmentGrid.setVisibility(View.GONE);
                } else {
                    holder.attachmentGrid.setVisibility(View.VISIBLE);
                    holder.attachmentGrid.setResourceList(item.teaching_answer_list.get(0).attachments);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.attachmentGrid.getLayoutParams();
                    // The grid height is one third of the screen width less 20dp. For example, on
                    // a 1080px screen where 20dp is 60px, the height is (1080 - 60) / 3 = 340px.
                    layoutParams.height = (EnvironmentUtils.getScreenWidth() - (EnvironmentUtils.dip2px(20))) / 3;
                    holder.attachmentGrid.setLayoutParams(layoutParams);
                }
            } else {
                // 题目作答详情为空
                holder.attachmentGrid.setVisibility(View.GONE);
            }

            // Only the first entry of teaching_answer_list is read, for both the remark and the
            // score.
            if (item.teaching_answer_list != null && item.teaching_answer_list.size() > 0) {
                if (!StringUtils.isEmpty(item.teaching_answer_list.get(0).remark)) {
                    holder.remarkText.setText(context.getString(R.string.audit_remark) + item.teaching_answer_list.get(0).remark);
                    holder.remarkText.setVisibility(View.VISIBLE);
                } else {
                    holder.remarkText.setVisibility(View.GONE);
                }
            } else {
                holder.remarkText.setVisibility(View.GONE);
            }

            holder.insertRemarkButton.setVisibility(View.GONE);
            holder.insertImageButton.setVisibility(View.GONE);
            holder.scoreInput.setEnabled(false);

            // Clearing first keeps a recycled row from showing another question's score when this
            // one has none.
            holder.scoreInput.setText("");
            if (item.teaching_answer_list != null && item.teaching_answer_list.size() > 0) {
                // A score of -1 means not scored. In that case the input is left empty.
                if (item.teaching_answer_list.get(0).score != -1) {
                    // The score is cast to int before display, dropping any fraction.
                    holder.scoreInput.setText((int) item.teaching_answer_list.get(0).score + "");
                }
            }
        }

        // The holder is set as the tag on every call; for a newly inflated row this is the first
        // time, and the recycle branch's getTag depends on it.
        convertView.setTag(holder);
        return convertView;
    }

    // 创建 图片 Dialog
    private void showImageDialog(Dialog dialog, final DynImageLayout imageLayout, final int position) {

        // setContentView replaces the layout each time the dialog opens, so the buttons found
        // below are fresh views and listeners from earlier opens are dropped.
        dialog.setContentView(R.layout.get_image_layout);

        dialog.findViewById(R.id.get_image_layout_capute_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At most 3 images per question for capture. A null image list is made
                        // empty first, so the captured photo can be added to it.
                        if (items.get(position).images == null) {
                            items.get(position).images = new ArrayList<String>();
                        }
                        // A question already holding 3 images gets a toast and no camera; with 2
                        // it goes on to capture.
                        if(items.get(position) != null && items.get(position).images.size() >= 3) {
                            ToastUtil.showToast(context,
                                    context.getString(R.string.hint_send_image_limit, 3));
                        } else {
                            captureImage(position);
                            // The dialog is dismissed only when capture was started, so at the
                            // limit it stays open.
                            dismissDialog(dialog);
                        }
                    }
                });

        dialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog closes right after launching; the picker's result is not
                        // handled in this adapter.
                        pickLocalImages(imageLayout, position);
                        dismissDialog(dialog);
                    }
                });

        dialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissDialog(dialog);
                    }
                });

        dialog.show();
    }

    private void dismissDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private boolean pickLocalImages(final DynImageLayout imageLayout, final int position) {
        // On low space this method shows its own sdcard_no_space toast and returns false without
        // launching the picker.
        if (StorageUtil.isSDCardSpaceLowWithTip(context, 2, 0, false)) {
            ToastUtil.showToast(context, R.string.sdcard_no_space);
            return false;
        }

        ToastUtil.showToast(context, context.getString(R.string.wait_for_image_local));
        try {
            // Paths of the images already in the row's layout are passed to the picker activity
            // together with the question position.
            Set<Uri> selectedImages = imageLayout.getSelectedImages();
            ArrayList<String> images = new ArrayList<String>();
            for (Uri uri : selectedImages) {
                images.add(uri.getPath());
            }
            PhotoClassifyActivity.launchForResult((BaseActivity) context, images,
                    1001, 3, 0, position);
        } catch (Exception e) {
            ToastUtil.showToast(context, R.string.get_local_image_error);
        }
        return true;
    }

    private boolean captureImage(int position) {
        // Unlike pickLocalImages, no toast is shown here on low space; the storage check is called
        // with its last argument set to true.
        if (StorageUtil.isSDCardSpaceLowWithTip(context, 2, 0, true))
            return false;

        ToastUtil.showToast(context, context.getString(R.string.waitfor_image_capture));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A random UUID name gives each capture its own file.
        String imgName = UUIDCoderUtil.get36UUID() + ".jpg";
        File imageFile = new File(StorageUtil
                .getWritePathIgnoreError(context, imgName));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        ((TutorAuditActivity) context).setPendingPhoto(imageFile, 0, position);
        try {
            ((BaseActivity) context).startActivityForResult(intent,
                    1002);
        } catch (ActivityNotFoundException e) {
            ToastUtil.showToast(context, R.string.camera_invalid);
        }
        return true;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    private class ScoreViewHolder {
        View divider;
        TextView titleText;
        TextView questionText;
        TextView totalScoreText;
        EditText scoreInput;
        TextView scoreUnitText;
        ImageView insertRemarkButton;
        ImageView insertImageButton;
        TextView remarkText;
        DynImageLayout imageLayout;
        NineGridlayout attachmentGrid;
    }

    /**
     * Each bind creates one watcher tied to a row holder and a position, and the next bind of that
     * row removes it.
     */
    private class ScoreWatcher implements TextWatcher {
        private ScoreViewHolder holder;
        private int position;

        private ScoreWatcher(ScoreViewHolder holder, int position) {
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
            // Only edits made while the field has focus are recorded, so text set by code on an
            // unfocused field leaves the model alone.
            if (!holder.scoreInput.isFocused()) return;

            String score = holder.scoreInput.getText().toString();
            // A two-character entry starting with 0 is reset to 0. For example, typing 5 after 0
            // gives "05", which becomes "0"; that setText runs this watcher again, which then
            // stores 0.
            if (score.startsWith("0") && score.length() == 2) {
                holder.scoreInput.setText("0");
                holder.scoreInput.setSelection(1);
                return;
            }

            // An answer list and a first answer are created on demand, so the score always has a
            // QuestionAnswer to go into.
            if (items.get(position).teaching_answer_list == null) {
                items.get(position).teaching_answer_list = new ArrayList<QuestionAnswer>();
            }
            if(items.get(position).teaching_answer_list.size() == 0) {
                // Not exist any question answer, add an default one.
                items.get(position).teaching_answer_list.add(new QuestionAnswer());
            }

            // An empty field records -1 as not scored, matching the display branch, which leaves
            // the input blank for -1.
            if (!StringUtils.isEmpty(score)) {
                items.get(position).teaching_answer_list
                        .get(0).score = Integer.parseInt(score);
                items.get(position).score = Integer.parseInt(score);
            } else {
                items.get(position).teaching_answer_list
                        .get(0).score = -1;
                items.get(position).score = -1;
            }
            // The trimmed text, not the parsed number, is saved, so a rebind shows the field
            // exactly as typed.
            savedScores.put(position, s.toString().trim());
        }
    }
}
