/*
 * Holds the default handlers for results of teaching, course, search, class-photo and watermark
 * requests. A screen registers a subclass and overrides only the methods for results it waits on,
 * and the empty bodies let the other results pass unnoticed. Each method takes the success flag
 * first. Most then take the request's ResponseWrapper, while a few take unpacked values such as a
 * page number, a bare entity or an error code instead.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.CertListEn;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.ClassificationPage;
import com.jalvidor.base.common.entity.ClassificationResponse;
import com.jalvidor.base.common.entity.ClassificationTree;
import com.jalvidor.base.common.entity.HotKeyword;
import com.jalvidor.base.common.entity.KnowledgeList;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.OptionalCourseListEn;
import com.jalvidor.base.common.entity.PictureItem;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSetting;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.NodeUrlEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.LiveDetailEn;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.teacher.EvaluateTask;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachPublishResultEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;

import java.util.ArrayList;
import java.util.List;

/** Results of TeachingManager's calls; screens override the ones they wait for. */
public class WaterMarkListener {

    /**
     * Like the others, this default does nothing, so an override should check success before
     * relying on response.
     */
    public void respKnowledgeList(boolean success, ResponseWrapper<KnowledgeList> response) {
    }

    /** en is the TaskDetailEn on success, else the server's ErrorMessageEn or null; id is the plan id asked for. */
    public void respGetTaskDetail(boolean success, Object en, String id, boolean fromCache) {
    }

    public void respPostCert(boolean success, ResponseWrapper<CertListEn> response) {
    }

    /**
     * Takes the favorites already unpacked from the response, with pageNum so that a paged list
     * can tell which page they fill.
     */
    public void respGetMyFavorList(boolean success, int pageNum, ArrayList<MyCollectionEn> favorites) {
    }

    public void respGetCourseInfo(boolean success, ResponseWrapper<CourseInfoEn> response) {
    }

    public void respGetCourseChapters(boolean success, ResponseWrapper<CourseTrainAndChapterEn> response) {
    }

    /**
     * The evaluations arrive as a plain list inside the wrapper, with no paging entity around
     * them.
     */
    public void respGetCourseEvaluations(boolean success, ResponseWrapper<List<CourseEvaluateEn>> response) {
    }

    public void respGetExamDetail(boolean success, ResponseWrapper<ExamDetailEn> response) {
    }

    public void respGetSolutionDetail(boolean success, ResponseWrapper<SolutionDetailEn> response) {
    }

    public void respGetQuestionsByAuthor(boolean success, ResponseWrapper<List<LGLastestSujectEn>> response) {
    }

    public void respGetHotKeyword(boolean success, ResponseWrapper<List<HotKeyword>> response) {
    }

    /**
     * The paged and tree forms of the classification list come through separate methods, so a
     * screen showing only one of them overrides only that one.
     */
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

    /** On a refusal, sensitiveWords is the list of sensitive words the server names, or null. */
    public void respPostTopic(boolean success, Object sensitiveWords) {
    }

    /**
     * The photos come as a plain list inside the wrapper.
     */
    public void respGetTrainingClassPhotoList(boolean success, ResponseWrapper<List<PictureItem>> response) {
    }

    /**
     * The Void wrapper carries no entity, so success is the main thing an override can act on.
     */
    public void respPostTrainingClassPhoto(boolean success, ResponseWrapper<Void> response) {
    }

    public void respPutChapterNodeRead(boolean success, ResponseWrapper<ChapterReadEn> response) {
    }

    public void respGetPlanNode(boolean success, ResponseWrapper<NodeUrlEn> response) {
    }

    /**
     * This delivers a WaterMarkSetting, while respGetWaterMarkByType delivers a WaterMarkConfig,
     * so the two results are not interchangeable.
     */
    public void respGetWaterMark(boolean success, ResponseWrapper<WaterMarkSetting> response) {
    }

    public void respGetWaterMarkByType(boolean success, ResponseWrapper<WaterMarkConfig> response) {
    }

    public void respGetTrainClassDetail(boolean success, ResponseWrapper<TrainingCourseEn> response) {
    }

    /**
     * The recommendations come in one OptionalCourseListEn rather than as a list of courses.
     */
    public void respGetRecommendedCourses(boolean success, ResponseWrapper<OptionalCourseListEn> response) {
    }

    public void respGetLive(boolean success, ResponseWrapper<LiveDetailEn> response) {
    }

    /**
     * The extra study arrangements come as a list of HomeTaskEn inside the wrapper.
     */
    public void respGetMoreStudyArrange(boolean success, ResponseWrapper<List<HomeTaskEn>> response) {
    }

    /** errCode -1: the plan is gone (the screen closes). */
    public void respPostTeachingTaskDetail(boolean success, TeachTaskDetailEn detail, int errCode) {
    }

    /**
     * Reading a tutor audit and adding one are reported through separate methods. The add reply
     * has only a Void wrapper.
     */
    public void respGetTutorAudit(boolean success, ResponseWrapper<EvaluateTask> response) {
    }

    public void respPostAddTutorAudit(boolean success, ResponseWrapper<Void> response) {
    }

    /**
     * Receives the content entity itself rather than a wrapper, so the wrapper's other fields are
     * not available to an override here.
     */
    public void respPostTeachContentList(boolean success, TeachContentEn contents) {
    }

    public void respGetTutorUser(boolean success, ResponseWrapper<TutorUserEn> response) {
    }

    /**
     * The publish result comes wrapped, so an override can read the TeachPublishResultEn from the
     * response's data once success is true.
     */
    public void respPublishTeaching(boolean success, ResponseWrapper<TeachPublishResultEn> response) {
    }
}
