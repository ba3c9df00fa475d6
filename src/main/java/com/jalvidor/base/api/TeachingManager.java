package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.ui.entity.KnowledgeQueryEn;

import java.util.HashMap;
import java.util.Map;

/** Manager 3: courses, knowledge, tasks and teaching. */
public class TeachingManager extends BaseManager {

    public static final int PAGE_SIZE = 20;

    public TeachingManager(AppRuntime runtime) {
        super(runtime);
    }

    public void getKnowledgeList(int page, String classId, String orderBy, String sort, String keyword, int type) {
        KnowledgeQueryEn query = new KnowledgeQueryEn(page, PAGE_SIZE, classId, orderBy, sort, keyword, type);
        request(runtime.getApiService().getKnowledgeList(query), (success, response) ->
                runtime.notifyObservers(WaterMarkListener.class, l -> l.respKnowledgeList(success, response)));
    }

    /** Reports a chapter node read; the reply carries the four ids in its extras. */
    public void putChapterNodeRead(long planId, long solutionId, long courseId, long chapterNodeId) {
        Map<String, Boolean> body = new HashMap<>();
        body.put("has_read", true);
        request(runtime.getApiService().updateChapterNode(planId, solutionId, courseId, chapterNodeId, body), (success, response) -> {
            putIds(response, planId, solutionId, courseId, chapterNodeId);
            runtime.notifyObservers(WaterMarkListener.class, l -> l.respPutChapterNodeRead(success, response));
        });
    }

    /** A chapter node's address, studied time and break practices; the reply carries the ids in its extras. */
    public void getPlanNode(long planId, Long solutionId, Long courseId, Long chapterNodeId) {
        request(runtime.getApiService().getCourseNode(planId, solutionId, courseId, chapterNodeId), (success, response) -> {
            putIds(response, planId, solutionId, courseId, chapterNodeId);
            runtime.notifyObservers(WaterMarkListener.class, l -> l.respGetPlanNode(success, response));
        });
    }

    /** Adds a stay of stayTime seconds to a node; studyTime is the studied time capped at passTime. */
    public void putReadTime(long planId, long solutionId, long courseId, long chapterNodeId, int studyTime, int stayTime, int passTime) {
        Map<String, Integer> body = new HashMap<>();
        body.put("study_time", studyTime);
        body.put("pass_time", passTime);
        request(runtime.getApiService().updateChapterNodeTime(planId, solutionId, courseId, chapterNodeId, stayTime, body),
                (success, response) -> { });
    }

    public void getWaterMark() {
        request(runtime.getApiService().getWatermark(), (success, response) ->
                runtime.notifyObservers(WaterMarkListener.class, l -> l.respGetWaterMark(success, response)));
    }

    public void getWaterMarkByType(String type) {
        request(runtime.getApiService().getWatermarkByType(type), (success, response) ->
                runtime.notifyObservers(WaterMarkListener.class, l -> l.respGetWaterMarkByType(success, response)));
    }

    private static void putIds(ResponseWrapper<?> response, long planId, long solutionId, long courseId, long nodeId) {
        response.extras.putLong("planId", planId);
        response.extras.putLong("solutionId", solutionId);
        response.extras.putLong("courseId", courseId);
        response.extras.putLong("nodeId", nodeId);
    }
}
