package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.KnowledgeList;

/** Results of TeachingManager's calls; screens override the ones they wait for. */
public class WaterMarkListener {

    public void respKnowledgeList(boolean success, ResponseWrapper<KnowledgeList> response) {
    }
}
