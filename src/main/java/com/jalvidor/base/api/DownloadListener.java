package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.SearchKeyword;

import java.util.List;

/** Results of FileDownloadManager and AudioCodecManager's calls; screens override the ones they wait for. */
public class DownloadListener {

    public void respGetSearchHistory(ResponseWrapper<List<SearchKeyword>> response) {
    }
}
