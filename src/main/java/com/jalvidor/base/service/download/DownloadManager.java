package com.jalvidor.base.service.download;

import com.jalvidor.base.service.download.data.DownloadInfo;
import com.jalvidor.base.service.download.data.OfflineData;
import com.jalvidor.base.service.download.data.OfflineRecord;
import com.jalvidor.base.service.download.db.ExerciseRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The courses downloaded for offline study, by plan, solution and course id. The downloader that
 * fills it is not part of this app, so it holds no task and the player always works online.
 */
public class DownloadManager {

    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Keyed as "plan/solution/course". The map is private and nothing puts into it, so getTask
     * always returns null.
     */
    private final Map<String, DownloadTask> tasks = new HashMap<>();
    private final OfflineDao dao = new OfflineDao();
    private final ExerciseDao exerciseDao = new ExerciseDao();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public DownloadTask getTask(String planId, String solutionId, String courseId) {
        // Ids are joined with "/". For example, plan 1, solution 0, course 7 gives "1/0/7".
        return tasks.get(planId + "/" + solutionId + "/" + courseId);
    }

    public OfflineDao getDao() {
        return dao;
    }

    public ExerciseDao getExerciseDao() {
        return exerciseDao;
    }

    /** A downloaded course's record and chapters. */
    public static class OfflineDao {
        /**
         * Keyed by DownloadInfo.path; an unknown path gives null from both getters.
         */
        private final Map<String, OfflineData> data = new HashMap<>();

        public OfflineRecord getOfflineRecord(DownloadInfo info) {
            OfflineData d = data.get(info.path);
            return d == null ? null : d.record;
        }

        public String getChaptersJson(DownloadInfo info) {
            OfflineData d = data.get(info.path);
            return d == null ? null : d.chaptersJson;
        }

        /**
         * This only replaces entries of the same plan, solution and course, carrying their record
         * over. A course not yet present is not added, and every matching entry is replaced.
         */
        public void saveOfflineData(OfflineData offlineData) {
            for (Map.Entry<String, OfflineData> e : data.entrySet()) {
                if (e.getValue().sameCourse(offlineData)) {
                    offlineData.record = e.getValue().record;
                    // Setting a value in place during iteration is allowed; only adding or
                    // removing would throw.
                    e.setValue(offlineData);
                }
            }
        }
    }

    /** The break practices of downloaded videos. */
    public static class ExerciseDao {
        private final Map<String, ExerciseRecord> records = new HashMap<>();

        public ExerciseRecord findRecord(String planId, String solutionId, String courseId, String nodeId, String userId, int resourceType) {
            // The key order must stay plan/solution/course/node/user/resourceType, joined with
            // "/".
            return records.get(planId + "/" + solutionId + "/" + courseId + "/" + nodeId + "/" + userId + "/" + resourceType);
        }
    }
}
