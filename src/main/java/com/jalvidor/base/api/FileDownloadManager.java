/*
 * Downloads one URL into a file with its own OkHttpClient instead of a Retrofit service, and
 * reports the outcome to the DownloadListeners through runtime.notifyObservers. The URL is
 * resolved against runtime.getServerUrl, the response body is streamed to targetPath, and the
 * result is sent as onDownloadSuccess or as onDownloadFailed with a status. Status 0 stands for no
 * usable answer or a write that failed; any other status is the HTTP code of a refused download.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Manager 7: file downloads. */
public class FileDownloadManager extends BaseManager {

    /**
     * One client per manager, reused by every download this manager starts.
     */
    private final OkHttpClient client = new OkHttpClient();

    public FileDownloadManager(AppRuntime runtime) {
        super(runtime);
    }

    /**
     * Downloads url (relative to the server address, or absolute) into the file targetPath and
     * reports onDownloadSuccess(url) or onDownloadFailed(url, status) to the DownloadListeners.
     */
    public void downloadFile(final String url, final String targetPath) {
        // resolve follows URL rules: a relative path such as files/a.pdf replaces the last segment
        // of the server URL's path, an absolute URL replaces it entirely, and null means url could
        // not be resolved.
        HttpUrl source = HttpUrl.get(runtime.getServerUrl()).resolve(url);
        // An unresolvable url fails at once with status 0, before any network work.
        if (source == null) {
            runtime.notifyObservers(DownloadListener.class, new AppRuntime.Notifier<DownloadListener>() {
                @Override
                public void notify(DownloadListener l) {
                    l.onDownloadFailed(url, 0);
                }
            });
            return;
        }
        client.newCall(new Request.Builder().url(source).build()).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                // Starts as the HTTP status, so a refused download is reported with its code, such
                // as 404; an IOException below resets it to 0.
                int status = response.code();
                boolean saved = false;
                // try-with-resources closes the body's stream on every path, including an error
                // status where nothing is read.
                try (InputStream in = response.body().byteStream()) {
                    if (response.isSuccessful()) {
                        File target = new File(targetPath);
                        // Creates missing folders; targetPath must contain a directory part, since
                        // getParentFile returns null otherwise.
                        target.getParentFile().mkdirs();
                        // Opening the stream this way overwrites any file already at targetPath.
                        try (OutputStream out = new FileOutputStream(target)) {
                            byte[] buffer = new byte[8192];
                            // read returns -1 at the end of the stream, which ends the loop.
                            for (int n; (n = in.read(buffer)) > 0; ) {
                                out.write(buffer, 0, n);
                            }
                        }
                        saved = true;
                    }
                } catch (IOException e) {
                    status = 0;
                }
                // Copied into a final local so the anonymous Notifier can capture it.
                final int failedStatus = status;
                if (saved) {
                    runtime.notifyObservers(DownloadListener.class, new AppRuntime.Notifier<DownloadListener>() {
                        @Override
                        public void notify(DownloadListener l) {
                            l.onDownloadSuccess(url);
                        }
                    });
                } else {
                    runtime.notifyObservers(DownloadListener.class, new AppRuntime.Notifier<DownloadListener>() {
                        @Override
                        public void notify(DownloadListener l) {
                            l.onDownloadFailed(url, failedStatus);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // No answer at all, such as a connection or timeout error, is reported with status
                // 0, as in the unresolvable case.
                runtime.notifyObservers(DownloadListener.class, new AppRuntime.Notifier<DownloadListener>() {
                    @Override
                    public void notify(DownloadListener l) {
                        l.onDownloadFailed(url, 0);
                    }
                });
            }
        });
    }
}
