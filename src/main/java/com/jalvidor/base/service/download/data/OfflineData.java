/*
 * One downloaded course's chapter JSON with its ids, owner and version; a record can be attached
 * later.
 */
package com.jalvidor.base.service.download.data;

/** A downloaded course's chapters (JSON) with its ids, owner and version. */
public class OfflineData {
    public final String planId;
    public final String solutionId;
    public final String courseId;
    public final String chaptersJson;
    public final String userId;
    public final String version;
    /**
     * Not final: OfflineDao.saveOfflineData copies the stored entry's record onto a new
     * OfflineData for the same course.
     */
    public OfflineRecord record;

    public OfflineData(String planId, String solutionId, String courseId, String chaptersJson, String userId, String version) {
        this.planId = planId;
        this.solutionId = solutionId;
        this.courseId = courseId;
        this.chaptersJson = chaptersJson;
        this.userId = userId;
        this.version = version;
    }

    /**
     * Compares only the three ids, not the owner or version; null ids on this object throw
     * NullPointerException.
     */
    public boolean sameCourse(OfflineData other) {
        return planId.equals(other.planId) && solutionId.equals(other.solutionId) && courseId.equals(other.courseId);
    }
}
