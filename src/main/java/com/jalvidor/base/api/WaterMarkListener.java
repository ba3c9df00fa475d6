package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.KnowledgeList;
import com.jalvidor.base.common.entity.PictureItem;

import java.util.List;

/** Results of TeachingManager's calls; screens override the ones they wait for. */
public class WaterMarkListener {

    public void respKnowledgeList(boolean success, ResponseWrapper<KnowledgeList> response) {
    }

    /** On a refusal, obj is the list of sensitive words the server names, or null. */
    public void respPostTopic(boolean success, Object obj) {
    }

    public void respGetTrainingClassPhotoList(boolean success, ResponseWrapper<List<PictureItem>> response) {
    }

    public void respPostTrainingClassPhoto(boolean success, ResponseWrapper<Void> response) {
    }
}
