package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;

import java.io.File;

/**
 * Results of FileDownloadManager and AudioCodecManager's calls; screens override the ones they wait for.
 * Codec results carry the file and a status: 0 missing, 1 or 2 done, 3 failed.
 */
public class DownloadListener {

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
