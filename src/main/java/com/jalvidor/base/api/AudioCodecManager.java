package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.lib.thread.ThreadPool;
import com.nd.android.pad.player.ndv.NDVDecode;

import java.io.File;

/** Manager 4: device-side stores (search history) and media decoding. */
public class AudioCodecManager extends BaseManager {

    public AudioCodecManager(AppRuntime runtime) {
        super(runtime);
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
        ThreadPool.getThreadsExecutor().execute(() -> {
            final ResponseWrapper<File> response = new ResponseWrapper<>();
            response.data = file;
            if (file.exists()) {
                try {
                    if (decode) {
                        NDVDecode.decode(file.getPath());
                    } else {
                        NDVDecode.encode(file.getPath());
                    }
                    response.status = 1;
                } catch (RuntimeException e) {
                    response.status = 3;
                }
            }
            final boolean media = file.getName().endsWith(".mp3") || file.getName().endsWith(".mp4");
            runtime.notifyObservers(DownloadListener.class, l -> {
                if (decode && media) {
                    l.onVideoDownloadFinished(response);
                } else if (decode) {
                    l.onPdfDownloadFinished(response);
                } else if (media) {
                    l.onVideoDownloadUpdated(response);
                } else {
                    l.onPdfDownloadUpdated(response);
                }
            });
        });
    }
}
