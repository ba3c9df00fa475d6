/*
 * Owns one platform MediaPlayer at a time and one surface view child. setVideoPath replaces the
 * player and starts preparing it. The surface callbacks attach or detach the display as the
 * surface comes and goes. A prepared flag, set in the player's callback and cleared by release,
 * gates start, pause, seek and the position getters.
 */
package com.jalvidor.lib.ui.widget.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

/** Plays a video or audio address through the platform's media player onto a surface. */
public class IjkVideoView extends FrameLayout implements SurfaceHolder.Callback {

    /** What the player reports; the owner forwards it. */
    public interface Listener extends MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
            MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnVideoSizeChangedListener {
    }

    /**
     * Added once as a full-size child; its holder's callbacks tie the surface's lifetime to the
     * player.
     */
    private final SurfaceRender render;
    private MediaPlayer player;
    private Listener listener;
    /**
     * Set only by the prepared callback and cleared in release, so it refers to the current
     * player.
     */
    private boolean prepared;

    private static class SurfaceRender extends SurfaceView implements IRenderView {
        SurfaceRender(Context context) {
            super(context);
        }

        @Override
        public View getView() {
            return this;
        }
    }

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        render = new SurfaceRender(context);
        render.getHolder().addCallback(this);
        addView(render, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public IRenderView getRenderView() {
        return render;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Opens path and prepares it; the listener hears onPrepared or onError. */
    public void setVideoPath(String path) {
        // Any previous player is released first, which also clears prepared, so a new path never
        // inherits the old state.
        release();
        player = new MediaPlayer();
        // Prepared is wrapped so the flag is set before the listener hears it. Set the listener
        // before this call, since every callback calls it directly.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                listener.onPrepared(mp);
            }
        });
        // The other events go straight to the listener.
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        player.setOnBufferingUpdateListener(listener);
        player.setOnVideoSizeChangedListener(listener);
        // If the surface does not exist yet, surfaceCreated attaches it later.
        if (render.getHolder().getSurface() != null && render.getHolder().getSurface().isValid()) {
            player.setDisplay(render.getHolder());
        }
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            listener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    /**
     * False before setVideoPath, after release and while preparing; the methods below then do
     * nothing or return 0.
     */
    public boolean isPrepared() {
        return player != null && prepared;
    }

    public void start() {
        if (isPrepared()) {
            player.start();
        }
    }

    public void pause() {
        if (isPrepared() && player.isPlaying()) {
            player.pause();
        }
    }

    public boolean isPlaying() {
        return isPrepared() && player.isPlaying();
    }

    public void seekTo(int msec) {
        if (isPrepared()) {
            player.seekTo(msec);
        }
    }

    public int getCurrentPosition() {
        return isPrepared() ? player.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return isPrepared() ? player.getDuration() : 0;
    }

    /**
     * Can be called repeatedly; with no player it only clears the flag.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A player made before the surface existed gets its display here.
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detaching keeps the player from drawing to a surface that is gone; the player itself
        // stays.
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
