package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.SearchKeyword;

import java.util.List;

/** Results of FileDownloadManager and AudioCodecManager's calls; screens override the ones they wait for. */
public class DownloadListener {

    /** fileName is the name the download was asked for (relative to the folder it went into). */
    public void onDownloadSuccess(String fileName) {
    }

    /** type is the HTTP status, or 0 when no answer came or the file could not be written. */
    public void onDownloadFailed(String url, int type) {
    }

    public void respGetSearchHistory(ResponseWrapper<List<SearchKeyword>> response) {
    }
}
