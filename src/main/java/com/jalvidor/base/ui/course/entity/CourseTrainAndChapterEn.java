/*
 * Holds a course's chapters, each with its own node list, and answers navigation questions by
 * flattening them into one ordered node list: chapter order first, then node order within each
 * chapter. Every lookup rebuilds that list on each call, so nothing is cached and changes to
 * chapters show at once. calculateReadCount writes its totals into pass_way, which must be set
 * first. Parceling sends the whole object as one Gson JSON string and reads it back the same way.
 */
package com.jalvidor.base.ui.course.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.jalvidor.base.base.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/** A course's chapters and their nodes, in study order, with the learner's pass state. */
public class CourseTrainAndChapterEn extends BaseEntity implements Parcelable {
    public List<CourseChapterDataEn> chapters;
    public CourseChallengeEn pass_way;
    /** Watermarks (and the screenshot ban) are on. */
    public boolean watermark_enable;

    public List<CourseChapterDataEn> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<CourseChapterDataEn> chapters) {
        this.chapters = chapters;
    }

    public CourseChallengeEn getPass_way() {
        return pass_way;
    }

    public void setPass_way(CourseChallengeEn pass_way) {
        this.pass_way = pass_way;
    }

    /**
     * Builds a new list on each call by joining the nodes of each chapter in order. A null chapter
     * list or a null node list adds nothing, so an empty course gives an empty list, not null.
     */
    private List<CourseChapterNodeEn> nodes() {
        List<CourseChapterNodeEn> nodes = new ArrayList<>();
        if (chapters != null) {
            for (CourseChapterDataEn chapter : chapters) {
                if (chapter.chapter_nodes != null) {
                    nodes.addAll(chapter.chapter_nodes);
                }
            }
        }
        return nodes;
    }

    /**
     * Scans the flattened list in order, so when ids repeat the earliest node wins; null when no
     * node has the id.
     */
    public CourseChapterNodeEn getNodeById(int chapterNodeId) {
        for (CourseChapterNodeEn node : nodes()) {
            if (node.chapter_node_id == chapterNodeId) {
                return node;
            }
        }
        return null;
    }

    /**
     * Finds the node by id first, then returns the id of the first chapter whose node list
     * contains it; contains compares with the node's equals.
     */
    public String getChapterIdByChapterNodeId(int chapterNodeId) {
        for (CourseChapterDataEn chapter : chapters) {
            if (chapter.chapter_nodes != null && chapter.chapter_nodes.contains(getNodeById(chapterNodeId))) {
                return chapter.chapter_id;
            }
        }
        return null;
    }

    public CourseChapterNodeEn getFirstNode() {
        List<CourseChapterNodeEn> nodes = nodes();
        return nodes.isEmpty() ? null : nodes.get(0);
    }

    public CourseChapterNodeEn getFinalNode() {
        List<CourseChapterNodeEn> nodes = nodes();
        return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1);
    }

    /**
     * indexOf compares with equals. The first node (index 0) and a node not in the list (index -1)
     * both give null.
     */
    public CourseChapterNodeEn getPreviousNode(CourseChapterNodeEn node) {
        List<CourseChapterNodeEn> nodes = nodes();
        int index = nodes.indexOf(node);
        return index > 0 ? nodes.get(index - 1) : null;
    }

    /** Exams (3) and surveys (9) need the network, so a downloaded course can't play them. */
    private static boolean playableOffline(CourseChapterNodeEn node) {
        return node.node_type != 3 && node.node_type != 9;
    }

    /** The node after node; from a download the next one playable offline, or null when none is. */
    public CourseChapterNodeEn getNextNode(CourseChapterNodeEn node, boolean isDownload) {
        List<CourseChapterNodeEn> nodes = nodes();
        // Starts just after node. If node is not in the list, indexOf gives -1 and the scan starts
        // at the first node. Example: for node types 1, 3, 9, 2, starting at the first node with
        // isDownload true, the exam and survey are passed over and the fourth node is returned.
        for (int i = nodes.indexOf(node) + 1; i < nodes.size(); i++) {
            if (!isDownload || playableOffline(nodes.get(i))) {
                return nodes.get(i);
            }
        }
        return null;
    }

    /** How many nodes after node a download must skip before one it can play. */
    public int getThirdNodeNumberBeforeCanPlay(CourseChapterNodeEn node) {
        // Counts the run of exam and survey nodes right after node and stops at the first playable
        // one or at the end. For types 1, 3, 9, 2, starting at the first node, the result is 2;
        // with no nodes after node it is 0.
        List<CourseChapterNodeEn> nodes = nodes();
        int skipped = 0;
        for (int i = nodes.indexOf(node) + 1; i < nodes.size() && !playableOffline(nodes.get(i)); i++) {
            skipped++;
        }
        return skipped;
    }

    /** Counts the nodes and the read ones into pass_way. */
    public void calculateReadCount() {
        // Only has_read equal to 1 counts as read; any other value counts as unread.
        int read = 0;
        List<CourseChapterNodeEn> nodes = nodes();
        for (CourseChapterNodeEn node : nodes) {
            if (node.has_read == 1) {
                read++;
            }
        }
        // chapter_count receives the total number of nodes, not the number of chapters; pass_way
        // must be non-null here.
        pass_way.chapter_count = nodes.size();
        pass_way.chapter_read_count = read;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes out as a single JSON string, which CREATOR parses back with Gson,
        // so the two sides must stay paired.
        dest.writeString(new Gson().toJson(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CourseTrainAndChapterEn> CREATOR = new Creator<CourseTrainAndChapterEn>() {
        @Override
        public CourseTrainAndChapterEn createFromParcel(Parcel in) {
            return new Gson().fromJson(in.readString(), CourseTrainAndChapterEn.class);
        }

        @Override
        public CourseTrainAndChapterEn[] newArray(int size) {
            return new CourseTrainAndChapterEn[size];
        }
    };
}
