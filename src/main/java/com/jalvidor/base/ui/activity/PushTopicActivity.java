/*
 * Lets a user write a topic post with a title, body text, optional images and a location, then
 * sends it to the topic group whose id arrives in the launching intent. Sending starts in submit.
 * With no selected images it builds the post at once; otherwise it asks the upload manager to
 * upload them, and uploadCallback builds the post from the returned ids and paths. The post goes
 * to the teaching manager, and respPostTopic either finishes the activity or re-enables editing
 * and rewrites flagged words. The committing flag, the three observers added in initListeners and
 * removed in onDestroy, and request codes 111, 999 and 444 tie these steps together.
 */
package com.jalvidor.base.ui.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ExchangeListener;
import com.jalvidor.base.api.ExchangeManager;
import com.jalvidor.base.api.TeachingManager;
import com.jalvidor.base.api.UploadCallback;
import com.jalvidor.base.api.UploadManager;
import com.jalvidor.base.api.WaterMarkListener;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.ForbidInfo;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.locale.TextReplaceUtil;
import com.jalvidor.base.common.locale.TitlebarClickListener;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.code.UUIDCoderUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Serves as its own click listener for the image button, the location row and the three buttons of
 * the image dialog.
 */
public class PushTopicActivity extends TitlebarActivity implements OnClickListener {
    /**
     * Created by captureImage before the camera starts, then read back and replaced by its scaled
     * copy when request 999 returns.
     */
    private File mImageFile;
    private Uri mImageUri;
    /**
     * Built lazily on the first showImageDialog and reused after that.
     */
    private Dialog mImageDialog;

    /**
     * Read from the "id" extra in initListeners, defaulting to 0 when absent, and copied into
     * every TopicPost.
     */
    private long topicGroupId;

    private EditText titleEdit;
    private EditText contentEdit;
    private DynImageLayout imageLayout;

    private RelativeLayout locationLayout;
    private TextView locationText;
    /**
     * Filled from the location result (request 444) and handed back to WeiboLocationActivity.start
     * on the next tap of the location row.
     */
    private String addressName = "", addressSubTitle="";

    private TextView limitText;
    private ImageView chooseImageView;

    /**
     * Kept as the strings the location result supplies; with no location picked, sendTopic parses
     * the "0" defaults to 0.0.
     */
    private String longitude = "0", latitude = "0";

    /**
     * The group id travels under the "id" extra, which initListeners reads back.
     */
    public static void start(Context context, long topicGroupId) {
        Intent intent = new Intent(context, PushTopicActivity.class);
        intent.putExtra("id", topicGroupId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_topic_activity);
        // initViews must run before initListeners, because the listeners are attached to the views
        // it looks up.
        initTitlebar();
        initViews();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the three addObserver calls made in initListeners.
        appRuntime.removeObserver(postTopicCallback);
        appRuntime.removeObserver(uploadCallback);
        appRuntime.removeObserver(forbidCallback);
    }

    private void initTitlebar() {
        setTitle(R.string.push_topic);
        // Slot 1 becomes a text "cancel" button and slot 2 the "send" button; only slot 2 gets a
        // click listener here.
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1, R.string.cancel);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2, R.string.send);
        setTitlebarTextColorStateList(2, R.color.title_right_blue_color);
        setTitlebarClickListener(2, new TitlebarClickListener() {
            @Override
            public boolean onTitlebarClick(View view) {
                // A second tap while a post request is in flight only shows the wait toast.
                if (committing == true) {
                    ToastUtil.showToast(PushTopicActivity.this, getString(R.string.committing_wait));
                    return true;
                }

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard before any validation toast or progress dialog appears.
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

                String title = titleEdit.getText().toString();
                String content = contentEdit.getText().toString();
                String location = locationText.getText().toString();
                // With empty content nothing is submitted: a prompt appears if the title is also
                // empty or the location text is non-empty. Non-empty content is submitted only up
                // to 1000 characters; for example, 1001 characters shows the limit toast instead.
                if (StringUtils.isEmpty(content)) {
                    if (StringUtils.isEmpty(title)) {
                        ToastUtil.showToast(PushTopicActivity.this, R.string.input_content);
                        return true;
                    } else if (!StringUtils.isEmpty(location)) {
                        ToastUtil.showToast(PushTopicActivity.this, R.string.input_content);
                        return true;
                    }
                } else {
                    if (contentEdit.getText().toString().length() > 1000) {
                        ToastUtil.showToast(PushTopicActivity.this, getString(R.string.hint_weibo_content_limit, 1000));
                        return true;
                    }

                    submit();
                }
                return true;
            }
        });
    }

    private void initViews() {
        titleEdit = (EditText) findViewById(R.id.et_title);
        contentEdit = (EditText) findViewById(R.id.et_content);
        imageLayout = (DynImageLayout) findViewById(R.id.dil_images);
        locationText = (TextView) findViewById(R.id.tv_location);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_location);
        limitText = (TextView) findViewById(R.id.tv_limit);
        chooseImageView = (ImageView) findViewById(R.id.iv_choose_img);
    }

    private void initListeners() {
        appRuntime.addObserver(uploadCallback);
        appRuntime.addObserver(postTopicCallback);
        appRuntime.addObserver(forbidCallback);

        topicGroupId = getIntent().getLongExtra("id", 0);

        // Reports the image layout as editable only while no post is being committed.
        imageLayout.setDynImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
            @Override
            public boolean isEditable() {
                return !committing;
            }
        });

        // mImageUri is never assigned, so this never adds an image.
        if (mImageUri != null) {
            imageLayout.addImageUri(mImageUri);
        }

        chooseImageView.setOnClickListener(this);
        locationLayout.setOnClickListener(this);

        // The counter starts by showing the full budget of 1000 characters.
        limitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, 1000, 1000));
        titleEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit while the title is 50 or more characters long, so each
                // further keystroke repeats the toast.
                if (s.length() >= 50) {
                    ToastUtil.showToast(PushTopicActivity.this, R.string.please_enter_less_than_50_chars);
                }
            }

        });

        contentEdit.addTextChangedListener(new TextWatcher() {
            private boolean needLayout = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // after is the number of characters about to be inserted. More than 10 at once, as
                // in a paste, marks the edit for a relayout in afterTextChanged.
                needLayout = (after > 10);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: 1003 characters give remaining -3, so the counter turns red and shows
                // -3, while 990 characters give 10 in the normal color. The send button enforces
                // the same 1000 limit.
                int remaining = 1000 - s.toString().length();
                if (remaining < 0) {
                    limitText.setTextColor(Color.RED);
                } else {
                    limitText.setTextColor(getResources().getColor(R.color.z_3_c));
                }
                limitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, remaining, remaining));

                if (needLayout) {
                    contentEdit.requestLayout();
                }
            }
        });

        ((ExchangeManager) appRuntime.getManager(1))
                .requestForbidInfo(LoginInfoEn.getInstance(PushTopicActivity.this).user_id);
    }

    /**
     * Both lists are null when no images were selected, so the attachment id list is set to null
     * and attachments stay unset. Double.valueOf throws NumberFormatException on non-numeric
     * coordinate text.
     */
    private void sendTopic(ArrayList<Long> ids, ArrayList<String> urls) {
        TopicPost topicPost = new TopicPost();
        topicPost.setTopicGroupId(topicGroupId);
        topicPost.setTitle(titleEdit.getText().toString());
        topicPost.setContent(contentEdit.getText().toString());
        topicPost.setAddressName(addressName);
        topicPost.setAttachmentIdList(ids);
        if (!StringUtils.isEmpty(latitude)){
            topicPost.setLatitude(Double.valueOf(latitude));
        }
        if (!StringUtils.isEmpty(longitude)){
            topicPost.setLongitude(Double.valueOf(longitude));
        }
        if(urls != null){
            topicPost.setAttachments(parseUris(urls));
        }
        postTopic(topicPost);
    }

    /**
     * Set only in postTopic and cleared by the upload failure path and by respPostTopic; the send
     * button, onClick and the image layout all check it.
     */
    private boolean committing = false;

    /**
     * Null posts are ignored. The flag blocks a second request until respPostTopic clears it.
     */
    public void postTopic(TopicPost topicPost) {
        if (topicPost != null) {
            if (committing == true) {
                ToastUtil.showToast(this, R.string.committing_wait);
                return;
            }

            committing = true;
            TeachingManager teachingManager = (TeachingManager) appRuntime
                    .getManager(3);
            teachingManager.postTopic(topicPost);

        }
    }

    /**
     * Skips empty strings, and the LinkedHashSet drops duplicates while keeping the given order;
     * for example, ["a", "", "a", "b"] yields {a, b}.
     */
    private Set<Uri> parseUris(List<String> importUris) {
        int images_size = importUris.size();
        Set<Uri> uris = new LinkedHashSet<Uri>(images_size);

        for (int i = 0; i < images_size; i++) {
            String uriStr = importUris.get(i);
            if (!TextUtils.isEmpty(uriStr)) {
                uris.add(Uri.parse(uriStr));
            }
        }
        return uris;
    }

    /**
     * Answers the uploadPhotos call made in submit. Failure restores editing and clears
     * committing. On success, ids and paths are collected index by index, so both lists stay
     * aligned with obj.data.
     */
    private UploadCallback uploadCallback = new UploadCallback() {
        @Override
        public void respUploadPhotos(boolean success, ResponseWrapper<List<UploadPhoto>> obj) {
            if (!success) {
                dismissProgress();
                committing = false;

                titleEdit.setEnabled(true);
                contentEdit.setEnabled(true);

                Toast.makeText(PushTopicActivity.this, R.string.send_fail, Toast.LENGTH_SHORT).show();
            } else {
                ArrayList<Long> ids = new ArrayList<Long>();
                ArrayList<String> uris = new ArrayList<String>();
                if (obj.data != null) {
                    for (int i = 0; i < obj.data.size(); i++) {
                        UploadPhoto photo = obj.data.get(i);
                        ids.add(photo.file_store_id);
                        uris.add(photo.filepath);
                    }
                    // The post is built only when the upload response carries data.
                    sendTopic(ids,uris);
                }
            }
        }
    };

    /**
     * Answers TeachingManager.postTopic. Progress and committing are reset in every case. Success
     * finishes the activity; failure unlocks the fields.
     */
    private WaterMarkListener postTopicCallback = new WaterMarkListener() {

        @Override
        public void respPostTopic(boolean success, Object sensitiveWords) {
            dismissProgress();
            committing = false;
            if (success) {
                ToastUtil.showToast(PushTopicActivity.this, R.string.commit_success);
                PushTopicActivity.this.finish();
            } else {
                titleEdit.setEnabled(true);
                contentEdit.setEnabled(true);
                // Without a word list, the user only gets the re-enabled fields back.
                if(sensitiveWords == null){
                    return;
                }
                String title = titleEdit.getText().toString();
                String desc = contentEdit.getText().toString();

                // The payload is cast to a raw List and passed with each field's text to
                // TextReplaceUtil.replace, and the results overwrite both fields.
                titleEdit.setText(TextReplaceUtil.replace(title,(List)sensitiveWords));
                contentEdit.setText(TextReplaceUtil.replace(desc,(List)sensitiveWords));
            }
        }
    };

    /**
     * Locks both fields and shows progress. The upload failure path or respPostTopic later unlock
     * them.
     */
    private void submit() {
        FLog.d("PushTopic", "submit()..");
        titleEdit.setEnabled(false);
        contentEdit.setEnabled(false);

        showProgress(getString(R.string.committing_wait));

        // When images are selected, the post waits for uploadCallback; otherwise sendTopic runs at
        // once with null lists.
        Set<Uri> imgs = imageLayout.getSelectedImages();
        if((imgs==null)||(imgs.size()==0)){
            sendTopic(null, null);
        }else{
            UploadManager uploadManager = (UploadManager) appRuntime.getManager(2);
            uploadManager.uploadPhotos(imgs);
        }
    }


    /**
     * 处理倒点击拍照
     */
    private boolean captureImage() {
        FLog.d("PushTopicActivity", ">>>>>>>> captureImage() <<<<<<<<");

        // Returns before creating any file when storage is low; the helper is asked to show its
        // own tip.
        boolean isLowSpace = StorageUtil.isSDCardSpaceLowWithTip(
                PushTopicActivity.this, 2, 0, true);
        if (isLowSpace) {
            return false;
        }

        ToastUtil.showToast(PushTopicActivity.this, getString(R.string.waitfor_image_capture));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A random UUID name gives each capture a new file.
        String imgName = UUIDCoderUtil.get36UUID() + ".jpg";
        mImageFile = new File(StorageUtil.getWritePathIgnoreError(this, imgName));
        // getUriForFile needs the authority packageName + ".files" to match a FileProvider
        // declared in the manifest, with the file under one of its configured paths; otherwise it
        // throws IllegalArgumentException.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getPackageName() + ".files", mImageFile));
        try {
            startActivityForResult(intent, 999);
        } catch (ActivityNotFoundException e) {
            // With no camera app, only this toast appears, and the method still returns true.
            ToastUtil.showToast(PushTopicActivity.this, R.string.camera_invalid);
        }
        return true;
    }

    /**
     * 处理点击本地图片
     */
    private boolean pickLocalImage() {
        FLog.d("PushTopicActivity", ">>>>>>>> getLocalImage() <<<<<<<<");
        // Unlike captureImage, this path shows its own no-space toast after the check.
        boolean isLowSpace = StorageUtil.isSDCardSpaceLowWithTip(
                PushTopicActivity.this, 2, 0, false);
        if (isLowSpace) {
            ToastUtil.showToast(PushTopicActivity.this, R.string.sdcard_no_space);
            return false;
        }
        ToastUtil.showToast(this, getString(R.string.wait_for_image_local));
        try {
            // The current selection is passed as file paths, together with request code 111 and
            // the number 9, to PhotoClassifyActivity.
            Set<Uri> list = imageLayout.getSelectedImages();
            ArrayList<String> selectedPaths = new ArrayList<String>();
            for (Uri uri : list) {
                selectedPaths.add(uri.getPath());
            }
            PhotoClassifyActivity.launchForResult(PushTopicActivity.this, selectedPaths, 111, 9);
        } catch (Exception e) {
            ToastUtil.showToast(PushTopicActivity.this, R.string.get_local_image_error);
        }
        return true;
    }

    private void createImageDialog() {
        mImageDialog = new Dialog(this, R.style.transparent_activity);
        mImageDialog.setContentView(R.layout.get_image_layout);
        mImageDialog.findViewById(R.id.get_image_layout_capute_btn)
                .setOnClickListener(this);
        mImageDialog.findViewById(R.id.get_image_layout_sys_btn).setOnClickListener(
                this);
        mImageDialog.findViewById(R.id.get_image_layout_close_btn).setOnClickListener(
                this);
    }

    private void showImageDialog() {
        // The dialog is created on first use and kept for later calls.
        if (mImageDialog == null) {
            createImageDialog();
        }

        mImageDialog.show();
    }

    private void dismissImageDialog() {
        if (mImageDialog != null) {
            mImageDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launches: 111 from pickLocalImage, 999 from captureImage, 444
        // from the location row.
        switch (requestCode) {
            case 111:
                // resultCode is not checked here; only the "image_urls" list in the returned data
                // is used.
                if (data != null) {
                    ArrayList<String> list = data.getStringArrayListExtra("image_urls");
                    if (list != null) {
                        imageLayout.addImagePaths(list);
                    }
                }
                break;

            case 999:
                // resultCode is not checked. Success is judged by the file existing and being
                // non-empty, and an empty file is deleted.
                if (mImageFile == null || !mImageFile.exists()) {
                    return;
                }

                if (mImageFile.length() <= 0) {
                    mImageFile.delete();
                    return;
                }
                try {
                    // The scaled and rotated file replaces mImageFile. On IOException the error is
                    // only logged, and no image is added.
                    mImageFile = ImageUtil.scaleAndRotateImage(this, mImageFile);
                    imageLayout.addImagePath(mImageFile.getAbsolutePath());
                } catch (IOException e) {
                    FLog.e("PushTopicActivity", e ,"ImageUtil.scaleAndRotateImage(this, mImageFile);");
                }
                break;
            case 444:
                // Only RESULT_OK with data is accepted. All four extras overwrite the fields, but
                // the label and pin icon change only when the title is non-empty.
                if (resultCode != RESULT_OK || data ==null) return;
                addressName = data.getStringExtra("title");
                addressSubTitle = data.getStringExtra("sub_title");
                longitude = data.getStringExtra("lng");
                latitude = data.getStringExtra("lat");
                if (!TextUtils.isEmpty(addressName)) {
                    locationText.setText(addressName);
                    locationText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_place_g, 0, 0, 0);
                }
                break;
            default:
                break;
        }
    }

    private ExchangeListener forbidCallback = new ExchangeListener() {
        @Override
        public void onForbidInfo(boolean success, ForbidInfo info) {
            // Only a successful response with status "1" shows the ban toast and grays the send
            // text.
            if (success && info != null && info.status.equals("1")) {
                ToastUtil.showToast(context, String.format(getString(R.string.forbid_until), info.forbidTime));
                setTitlebarTextColorStateList(2, R.color.gray);
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Every click, including the dialog buttons, is ignored while committing.
        if (committing == true) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_choose_img:
                showImageDialog();
                break;
            case R.id.get_image_layout_capute_btn:
                // The dialog closes after the launch attempt, whether or not it succeeded.
                captureImage();
                dismissImageDialog();
                break;
            case R.id.get_image_layout_sys_btn:
                pickLocalImage();
                dismissImageDialog();
                break;
            case R.id.get_image_layout_close_btn:
                dismissImageDialog();
                break;
            case R.id.rl_location:
                // Passes the current address and coordinates along with request code 444, whose
                // result onActivityResult reads.
                WeiboLocationActivity.start(PushTopicActivity.this, 444, addressName,longitude, latitude,addressSubTitle);
                break;
        }
    }
}
