package com.jalvidor.lib.ui.widget.player;

import android.view.View;

/** The surface a video is drawn on. */
public interface IRenderView {
    /**
     * For the SurfaceView render, this returns the render itself.
     */
    View getView();
}
