package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.ClassificationPage;
import com.jalvidor.base.common.entity.ClassificationResponse;
import com.jalvidor.base.common.entity.ClassificationTree;
import com.jalvidor.base.common.entity.HotKeyword;
import com.jalvidor.base.common.entity.KnowledgeList;

import java.util.List;

/** Results of TeachingManager's calls; screens override the ones they wait for. */
public class WaterMarkListener {

    public void respKnowledgeList(boolean success, ResponseWrapper<KnowledgeList> response) {
    }

    public void respGetHotKeyword(boolean success, ResponseWrapper<List<HotKeyword>> response) {
    }

    public void respGetClassificationList(boolean success, ResponseWrapper<ClassificationPage> response) {
    }

    public void respGetClassificationTree(boolean success, ResponseWrapper<ClassificationTree> response) {
    }

    /** A page of courses found; extras hold "type" and "needShowFirstTab". */
    public void respSearchCourse(boolean success, ResponseWrapper<ClassificationResponse> response) {
    }

    /** Every course found, by classification; extras hold "type" and "needShowFirstTab". */
    public void respSearchCourseAll(boolean success, ResponseWrapper<List<ClassificationNode>> response) {
    }

    /** A page of a classification's courses; extras hold "type" and "needShowFirstTab". */
    public void respSearchCourseByClassification(boolean success, ResponseWrapper<ClassificationResponse> response) {
    }

    /** A classification's courses and its sub-classifications'; extras hold "type" and "needShowFirstTab". */
    public void respSearchCourseByClassificationAll(boolean success, ResponseWrapper<ClassificationNode> response) {
    }
}
