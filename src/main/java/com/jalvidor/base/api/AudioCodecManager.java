package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;

/** Manager 4: device-side stores (search history) and media decoding. */
public class AudioCodecManager extends BaseManager {

    public AudioCodecManager(AppRuntime runtime) {
        super(runtime);
    }
}
