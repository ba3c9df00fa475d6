package com.jalvidor.base.ui.course.ui;

/** What an ElnVideoView reports to its owner; owners override the ones they use. */
public interface CourseCallback {

    /** 1 an address, 2 a local encrypted file. */
    default int getMediaState() {
        return 1;
    }

    /** Loading (or buffering) began: playing and seeking wait. */
    default void onProgressStart(String url, int videoType, int playType) {
    }

    /** Loaded, playback can run. */
    default void onPlayStarted() {
    }

    default void onVideoEnded(String url) {
    }

    default void onVideoError(String url, int error, int extra) {
    }

    /** Every second while playing: position and duration in ms. */
    default void onPlayProgress(String url, int currentPosition, int total) {
    }

    /**
     * Position in ms. ElnVideoView also sends it after seeks, stop and the start-position seek,
     * not only while playing.
     */
    default void onProgressUpdate(int position) {
    }

    /**
     * ElnVideoView sends the duration in ms once the media is prepared.
     */
    default void onDurationChanged(long duration) {
    }

    /** Buffered share, in percent. */
    default void onSecondaryProgress(int percent) {
    }

    default void onPlayBtnStateChanged(ElnVideoView.PlayBtnState state) {
    }

    default void onRenderSizeKnown(int videoWidth, int videoHeight) {
    }

    /** A tap on the picture. */
    default void toggleFullScreen() {
    }

    /** The player opened its address again after an error. */
    default void onReload() {
    }

    default void onPlayTimeUpdate(int time) {
    }

    default void onVideoInfo(String filename, int duration, int videoSize) {
    }

    default void onVideoLoaded(String filename) {
    }
}
