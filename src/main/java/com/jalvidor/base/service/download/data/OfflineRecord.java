package com.jalvidor.base.service.download.data;

/** A downloaded course: its CourseInfoEn as JSON. */
public class OfflineRecord {
    /**
     * A public mutable field; a save keeps the same record instance.
     */
    public String offlineJson;
}
