package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.ui.entity.KnowledgeQueryEn;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

    /** The next set of the course search's hot keywords. */
    public void getHotKeyword() {
        request(runtime.getApiService().getHotKeywords(), (success, response) ->
                runtime.notifyObservers(WaterMarkListener.class, l -> l.respGetHotKeyword(success, response)));
    }

    /**
     * Page pageIndex (from 1) of the course classifications, PAGE_SIZE a page. The first page also
     * brings the classification tree of the user's tenant (respGetClassificationTree).
     */
    public void getClassification(int pageIndex) {
        request(runtime.getApiService().getStudyArrangeClassifications((pageIndex - 1) * PAGE_SIZE, PAGE_SIZE), (success, response) ->
                runtime.notifyObservers(WaterMarkListener.class, l -> l.respGetClassificationList(success, response)));
        if (pageIndex == 1) {
            int tenantId = LoginInfoEn.getInstance(runtime.getContext()).tenant_id;
            request(runtime.getApiService().getClassificationTree(tenantId), (success, response) ->
                    runtime.notifyObservers(WaterMarkListener.class, l -> l.respGetClassificationTree(success, response)));
        }
    }

    /** Every course of the type ("study_arrange" or "elective") that matches the keyword, by classification. */
    public void searchCourseAll(final String type, String keyword, final boolean needShowFirstTab) {
        Map<String, String> query = new HashMap<>();
        query.put("type", type);
        query.put("keyword", encode(keyword));
        request(runtime.getApiService().searchStudyArrange(query), (success, response) -> {
            response.extras.putString("type", type);
            response.extras.putBoolean("needShowFirstTab", needShowFirstTab);
            runtime.notifyObservers(WaterMarkListener.class, l -> l.respSearchCourseAll(success, response));
        });
    }

    /** The courses of the type in a classification and in its sub-classifications. */
    public void searchCourseByClassificationAll(final String type, int classificationId, final boolean needShowFirstTab) {
        Map<String, String> query = new HashMap<>();
        query.put("type", type);
        query.put("classification_id", String.valueOf(classificationId));
        request(runtime.getApiService().searchStudyArrangeAll(query), (success, response) -> {
            response.extras.putString("type", type);
            response.extras.putBoolean("needShowFirstTab", needShowFirstTab);
            runtime.notifyObservers(WaterMarkListener.class, l -> l.respSearchCourseByClassificationAll(success, response));
        });
    }

    // The search endpoints take their query map as already encoded.
    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
