package com.jalvidor.base.api;

/** Results of FileDownloadManager and AudioCodecManager's calls; screens override the ones they wait for. */
public class DownloadListener {
}
