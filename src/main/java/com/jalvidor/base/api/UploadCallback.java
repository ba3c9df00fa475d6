package com.jalvidor.base.api;

/** Results of UploadManager's calls; screens override the ones they wait for. */
public class UploadCallback {
}
