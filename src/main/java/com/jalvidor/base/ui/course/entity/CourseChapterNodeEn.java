/*
 * Holds one node of a course chapter as received: its ids, kind, name, address, read state and
 * timing. Two nodes count as the same when their chapter_node_id matches, whatever else differs,
 * so a node can be found in lists, sets and maps by id alone. For parceling, the whole object is
 * turned into a JSON string with Gson and rebuilt from it, so added fields travel without changing
 * the parcel code.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.jalvidor.base.base.BaseEntity;

/** A node (video, document, exam, ...) of a course chapter; nodes are equal when their chapter_node_id is. */
public class CourseChapterNodeEn extends BaseEntity implements Parcelable {

    /**
     * The identity used by equals and hashCode.
     */
    public int chapter_node_id;
    /**
     * A separate id from chapter_node_id; identity uses only chapter_node_id.
     */
    public int node_id;
    /** 1 video, 2 PDF, 3 exam, 4 audio, 5 images, 7 H5 courseware, 9 survey. */
    public int node_type;
    public String node_name;
    public String node_url;
    /** 1: read. */
    public int has_read;
    /**
     * Set through setReadEnd; no getter is shown.
     */
    public boolean read_end;
    /**
     * Read through getPass_time and passed on to BrowserEvent's passTime.
     */
    public int pass_time;
    /**
     * Read and updated through its getter and setter, and passed on to BrowserEvent's
     * alreadyReadTime.
     */
    public int already_read_time;
    public boolean shareable;
    /** H5 courseware in the DDI player's style. */
    public boolean ddi_player_style;
    /** The node's file inside a downloaded course. */
    public String node_zip_name;

    public int getChapter_node_id() {
        return chapter_node_id;
    }

    public int getNode_id() {
        return node_id;
    }

    public int getNode_type() {
        return node_type;
    }

    public String getNode_name() {
        return node_name;
    }

    public String getNode_url() {
        return node_url;
    }

    public void setNode_url(String node_url) {
        this.node_url = node_url;
    }

    public int getHas_read() {
        return has_read;
    }

    public void setHas_read(int has_read) {
        this.has_read = has_read;
    }

    public void setReadEnd(boolean readEnd) {
        this.read_end = readEnd;
    }

    public int getPass_time() {
        return pass_time;
    }

    public int getAlready_read_time() {
        return already_read_time;
    }

    public void setAlready_read_time(int already_read_time) {
        this.already_read_time = already_read_time;
    }

    public boolean isShareable() {
        return shareable;
    }

    public boolean isDDIPlayerStyle() {
        return ddi_player_style;
    }

    @Override
    public boolean equals(Object o) {
        // Only chapter_node_id is compared, so a node that was refreshed with a new read state
        // still equals the older copy, and contains or indexOf finds it by id.
        return o instanceof CourseChapterNodeEn && ((CourseChapterNodeEn) o).chapter_node_id == chapter_node_id;
    }

    @Override
    public int hashCode() {
        // Uses the same id as equals, so equal nodes hash alike in a HashSet or HashMap.
        return chapter_node_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Gson writes the fields it can serialize to a single string, so the parcel holds one
        // value whatever the class's fields are.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseChapterNodeEn> CREATOR = new Creator<CourseChapterNodeEn>() {
        @Override
        public CourseChapterNodeEn createFromParcel(Parcel in) {
            // Gson creates a new object from that string; fields that were missing from it keep
            // the values Gson leaves them with.
            return new Gson().fromJson(in.readString(), CourseChapterNodeEn.class);
        }

        @Override
        public CourseChapterNodeEn[] newArray(int size) {
            // Needed by the Parcelable contract for typed arrays.
            return new CourseChapterNodeEn[size];
        }
    };
}
