/*
 * Keeps the course search history as one JSON list in the app's default SharedPreferences, and
 * decodes or re-encodes downloaded files in place through NDVDecode. Both paths end the same way:
 * the outcome goes into a ResponseWrapper and is handed to the DownloadListeners through
 * runtime.notifyObservers. History is read and parsed on the calling thread. Decoding and encoding
 * run on a ThreadPool worker, so their callbacks come after the call has returned. Which codec
 * callback fires depends on the direction and on the file name's ending.
 */
package com.jalvidor.base.api;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.SearchKeyword;
import com.jalvidor.lib.thread.ThreadPool;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Manager 4: device-side stores (search history) and media decoding. */
public class AudioCodecManager extends BaseManager {

    /**
     * Load and save must use this same key, or saved history is never found.
     */
    private static final String KEY_SEARCH_HISTORY = "search_history";

    public AudioCodecManager(AppRuntime runtime) {
        super(runtime);
    }

    /** Reads the course search history kept on the device and hands it to DownloadListener.respGetSearchHistory. */
    public void loadSearchHistory() {
        // null when nothing has been saved yet; the next step turns that into an empty list rather
        // than null.
        String json = preferences().getString(KEY_SEARCH_HISTORY, null);
        final ResponseWrapper<List<SearchKeyword>> response = new ResponseWrapper<>();
        // The TypeToken keeps the element type so Gson builds SearchKeyword objects; a stored
        // value that is not valid JSON makes fromJson throw here, before any listener is told.
        response.data = json == null ? new ArrayList<SearchKeyword>()
                : new Gson().<List<SearchKeyword>>fromJson(json, new TypeToken<List<SearchKeyword>>() {}.getType());
        runtime.notifyObservers(DownloadListener.class, new AppRuntime.Notifier<DownloadListener>() {
            @Override
            public void notify(DownloadListener l) {
                l.respGetSearchHistory(response);
            }
        });
    }

    public void saveSearchHistory(List<SearchKeyword> history) {
        // Replaces the whole stored list with one JSON string; apply updates the in-memory
        // preferences at once and writes to disk later, so a following loadSearchHistory already
        // sees the new list.
        preferences().edit().putString(KEY_SEARCH_HISTORY, new Gson().toJson(history)).apply();
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(runtime.getContext());
    }

    /** Makes a downloaded file readable in place; the result goes to DownloadListener's *DownloadFinished. */
    public void decode(File file) {
        code(file, true);
    }

    /** Locks a downloaded file again in place; the result goes to DownloadListener's *DownloadUpdated. */
    public void encode(File file) {
        code(file, false);
    }

    private void code(final File file, final boolean decode) {
        // The codec runs on a pool thread, so decode and encode return before the file is touched.
        ThreadPool.getThreadsExecutor().execute(new Runnable() {
            @Override
            public void run() {
                final ResponseWrapper<File> response = new ResponseWrapper<>();
                response.data = file;
                // A missing file skips the codec and leaves status at the wrapper's default, but
                // the listeners are still told.
                if (file.exists()) {
                    try {
                        if (decode) {
                            NDVDecode.decode(file.getPath());
                        } else {
                            NDVDecode.encode(file.getPath());
                        }
                        response.status = 1;
                    } catch (RuntimeException e) {
                        // Only unchecked exceptions from the codec become status 3; the listener
                        // still receives the file.
                        response.status = 3;
                    }
                }
                // Decided by the name's suffix alone, and case-sensitive: "clip.mp4" counts as
                // media, while "clip.MP4" or "notes.pdf" goes to the Pdf callbacks.
                final boolean media = file.getName().endsWith(".mp3") || file.getName().endsWith(".mp4");
                runtime.notifyObservers(DownloadListener.class, new AppRuntime.Notifier<DownloadListener>() {
                    @Override
                    public void notify(DownloadListener l) {
                        // Decode with media goes to onVideoDownloadFinished, other decodes to
                        // onPdfDownloadFinished, encode with media to onVideoDownloadUpdated, and
                        // other encodes to onPdfDownloadUpdated.
                        if (decode && media) {
                            l.onVideoDownloadFinished(response);
                        } else if (decode) {
                            l.onPdfDownloadFinished(response);
                        } else if (media) {
                            l.onVideoDownloadUpdated(response);
                        } else {
                            l.onPdfDownloadUpdated(response);
                        }
                    }
                });
            }
        });
    }
}
