/*
 * Application subclass that publishes itself through a static instance, creates the app's
 * AppRuntime, and starts Fresco with an image pipeline configured to work without its native code.
 */
package com.jalvidor.base.base;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.jalvidor.lib.base.BaseApplication;

public class ElnApplication extends BaseApplication {

    private static ElnApplication instance;
    private AppRuntime appRuntime;

    public static ElnApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set during onCreate, so getInstance returns null if it is called before the application
        // is created.
        instance = this;
        appRuntime = new AppRuntime(this);
        // Buffer memory chunks, the Java transcoder and disabled native code keep Fresco from
        // needing its native libraries.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build();
        Fresco.initialize(this, config, null, false);
    }

    @Override
    public AppRuntime getAppRuntime() {
        return appRuntime;
    }
}
