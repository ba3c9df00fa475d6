package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.UploadPhoto;

import java.util.List;

/** Results of UploadManager's calls; screens override the ones they wait for. */
public class UploadCallback {

    /** The uploaded photos, in the order they were given; data is null on failure. */
    public void respUploadPhotos(boolean success, ResponseWrapper<List<UploadPhoto>> response) {
    }
}
