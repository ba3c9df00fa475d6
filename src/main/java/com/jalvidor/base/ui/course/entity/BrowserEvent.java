/*
 * Carries everything a screen needs to show one course node or an event inside it: the node's
 * kind, ids, title, address, read state, timing and study settings. Each constructor sets up one
 * kind of node by passing its type number to the base constructor and then filling its own fields;
 * all other fields keep their defaults. Ids that arrive as numbers are stored as strings. The
 * object is Parcelable, and the write and read methods must keep the same field order, so it can
 * travel in a Bundle and survive a restart.
 */
package com.jalvidor.base.ui.course.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

/**
 * What the course player hands the fragment showing a node (or an event inside it, such as a break
 * practice): the node's ids, address, title and study state. Kept across a restart.
 */
public class BrowserEvent implements Parcelable {

    /**
     * Set only by the constructors: 1 video, 2 PDF, 3 exam, 4 audio, 5 images, 7 H5 courseware, 9
     * survey, and other values such as 11 through the base constructor.
     */
    public int nodeType;
    public String title;
    /**
     * Stays null for exams, surveys and galleries; for video or audio, mediaState tells whether it
     * is a URL or a local path.
     */
    public String url;
    /** 1 the address is a URL, 2 a local (encrypted) file. */
    public int mediaState = 1;
    public boolean audio;
    /**
     * Numeric ids become strings through String.valueOf, so a planId of 42 is stored as "42".
     */
    public String planId;
    public String solutionId;
    public String courseId;
    /** The chapter node's id (the survey's own node id for a survey). */
    public String resourceId;
    /**
     * Set only by the survey constructor, together with chapNodeId.
     */
    public String chapId;
    public String chapNodeId;
    /**
     * Whether the node was read before this opening.
     */
    public boolean hasRead;
    /**
     * Set only for video or audio, from the chapter's first-viewing drag flag.
     */
    public boolean allowDrag;
    public boolean shareState;
    public boolean showLeanText;
    /**
     * Passed from the node's pass_time; set for H5, PDF and image nodes.
     */
    public int passTime;
    public int alreadyReadTime;
    /**
     * Set only by the PDF constructor, from its cacheKey argument.
     */
    public String resourceKey;
    public File localFile;
    /**
     * The node this event was built from; set for PDF, image, video and audio nodes.
     */
    public CourseChapterNodeEn studyConfig;
    /**
     * Set only for image galleries; null for every other kind.
     */
    public ArrayList<Uri> uris;

    /** An event inside a node, e.g. type 11, a break practice inside a video. */
    public BrowserEvent(int nodeType, String resourceId, String title, String url, String courseId) {
        // The other fields keep their Java defaults, except mediaState, which starts at 1.
        this.nodeType = nodeType;
        this.resourceId = resourceId;
        this.title = title;
        this.url = url;
        this.courseId = courseId;
    }

    /** Exam paper. */
    public BrowserEvent(int planId, int solutionId, int chapterNodeId, String nodeName, long courseId, boolean hasRead) {
        // The chapter node id becomes resourceId, so exams are found by the same id as the other
        // node kinds.
        this(3, String.valueOf(chapterNodeId), nodeName, null, String.valueOf(courseId));
        this.planId = String.valueOf(planId);
        this.solutionId = String.valueOf(solutionId);
        this.hasRead = hasRead;
    }

    /** Survey. */
    public BrowserEvent(String nodeName, String planId, String solutionId, String courseId, String chapterId,
                        String chapterNodeId, String nodeId) {
        // Unlike the other kinds, resourceId gets the survey's own node id, while the chapter node
        // id goes to chapNodeId.
        this(9, nodeId, nodeName, null, courseId);
        this.planId = planId;
        this.solutionId = solutionId;
        this.chapId = chapterId;
        this.chapNodeId = chapterNodeId;
    }

    /** H5 courseware. */
    public BrowserEvent(String url, String nodeName, boolean hasRead, boolean shareable, int passTime, long planId,
                        long solutionId, long courseId, int chapterNodeId, int alreadyReadTime) {
        // Type 7. The chapter node id becomes resourceId, and the share flag goes into shareState.
        this(7, String.valueOf(chapterNodeId), nodeName, url, String.valueOf(courseId));
        this.hasRead = hasRead;
        this.shareState = shareable;
        this.passTime = passTime;
        this.planId = String.valueOf(planId);
        this.solutionId = String.valueOf(solutionId);
        this.alreadyReadTime = alreadyReadTime;
    }

    /** PDF document; localFile is null unless the node was downloaded. */
    public BrowserEvent(File localFile, long planId, long solutionId, String courseId, String nodeName, String chapterNodeId,
                        String url, boolean hasRead, String cacheKey, CourseChapterNodeEn node, boolean showLeanText,
                        int passTime, int alreadyReadTime) {
        // Type 2, with the page address in url and a downloaded copy, if any, in localFile.
        this(2, chapterNodeId, nodeName, url, courseId);
        this.localFile = localFile;
        this.planId = String.valueOf(planId);
        this.solutionId = String.valueOf(solutionId);
        this.hasRead = hasRead;
        this.resourceKey = cacheKey;
        this.studyConfig = node;
        this.showLeanText = showLeanText;
        this.passTime = passTime;
        this.alreadyReadTime = alreadyReadTime;
    }

    /** Image gallery. */
    public BrowserEvent(ArrayList<Uri> uris, long planId, long solutionId, int chapterNodeId, boolean hasRead,
                        String nodeName, String courseId, CourseChapterNodeEn node, boolean showLeanText, int passTime,
                        int alreadyReadTime) {
        // Type 5; the pages come from uris, so url stays null.
        this(5, String.valueOf(chapterNodeId), nodeName, null, courseId);
        this.uris = uris;
        this.planId = String.valueOf(planId);
        this.solutionId = String.valueOf(solutionId);
        this.hasRead = hasRead;
        this.studyConfig = node;
        this.showLeanText = showLeanText;
        this.passTime = passTime;
        this.alreadyReadTime = alreadyReadTime;
    }

    /** Video or audio; pathType 1 a URL, 2 a local file. */
    public BrowserEvent(String path, String chapterNodeId, String nodeName, int pathType, String fragmentType,
                        String planId, String solutionId, String courseId, String courseName, boolean isAudio,
                        boolean hasRead, CourseChapterNodeEn node, String courseVersion, boolean firstLearnAllowDrag,
                        boolean showLeanText, int alreadyReadTime) {
        // The audio flag decides the type: 4 for audio, 1 for video. It is also kept in audio.
        this(isAudio ? 4 : 1, chapterNodeId, nodeName, path, courseId);
        // Replaces the default of 1, so a local path must be passed with pathType 2.
        this.mediaState = pathType;
        this.planId = planId;
        this.solutionId = solutionId;
        this.audio = isAudio;
        this.hasRead = hasRead;
        this.studyConfig = node;
        this.allowDrag = firstLearnAllowDrag;
        this.showLeanText = showLeanText;
        this.alreadyReadTime = alreadyReadTime;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; any field added to one must
     * be added at the same place in the other.
     */
    protected BrowserEvent(Parcel in) {
        nodeType = in.readInt();
        title = in.readString();
        url = in.readString();
        mediaState = in.readInt();
        // Booleans travel as ints, and only 1 reads back as true.
        audio = in.readInt() == 1;
        planId = in.readString();
        solutionId = in.readString();
        courseId = in.readString();
        resourceId = in.readString();
        chapId = in.readString();
        chapNodeId = in.readString();
        hasRead = in.readInt() == 1;
        allowDrag = in.readInt() == 1;
        shareState = in.readInt() == 1;
        showLeanText = in.readInt() == 1;
        passTime = in.readInt();
        alreadyReadTime = in.readInt();
        resourceKey = in.readString();
        // Read back with readSerializable, to match the writeSerializable calls in writeToParcel.
        localFile = (File) in.readSerializable();
        studyConfig = (CourseChapterNodeEn) in.readSerializable();
        // Rebuilt with Uri's CREATOR; a list written as null comes back as null.
        uris = in.createTypedArrayList(Uri.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format and must match the Parcel constructor field by field.
        dest.writeInt(nodeType);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeInt(mediaState);
        dest.writeInt(audio ? 1 : 0);
        dest.writeString(planId);
        dest.writeString(solutionId);
        dest.writeString(courseId);
        dest.writeString(resourceId);
        dest.writeString(chapId);
        dest.writeString(chapNodeId);
        dest.writeInt(hasRead ? 1 : 0);
        dest.writeInt(allowDrag ? 1 : 0);
        dest.writeInt(shareState ? 1 : 0);
        dest.writeInt(showLeanText ? 1 : 0);
        dest.writeInt(passTime);
        dest.writeInt(alreadyReadTime);
        dest.writeString(resourceKey);
        dest.writeSerializable(localFile);
        dest.writeSerializable(studyConfig);
        dest.writeTypedList(uris);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    /**
     * Used by the platform to rebuild an event from a Parcel and to create typed arrays.
     */
    public static final Creator<BrowserEvent> CREATOR = new Creator<BrowserEvent>() {
        @Override
        public BrowserEvent createFromParcel(Parcel in) {
            return new BrowserEvent(in);
        }

        @Override
        public BrowserEvent[] newArray(int size) {
            return new BrowserEvent[size];
        }
    };
}
