/*
 * The stages a download passes through, held in DownloadInfo.downloadState.
 */
package com.jalvidor.base.service.download;

public enum DownloadState {
    WAITING, DOWNLOADING, PAUSED, FAILED, FINISHED
}
