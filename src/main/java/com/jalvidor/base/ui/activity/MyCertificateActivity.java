/*
 * Shows the user's certificate page in a web view and offers two methods annotated for JavaScript
 * calls. One opens a plan's task detail. The other downloads a named image into imageDir and, once
 * FileDownloadManager reports success, adds it to the system gallery. The page address combines a
 * value stored in preferences with the current language.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.DownloadListener;
import com.jalvidor.base.api.FileDownloadManager;
import com.jalvidor.base.common.AppConstants;
import com.jalvidor.base.common.util.LanguageUtil;
import com.jalvidor.base.common.locale.PreferenceHelper;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.ToastUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MyCertificateActivity extends BaseWebViewActivity {
    /**
     * Read from PreferenceHelper when the activity is constructed, before onCreate, and used by
     * initUrl.
     */
    String ticket;
    /**
     * Ends with a separator so that imageDir plus a file name forms a path inside the img folder
     * on external storage.
     */
    public static final String imageDir = Environment.getExternalStorageDirectory() + File.separator
            + "img" + File.separator;

    public MyCertificateActivity() {
        ticket = PreferenceHelper.getInstance().getString("ticket");
    }

    @Override
    public void initUrl() {
        webUrl = AppConstants.WEB_BASE_URL
                + "certificate?ticket=" + ticket
                + "&language=" + LanguageUtil.getLanguage();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history and leaves the screen only when no
        // earlier page is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.text_my_cert);
        // The progress indicator stays until onPageFinishedEvent dismisses it.
        this.showProgress();
    }

    @Override
    public void onPageFinishedEvent(WebView view, String url) {
        dismissProgress();
    }


    @JavascriptInterface
    public void viewDetail(int planid) {
        TaskDetailActivity.start(context, String.valueOf(planid));
    }

    @JavascriptInterface
    public void downLoadImg(String url) {
        // Null names and names that resolve outside imageDir are logged and ignored, with no
        // download and no progress shown.
        if (url == null || !isInsideImageDir(url)) {
            FLog.d("MyCertificateActivity", "invalid image path: " + url);
            return;
        }
        // The listener is added before the download starts, and one of its two callbacks dismisses
        // the progress shown next.
        appRuntime.addObserver(downloadListener);
        ((FileDownloadManager) appRuntime.getManager(7)).downloadFile(url, imageDir + url);
        showProgress(getString(R.string.saving));
    }

    /**
     * Canonical paths resolve ".." and links, so "a/b.png" passes while "../x.png" or an empty
     * name, which resolves to imageDir itself, fails. The appended separator also rejects a
     * sibling folder such as imgX whose path starts with the same text. An IOException counts as
     * outside.
     */
    private static boolean isInsideImageDir(String name) {
        try {
            File base = new File(imageDir).getCanonicalFile();
            File target = new File(base, name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private DownloadListener downloadListener = new DownloadListener() {

        @Override
        public void onDownloadSuccess(String fileName) {
            // The reported file name is handed to saveImageToGallery, which looks for it inside
            // imageDir.
            super.onDownloadSuccess(fileName);
            dismissProgress();
            saveImageToGallery(fileName);
            ToastUtil.showToast(context, getString(R.string.save_success));
        }

        @Override
        public void onDownloadFailed(String url, int status) {
            dismissProgress();
            ToastUtil.showToast(context, getString(R.string.downloaded_fail));
            FLog.d("MyCertificateActivity", "下载失败，请重试!");
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.removeObserver(downloadListener);
    }

    /**
     * 保存方法
     */
    private void saveImageToGallery(String fileName) {

        // fileName is treated as relative to imageDir, and insertImage uses it as the gallery
        // title.
        File file = new File(imageDir, fileName);

        // 其次把文件插入到系统图库
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
        } catch (FileNotFoundException e) {
            // A missing file is only printed, and the scan broadcast below is still sent for the
            // whole folder.
            e.printStackTrace();
        }
        // 最后通知图库更新
        context.sendBroadcast(new Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + imageDir)));
    }
}
