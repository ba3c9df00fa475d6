package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.KnowledgeList;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSetting;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.NodeUrlEn;

/** Results of TeachingManager's calls; screens override the ones they wait for. */
public class WaterMarkListener {

    public void respKnowledgeList(boolean success, ResponseWrapper<KnowledgeList> response) {
    }

    public void respPutChapterNodeRead(boolean success, ResponseWrapper<ChapterReadEn> response) {
    }

    public void respGetPlanNode(boolean success, ResponseWrapper<NodeUrlEn> response) {
    }

    public void respGetWaterMark(boolean success, ResponseWrapper<WaterMarkSetting> response) {
    }

    public void respGetWaterMarkByType(boolean success, ResponseWrapper<WaterMarkConfig> response) {
    }
}
