package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;

/** Manager 7: file downloads. */
public class FileDownloadManager extends BaseManager {

    public FileDownloadManager(AppRuntime runtime) {
        super(runtime);
    }
}
