package com.jalvidor.base.api;

import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.TrainingClassPhotoPlan;
import com.jalvidor.base.ui.entity.KnowledgeQueryEn;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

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

    /**
     * Publishes a topic; answers respPostTopic with, on a refusal, the list of sensitive words the
     * server names (null when it names none).
     */
    public void postTopic(TopicPost topicPost) {
        request(runtime.getApiService().publishTopic(topicPost), (success, response) -> {
            final List<String> words = success ? null : sensitiveWords(response.extras.getString(ERROR_BODY));
            runtime.notifyObservers(WaterMarkListener.class, l -> l.respPostTopic(success, words));
        });
    }

    private static List<String> sensitiveWords(String errorBody) {
        if (errorBody == null) {
            return null;
        }
        try {
            JSONArray array = new JSONObject(errorBody).getJSONArray("sensitive_words");
            List<String> words = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
            return words;
        } catch (JSONException e) {
            return null;
        }
    }

    public void getTrainingClassPhotoList(long planId) {
        request(runtime.getApiService().getTrainClassPhotos(planId), (success, response) ->
                runtime.notifyObservers(WaterMarkListener.class, l -> l.respGetTrainingClassPhotoList(success, response)));
    }

    public void postTrainingClassPhoto(TrainingClassPhotoPlan plan) {
        request(runtime.getApiService().updateTrainClassPhoto(plan), (success, response) ->
                runtime.notifyObservers(WaterMarkListener.class, l -> l.respPostTrainingClassPhoto(success, response)));
    }
}
