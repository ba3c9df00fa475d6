package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;

/** Manager 2: uploads (photos, multipart). */
public class UploadManager extends BaseManager {

    public UploadManager(AppRuntime runtime) {
        super(runtime);
    }
}
