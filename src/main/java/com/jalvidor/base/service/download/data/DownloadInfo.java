package com.jalvidor.base.service.download.data;

import com.jalvidor.base.service.download.DownloadState;

/** Where a downloaded course lies, its state, owner and version. */
public class DownloadInfo {
    /**
     * The OfflineDao's lookup key for this course's data.
     */
    public String path;
    public DownloadState downloadState;
    public String userId;
    public String version;
}
