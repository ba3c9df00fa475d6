package com.jalvidor.base.api;

import c.b_2;
import c.b.a_2;
import c.b.f;
import c.b.l;
import c.b.o;
import c.b.p;
import c.b.q;
import c.b.s;
import c.b.t;
import c.b.u_2;

import com.jalvidor.base.common.entity.AddAnswerEn;
import com.jalvidor.base.common.entity.AddEvaluationEn;
import com.jalvidor.base.common.entity.AddInviteeEn;
import com.jalvidor.base.common.entity.AddQuestionEn;
import com.jalvidor.base.common.entity.AddQuestionResultEn;
import com.jalvidor.base.common.entity.ClassificationTreeEn;
import com.jalvidor.base.common.entity.CourseSchemaEn;
import com.jalvidor.base.common.entity.CurrentTimeEn;
import com.jalvidor.base.common.entity.DeleteViewHistoryEn;
import com.jalvidor.base.common.entity.EvaluationResultEn;
import com.jalvidor.base.common.entity.EvaluationTemplateListEn;
import com.jalvidor.base.common.entity.HotKeywordEn;
import com.jalvidor.base.common.entity.InspectionCreateEn;
import com.jalvidor.base.common.entity.InspectionRecordEn;
import com.jalvidor.base.common.entity.InspectionRecordListEn;
import com.jalvidor.base.common.entity.InspectionRoomEn;
import com.jalvidor.base.common.entity.InspectionScoreEn;
import com.jalvidor.base.common.entity.InspectionScoreResultEn;
import com.jalvidor.base.common.entity.InspectionScoreTemplateEn;
import com.jalvidor.base.common.entity.InspectionUserEn;
import com.jalvidor.base.common.entity.KnowledgeClassEn;
import com.jalvidor.base.common.entity.KnowledgeDetailEn;
import com.jalvidor.base.common.entity.KnowledgeListEn;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.NavigationClassificationEn;
import com.jalvidor.base.common.entity.OptionalCourseListEn;
import com.jalvidor.base.common.entity.PublishCommentEn;
import com.jalvidor.base.common.entity.PublishTopicEn;
import com.jalvidor.base.common.entity.SceneResultEn;
import com.jalvidor.base.common.entity.SceneSubmitEn;
import com.jalvidor.base.common.entity.StudyArrangeSearchEn;
import com.jalvidor.base.common.entity.StudyCertificateEn;
import com.jalvidor.base.common.entity.StudyRouteDetailEn;
import com.jalvidor.base.common.entity.StudyRouteListEn;
import com.jalvidor.base.common.entity.StudyRoutePhaseDetailEn;
import com.jalvidor.base.common.entity.TenantInfoEn;
import com.jalvidor.base.common.entity.TopicCommentEn;
import com.jalvidor.base.common.entity.TopicEn;
import com.jalvidor.base.common.entity.TopicGroupDetailEn;
import com.jalvidor.base.common.entity.TopicGroupEn;
import com.jalvidor.base.common.entity.TopicHomeStatisticsEn;
import com.jalvidor.base.common.entity.TopicLikeUserEn;
import com.jalvidor.base.common.entity.TopicNoticeEn;
import com.jalvidor.base.common.entity.TopicUnreadEn;
import com.jalvidor.base.common.entity.TrainClassPhotoEn;
import com.jalvidor.base.common.entity.UpdateTrainClassPhotoEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.UserReferenceListEn;
import com.jalvidor.base.common.entity.UserRegisterEn;
import com.jalvidor.base.common.entity.WatermarkByTypeEn;
import com.jalvidor.base.common.entity.WatermarkEn;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseChallengeEn;
import com.jalvidor.base.ui.course.entity.CourseCompleteEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateTemplateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseNodeEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.entity.ApplyResultEn;
import com.jalvidor.base.ui.entity.ClassificationEn;
import com.jalvidor.base.ui.entity.CourseHistoryEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.ExamRankEn;
import com.jalvidor.base.ui.entity.ExamRecordListEn;
import com.jalvidor.base.ui.entity.KnowledgeQueryEn;
import com.jalvidor.base.ui.entity.LearnedCourseEn;
import com.jalvidor.base.ui.entity.LiveBannerEn;
import com.jalvidor.base.ui.entity.LiveDetailEn;
import com.jalvidor.base.ui.entity.LiveEn;
import com.jalvidor.base.ui.entity.LiveUrlEn;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.entity.MyExamEn;
import com.jalvidor.base.ui.entity.Plan;
import com.jalvidor.base.ui.entity.SignResultEn;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StudentEn;
import com.jalvidor.base.ui.entity.StudyArrangeMoreEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TaskEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.AddCommentEn;
import com.jalvidor.base.ui.lg.entity.AuthorCommentEn;
import com.jalvidor.base.ui.lg.entity.LGAnswerEn;
import com.jalvidor.base.ui.lg.entity.LGCommentEn;
import com.jalvidor.base.ui.lg.entity.LGInviteeEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.ui.lg.entity.LGQuestionFollowEn;
import com.jalvidor.base.ui.lg.entity.PersonalMessageEn;
import com.jalvidor.base.ui.lg.entity.ProblemAndAnswerEn;
import com.jalvidor.base.ui.teacher.ApprenticeShipEn;
import com.jalvidor.base.ui.teacher.ApprenticeshipCheckEn;
import com.jalvidor.base.ui.teacher.ApprenticeshipCheckResultEn;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachEvaluateDetailEn;
import com.jalvidor.base.ui.teacher.TeachEvaluateEn;
import com.jalvidor.base.ui.teacher.TeachPublishEn;
import com.jalvidor.base.ui.teacher.TeachPublishResultEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachingTaskEn;
import com.jalvidor.base.ui.teacher.TutorUserEn;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

/**
 * Endpoints in this interface page their results in three ways. Some take a page number and size
 * ("page" with "page_count" or "page_size", or "page_index" with "page_size"). Some take an offset
 * and size ("index" with "size" or "cnt"). Others continue from a cursor ("last_item_id" with a
 * count). A caller has to use the scheme its endpoint declares, because the parameter names
 * differ. Ids are not typed consistently either. The same plan, solution and course ids appear as
 * long in some methods and as String in others, so callers convert them to match each signature.
 * Every path is written relative except the chapter-node time update, which starts with a slash.
 * Keep that in mind when comparing or moving paths.
 */
public interface ApiService {


    /**
     * The result is declared as a raw ResponseBody rather than an entity type, so the caller is
     * left to read and parse the content itself. This method takes no paging or filter arguments,
     * which means the server decides what the list contains and how long it is.
     */
    @f(a = "studyArrange/index/list")
    b_2<ResponseBody> getStudyArrangeList();

    // 获取现场检查评分模板
    @f(a = "live/inspection/score-template/{businessId}")
    b_2<InspectionScoreTemplateEn> getScoreTemplate(
            @s(a = "businessId") int businessId);

    /**
     * get my tasks
     */
    @f(a = "myTask/list")
    b_2<List<TaskEn>> getMyTaskList(
            @t(a = "page") int page,
            @t(a = "page_count") int pageCount);

    /**
     * get my exams
     */
    @f(a = "quizs/my")
    b_2<List<MyExamEn>> getMyQuizList(
            @t(a = "index") int index,
            @t(a = "size") int size,
            @t(a = "type") int type);

    /**
     * get live list
     */
    @f(a = "lives")
    b_2<List<LiveEn>> getLivesByType(
            @t(a = "index") int index,
            @t(a = "size") int size,
            @t(a = "type") String type);


    /**
     * The placeholder in the path is "planID", with capital letters, and the parameter names it
     * exactly the same way. If the two spellings stop matching, the path placeholder can no longer
     * be filled from this argument. The method declares no body, so the plan id in the path is the
     * only input the server receives.
     */
    @p(a = "plan/{planID}/invalid/confirm")
    b_2<Void> confirmPlanInvalid(
            @s(a = "planID") long planId);


    /**
     * This list is paged by a cursor instead of a page number. The caller passes the id of the
     * last item it already holds in "last_item_id", together with how many items it wants in
     * "page_count". Because the value is a primitive long, it can never be null, so the caller has
     * to pick a concrete value for the very first request.
     */
    @f(a = "question/list")
    b_2<List<LGProblemEn>> getQuestionList(
            @t(a = "last_item_id") long lastItemId,
            @t(a = "page_count") int pageCount);


    /**
     * Paging here uses a page number plus "page_count", while many other lists in this interface
     * use "index" and "size". The return type is a single MagazineEn, not a list, even though the
     * path names a list. Anything the caller needs from the volumes must therefore be read out of
     * that one object.
     */
    @f(a = "magazine/vol/list")
    b_2<MagazineEn> getMagazineVolumes(
            @t(a = "magazine_id") long magazineId,
            @t(a = "page") int page,
            @t(a = "page_count") int pageCount);


    /**
     * Here "user_id" is passed as a String. Other methods in this interface send a parameter named
     * "user_id" as a long. Callers should not assume the two can be swapped without converting the
     * value first. Paging works from a "last_item_id" cursor plus "page_count".
     */
    @f(a = "question/listFollow")
    b_2<List<LGQuestionFollowEn>> getFollowedQuestions(
            @t(a = "last_item_id") long lastItemId,
            @t(a = "page_count") int pageCount,
            @t(a = "user_id") String userId);

    /**
     * Both path placeholders, "planID" and "solutionID", have to match their parameter names
     * exactly. The order of the arguments has no bearing on where each value lands in the path. As
     * with the plan-level call, no body is declared, so the two ids in the path carry the whole
     * request.
     */
    @p(a = "plan/{planID}/solution/{solutionID}/invalid/confirm")
    b_2<Void> confirmSolutionInvalid(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId);

    // 答案的点评列表
    @f(a = "qa/comment/list")
    b_2<List<LGCommentEn>> getAnswerComments(
            @t(a = "answer_id") long answerId,
            @t(a = "last_item_id") long lastItemId,
            @t(a = "page_count") int pageCount);

    // 获取课程基本信息
    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}")
    b_2<CourseInfoEn> getCourseInfo(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId);

    // 获取课程场景列表
    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    b_2<List<com.jalvidor.base.ui.course.entity.CourseSceneEn>> getCourseScenes(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId,
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 获取课程节点的信息
    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}")
    b_2<CourseNodeEn> getCourseNode(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId,
            @s(a = "nodeID") long nodeId);

    // 更新课程节点信息
    @p(a = "/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}")
    b_2<Void> updateChapterNodeTime(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId,
            @s(a = "nodeID") long nodeId,
            @s(a = "time")int time,
            @a_2 Map<String, Integer> body);

    // 更新课件的阅读状态
    @p(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}")
    b_2<ChapterReadEn> updateChapterNode(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId,
            @s(a = "nodeID") long nodeId,
            @a_2 Map<String, Boolean> body);

    // 提交课程场景结果
    @o(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    b_2<SceneResultEn> submitCourseScene(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId,
            @a_2 SceneSubmitEn body);

    // 完成课程
    @p(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/complete")
    b_2<CourseCompleteEn> completeCourse(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId,
            @a_2 Map<String, Plan> body);

    // 学习任务确认失效
    @p(a = "plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm")
    b_2<Void> confirmTaskInvalid(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "taskType") String taskType,
            @s(a = "taskId") long taskId);

    // 更新课程状态
    @p(a = "plan/{planID}/course/{courseID}")
    b_2<Void> updateCourseStatus(
            @s(a = "planID") long planId,
            @s(a = "courseID") long courseId,
            @a_2 Map<String, Boolean> body);

    // 获取视频直播的地址
    @f(a = "live/{id}/url")
    b_2<LiveUrlEn> getLiveUrl(
            @s(a = "id") long id,
            @t(a = "live_id") Long liveId);

    // 【现场检查】创建现场检查房间
    @o(a = "live/inspection/create")
    b_2<InspectionRoomEn> createInspection(
            @a_2 InspectionCreateEn body);

    // 发布话题
    @o(a = "topic/publish-topic")
    b_2<Void> publishTopic(
            @a_2 PublishTopicEn body);

    // 添加答案
    @o(a = "qa/answer/add")
    b_2<Map<String, Long>> addAnswer(
            @a_2 AddAnswerEn body);

    // 删除学习记录
    @o(a = "viewhistory/delete")
    b_2<Void> deleteViewHistory(
            @a_2 DeleteViewHistoryEn body);

    // 提出问题
    @o(a = "question/add")
    b_2<AddQuestionResultEn> addQuestion(
            @a_2 AddQuestionEn body);

    // 提交评价
    @o(a = "evaluation/add")
    b_2<EvaluationResultEn> addEvaluation(
            @a_2 AddEvaluationEn body);

    // 现场检查提交评分
    @o(a = "live/inspection/submitScore")
    b_2<InspectionScoreResultEn> submitInspectionScore(
            @a_2 InspectionScoreEn body);

    // 发表话题评论
    @o(a = "topic-comment/publish-comment")
    b_2<Void> publishTopicComment(
            @a_2 PublishCommentEn body);

    // 更新培训班照片
    @o(a = "training_class/updateTrainClassPhoto")
    b_2<Void> updateTrainClassPhoto(
            @a_2 UpdateTrainClassPhotoEn body);

    // 添加受邀人员
    @o(a = "question/addInvitee")
    b_2<Map<String, Integer>> addQuestionInvitee(
            @a_2 AddInviteeEn body);

    // 获取更多学习安排
    @o(a = "studyArrange/more/list")
    b_2<List<HomeTaskEn>> getMoreStudyArrange(
            @a_2 StudyArrangeMoreEn body);

    // 获取知识点列表
    @o(a = "knowledge/list")
    b_2<KnowledgeListEn> getKnowledgeList(
            @a_2 KnowledgeQueryEn body);

    // 发表点评
    @o(a = "qa/comment/add")
    b_2<Map<String, Long>> addAnswerComment(
            @a_2 AddCommentEn body);

    // 是否是带教
    @o(a = "teaching/apprenticeship/check")
    b_2<ApprenticeshipCheckResultEn> checkApprenticeship(
            @a_2 ApprenticeshipCheckEn body);

    // 发布带教内容
    @o(a = "teaching/publish")
    b_2<TeachPublishResultEn> publishTeaching(
            @a_2 TeachPublishEn body);

    // 服务评价详情
    @o(a = "teaching/evaluate/detail")
    b_2<TeachEvaluateDetailEn> getTeachingEvaluateDetail(
            @a_2 TeachEvaluateEn body);

    /**
     * 获取某人发表的问题列表
     */
    @f(a = "question/listByAuthorId")
    b_2<List<LGLastestSujectEn>> getQuestionsByAuthor(
            @t(a = "last_item_id") Long lastItemId,
            @t(a = "page_count") int pageCount,
            @t(a = "author_id") String authorId);

    // 获取任务详情
    @f(a = "myTask/detail")
    b_2<TaskDetailEn> getTaskDetail(
            @t(a = "plan_id") String planId);

    // 搜索课程讨论
    @f(a = "qa/search/course")
    b_2<List<LGProblemEn>> searchCourseQuestions(
            @t(a = "query") String query,
            @t(a = "index") int index,
            @t(a = "cnt") int cnt);

    // 添加现场检查人员
    @o(a = "live/inspection/room/{roomId}/addUser")
    b_2<InspectionUserEn> addInspectionRoomUser(
            @s(a = "roomId") String roomId,
            @a_2 InspectionUserEn body);

    // 获取评价模板
    @f(a = "evaluation/get-template")
    b_2<CourseEvaluateTemplateEn> getEvaluationTemplate(
            @t(a = "biz_id") String bizId,
            @t(a = "type_code") String typeCode);

    // 获取考试的详情
    @f(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}")
    b_2<ExamDetailEn> getExamDetail(
            @s(a = "planID") String planId,
            @s(a = "solutionID") String solutionId,
            @s(a = "quizID") String quizId);

    // 获取考试记录的列表
    @f(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}/record")
    b_2<ExamRecordListEn> getExamRecords(
            @s(a = "planID") String planId,
            @s(a = "solutionID") String solutionId,
            @s(a = "quizID") String quizId,
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 获取考试的排行
    @f(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank")
    b_2<ExamRankEn> getExamRank(
            @s(a = "planID") String planId,
            @s(a = "solutionID") String solutionId,
            @s(a = "quizID") String quizId,
            @t(a = "size") String size);

    // 考试状态更新
    @p(a = "plan/{planID}/exam/{examID}")
    b_2<Void> updateExamStatus(
            @s(a = "planID") String planId,
            @s(a = "examID") String examId,
            @a_2 Map<String, Boolean> body);

    // 服务任务详情
    @o(a = "teaching/task/{listType}/detail")
    b_2<TeachTaskDetailEn> getTeachTaskDetail(
            @s(a = "listType") String listType,
            @a_2 Map<String, String> body);

    // 创建带教关系
    @o(a = "teaching/apprenticeship")
    b_2<ApprenticeShipEn> createApprenticeship(
            @a_2 Map<String, String> body);

    // 提问-上传图片
    @l
    @o(a = "question/upload")
    b_2<UploadPhoto> uploadQuestionPhoto(
            @q MultipartBody.Part file);

    // 引用对象
    @f(a = "user/reference/list")
    b_2<UserReferenceListEn> searchUserReferences(
            @t(a = "recursion") boolean recursion,
            @t(a = "name", b = true) String name,
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 课程推荐
    @f(a = "optional-course/recommendation")
    b_2<OptionalCourseListEn> getRecommendedCourses();

    // 根据id获取检查记录
    @f(a = "live/inspection/records/get-by-id/{id}")
    b_2<InspectionRecordEn> getInspectionRecordById(
            @s(a = "id") int id);

    /**
     * 带教老师获取我的任务列表
     */
    @f(a = "teaching/tutor/task/list")
    b_2<List<TeachingTaskEn>> getTutorTaskList(
            @t(a = "page") int page,
            @t(a = "page_size") int pageSize);

    // 删除问题
    @f(a = "question/delete")
    b_2<Void> deleteQuestion(
            @t(a = "id") long id);

    // 简要话题分组
    @f(a = "topic-group/get-simple-topic-group-by-page")
    b_2<List<TopicGroupEn>> getSimpleTopicGroups(
            @t(a = "last_item_id") long lastItemId,
            @t(a = "page_size") int pageSize);

    // 获取答案列表
    @f(a = "qa/answer/list")
    b_2<List<LGAnswerEn>> getAnswers(
            @t(a = "question_id") long questionId,
            @t(a = "index") int index,
            @t(a = "cnt") int cnt);

    // 课程说明书
    @f(a = "plan/{planID}/course/{courseID}/schema")
    b_2<CourseSchemaEn> getCourseSchema(
            @s(a = "planID") long planId,
            @s(a = "courseID") long courseId);

    // 获取话题
    @f(a = "topic/get-topic-info-by-page")
    b_2<List<TopicEn>> getTopicsByPage(
            @t(a = "topic_group_id") long topicGroupId,
            @t(a = "last_item_id") long lastItemId,
            @t(a = "page_size") int pageSize);

    // 获取课程章节
    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/chapter")
    b_2<CourseTrainAndChapterEn> getCourseChapters(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId);

    // 删除评论
    @f(a = "qa/comment/delete")
    b_2<Void> deleteAnswerComment(
            @t(a = "answer_id") long answerId,
            @t(a = "comment_id") long commentId,
            @t(a = "question_id") long questionId,
            @t(a = "reply_user_id") long replyUserId);

    // 课程收藏状态更新
    @p(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/favor")
    b_2<Void> updateCourseFavor(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId,
            @a_2 Map<String, Boolean> body);

    // 更新课程说明书阅读的数据
    @p(a = "plan/{planID}/course/{courseID}/schema")
    b_2<ChapterReadEn> updateCourseSchema(
            @s(a = "planID") long planId,
            @s(a = "courseID") long courseId,
            @a_2 Map<String, Boolean> body);

    // 服务任务点评
    @o(a = "teaching/evaluate/add")
    b_2<Void> addTeachingEvaluation(
            @a_2 TeachEvaluateEn body);

    /**
     * 查看带教详情
     */
    @f(a = "teaching/apprenticeship/{tutor_id}")
    b_2<TutorUserEn> getTutorUser(
            @s(a = "tutor_id") String tutor_id);

    // 培训班级学生列表
    @f(a = "training_class/list_student")
    b_2<List<StudentEn>> getClassStudents(
            @t(a = "plan_id") String planId,
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 移除现场检查人员
    @o(a = "live/inspection/room/{roomId}/removeUser")
    b_2<InspectionUserEn> removeInspectionRoomUser(
            @s(a = "roomId") String roomId,
            @a_2 InspectionUserEn body);

    // 获取方案详情
    @f(a = "plan/{planID}/solution/{solutionID}")
    b_2<SolutionDetailEn> getSolutionDetail(
            @s(a = "planID") String planId,
            @s(a = "solutionID") String solutionId);

    /**
     * This quiz endpoint takes plan, solution and quiz ids as Strings, whereas the course
     * endpoints take the same plan and solution ids as long. Callers holding numeric ids have to
     * convert them before calling. No body is declared, so the three path values are the only
     * input.
     */
    @p(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum")
    b_2<Void> optimizeExercise(
            @s(a = "planID") String planId,
            @s(a = "solutionID") String solutionId,
            @s(a = "quizID") String quizId);

    // 获取带教内容列表
    @o(a = "teaching/content/list")
    b_2<TeachContentEn> getTeachContents(
            @a_2 Map<String, String> body);

    // 上传场景图片
    @l
    @o(a = "scene/upload_image")
    b_2<UploadPhoto> uploadSceneImage(
            @q MultipartBody.Part file);

    // 获取各种未完成的任务数量
    @f(a = "myTask/getUnFinishedTaskCount")
    b_2<Map<String, Integer>> getUnfinishedTaskCount();

    // 离开房间
    @f(a = "live/inspection/sponsor/leaveRoom")
    b_2<Void> leaveInspectionRoom(
            @t(a = "courseId") int courseId);

    /**
     * get learner task list
     */
    @f(a = "teaching/learner/task/list")
    b_2<List<TeachingTaskEn>> getLearnerTaskList(
            @t(a = "page") int page,
            @t(a = "page_size") int pageSize);

    // 举报问题
    @f(a = "question/report")
    b_2<Void> reportQuestion(
            @t(a = "id") long id);

    // 获取评论话题通知列表
    @f(a = "topic-notice/comment/list")
    b_2<List<TopicNoticeEn>> getTopicNoticeComments(
            @t(a = "last_item_id") long lastItemId,
            @t(a = "page_count") int pageCount);

    // 获取话题点赞用户
    @f(a = "topic/get-like-user")
    b_2<List<TopicLikeUserEn>> getTopicLikeUsers(
            @t(a = "topic_id") long topicId,
            @t(a = "page_index") int pageIndex,
            @t(a = "page_size") int pageSize);

    // 获取杂志卷详情
    @f(a = "magazine/vol/detail")
    b_2<MagazineReadEn> getMagazineVolumeDetail(
            @t(a = "magazine_id") long magazineId,
            @t(a = "volume_id") long volumeId);

    // 话题详情中的回复
    @f(a = "topic-comment/get-comment-by-page")
    b_2<List<TopicCommentEn>> getTopicComments(
            @t(a = "topic_id") long topicId,
            @t(a = "last_item_id") long lastItemId,
            @t(a = "page_size") int pageSize);

    // 获取课程考核
    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/assessment")
    b_2<CourseChallengeEn> getCourseAssessment(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId);

    // 喜欢课程
    @p(a = "plan/{planID}/course/{courseID}/like")
    b_2<Void> likeCourse(
            @s(a = "planID") long planId,
            @s(a = "courseID") long courseId,
            @a_2 Map<String, Boolean> body);

    // 【现场检查】按类型获取检查记录
    @f(a = "live/inspection/records/{type}")
    b_2<InspectionRecordListEn> getInspectionRecordsByType(
            @s(a = "type") String type);

    //提问 - 搜索
    @f(a = "qa/search/question")
    b_2<List<LGProblemEn>> searchQuestions(
            @t(a = "query", b = true) String query,
            @t(a = "index") int index,
            @t(a = "cnt") int cnt);

    // 设置现场检查评估人
    @o(a = "live/inspection/room/{roomId}/setEstimator")
    b_2<InspectionUserEn> setInspectionEstimator(
            @s(a = "roomId") String roomId,
            @a_2 InspectionUserEn body);

    // 退出考试
    @p(a = "plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit")
    b_2<Void> quitExam(
            @s(a = "planID") String planId,
            @s(a = "solutionID") String solutionId,
            @s(a = "quizID") String quizId);

    // 课程-搜索 - 最新
    @f(a = "optional-course/search-newest-by-classification")
    b_2<OptionalCourseListEn> searchNewestCourses(
            @u_2(a = true) Map<String, String> query);

    // 获取热门搜索
    @f(a = "qa/search/top")
    b_2<List<String>> getTopSearchKeywords();

    // 课程类别树
    @f(a = "classification/get_cft_tree")
    b_2<ClassificationTreeEn> getClassificationTree(
            @t(a = "tenantId") int tenantId);

    // 我的收藏
    @f(a = "my/favor/list")
    b_2<List<MyCollectionEn>> getMyFavorites(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 取消答案点赞
    @f(a = "qa/answer/like/delete")
    b_2<Void> deleteAnswerLike(
            @t(a = "answer_id") long answerId);

    // 获取点赞话题通知列表
    @f(a = "topic-notice/like/list")
    b_2<List<TopicNoticeEn>> getTopicNoticeLikes(
            @t(a = "last_item_id") long lastItemId,
            @t(a = "page_count") int pageCount);

    // 获取用户话题
    @f(a = "topic/get-topic-info-by-user")
    b_2<List<TopicEn>> getUserTopics(
            @t(a = "user_id") long userId,
            @t(a = "page_index") int pageIndex,
            @t(a = "page_size") int pageSize);

    // 删除答案
    @f(a = "qa/answer/delete")
    b_2<Void> deleteAnswer(
            @t(a = "id") long id,
            @t(a = "question_id") long questionId);

    // 获取管理的话题分组
    @f(a = "topic-group/get-managed-topic-group-list")
    b_2<List<TopicGroupEn>> getManagedTopicGroups(
            @t(a = "user_id") long userId,
            @t(a = "page_index") long pageIndex,
            @t(a = "page_size") int pageSize);

    /**
     * get course practice
     */
    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/practice")
    b_2<com.jalvidor.base.common.entity.CoursePracticeEn> getCoursePractice(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId);

    // 现场检查获取人员
    @f(a = "live/inspection/room/{roomId}/getUser")
    b_2<List<InspectionUserEn>> getInspectionRoomUsers(
            @s(a = "roomId") String roomId);

    // 搜索答案
    @f(a = "qa/search/answer")
    b_2<List<ProblemAndAnswerEn>> searchAnswers(
            @t(a = "query", b = true) String query,
            @t(a = "index") int index,
            @t(a = "cnt") int cnt);

    // 课程-搜索-最热门
    @f(a = "optional-course/search-hottest-by-classification")
    b_2<OptionalCourseListEn> searchHottestCourses(
            @u_2(a = true) Map<String, String> query);

    // 获取评价模板列表
    @f(a = "evaluation-template/list")
    b_2<EvaluationTemplateListEn> getEvaluationTemplates();

    // 获取最新评论话题通知列表
    @f(a = "topic-notice/comment/list/newest")
    b_2<List<TopicNoticeEn>> getNewestTopicNoticeComments(
            @t(a = "page_count") int pageCount);

    // 学过的课程
    @f(a = "plan/course/learned")
    b_2<List<LearnedCourseEn>> getLearnedCourses(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 答案点赞
    @f(a = "qa/answer/like/add")
    b_2<Void> addAnswerLike(
            @t(a = "answer_id") long answerId);

    // 获取共享话题
    @f(a = "topic/get-share-topic-info-by-user")
    b_2<List<TopicEn>> getSharedTopics(
            @t(a = "visitor_user_id") long visitorUserId,
            @t(a = "page_index") int pageIndex,
            @t(a = "page_size") int pageSize);

    // 下载课程
    @f(a = "plan/{planID}/solution/{solutionID}/course/{courseID}/download")
    b_2<ResponseBody> downloadCourse(
            @s(a = "planID") long planId,
            @s(a = "solutionID") long solutionId,
            @s(a = "courseID") long courseId);

    // 培训班详情
    @f(a = "training_class/detail")
    b_2<TrainingCourseEn> getTrainClassDetail(
            @t(a = "id") String planId);

    // 问题追问
    @o(a = "question/appendQuestion")
    b_2<Void> appendQuestion(
            @a_2 Map<String, String> body);

    // 获取杂志列表
    @f(a = "magazine/list")
    b_2<List<MagazineEn>> getMagazines();

    // 获取最新点赞话题通知列表
    @f(a = "topic-notice/like/list/newest")
    b_2<List<TopicNoticeEn>> getNewestTopicNoticeLikes(
            @t(a = "page_count") int pageCount);

    // 获取学习记录
    @f(a = "viewhistory/list")
    b_2<List<CourseHistoryEn>> getViewHistory(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 杂志卷收藏
    @f(a = "magazine/favor/add")
    b_2<Void> addMagazineFavor(
            @t(a = "volume_id") long volumeId);

    // 放弃报名
    @f(a = "training_class/give_up")
    b_2<Void> giveUpTrainClass(
            @t(a = "plan_id") String planId);

    // 获取问题受邀人员
    @f(a = "question/listInvitees")
    b_2<LGInviteeEn> getQuestionInvitees(
            @u_2(a = true) Map<String, Long> query);

    // 获取直播横幅
    @f(a = "live/banner")
    b_2<List<LiveBannerEn>> getLiveBanners();

    // 获取知识点详情
    @f(a = "knowledge/detail/{id}")
    b_2<KnowledgeDetailEn> getKnowledgeDetail(
            @s(a = "id") int id);

    // 获取课程列表的分类筛选条件
    @f(a = "studyArrange/classification/list")
    b_2<List<ClassificationEn>> getStudyArrangeClassifications(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 取消杂志卷收藏
    @f(a = "magazine/favor/cancel")
    b_2<Void> cancelMagazineFavor(
            @t(a = "volume_id") long volumeId);

    // 报名培训班
    @f(a = "training_class/apply")
    b_2<ApplyResultEn> applyTrainClass(
            @t(a = "plan_id") String planId);

    /**
     * get course evaluations
     */
    @o(a = "evaluation/list")
    b_2<List<CourseEvaluateEn>> getCourseEvaluations(
            @a_2 Map<String, String> body);

    // 获取分类导航
    @f(a = "classification/navigation_list")
    b_2<List<NavigationClassificationEn>> getClassificationNavigation();

    // 获取选修课程分类
    @f(a = "optional-course/classification/list")
    b_2<List<ClassificationEn>> getOptionalCourseClassifications(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 获取问题
    @f(a = "question/get")
    b_2<LGProblemEn> getQuestion(
            @t(a = "id") long id);

    // 取消报名
    @f(a = "training_class/cancel_apply")
    b_2<Void> cancelTrainClassApply(
            @t(a = "plan_id") String planId);

    /**
     * 获取某个人发表的回答问题列表
     */
    @f(a = "qa/answer/listByAuthorId")
    b_2<List<LGAnswerEn>> getAnswersByAuthor(
            @u_2(a = true) Map<String, String> query);

    // 获取新人专区首页
    @f(a = "new-staff/index")
    b_2<TaskEn> getNewStaffIndex();

    // 课程-最新课程
    @f(a = "optional-course/newest")
    b_2<OptionalCourseListEn> getNewestOptionalCourses(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 获取视频直播
    @f(a = "live/{id}")
    b_2<LiveDetailEn> getLive(
            @s(a = "id") long id);

    // 获取组织信息
    @f(a = "tenant/get-tenant-info")
    b_2<TenantInfoEn> getTenantInfo(
            @t(a = "tenant_code") String tenant_code);

    // 培训班签到（非二维码）
    @o(a = "training_class/sign")
    b_2<SignResultEn> signTrainClass(
            @a_2 Map<String, String> body);

    // 获取课程列表的热门搜索词
    @f(a = "studyArrange/list-hot-keyword")
    b_2<List<HotKeywordEn>> getHotKeywords();

    // 课程列表
    @f(a = "optional-course/list")
    b_2<OptionalCourseListEn> getOptionalCourses(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 获取话题分组
    @f(a = "topic-group/get-topic-group")
    b_2<TopicGroupDetailEn> getTopicGroup(
            @t(a = "topic_group_id") long topicGroupId);

    // 根据类型获取水印数据
    @f(a = "watermark/getByType")
    b_2<WatermarkByTypeEn> getWatermarkByType(
            @t(a = "type") String type);

    // 个人空间消息
    @f(a = "personalSpace/message/list")
    b_2<List<PersonalMessageEn>> getPersonalMessages(
            @u_2(a = true) Map<String, Long> query);

    // 获取用户第一次的话题分组
    @f(a = "topic-group/user-first-topic-group")
    b_2<TopicGroupEn> getUserFirstTopicGroup();

    // 视频直播列表
    @f(a = "live")
    b_2<List<LiveEn>> getLives(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 获取话题。通过id
    @f(a = "topic/get-topic-info")
    b_2<TopicEn> getTopic(
            @t(a = "topic_id") long topicId);

    // 获取某人发表的点评列表
    @f(a = "qa/comment/listByAuthorId")
    b_2<List<AuthorCommentEn>> getCommentsByAuthor(
            @u_2(a = true) Map<String, String> query);

    // 是否有未读的消息
    @f(a = "topic-notice/has-un-read")
    b_2<TopicUnreadEn> hasUnreadTopicNotice();

    // 新人专区的更多列表
    @f(a = "new-staff/more")
    b_2<List<TaskEn>> getNewStaffMore(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 话题首页统计信息
    @f(a = "topic-group/get-home-page-statistics-info")
    b_2<TopicHomeStatisticsEn> getTopicHomeStatistics(
            @t(a = "visitor_user_id") long visitorUserId);

    // 课程-搜索-全部
    @f(a = "studyArrange/search-by-classification-all")
    b_2<StudyArrangeSearchEn> searchStudyArrangeAll(
            @u_2(a = true) Map<String, String> query);

    // 学习路线
    @f(a = "study-route/list")
    b_2<StudyRouteListEn> getStudyRoutes();

    // 获取视频直播历史
    @f(a = "live/history")
    b_2<List<LiveEn>> getLiveHistory(
            @t(a = "index") int index,
            @t(a = "size") int size);

    // 提问 - 关注
    @f(a = "question/follow/add")
    b_2<Void> followQuestion(
            @t(a = "question_id") long questionId);

    // 课程-搜索
    @f(a = "studyArrange/search-all")
    b_2<List<StudyArrangeSearchEn>> searchStudyArrange(
            @u_2(a = true) Map<String, String> query);

    // 知识点获取分类
    @f(a = "knowledge/class")
    b_2<KnowledgeClassEn> getKnowledgeClasses();

    // 取消关注
    @f(a = "question/follow/delete")
    b_2<Void> unfollowQuestion(
            @t(a = "question_id") long questionId);

    // 设置话题点赞状态
    @o(a = "topic/set-topic-like-status")
    b_2<Void> setTopicLikeStatus(
            @a_2 Map<String, Integer> body);

    // 获取当前时间
    @f(a = "live/inspection/current-time")
    b_2<CurrentTimeEn> getInspectionCurrentTime();

    // 获取路线详情
    @f(a = "study-route/detail/{id}")
    b_2<StudyRouteDetailEn> getStudyRouteDetail(
            @s(a = "id") long id);

    // 二维码扫描培训班签到
    @o(a = "training_class/qrcode-sign")
    b_2<SignResultEn> signTrainClassByQrcode(
            @a_2 Map<String, String> body);

    // 获取水印内容
    @f(a = "watermark/get")
    b_2<WatermarkEn> getWatermark();

    // 路线阶段详情
    @f(a = "study-route/phase/detail/{id}")
    b_2<StudyRoutePhaseDetailEn> getStudyRoutePhaseDetail(
            @s(a = "id") long id);

    // 修改话题评论状态
    @o(a = "topic-comment/change-comment-status")
    b_2<Void> changeTopicCommentStatus(
            @a_2 Map<String, Object> body);

    // 培训班照片列表
    @f(a = "training_class/trainClassPhotoList")
    b_2<List<TrainClassPhotoEn>> getTrainClassPhotos(
            @t(a = "planId") long planId);

    // 改变话题状态
    @o(a = "topic/change-topic-status")
    b_2<Void> changeTopicStatus(
            @a_2 Map<String, Object> body);

    // 改变话题置顶状态
    @o(a = "topic/change-topic-stick")
    b_2<Void> changeTopicSticky(
            @a_2 Map<String, Object> body);

    /**
     * The body is an untyped Map of strings to strings, so nothing in this signature enforces
     * which keys are required or how they are spelled. Any mistake in a key name only shows up in
     * the server's response. Every value must already be a String when the map is built.
     */
    @o(a = "tenant/user-register")
    b_2<UserRegisterEn> registerTenantUser(
            @a_2 Map<String, String> body);

    /**
     * Both certificate lookups return StudyCertificateEn and take a map of String values. Only the
     * path tells them apart, so a caller picks one by choosing the method, not by anything it puts
     * in the map. Key names are not checked by this signature.
     */
    @o(a = "study-certificate/getByCondition")
    b_2<StudyCertificateEn> getStudyCertificatesByCondition(
            @a_2 Map<String, String> body);

    /**
     * This lookup has the same signature as the general certificate query above, and the path is
     * the only thing that differs. Be careful not to swap the two when editing, because the
     * compiler cannot catch the mistake.
     */
    @o(a = "study-certificate/getByCourseCondition")
    b_2<StudyCertificateEn> getStudyCertificatesByCourse(
            @a_2 Map<String, String> body);
}
