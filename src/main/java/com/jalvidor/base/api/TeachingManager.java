/*
 * Covers the learning side of the ApiService: knowledge lists, course, chapter and exam details,
 * study plans and their tasks, course search and classifications, topics, teaching plans and
 * evaluations, class photos, reading time and watermarks. Nearly every public method queues one
 * call through BaseManager.request and forwards the success flag and the ResponseWrapper, or its
 * data, to WaterMarkListener through runtime.notifyObservers. getTaskDetail queues its call itself
 * so that it can parse the server's error body, and reportTaskClick and putReadTime notify no one.
 * Some replies gain extras before they are forwarded, such as the search type or the chapter ids,
 * so the listener can tie each answer to its request.
 */
package com.jalvidor.base.api;

import com.google.gson.Gson;
import com.jalvidor.base.base.AppRuntime;
import com.jalvidor.base.base.ResponseWrapper;
import com.jalvidor.base.common.entity.CertListEn;
import com.jalvidor.base.common.entity.ClassificationNode;
import com.jalvidor.base.common.entity.ClassificationPage;
import com.jalvidor.base.common.entity.ClassificationTree;
import com.jalvidor.base.common.entity.ErrorMessageEn;
import com.jalvidor.base.common.entity.HotKeyword;
import com.jalvidor.base.common.entity.KnowledgeList;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.common.entity.MyCollectionEn;
import com.jalvidor.base.common.entity.OptionalCourseListEn;
import com.jalvidor.base.common.entity.PictureItem;
import com.jalvidor.base.common.entity.TopicPost;
import com.jalvidor.base.common.entity.TrainingClassPhotoPlan;
import com.jalvidor.base.common.entity.WaterMarkConfig;
import com.jalvidor.base.common.entity.WaterMarkSetting;
import com.jalvidor.base.ui.course.entity.ChapterReadEn;
import com.jalvidor.base.ui.course.entity.CourseEvaluateEn;
import com.jalvidor.base.ui.course.entity.CourseInfoEn;
import com.jalvidor.base.ui.course.entity.CourseTrainAndChapterEn;
import com.jalvidor.base.ui.course.entity.NodeUrlEn;
import com.jalvidor.base.ui.entity.ExamDetailEn;
import com.jalvidor.base.ui.entity.KnowledgeQueryEn;
import com.jalvidor.base.ui.entity.LiveDetailEn;
import com.jalvidor.base.ui.entity.SolutionDetailEn;
import com.jalvidor.base.ui.entity.StudyArrangeMoreEn;
import com.jalvidor.base.ui.entity.TaskDetailEn;
import com.jalvidor.base.ui.entity.TrainingCourseEn;
import com.jalvidor.base.ui.home.entity.HomeTaskEn;
import com.jalvidor.base.ui.lg.entity.LGLastestSujectEn;
import com.jalvidor.base.ui.teacher.EvaluateTask;
import com.jalvidor.base.ui.teacher.TeachContentEn;
import com.jalvidor.base.ui.teacher.TeachPublishEn;
import com.jalvidor.base.ui.teacher.TeachPublishResultEn;
import com.jalvidor.base.ui.teacher.TeachTaskDetailEn;
import com.jalvidor.base.ui.teacher.TeachTaskEvaluation;
import com.jalvidor.base.ui.teacher.TutorUserEn;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Manager 3: courses, knowledge, tasks and teaching. */
public class TeachingManager extends BaseManager {

    /**
     * Page size shared by the paged calls here; changing it shifts every offset, so page 3 of the
     * classifications would no longer start at 40.
     */
    public static final int PAGE_SIZE = 20;

    public TeachingManager(AppRuntime runtime) {
        super(runtime);
    }

    public void getKnowledgeList(int page, String classId, String orderBy, String sort, String keyword, int type) {
        // Every knowledge page is PAGE_SIZE long; the caller chooses only the page, filters, order
        // and type.
        KnowledgeQueryEn query = new KnowledgeQueryEn(page, PAGE_SIZE, classId, orderBy, sort, keyword, type);
        request(runtime.getApiService().getKnowledgeList(query), new Result<KnowledgeList>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<KnowledgeList> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respKnowledgeList(success, response);
                    }
                });
            }
        });
    }

    /** Answers with the plan (a TaskDetailEn) or, on failure, the server's ErrorMessageEn when it gave a message (else null). */
    public void getTaskDetail(final String planId) {
        // Queued directly rather than through request, because a failed reply is parsed into an
        // ErrorMessageEn and forwarded as the payload.
        runtime.getApiService().getTaskDetail(planId).enqueue(new Callback<TaskDetailEn>() {
            @Override
            public void onResponse(Call<TaskDetailEn> call, Response<TaskDetailEn> response) {
                ErrorMessageEn error = null;
                if (!response.isSuccessful()) {
                    try {
                        // Any failure here, such as no error body, unreadable text or JSON that
                        // does not fit ErrorMessageEn, is caught and leaves null.
                        error = new Gson().fromJson(response.errorBody().string(), ErrorMessageEn.class);
                    } catch (Exception e) {
                        error = null;
                    }
                    // An error without a message counts as no error, so the listener gets null
                    // rather than an empty one; Gson also returns null for an empty body.
                    if (error != null && error.message == null) {
                        error = null;
                    }
                }
                // The payload is a TaskDetailEn on success and an ErrorMessageEn or null
                // otherwise, so the listener has to check its type.
                deliver(response.isSuccessful(), response.isSuccessful() ? response.body() : error);
            }

            @Override
            public void onFailure(Call<TaskDetailEn> call, Throwable t) {
                // No answer came: null payload, the same as a failure without a message.
                deliver(false, null);
            }

            private void deliver(boolean success, Object en) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        // planId is echoed so the answer can be matched to the plan asked for.
                        l.respGetTaskDetail(success, en, planId, false);
                    }
                });
            }
        });
    }

    /** The plan's certificates. */
    public void postCert(int planId) {
        Map<String, String> body = new HashMap<>();
        // The endpoint takes the id as a string inside a map, so the int is converted here.
        body.put("plan_id", String.valueOf(planId));
        request(runtime.getApiService().getStudyCertificatesByCondition(body), new Result<CertListEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<CertListEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respPostCert(success, response);
                    }
                });
            }
        });
    }

    /** Tells the server that the user opened an expired task (type "course", "quiz" or "solution"). */
    public void reportTaskClick(long planId, long solutionId, String type, long taskId) {
        // The Result is empty: the report is sent once, its outcome is ignored and it is never
        // retried.
        request(runtime.getApiService().confirmTaskInvalid(planId, solutionId, type, taskId), new Result<Void>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<Void> response) {
            }
        });
    }

    /** The user's favourites, page by page (pages start at 1). */
    public void getMyFavorList(final int page, int size) {
        // Turns the page, counted from 1, into an offset: page 1 with size 10 gives offset 0 and
        // page 3 gives 20, while page 0 would give a negative offset.
        request(runtime.getApiService().getMyFavorites((page - 1) * size, size), new Result<List<MyCollectionEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<MyCollectionEn>> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        // Copied into an ArrayList for the listener, with a null body kept as
                        // null; page is echoed so the screen can tell the first page from later
                        // ones.
                        l.respGetMyFavorList(success, page,
                                response.data == null ? null : new ArrayList<MyCollectionEn>(response.data));
                    }
                });
            }
        });
    }

    public void getCourseInfo(long planId, long solutionId, long courseId) {
        request(runtime.getApiService().getCourseInfo(planId, solutionId, courseId), new Result<CourseInfoEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<CourseInfoEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetCourseInfo(success, response);
                    }
                });
            }
        });
    }

    public void getCourseChapters(long planId, long solutionId, long courseId) {
        request(runtime.getApiService().getCourseChapters(planId, solutionId, courseId), new Result<CourseTrainAndChapterEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<CourseTrainAndChapterEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetCourseChapters(success, response);
                    }
                });
            }
        });
    }

    /** The course's evaluations, the first PAGE_SIZE of them. */
    public void getCourseEvaluations(long courseId) {
        // All values are strings: the course id as biz_id, type_code "course", starting index 0
        // and PAGE_SIZE entries, so only the first page is ever asked for.
        Map<String, String> body = new HashMap<>();
        body.put("biz_id", String.valueOf(courseId));
        body.put("type_code", "course");
        body.put("index", "0");
        body.put("size", String.valueOf(PAGE_SIZE));
        request(runtime.getApiService().getCourseEvaluations(body), new Result<List<CourseEvaluateEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<CourseEvaluateEn>> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetCourseEvaluations(success, response);
                    }
                });
            }
        });
    }

    public void getExamDetail(String planId, String solutionId, String quizId) {
        request(runtime.getApiService().getExamDetail(planId, solutionId, quizId), new Result<ExamDetailEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<ExamDetailEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetExamDetail(success, response);
                    }
                });
            }
        });
    }

    public void getSolutionDetail(String planId, String solutionId) {
        request(runtime.getApiService().getSolutionDetail(planId, solutionId), new Result<SolutionDetailEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<SolutionDetailEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetSolutionDetail(success, response);
                    }
                });
            }
        });
    }

    /** The questions a user asked, the first PAGE_SIZE of them. */
    public void getQuestionsByAuthor(String authorId) {
        // Only the page size and the author are set; the first argument is left null.
        request(runtime.getApiService().getQuestionsByAuthor(null, PAGE_SIZE, authorId), new Result<List<LGLastestSujectEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<LGLastestSujectEn>> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetQuestionsByAuthor(success, response);
                    }
                });
            }
        });
    }

    /** The next set of the course search's hot keywords. */
    public void getHotKeyword() {
        request(runtime.getApiService().getHotKeywords(), new Result<List<HotKeyword>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<HotKeyword>> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetHotKeyword(success, response);
                    }
                });
            }
        });
    }

    /**
     * Page pageIndex (from 1) of the course classifications, PAGE_SIZE a page. The first page also
     * brings the classification tree of the user's tenant (respGetClassificationTree).
     */
    public void getClassification(int pageIndex) {
        // Offset is (pageIndex - 1) * PAGE_SIZE, so page 1 starts at 0 and page 2 at 20.
        request(runtime.getApiService().getStudyArrangeClassifications((pageIndex - 1) * PAGE_SIZE, PAGE_SIZE), new Result<ClassificationPage>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<ClassificationPage> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetClassificationList(success, response);
                    }
                });
            }
        });
        // On page 1 a second, independent call fetches the tree; the two replies can reach the
        // listener in either order.
        if (pageIndex == 1) {
            // The tenant is read from the login info kept on the device, which
            // ExchangeManager.getLoginInfo saves.
            int tenantId = LoginInfoEn.getInstance(runtime.getContext()).tenant_id;
            request(runtime.getApiService().getClassificationTree(tenantId), new Result<ClassificationTree>() {
                @Override
                public void deliver(boolean success, ResponseWrapper<ClassificationTree> response) {
                    runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                        @Override
                        public void notify(WaterMarkListener l) {
                            l.respGetClassificationTree(success, response);
                        }
                    });
                }
            });
        }
    }

    /** Every course of the type ("study_arrange" or "elective") that matches the keyword, by classification. */
    public void searchCourseAll(final String type, String keyword, final boolean needShowFirstTab) {
        Map<String, String> query = new HashMap<>();
        query.put("type", type);
        // Only the keyword is encoded; type goes in as given.
        query.put("keyword", encode(keyword));
        request(runtime.getApiService().searchStudyArrange(query), new Result<List<ClassificationNode>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<ClassificationNode>> response) {
                // type and needShowFirstTab are added on failure too, so the listener can always
                // tell which search and which tab behaviour the reply belongs to.
                response.extras.putString("type", type);
                response.extras.putBoolean("needShowFirstTab", needShowFirstTab);
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respSearchCourseAll(success, response);
                    }
                });
            }
        });
    }

    /** The courses of the type in a classification and in its sub-classifications. */
    public void searchCourseByClassificationAll(final String type, int classificationId, final boolean needShowFirstTab) {
        Map<String, String> query = new HashMap<>();
        query.put("type", type);
        // The id goes in as a string; this endpoint answers with one node rather than a list, with
        // the same extras as searchCourseAll.
        query.put("classification_id", String.valueOf(classificationId));
        request(runtime.getApiService().searchStudyArrangeAll(query), new Result<ClassificationNode>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<ClassificationNode> response) {
                response.extras.putString("type", type);
                response.extras.putBoolean("needShowFirstTab", needShowFirstTab);
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respSearchCourseByClassificationAll(success, response);
                    }
                });
            }
        });
    }

    // The search endpoints take their query map as already encoded.
    private static String encode(String value) {
        try {
            // null becomes an empty string; form encoding turns spaces into + and reserved
            // characters into %XX, so "a b&c" becomes "a+b%26c".
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Publishes a topic; answers respPostTopic with, on a refusal, the list of sensitive words the
     * server names (null when it names none).
     */
    public void postTopic(TopicPost topicPost) {
        request(runtime.getApiService().publishTopic(topicPost), new Result<Void>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<Void> response) {
                // On success no words are parsed. On failure the text that BaseManager stored
                // under ERROR_BODY is parsed, and a failure with no answer has no such text, which
                // gives null.
                final List<String> words = success ? null : sensitiveWords(response.extras.getString(ERROR_BODY));
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respPostTopic(success, words);
                    }
                });
            }
        });
    }

    private static List<String> sensitiveWords(String errorBody) {
        // No error text, such as when no answer came or the error body could not be read, means no
        // word list.
        if (errorBody == null) {
            return null;
        }
        try {
            // Example: {"sensitive_words":["x","y"]} gives the list x, y; an empty array gives an
            // empty list, not null.
            JSONArray array = new JSONObject(errorBody).getJSONArray("sensitive_words");
            List<String> words = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                words.add(array.getString(i));
            }
            return words;
        } catch (JSONException e) {
            // Text that is not a JSON object, or that has no sensitive_words array, gives null.
            return null;
        }
    }

    /**
     * One user's teaching plan as seen by userType ("tutor" or "learner"); errCode -1 when the
     * server no longer has the plan (404), else the HTTP status of the failure.
     */
    public void requestTeachingTaskDetail(String userType, String userId, String planId, String tutorId) {
        // All three ids go as strings in the body; userType goes as its own argument.
        Map<String, String> body = new HashMap<>();
        body.put("user_id", userId);
        body.put("plan_id", planId);
        body.put("tutor_id", tutorId);
        request(runtime.getApiService().getTeachTaskDetail(userType, body), new Result<TeachTaskDetailEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<TeachTaskDetailEn> response) {
                // 404 becomes -1, and every other status, 200 on success or 500 on failure alike,
                // passes through unchanged; when no answer came it is the wrapper's default.
                final int errCode = response.status == HttpURLConnection.HTTP_NOT_FOUND ? -1 : response.status;
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respPostTeachingTaskDetail(success, response.data, errCode);
                    }
                });
            }
        });
    }

    /** The evaluation paper of a teaching task (temp_type "teach") or of the overall rating ("evaluate"). */
    public void getTutorAudit(TeachTaskEvaluation evaluation) {
        // The whole evaluation object is the request body; what it asks for is set by the caller.
        request(runtime.getApiService().getTeachingEvaluateDetail(evaluation), new Result<EvaluateTask>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<EvaluateTask> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetTutorAudit(success, response);
                    }
                });
            }
        });
    }

    public void postAddTutorAudit(TeachTaskEvaluation evaluation) {
        request(runtime.getApiService().addTeachingEvaluation(evaluation), new Result<Void>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<Void> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respPostAddTutorAudit(success, response);
                    }
                });
            }
        });
    }

    /** Page pageNo (from 1) of the teaching contents, size a page. */
    public void requestTeachContentList(long pageNo, int size) {
        Map<String, String> body = new HashMap<>();
        // page and page_size go as strings, so pageNo 2 with size 15 sends "2" and "15".
        body.put("page", String.valueOf(pageNo));
        body.put("page_size", String.valueOf(size));
        request(runtime.getApiService().getTeachContents(body), new Result<TeachContentEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<TeachContentEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        // Only response.data is passed, so on failure the listener sees null and
                        // no status.
                        l.respPostTeachContentList(success, response.data);
                    }
                });
            }
        });
    }

    /** The tutor's learners. */
    public void getTutorUser(String tutorId) {
        request(runtime.getApiService().getTutorUser(tutorId), new Result<TutorUserEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<TutorUserEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetTutorUser(success, response);
                    }
                });
            }
        });
    }

    public void publishTeaching(TeachPublishEn publish) {
        request(runtime.getApiService().publishTeaching(publish), new Result<TeachPublishResultEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<TeachPublishResultEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respPublishTeaching(success, response);
                    }
                });
            }
        });
    }

    public void getTrainingClassPhotoList(long planId) {
        request(runtime.getApiService().getTrainClassPhotos(planId), new Result<List<PictureItem>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<PictureItem>> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetTrainingClassPhotoList(success, response);
                    }
                });
            }
        });
    }

    public void postTrainingClassPhoto(TrainingClassPhotoPlan plan) {
        request(runtime.getApiService().updateTrainClassPhoto(plan), new Result<Void>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<Void> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respPostTrainingClassPhoto(success, response);
                    }
                });
            }
        });
    }

    /** Reports a chapter node read; the reply carries the four ids in its extras. */
    public void putChapterNodeRead(long planId, long solutionId, long courseId, long chapterNodeId) {
        // The body is {"has_read": true}; the four ids travel as separate arguments of the call.
        Map<String, Boolean> body = new HashMap<>();
        body.put("has_read", true);
        request(runtime.getApiService().updateChapterNode(planId, solutionId, courseId, chapterNodeId, body), new Result<ChapterReadEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<ChapterReadEn> response) {
                // Ids are added for success and failure alike, before notifying, so a screen can
                // match replies that come back out of order to their node.
                putIds(response, planId, solutionId, courseId, chapterNodeId);
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respPutChapterNodeRead(success, response);
                    }
                });
            }
        });
    }

    /** A chapter node's address, studied time and break practices; the reply carries the ids in its extras. */
    public void getPlanNode(long planId, Long solutionId, Long courseId, Long chapterNodeId) {
        request(runtime.getApiService().getCourseNode(planId, solutionId, courseId, chapterNodeId), new Result<NodeUrlEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<NodeUrlEn> response) {
                // solutionId, courseId and chapterNodeId are boxed here but putIds takes long, so
                // all three must be non-null or unboxing throws when the reply arrives.
                putIds(response, planId, solutionId, courseId, chapterNodeId);
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetPlanNode(success, response);
                    }
                });
            }
        });
    }

    /** Adds a stay of stayTime seconds to a node; studyTime is the studied time capped at passTime. */
    public void putReadTime(long planId, long solutionId, long courseId, long chapterNodeId, int studyTime, int stayTime, int passTime) {
        // study_time and pass_time go in the body while stayTime is a separate argument; the empty
        // Result means nothing reports whether the time was recorded.
        Map<String, Integer> body = new HashMap<>();
        body.put("study_time", studyTime);
        body.put("pass_time", passTime);
        request(runtime.getApiService().updateChapterNodeTime(planId, solutionId, courseId, chapterNodeId, stayTime, body),
                new Result<Void>() {
                    @Override
                    public void deliver(boolean success, ResponseWrapper<Void> response) {
                    }
                });
    }

    public void getWaterMark() {
        request(runtime.getApiService().getWatermark(), new Result<WaterMarkSetting>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<WaterMarkSetting> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetWaterMark(success, response);
                    }
                });
            }
        });
    }

    public void getWaterMarkByType(String type) {
        request(runtime.getApiService().getWatermarkByType(type), new Result<WaterMarkConfig>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<WaterMarkConfig> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetWaterMarkByType(success, response);
                    }
                });
            }
        });
    }

    /**
     * Listeners read these back under exactly these keys; note the last is nodeId, not
     * chapterNodeId.
     */
    private static void putIds(ResponseWrapper<?> response, long planId, long solutionId, long courseId, long nodeId) {
        response.extras.putLong("planId", planId);
        response.extras.putLong("solutionId", solutionId);
        response.extras.putLong("courseId", courseId);
        response.extras.putLong("nodeId", nodeId);
    }

    public void getTrainClassDetail(String id) {
        request(runtime.getApiService().getTrainClassDetail(id), new Result<TrainingCourseEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<TrainingCourseEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetTrainClassDetail(success, response);
                    }
                });
            }
        });
    }

    public void getRecommendedCourses() {
        request(runtime.getApiService().getRecommendedCourses(), new Result<OptionalCourseListEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<OptionalCourseListEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetRecommendedCourses(success, response);
                    }
                });
            }
        });
    }

    public void getLive(long id) {
        request(runtime.getApiService().getLive(id), new Result<LiveDetailEn>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<LiveDetailEn> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetLive(success, response);
                    }
                });
            }
        });
    }

    /** The user's study arrangements. */
    public void getMoreStudyArrange() {
        // A default StudyArrangeMoreEn is sent, so the query holds only what its constructor sets.
        request(runtime.getApiService().getMoreStudyArrange(new StudyArrangeMoreEn()), new Result<List<HomeTaskEn>>() {
            @Override
            public void deliver(boolean success, ResponseWrapper<List<HomeTaskEn>> response) {
                runtime.notifyObservers(WaterMarkListener.class, new AppRuntime.Notifier<WaterMarkListener>() {
                    @Override
                    public void notify(WaterMarkListener l) {
                        l.respGetMoreStudyArrange(success, response);
                    }
                });
            }
        });
    }
}
