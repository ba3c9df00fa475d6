package com.jalvidor.base.api;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import com.jalvidor.base.common.entity.AddAnswerEn;
import com.jalvidor.base.common.entity.AddEvaluationEn;
import com.jalvidor.base.common.entity.AddInviteeEn;
import com.jalvidor.base.common.entity.AddQuestionEn;
import com.jalvidor.base.common.entity.AddQuestionResultEn;
import com.jalvidor.base.common.entity.ClassificationPage;
import com.jalvidor.base.common.entity.ClassificationTree;
import com.jalvidor.base.common.entity.CourseSchemaEn;
import com.jalvidor.base.common.entity.CurrentTimeEn;
import com.jalvidor.base.common.entity.DeleteViewHistoryEn;
import com.jalvidor.base.common.entity.EvaluationResultEn;
import com.jalvidor.base.common.entity.EvaluationTemplateListEn;
import com.jalvidor.base.common.entity.HotKeyword;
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
import com.jalvidor.base.common.entity.KnowledgeList;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.NavigationClassificationEn;
import com.jalvidor.base.common.entity.OptionalCourseListEn;
import com.jalvidor.base.common.entity.PublishCommentEn;
import com.jalvidor.base.common.entity.PublishTopicEn;
import com.jalvidor.base.common.entity.SceneResultEn;
import com.jalvidor.base.common.entity.SceneSubmitEn;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.CertListEn;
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
import com.jalvidor.base.common.entity.PictureItem;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.TrainingClassPhotoPlan;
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
import com.jalvidor.base.ui.teacher.EvaluateTask;
import com.jalvidor.base.ui.teacher.TeachTaskEvaluation;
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
    @GET("studyArrange/index/list")
    Call<ResponseBody> getStudyArrangeList();

    // 获取现场检查评分模板
    @GET("live/inspection/score-template/{businessId}")
    Call<InspectionScoreTemplateEn> getScoreTemplate(
            @Path("businessId") int businessId);

    /**
     * get my tasks
     */
    @GET("myTask/list")
    Call<List<TaskEn>> getMyTaskList(
            @Query("page") int page,
            @Query("page_count") int pageCount);

    /**
     * get my exams
     */
    @GET("quizs/my")
    Call<List<MyExamEn>> getMyQuizList(
            @Query("index") int index,
            @Query("size") int size,
            @Query("type") int type);

    /**
     * get live list
     */
    @GET("lives")
    Call<List<LiveEn>> getLivesByType(
            @Query("index") int index,
            @Query("size") int size,
            @Query("type") String type);


    /**
     * The placeholder in the path is "planID", with capital letters, and the parameter names it
     * exactly the same way. If the two spellings stop matching, the path placeholder can no longer
     * be filled from this argument. The method declares no body, so the plan id in the path is the
     * only input the server receives.
     */
    @PUT("plan/{planID}/invalid/confirm")
    Call<Void> confirmPlanInvalid(
            @Path("planID") long planId);


    /**
     * This list is paged by a cursor instead of a page number. The caller passes the id of the
     * last item it already holds in "last_item_id", together with how many items it wants in
     * "page_count". Because the value is a primitive long, it can never be null, so the caller has
     * to pick a concrete value for the very first request.
     */
    @GET("question/list")
    Call<List<LGProblemEn>> getQuestionList(
            @Query("last_item_id") long lastItemId,
            @Query("page_count") int pageCount);


    /**
     * Paging here uses a page number plus "page_count", while many other lists in this interface
     * use "index" and "size". The return type is a single MagazineEn, not a list, even though the
     * path names a list. Anything the caller needs from the volumes must therefore be read out of
     * that one object.
     */
    @GET("magazine/vol/list")
    Call<MagazineEn> getMagazineVolumes(
            @Query("magazine_id") long magazineId,
            @Query("page") int page,
            @Query("page_count") int pageCount);


    /**
     * Here "user_id" is passed as a String. Other methods in this interface send a parameter named
     * "user_id" as a long. Callers should not assume the two can be swapped without converting the
     * value first. Paging works from a "last_item_id" cursor plus "page_count".
     */
    @GET("question/listFollow")
    Call<List<LGQuestionFollowEn>> getFollowedQuestions(
            @Query("last_item_id") long lastItemId,
            @Query("page_count") int pageCount,
            @Query("user_id") String userId);

    /**
     * Both path placeholders, "planID" and "solutionID", have to match their parameter names
     * exactly. The order of the arguments has no bearing on where each value lands in the path. As
     * with the plan-level call, no body is declared, so the two ids in the path carry the whole
     * request.
     */
    @PUT("plan/{planID}/solution/{solutionID}/invalid/confirm")
    Call<Void> confirmSolutionInvalid(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId);

    // 答案的点评列表
    @GET("qa/comment/list")
    Call<List<LGCommentEn>> getAnswerComments(
            @Query("answer_id") long answerId,
            @Query("last_item_id") long lastItemId,
            @Query("page_count") int pageCount);

    // 获取课程基本信息
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}")
    Call<CourseInfoEn> getCourseInfo(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId);

    // 获取课程场景列表
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<List<com.jalvidor.base.ui.course.entity.CourseSceneEn>> getCourseScenes(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId,
            @Query("index") int index,
            @Query("size") int size);

    // 获取课程节点的信息
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/node/{nodeID}")
    Call<CourseNodeEn> getCourseNode(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId,
            @Path("nodeID") long nodeId);

    // 更新课程节点信息
    @PUT("/training/plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}/time/{time}")
    Call<Void> updateChapterNodeTime(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId,
            @Path("nodeID") long nodeId,
            @Path("time")int time,
            @Body Map<String, Integer> body);

    // 更新课件的阅读状态
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter-node/{nodeID}")
    Call<ChapterReadEn> updateChapterNode(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId,
            @Path("nodeID") long nodeId,
            @Body Map<String, Boolean> body);

    // 提交课程场景结果
    @POST("plan/{planID}/solution/{solutionID}/course/{courseID}/scene")
    Call<SceneResultEn> submitCourseScene(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId,
            @Body SceneSubmitEn body);

    // 完成课程
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/complete")
    Call<CourseCompleteEn> completeCourse(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId,
            @Body Map<String, Plan> body);

    // 学习任务确认失效
    @PUT("plan/{planID}/solution/{solutionID}/{taskType}/{taskId}/invalid/confirm")
    Call<Void> confirmTaskInvalid(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("taskType") String taskType,
            @Path("taskId") long taskId);

    // 更新课程状态
    @PUT("plan/{planID}/course/{courseID}")
    Call<Void> updateCourseStatus(
            @Path("planID") long planId,
            @Path("courseID") long courseId,
            @Body Map<String, Boolean> body);

    // 获取视频直播的地址
    @GET("live/{id}/url")
    Call<LiveUrlEn> getLiveUrl(
            @Path("id") long id,
            @Query("live_id") Long liveId);

    // 【现场检查】创建现场检查房间
    @POST("live/inspection/create")
    Call<InspectionRoomEn> createInspection(
            @Body InspectionCreateEn body);

    // 发布话题
    @POST("topic/publish-topic")
    Call<Void> publishTopic(
            @Body TopicPost body);

    // 添加答案
    @POST("qa/answer/add")
    Call<Map<String, Long>> addAnswer(
            @Body AddAnswerEn body);

    // 删除学习记录
    @POST("viewhistory/delete")
    Call<Void> deleteViewHistory(
            @Body DeleteViewHistoryEn body);

    // 提出问题
    @POST("question/add")
    Call<AddQuestionResultEn> addQuestion(
            @Body AddQuestionEn body);

    // 提交评价
    @POST("evaluation/add")
    Call<EvaluationResultEn> addEvaluation(
            @Body AddEvaluationEn body);

    // 现场检查提交评分
    @POST("live/inspection/submitScore")
    Call<InspectionScoreResultEn> submitInspectionScore(
            @Body InspectionScoreEn body);

    // 发表话题评论
    @POST("topic-comment/publish-comment")
    Call<Void> publishTopicComment(
            @Body PublishCommentEn body);

    // 更新培训班照片
    @POST("training_class/updateTrainClassPhoto")
    Call<Void> updateTrainClassPhoto(
            @Body TrainingClassPhotoPlan body);

    // 添加受邀人员
    @POST("question/addInvitee")
    Call<Map<String, Integer>> addQuestionInvitee(
            @Body AddInviteeEn body);

    // 获取更多学习安排
    @POST("studyArrange/more/list")
    Call<List<HomeTaskEn>> getMoreStudyArrange(
            @Body StudyArrangeMoreEn body);

    // 获取知识点列表
    @POST("knowledge/list")
    Call<KnowledgeList> getKnowledgeList(
            @Body KnowledgeQueryEn body);

    // 发表点评
    @POST("qa/comment/add")
    Call<Map<String, Long>> addAnswerComment(
            @Body AddCommentEn body);

    // 是否是带教
    @POST("teaching/apprenticeship/check")
    Call<ApprenticeshipCheckResultEn> checkApprenticeship(
            @Body ApprenticeshipCheckEn body);

    // 发布带教内容
    @POST("teaching/publish")
    Call<TeachPublishResultEn> publishTeaching(
            @Body TeachPublishEn body);

    // 服务评价详情
    @POST("teaching/evaluate/detail")
    Call<EvaluateTask> getTeachingEvaluateDetail(
            @Body TeachTaskEvaluation body);

    /**
     * 获取某人发表的问题列表
     */
    @GET("question/listByAuthorId")
    Call<List<LGLastestSujectEn>> getQuestionsByAuthor(
            @Query("last_item_id") Long lastItemId,
            @Query("page_count") int pageCount,
            @Query("author_id") String authorId);

    // 获取任务详情
    @GET("myTask/detail")
    Call<TaskDetailEn> getTaskDetail(
            @Query("plan_id") String planId);

    // 搜索课程讨论
    @GET("qa/search/course")
    Call<List<LGProblemEn>> searchCourseQuestions(
            @Query("query") String query,
            @Query("index") int index,
            @Query("cnt") int cnt);

    // 添加现场检查人员
    @POST("live/inspection/room/{roomId}/addUser")
    Call<InspectionUserEn> addInspectionRoomUser(
            @Path("roomId") String roomId,
            @Body InspectionUserEn body);

    // 获取评价模板
    @GET("evaluation/get-template")
    Call<CourseEvaluateTemplateEn> getEvaluationTemplate(
            @Query("biz_id") String bizId,
            @Query("type_code") String typeCode);

    // 获取考试的详情
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}")
    Call<ExamDetailEn> getExamDetail(
            @Path("planID") String planId,
            @Path("solutionID") String solutionId,
            @Path("quizID") String quizId);

    // 获取考试记录的列表
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/record")
    Call<ExamRecordListEn> getExamRecords(
            @Path("planID") String planId,
            @Path("solutionID") String solutionId,
            @Path("quizID") String quizId,
            @Query("index") int index,
            @Query("size") int size);

    // 获取考试的排行
    @GET("plan/{planID}/solution/{solutionID}/quiz/{quizID}/rank")
    Call<ExamRankEn> getExamRank(
            @Path("planID") String planId,
            @Path("solutionID") String solutionId,
            @Path("quizID") String quizId,
            @Query("size") String size);

    // 考试状态更新
    @PUT("plan/{planID}/exam/{examID}")
    Call<Void> updateExamStatus(
            @Path("planID") String planId,
            @Path("examID") String examId,
            @Body Map<String, Boolean> body);

    // 服务任务详情
    @POST("teaching/task/{listType}/detail")
    Call<TeachTaskDetailEn> getTeachTaskDetail(
            @Path("listType") String listType,
            @Body Map<String, String> body);

    // 创建带教关系
    @POST("teaching/apprenticeship")
    Call<ApprenticeShipEn> createApprenticeship(
            @Body Map<String, String> body);

    // 提问-上传图片
    @Multipart
    @POST("question/upload")
    Call<UploadPhoto> uploadQuestionPhoto(
            @Part MultipartBody.Part file);

    // 引用对象
    @GET("user/reference/list")
    Call<UserReferenceListEn> searchUserReferences(
            @Query("recursion") boolean recursion,
            @Query(value = "name", encoded = true) String name,
            @Query("index") int index,
            @Query("size") int size);

    // 课程推荐
    @GET("optional-course/recommendation")
    Call<OptionalCourseListEn> getRecommendedCourses();

    // 根据id获取检查记录
    @GET("live/inspection/records/get-by-id/{id}")
    Call<InspectionRecordEn> getInspectionRecordById(
            @Path("id") int id);

    /**
     * 带教老师获取我的任务列表
     */
    @GET("teaching/tutor/task/list")
    Call<List<TeachingTaskEn>> getTutorTaskList(
            @Query("page") int page,
            @Query("page_size") int pageSize);

    // 删除问题
    @GET("question/delete")
    Call<Void> deleteQuestion(
            @Query("id") long id);

    // 简要话题分组
    @GET("topic-group/get-simple-topic-group-by-page")
    Call<List<TopicGroupEn>> getSimpleTopicGroups(
            @Query("last_item_id") long lastItemId,
            @Query("page_size") int pageSize);

    // 获取答案列表
    @GET("qa/answer/list")
    Call<List<LGAnswerEn>> getAnswers(
            @Query("question_id") long questionId,
            @Query("index") int index,
            @Query("cnt") int cnt);

    // 课程说明书
    @GET("plan/{planID}/course/{courseID}/schema")
    Call<CourseSchemaEn> getCourseSchema(
            @Path("planID") long planId,
            @Path("courseID") long courseId);

    // 获取话题
    @GET("topic/get-topic-info-by-page")
    Call<List<TopicEn>> getTopicsByPage(
            @Query("topic_group_id") long topicGroupId,
            @Query("last_item_id") long lastItemId,
            @Query("page_size") int pageSize);

    // 获取课程章节
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/chapter")
    Call<CourseTrainAndChapterEn> getCourseChapters(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId);

    // 删除评论
    @GET("qa/comment/delete")
    Call<Void> deleteAnswerComment(
            @Query("answer_id") long answerId,
            @Query("comment_id") long commentId,
            @Query("question_id") long questionId,
            @Query("reply_user_id") long replyUserId);

    // 课程收藏状态更新
    @PUT("plan/{planID}/solution/{solutionID}/course/{courseID}/favor")
    Call<Void> updateCourseFavor(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId,
            @Body Map<String, Boolean> body);

    // 更新课程说明书阅读的数据
    @PUT("plan/{planID}/course/{courseID}/schema")
    Call<ChapterReadEn> updateCourseSchema(
            @Path("planID") long planId,
            @Path("courseID") long courseId,
            @Body Map<String, Boolean> body);

    // 服务任务点评
    @POST("teaching/evaluate/add")
    Call<Void> addTeachingEvaluation(
            @Body TeachTaskEvaluation body);

    /**
     * 查看带教详情
     */
    @GET("teaching/apprenticeship/{tutor_id}")
    Call<TutorUserEn> getTutorUser(
            @Path("tutor_id") String tutor_id);

    // 培训班级学生列表
    @GET("training_class/list_student")
    Call<List<StudentEn>> getClassStudents(
            @Query("plan_id") String planId,
            @Query("index") int index,
            @Query("size") int size);

    // 移除现场检查人员
    @POST("live/inspection/room/{roomId}/removeUser")
    Call<InspectionUserEn> removeInspectionRoomUser(
            @Path("roomId") String roomId,
            @Body InspectionUserEn body);

    // 获取方案详情
    @GET("plan/{planID}/solution/{solutionID}")
    Call<SolutionDetailEn> getSolutionDetail(
            @Path("planID") String planId,
            @Path("solutionID") String solutionId);

    /**
     * This quiz endpoint takes plan, solution and quiz ids as Strings, whereas the course
     * endpoints take the same plan and solution ids as long. Callers holding numeric ids have to
     * convert them before calling. No body is declared, so the three path values are the only
     * input.
     */
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/exercise/optimum")
    Call<Void> optimizeExercise(
            @Path("planID") String planId,
            @Path("solutionID") String solutionId,
            @Path("quizID") String quizId);

    // 获取带教内容列表
    @POST("teaching/content/list")
    Call<TeachContentEn> getTeachContents(
            @Body Map<String, String> body);

    // 上传场景图片
    @Multipart
    @POST("scene/upload_image")
    Call<UploadPhoto> uploadSceneImage(
            @Part MultipartBody.Part file);

    // 获取各种未完成的任务数量
    @GET("myTask/getUnFinishedTaskCount")
    Call<Map<String, Integer>> getUnfinishedTaskCount();

    // 离开房间
    @GET("live/inspection/sponsor/leaveRoom")
    Call<Void> leaveInspectionRoom(
            @Query("courseId") int courseId);

    /**
     * get learner task list
     */
    @GET("teaching/learner/task/list")
    Call<List<TeachingTaskEn>> getLearnerTaskList(
            @Query("page") int page,
            @Query("page_size") int pageSize);

    // 举报问题
    @GET("question/report")
    Call<Void> reportQuestion(
            @Query("id") long id);

    // 获取评论话题通知列表
    @GET("topic-notice/comment/list")
    Call<List<TopicNoticeEn>> getTopicNoticeComments(
            @Query("last_item_id") long lastItemId,
            @Query("page_count") int pageCount);

    // 获取话题点赞用户
    @GET("topic/get-like-user")
    Call<List<TopicLikeUserEn>> getTopicLikeUsers(
            @Query("topic_id") long topicId,
            @Query("page_index") int pageIndex,
            @Query("page_size") int pageSize);

    // 获取杂志卷详情
    @GET("magazine/vol/detail")
    Call<MagazineReadEn> getMagazineVolumeDetail(
            @Query("magazine_id") long magazineId,
            @Query("volume_id") long volumeId);

    // 话题详情中的回复
    @GET("topic-comment/get-comment-by-page")
    Call<List<TopicCommentEn>> getTopicComments(
            @Query("topic_id") long topicId,
            @Query("last_item_id") long lastItemId,
            @Query("page_size") int pageSize);

    // 获取课程考核
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/assessment")
    Call<CourseChallengeEn> getCourseAssessment(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId);

    // 喜欢课程
    @PUT("plan/{planID}/course/{courseID}/like")
    Call<Void> likeCourse(
            @Path("planID") long planId,
            @Path("courseID") long courseId,
            @Body Map<String, Boolean> body);

    // 【现场检查】按类型获取检查记录
    @GET("live/inspection/records/{type}")
    Call<InspectionRecordListEn> getInspectionRecordsByType(
            @Path("type") String type);

    //提问 - 搜索
    @GET("qa/search/question")
    Call<List<LGProblemEn>> searchQuestions(
            @Query(value = "query", encoded = true) String query,
            @Query("index") int index,
            @Query("cnt") int cnt);

    // 设置现场检查评估人
    @POST("live/inspection/room/{roomId}/setEstimator")
    Call<InspectionUserEn> setInspectionEstimator(
            @Path("roomId") String roomId,
            @Body InspectionUserEn body);

    // 退出考试
    @PUT("plan/{planID}/solution/{solutionID}/quiz/{quizID}/quit")
    Call<Void> quitExam(
            @Path("planID") String planId,
            @Path("solutionID") String solutionId,
            @Path("quizID") String quizId);

    // 课程-搜索 - 最新
    @GET("optional-course/search-newest-by-classification")
    Call<OptionalCourseListEn> searchNewestCourses(
            @QueryMap(encoded = true) Map<String, String> query);

    // 获取热门搜索
    @GET("qa/search/top")
    Call<List<String>> getTopSearchKeywords();

    // 课程类别树
    @GET("classification/get_cft_tree")
    Call<ClassificationTree> getClassificationTree(
            @Query("tenantId") int tenantId);

    // 我的收藏
    @GET("my/favor/list")
    Call<List<MyCollectionEn>> getMyFavorites(
            @Query("index") int index,
            @Query("size") int size);

    // 取消答案点赞
    @GET("qa/answer/like/delete")
    Call<Void> deleteAnswerLike(
            @Query("answer_id") long answerId);

    // 获取点赞话题通知列表
    @GET("topic-notice/like/list")
    Call<List<TopicNoticeEn>> getTopicNoticeLikes(
            @Query("last_item_id") long lastItemId,
            @Query("page_count") int pageCount);

    // 获取用户话题
    @GET("topic/get-topic-info-by-user")
    Call<List<TopicEn>> getUserTopics(
            @Query("user_id") long userId,
            @Query("page_index") int pageIndex,
            @Query("page_size") int pageSize);

    // 删除答案
    @GET("qa/answer/delete")
    Call<Void> deleteAnswer(
            @Query("id") long id,
            @Query("question_id") long questionId);

    // 获取管理的话题分组
    @GET("topic-group/get-managed-topic-group-list")
    Call<List<TopicGroupEn>> getManagedTopicGroups(
            @Query("user_id") long userId,
            @Query("page_index") long pageIndex,
            @Query("page_size") int pageSize);

    /**
     * get course practice
     */
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/practice")
    Call<com.jalvidor.base.common.entity.CoursePracticeEn> getCoursePractice(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId);

    // 现场检查获取人员
    @GET("live/inspection/room/{roomId}/getUser")
    Call<List<InspectionUserEn>> getInspectionRoomUsers(
            @Path("roomId") String roomId);

    // 搜索答案
    @GET("qa/search/answer")
    Call<List<ProblemAndAnswerEn>> searchAnswers(
            @Query(value = "query", encoded = true) String query,
            @Query("index") int index,
            @Query("cnt") int cnt);

    // 课程-搜索-最热门
    @GET("optional-course/search-hottest-by-classification")
    Call<OptionalCourseListEn> searchHottestCourses(
            @QueryMap(encoded = true) Map<String, String> query);

    // 获取评价模板列表
    @GET("evaluation-template/list")
    Call<EvaluationTemplateListEn> getEvaluationTemplates();

    // 获取最新评论话题通知列表
    @GET("topic-notice/comment/list/newest")
    Call<List<TopicNoticeEn>> getNewestTopicNoticeComments(
            @Query("page_count") int pageCount);

    // 学过的课程
    @GET("plan/course/learned")
    Call<List<LearnedCourseEn>> getLearnedCourses(
            @Query("index") int index,
            @Query("size") int size);

    // 答案点赞
    @GET("qa/answer/like/add")
    Call<Void> addAnswerLike(
            @Query("answer_id") long answerId);

    // 获取共享话题
    @GET("topic/get-share-topic-info-by-user")
    Call<List<TopicEn>> getSharedTopics(
            @Query("visitor_user_id") long visitorUserId,
            @Query("page_index") int pageIndex,
            @Query("page_size") int pageSize);

    // 下载课程
    @GET("plan/{planID}/solution/{solutionID}/course/{courseID}/download")
    Call<ResponseBody> downloadCourse(
            @Path("planID") long planId,
            @Path("solutionID") long solutionId,
            @Path("courseID") long courseId);

    // 培训班详情
    @GET("training_class/detail")
    Call<TrainingCourseEn> getTrainClassDetail(
            @Query("id") String planId);

    // 问题追问
    @POST("question/appendQuestion")
    Call<Void> appendQuestion(
            @Body Map<String, String> body);

    // 获取杂志列表
    @GET("magazine/list")
    Call<List<MagazineEn>> getMagazines();

    // 获取最新点赞话题通知列表
    @GET("topic-notice/like/list/newest")
    Call<List<TopicNoticeEn>> getNewestTopicNoticeLikes(
            @Query("page_count") int pageCount);

    // 获取学习记录
    @GET("viewhistory/list")
    Call<List<CourseHistoryEn>> getViewHistory(
            @Query("index") int index,
            @Query("size") int size);

    // 杂志卷收藏
    @GET("magazine/favor/add")
    Call<Void> addMagazineFavor(
            @Query("volume_id") long volumeId);

    // 放弃报名
    @GET("training_class/give_up")
    Call<Void> giveUpTrainClass(
            @Query("plan_id") String planId);

    // 获取问题受邀人员
    @GET("question/listInvitees")
    Call<LGInviteeEn> getQuestionInvitees(
            @QueryMap(encoded = true) Map<String, Long> query);

    // 获取直播横幅
    @GET("live/banner")
    Call<List<LiveBannerEn>> getLiveBanners();

    // 获取知识点详情
    @GET("knowledge/detail/{id}")
    Call<KnowledgeDetailEn> getKnowledgeDetail(
            @Path("id") int id);

    // 获取课程列表的分类筛选条件
    @GET("studyArrange/classification/list")
    Call<ClassificationPage> getStudyArrangeClassifications(
            @Query("index") int index,
            @Query("size") int size);

    // 取消杂志卷收藏
    @GET("magazine/favor/cancel")
    Call<Void> cancelMagazineFavor(
            @Query("volume_id") long volumeId);

    // 报名培训班
    @GET("training_class/apply")
    Call<ApplyResultEn> applyTrainClass(
            @Query("plan_id") String planId);

    /**
     * get course evaluations
     */
    @POST("evaluation/list")
    Call<List<CourseEvaluateEn>> getCourseEvaluations(
            @Body Map<String, String> body);

    // 获取分类导航
    @GET("classification/navigation_list")
    Call<List<NavigationClassificationEn>> getClassificationNavigation();

    // 获取选修课程分类
    @GET("optional-course/classification/list")
    Call<List<ClassificationEn>> getOptionalCourseClassifications(
            @Query("index") int index,
            @Query("size") int size);

    // 获取问题
    @GET("question/get")
    Call<LGProblemEn> getQuestion(
            @Query("id") long id);

    // 取消报名
    @GET("training_class/cancel_apply")
    Call<Void> cancelTrainClassApply(
            @Query("plan_id") String planId);

    /**
     * 获取某个人发表的回答问题列表
     */
    @GET("qa/answer/listByAuthorId")
    Call<List<LGAnswerEn>> getAnswersByAuthor(
            @QueryMap(encoded = true) Map<String, String> query);

    // 获取新人专区首页
    @GET("new-staff/index")
    Call<TaskEn> getNewStaffIndex();

    // 课程-最新课程
    @GET("optional-course/newest")
    Call<OptionalCourseListEn> getNewestOptionalCourses(
            @Query("index") int index,
            @Query("size") int size);

    // 获取视频直播
    @GET("live/{id}")
    Call<LiveDetailEn> getLive(
            @Path("id") long id);

    // 获取组织信息
    @GET("tenant/get-tenant-info")
    Call<TenantInfoEn> getTenantInfo(
            @Query("tenant_code") String tenant_code);

    // 培训班签到（非二维码）
    @POST("training_class/sign")
    Call<SignResultEn> signTrainClass(
            @Body Map<String, String> body);

    // 获取课程列表的热门搜索词
    @GET("studyArrange/list-hot-keyword")
    Call<List<HotKeyword>> getHotKeywords();

    // 课程列表
    @GET("optional-course/list")
    Call<OptionalCourseListEn> getOptionalCourses(
            @Query("index") int index,
            @Query("size") int size);

    // 获取话题分组
    @GET("topic-group/get-topic-group")
    Call<TopicGroupDetailEn> getTopicGroup(
            @Query("topic_group_id") long topicGroupId);

    // 根据类型获取水印数据
    @GET("watermark/getByType")
    Call<WatermarkByTypeEn> getWatermarkByType(
            @Query("type") String type);

    // 个人空间消息
    @GET("personalSpace/message/list")
    Call<List<PersonalMessageEn>> getPersonalMessages(
            @QueryMap(encoded = true) Map<String, Long> query);

    // 获取用户第一次的话题分组
    @GET("topic-group/user-first-topic-group")
    Call<TopicGroupEn> getUserFirstTopicGroup();

    // 视频直播列表
    @GET("live")
    Call<List<LiveEn>> getLives(
            @Query("index") int index,
            @Query("size") int size);

    // 获取话题。通过id
    @GET("topic/get-topic-info")
    Call<TopicEn> getTopic(
            @Query("topic_id") long topicId);

    // 获取某人发表的点评列表
    @GET("qa/comment/listByAuthorId")
    Call<List<AuthorCommentEn>> getCommentsByAuthor(
            @QueryMap(encoded = true) Map<String, String> query);

    // 是否有未读的消息
    @GET("topic-notice/has-un-read")
    Call<TopicUnreadEn> hasUnreadTopicNotice();

    // 新人专区的更多列表
    @GET("new-staff/more")
    Call<List<TaskEn>> getNewStaffMore(
            @Query("index") int index,
            @Query("size") int size);

    // 话题首页统计信息
    @GET("topic-group/get-home-page-statistics-info")
    Call<TopicHomeStatisticsEn> getTopicHomeStatistics(
            @Query("visitor_user_id") long visitorUserId);

    // 课程-搜索-全部
    @GET("studyArrange/search-by-classification-all")
    Call<ClassificationNode> searchStudyArrangeAll(
            @QueryMap(encoded = true) Map<String, String> query);

    // 学习路线
    @GET("study-route/list")
    Call<StudyRouteListEn> getStudyRoutes();

    // 获取视频直播历史
    @GET("live/history")
    Call<List<LiveEn>> getLiveHistory(
            @Query("index") int index,
            @Query("size") int size);

    // 提问 - 关注
    @GET("question/follow/add")
    Call<Void> followQuestion(
            @Query("question_id") long questionId);

    // 课程-搜索
    @GET("studyArrange/search-all")
    Call<List<ClassificationNode>> searchStudyArrange(
            @QueryMap(encoded = true) Map<String, String> query);

    // 知识点获取分类
    @GET("knowledge/class")
    Call<KnowledgeClassEn> getKnowledgeClasses();

    // 取消关注
    @GET("question/follow/delete")
    Call<Void> unfollowQuestion(
            @Query("question_id") long questionId);

    // 设置话题点赞状态
    @POST("topic/set-topic-like-status")
    Call<Void> setTopicLikeStatus(
            @Body Map<String, Integer> body);

    // 获取当前时间
    @GET("live/inspection/current-time")
    Call<CurrentTimeEn> getInspectionCurrentTime();

    // 获取路线详情
    @GET("study-route/detail/{id}")
    Call<StudyRouteDetailEn> getStudyRouteDetail(
            @Path("id") long id);

    // 二维码扫描培训班签到
    @POST("training_class/qrcode-sign")
    Call<SignResultEn> signTrainClassByQrcode(
            @Body Map<String, String> body);

    // 获取水印内容
    @GET("watermark/get")
    Call<WatermarkEn> getWatermark();

    // 路线阶段详情
    @GET("study-route/phase/detail/{id}")
    Call<StudyRoutePhaseDetailEn> getStudyRoutePhaseDetail(
            @Path("id") long id);

    // 修改话题评论状态
    @POST("topic-comment/change-comment-status")
    Call<Void> changeTopicCommentStatus(
            @Body Map<String, Object> body);

    // 培训班照片列表
    @GET("training_class/trainClassPhotoList")
    Call<List<PictureItem>> getTrainClassPhotos(
            @Query("planId") long planId);

    // 改变话题状态
    @POST("topic/change-topic-status")
    Call<Void> changeTopicStatus(
            @Body Map<String, Object> body);

    // 改变话题置顶状态
    @POST("topic/change-topic-stick")
    Call<Void> changeTopicSticky(
            @Body Map<String, Object> body);

    /**
     * The body is an untyped Map of strings to strings, so nothing in this signature enforces
     * which keys are required or how they are spelled. Any mistake in a key name only shows up in
     * the server's response. Every value must already be a String when the map is built.
     */
    @POST("tenant/user-register")
    Call<UserRegisterEn> registerTenantUser(
            @Body Map<String, String> body);

    /**
     * Both certificate lookups return CertListEn and take a map of String values. Only the
     * path tells them apart, so a caller picks one by choosing the method, not by anything it puts
     * in the map. Key names are not checked by this signature.
     */
    @POST("study-certificate/getByCondition")
    Call<CertListEn> getStudyCertificatesByCondition(
            @Body Map<String, String> body);

    /**
     * This lookup has the same signature as the general certificate query above, and the path is
     * the only thing that differs. Be careful not to swap the two when editing, because the
     * compiler cannot catch the mistake.
     */
    @POST("study-certificate/getByCourseCondition")
    Call<CertListEn> getStudyCertificatesByCourse(
            @Body Map<String, String> body);
}
