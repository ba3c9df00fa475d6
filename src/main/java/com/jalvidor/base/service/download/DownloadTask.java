/*
 * Holds the DownloadInfo of one download; DownloadManager looks tasks up by plan, solution and
 * course id.
 */
package com.jalvidor.base.service.download;

import com.jalvidor.base.service.download.data.DownloadInfo;

/** One course's offline download. */
public class DownloadTask {

    private final DownloadInfo downloadInfo;

    public DownloadTask(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }
}
