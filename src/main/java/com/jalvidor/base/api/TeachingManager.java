package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.ui.entity.KnowledgeQueryEn;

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
}
