package com.jalvidor.base.ui.course.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/** A chapter node's address, the time already studied and the break practices inside a video. */
public class NodeUrlEn extends BaseEntity {

    public String node_url;
    public int already_read_time;
    public List<PracticePage> practice_pages;

    /**
     * transient keeps it out of Gson's JSON, so it never travels with the server data.
     */
    private transient boolean isPlayExercise;

    public static class PracticePage extends BaseEntity {
        /** Seconds into the video. */
        public int break_time;
        public String url;
    }

    public boolean getIsPlayExercise() {
        return isPlayExercise;
    }

    public void setIsPlayExercise(boolean isPlayExercise) {
        this.isPlayExercise = isPlayExercise;
    }

    /** The practice's address when playback at millis is at a break, otherwise "". */
    public String getBreakPracticeUrl(int millis) {
        if (practice_pages != null) {
            for (PracticePage page : practice_pages) {
                // Compared in whole seconds: 12900 ms becomes 12 and matches break_time 12, so a
                // break matches for a whole second of positions. The first page with that second
                // wins.
                if (page.break_time == millis / 1000) {
                    return page.url;
                }
            }
        }
        return "";
    }
}
