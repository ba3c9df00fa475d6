package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.SearchKeyword;

import java.io.File;
import java.util.List;

/**
 * Results of FileDownloadManager and AudioCodecManager's calls; screens override the ones they wait for.
 * Codec results carry the file and a status: 0 missing, 1 or 2 done, 3 failed.
 */
public class DownloadListener {

    /** fileName is the name the download was asked for (relative to the folder it went into). */
    public void onDownloadSuccess(String fileName) {
    }

    /** status is the HTTP status, or 0 when no answer came or the file could not be written. */
    public void onDownloadFailed(String url, int status) {
    }

    /**
     * data is the list stored by saveSearchHistory, or an empty list when nothing was saved. It
     * comes from the device, without any server call.
     */
    public void respGetSearchHistory(ResponseWrapper<List<SearchKeyword>> response) {
    }

    /** A document made readable (decoded). */
    public void onPdfDownloadFinished(ResponseWrapper<File> response) {
    }

    /** A video or audio file made playable (decoded). */
    public void onVideoDownloadFinished(ResponseWrapper<File> response) {
    }

    /** A document locked again (encoded). */
    public void onPdfDownloadUpdated(ResponseWrapper<File> response) {
    }

    /** A video or audio file locked again (encoded). */
    public void onVideoDownloadUpdated(ResponseWrapper<File> response) {
    }
}
