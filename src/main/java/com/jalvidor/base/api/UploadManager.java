/*
 * Uploads a batch of local image files one request at a time and reports the whole batch to
 * UploadCallback observers through the runtime. uploadPhotos copies the given Uris into a list,
 * and uploadNext walks that list, using the count of photos already uploaded as the index of the
 * next file. Each server reply either adds its photo and starts the next request, or ends the
 * batch with a failure notice.
 */
package com.jalvidor.base.api;

import android.net.Uri;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.UploadPhoto;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/** Manager 2: uploads (photos, multipart). */
public class UploadManager extends BaseManager {

    public UploadManager(AppRuntime runtime) {
        super(runtime);
    }

    /** Uploads local image files one after another; the first failure ends the upload. */
    public void uploadPhotos(Collection<Uri> uris) {
        // The copy gives indexed access whatever Collection was passed. An empty collection
        // completes at once with an empty list and sends no request.
        uploadNext(new ArrayList<>(uris), new ArrayList<UploadPhoto>());
    }

    private void uploadNext(final List<Uri> uris, final List<UploadPhoto> uploaded) {
        if (uploaded.size() == uris.size()) {
            final ResponseWrapper<List<UploadPhoto>> result = new ResponseWrapper<>();
            result.data = uploaded;
            runtime.notifyObservers(UploadCallback.class, new AppRuntime.Notifier<UploadCallback>() {
                @Override
                public void notify(UploadCallback l) {
                    l.respUploadPhotos(true, result);
                }
            });
            return;
        }
        File file = new File(uris.get(uploaded.size()).getPath());
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        // The next upload only starts inside this callback, so requests never overlap; with three
        // Uris, the third request is sent only after the second photo has been added.
        request(runtime.getApiService().uploadQuestionPhoto(part), new Result<UploadPhoto>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<UploadPhoto> response) {
                if (success && response.data != null) {
                    uploaded.add(response.data);
                    uploadNext(uris, uploaded);
                } else {
                    runtime.notifyObservers(UploadCallback.class, new AppRuntime.Notifier<UploadCallback>() {
                        @Override
                        public void notify(UploadCallback l) {
                            // Photos already uploaded in this batch are dropped from the report.
                            l.respUploadPhotos(false, new ResponseWrapper<List<UploadPhoto>>());
                        }
                    });
                }
            }
        });
    }
}
