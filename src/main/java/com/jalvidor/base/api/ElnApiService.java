/*
 * Declares the Retrofit HTTP contract the app uses to reach its backend for account settings,
 * sign-in, rewards, messages, announcements, contacts, mall, feedback and birthday features.
 * Retrofit builds the implementation at runtime, and each relative path is resolved against the
 * base URL of the Retrofit instance that creates it. Every method returns an unexecuted Call,
 * which the caller runs with execute or enqueue. A Call runs only once, so a repeat request needs
 * clone. Bodies are converted to the declared entity types by the converter registered on that
 * instance, and Void results discard the body.
 */
package com.jalvidor.base.api;

import com.jalvidor.base.common.db.entity.LoginStatisticsEn;
import com.jalvidor.base.common.entity.AddSignatureBody;
import com.jalvidor.base.common.entity.AdministratorStatusEn;
import com.jalvidor.base.common.entity.BindEmailResultEn;
import com.jalvidor.base.common.entity.ChangePasswordBody;
import com.jalvidor.base.common.entity.CommonResultEn;
import com.jalvidor.base.common.entity.CustomizedDisplayEn;
import com.jalvidor.base.common.entity.DepartmentPageEn;
import com.jalvidor.base.common.entity.ExchangeResultEn;
import com.jalvidor.base.common.entity.ExternalAppListEn;
import com.jalvidor.base.common.entity.ExternalModuleListEn;
import com.jalvidor.base.common.entity.ForbidInfo;
import com.jalvidor.base.common.entity.HomePageAdEn;
import com.jalvidor.base.common.entity.HomePageInfoEn;
import com.jalvidor.base.common.entity.LoginInfoEn;
import com.jalvidor.base.common.entity.LotteryCommentBody;
import com.jalvidor.base.common.entity.MessageBadgeEn;
import com.jalvidor.base.common.entity.MessageReadBody;
import com.jalvidor.base.common.entity.SigninListEn;
import com.jalvidor.base.common.entity.StaffAndDepartmentEn;
import com.jalvidor.base.common.entity.SubdivisionEn;
import com.jalvidor.base.common.entity.TodaySigninEn;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.contacts.TopDepartmentEn;
import com.jalvidor.base.ui.entity.AnnouncementEn;
import com.jalvidor.base.ui.entity.BaseDataEn;
import com.jalvidor.base.ui.entity.BirthdayBlessBody;
import com.jalvidor.base.ui.entity.BirthdayIndexEn;
import com.jalvidor.base.ui.entity.BirthdayPersonEn;
import com.jalvidor.base.ui.entity.BlessCountEn;
import com.jalvidor.base.ui.entity.BlessmePersonEn;
import com.jalvidor.base.ui.entity.CreditCountEn;
import com.jalvidor.base.ui.entity.CreditListEn;
import com.jalvidor.base.ui.entity.CreditRuleData;
import com.jalvidor.base.ui.entity.ExchangeInfoEn;
import com.jalvidor.base.ui.entity.ExchangeProductEn;
import com.jalvidor.base.ui.entity.ExchangeRecordEn;
import com.jalvidor.base.ui.entity.ExchangeableProductEn;
import com.jalvidor.base.ui.entity.ExpListEn;
import com.jalvidor.base.ui.entity.FeedbackAddBody;
import com.jalvidor.base.ui.entity.FeedbackEn;
import com.jalvidor.base.ui.entity.GoldGainCostEn;
import com.jalvidor.base.ui.entity.GoldListEn;
import com.jalvidor.base.ui.entity.HomePageDetailEn;
import com.jalvidor.base.ui.entity.LevelDescriptionEn;
import com.jalvidor.base.ui.entity.LotteryActivityEn;
import com.jalvidor.base.ui.entity.MallDetailEn;
import com.jalvidor.base.ui.entity.NewAnnouncementMsgEn;
import com.jalvidor.base.ui.entity.StimulateRulesEn;
import com.jalvidor.base.ui.entity.TaskEn2;
import com.jalvidor.base.ui.home.entity.HomeMessageEn;
import com.jalvidor.base.ui.versionupdate.VersionEn;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * Callers obtain this interface from a configured Retrofit instance rather than implementing it.
 * Adding a method only needs an HTTP annotation and a Call return type.
 */
public interface ElnApiService {
    /**
     * 更换头像
     */
    @Multipart
    @POST("account/uploadPhoto")
    Call<UploadPhoto> uploadPhoto(@Part MultipartBody.Part file);

    /***
     * 添加手写签名
     */
    @POST("account/addSignature")
    Call<CommonResultEn> addSignature(@Body AddSignatureBody body);

    /***
     * 获取登录设置信息
     */
    @GET("account/getLoginInfo")
    Call<LoginInfoEn> getLoginInfo();

    /**
     * Takes no arguments, so any user scoping must come from headers or session state outside this
     * interface.
     */
    @GET("account/getBaseData")
    Call<BaseDataEn> getBaseData();

    /**
     * 同部门人员、同级部门接口
     * */
    @GET("staff/listStaffAndDepartment")
    Call<StaffAndDepartmentEn> listStaffAndDepartment(@Query("department_id") String departmentId);

    /**
     * Sends user_id as a plain query value and returns the detailed variant of the home page data
     * fetched by getHomePageInfo below.
     */
    @GET("account/getHomePageDetailInfo")
    Call<HomePageDetailEn> getHomePageDetailInfo(@Query("user_id") String userId);

    @GET("account/getHomePageInfo")
    Call<HomePageInfoEn> getHomePageInfo(@Query("user_id") String userId);

    /**
     * The phone number travels as a query parameter, so Retrofit percent-encodes it into the URL.
     */
    @GET("account/unbindMobilePhone")
    Call<Void> unbindMobilePhone(@Query("mobile_phone") String mobilePhone);

    /**
     * user_name is marked encoded, so Retrofit sends it exactly as given and the caller must
     * percent-encode spaces or non-ASCII characters first. Retrofit skips null query values, so
     * passing null here sends the same request as the two-argument overload.
     */
    @GET("account/bindMobilePhone")
    Call<Void> bindMobilePhone(@Query("mobile_phone") String mobilePhone,
                               @Query("validate_code") String validateCode,
                               @Query(value = "user_name", encoded = true) String userName);

    /**
     * Overload for the same endpoint that leaves out user_name.
     */
    @GET("account/bindMobilePhone")
    Call<Void> bindMobilePhone(@Query("mobile_phone") String mobilePhone,
                               @Query("validate_code") String validateCode);

    /**
     * Returns no body, so success can only be read from the HTTP status of the Response.
     */
    @GET("account/sendValidateCode")
    Call<Void> sendValidateCode(@Query("mobile_phone") String mobilePhone);

    /**
     * The password body is serialized by the registered converter and sent in the request body
     * rather than the URL.
     */
    @POST("account/changePass")
    Call<Void> changePassword(@Body ChangePasswordBody body);

    //签到
    @GET("account/signin")
    Call<TaskEn2> signin();

    /**
     * Reads the email binding state that the bindEmail and unbindEmail calls below change.
     */
    @GET("account/getBindEmailResult")
    Call<BindEmailResultEn> getBindEmailResult();

    @GET("account/unbindEmail")
    Call<Void> unbindEmail(@Query("email") String email);

    @GET("account/bindEmail")
    Call<Void> bindEmail(@Query("email") String email, @Query("code") String code);

    /**
     * Returns only whether today's sign-in has happened. The sign-in call itself is the
     * parameterless signin above.
     */
    @GET("account/isTodaySignin")
    Call<TodaySigninEn> isTodaySignin();

    /**
     * month is passed through as a string, so its format must match what the server expects.
     */
    @GET("account/getSigninList")
    Call<SigninListEn> getSigninList(@Query("month") String month);

    /**
     * The int is written into the query as its decimal text, for example 1 becomes sex=1.
     */
    @GET("account/changeSex")
    Call<Void> changeSex(@Query("sex") int sex);

    /**
     * Like changeSex, the status code is sent as decimal text.
     */
    @GET("account/changeMaritalStatus")
    Call<Void> changeMaritalStatus(@Query("marital_status") int maritalStatus);

    /**
     * Uses a versioned path and scopes the lookup by tenantCode instead of user_id.
     */
    @GET("advertisement/v2/get-home-page")
    Call<HomePageAdEn> getHomePageAd(@Query("tenantCode") String tenantCode);

    /**
     * Paging here takes a long last_item_id, while getCreditList and getExpList take an int. Ids
     * above Integer.MAX_VALUE only fit this call and the other long-typed calls.
     */
    @GET("wel/getGoldList")
    Call<List<GoldListEn>> getGoldList(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    /**
     * Lists the rules, while getGoldGainCost reports totals.
     */
    @GET("wel/listStimulateRules")
    Call<StimulateRulesEn> listStimulateRules();

    @GET("wel/getGoldGainCost")
    Call<GoldGainCostEn> getGoldGainCost();

    /**
     * Paged by an int last_item_id plus page_count, the same shape as getGoldList but with a
     * narrower id type.
     */
    @GET("wel/getCreditList")
    Call<List<CreditListEn>> getCreditList(@Query("last_item_id") int lastItemId, @Query("page_count") int pageCount);

    @GET("wel/listCreditRules")
    Call<CreditRuleData> listCreditRules();

    @GET("wel/getCreditCount")
    Call<CreditCountEn> getCreditCount();

    //每日任务
    @GET("everydayTask/listTasks")
    Call<List<TaskEn2>> getEverydayTasks();

    /**
     * param is marked encoded, so it is appended verbatim. Characters such as & or = inside it
     * would split or corrupt the query.
     */
    @GET("everydayTask/takeWelfare")
    Call<Void> takeWelfare(@Query(value = "param", encoded = true) String param);

    //首页消息
    @GET("message")
    Call<List<HomeMessageEn>> getHomeMessages(@Query("index") int index, @Query("size") int size);

    /**
     * Takes no paging arguments, unlike the index and size paging of getHomeMessages.
     */
    @GET("message/get-latest-user-message")
    Call<List<HomeMessageEn>> getLatestUserMessages();

    /**
     * Returns the badge counts as a single object.
     */
    @GET("message/badge")
    Call<MessageBadgeEn> getMessageBadge();

    //删除消息
    @DELETE("message/{ids}")
    Call<Void> deleteMessages(@Path("ids") String ids);

    //专属配置
    @GET("customizeddisplay/get")
    Call<CustomizedDisplayEn> getCustomizedDisplay(@Query("keys") String keys);

    //根据id设置消息为已读
    @PUT("message/{ids}")
    Call<Void> markMessagesRead(@Path("ids") String ids, @Body MessageReadBody body);

    //设置所有消息为已读
    @PUT("message/read-all")
    Call<Void> markAllMessagesRead(@Body MessageReadBody body);

    // -------------------------------------------通用经验部分--------------------------------------------------//
    //获取经验列表
    @GET("wel/getExpList")
    Call<List<ExpListEn>> getExpList(@Query("last_item_id") int lastItemId, @Query("page_count") int pageCount);

    //查询等级说明
    @GET("wel/listLevelDescription")
    Call<List<LevelDescriptionEn>> listLevelDescriptions(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    // -------------------------------------------公告部分------------------------------------------------------//
    @GET("announcement/hasNewMsg")
    Call<NewAnnouncementMsgEn> hasNewAnnouncementMsg();

    /**
     * The parameters are ordered size then index, the reverse of getHomeMessages(index, size).
     * Both are ints, so swapped arguments compile and silently request the wrong page.
     */
    @GET("announcements")
    Call<List<AnnouncementEn>> getAnnouncements(@Query("size") int size, @Query("index") int index);

    // -------------------------------------------抽奖部分--------------------------------------------------//
    //获取抽奖活动列表
    @GET("lottery/getActivities")
    Call<List<LotteryActivityEn>> getLotteryActivities(@Query("user_id") String userId);

    //提交抽奖活动评价
    @POST("lottery/record/comment")
    Call<Void> submitLotteryComment(@Body LotteryCommentBody body);

    // -------------------------------------------版本更新部分--------------------------------------------------//
    @GET
    Call<VersionEn> checkVersion(@Url String url);

    // -------------------------------------------通讯录部分--------------------------------------------------//
    @GET("staff/listStaffByStaffName")
    Call<List<ContactEn>> listStaffByName(@Query(value = "staff_name", encoded = true) String keyword, @Query("page_count") int pageCount);

    /**
     * Fetches the roots whose ids feed getSubdivisions.
     */
    @GET("department/listTopDepartment")
    Call<TopDepartmentEn> getTopDepartments();

    /**
     * The long id is substituted into the path as decimal text, for example 42 gives
     * department/42/subdivision. page_size is also typed long here.
     */
    @GET("department/{idRootDepartment}/subdivision")
    Call<SubdivisionEn> getSubdivisions(@Path("idRootDepartment") long rootDepartmentId, @Query("page_size") long pageSize);

    /**
     * Reports the caller's administrator status. The free and forbid calls that follow take a
     * target userId.
     */
    @GET("staff/speak/isAdministrator")
    Call<AdministratorStatusEn> checkAdministrator();

    /**
     * keyword is sent unencoded, so the caller must percent-encode it. Passing null drops the
     * parameter entirely because Retrofit omits null query values.
     */
    @GET("department")
    Call<DepartmentPageEn> getDepartmentPage(@Query("page_size") int pageSize, @Query("last_item_id") int lastItemId, @Query(value = "keyword", encoded = true) String keyword);

    /**
     * userId is camel-cased here, while most account endpoints use user_id.
     */
    @GET("staff/speak/free")
    Call<Void> freeSpeak(@Query("userId") String userId);

    /**
     * dayCount is a String, so the value is passed through without numeric checks on the client.
     */
    @GET("staff/speak/forbid")
    Call<Void> forbidSpeak(@Query("userId") String userId, @Query("dayCount") String dayCount);

    /**
     * Returns the current ban details for the given userId.
     */
    @GET("staff/speak/forbid/status")
    Call<ForbidInfo> getForbidStatus(@Query("userId") String userId);

    /**
     * Returns the external module catalogue as one wrapper object rather than a list.
     */
    @GET("external/module/list")
    Call<ExternalModuleListEn> listExternalModules();

    /**
     * Same shape as listExternalModules, for external apps.
     */
    @GET("external/app/list")
    Call<ExternalAppListEn> listExternalApps();

    // -------------------------------------------商城部分--------------------------------------------------//
    @GET("mall/listExchangeableProducts")
    Call<List<ExchangeableProductEn>> listExchangeableProducts(@Query("last_item_id") int lastItemId, @Query("page_count") int pageCount);

    /**
     * Paged like listExchangeableProducts, with an int cursor and a page size.
     */
    @GET("mall/listExchangedHistory")
    Call<List<ExchangeRecordEn>> listExchangedHistory(@Query("last_item_id") int lastItemId, @Query("page_count") int pageCount);

    /**
     * exchange_num is sent as a decimal int. product_id is a string, unlike the numeric ids used
     * in paging.
     */
    @GET("mall/exchange")
    Call<ExchangeResultEn> exchangeProduct(@Query("product_id") String productId, @Query("exchange_num") int exchangeNum);

    /**
     * description is not marked encoded, so Retrofit percent-encodes free text here.
     */
    @GET("mall/writeDescription")
    Call<Void> writeExchangeDescription(@Query("record_id") String recordId, @Query("description") String description);

    /**
     * Looks up a single product by its string id.
     */
    @GET("mall/getProductDetail")
    Call<MallDetailEn> getProductDetail(@Query("product_id") String productId);

    /**
     * Scoped to one activity id and returns a list of products.
     */
    @GET("mall/getRadonMerchandiseVo")
    Call<List<ExchangeProductEn>> getRadonMerchandise(@Query("activity_id") String activityId);

    /**
     * Takes no arguments and returns all exchange activities in one list.
     */
    @GET("mall/getExchangeActiveVoList")
    Call<List<ExchangeInfoEn>> getExchangeActiveList();

    /**
     * Unlike most writes here, this returns a CommonResultEn, so the outcome is read from the body
     * as well as the status.
     */
    @POST("userfeedback/add")
    Call<CommonResultEn> addFeedback(@Body FeedbackAddBody body);

    /**
     * Paged with a long last_item_id.
     */
    @GET("userfeedback/listFeedBackByCreateBy")
    Call<List<FeedbackEn>> listFeedbacks(@Query("last_item_id") long lastItemId, @Query("page_count") int pageCount);

    /**
     * The map is serialized by the converter as the request body. Keys and values must be strings.
     */
    @POST("comment/add")
    Call<Void> addComment(@Body Map<String, String> body);

    @POST("logging/upload")
    @Multipart
    Call<Void> uploadLog(@Query("deviceId") String deviceId,
                         @Query("tenantCode") String tenantCode,
                         @Query("logDate") String logDate,
                         @Part MultipartBody.Part file);

    /**
     * Sends the whole list in one request body.
     */
    @POST("statistics/loginStatistics/add")
    Call<Void> uploadLoginStatistics(@Body List<LoginStatisticsEn> list);

    /**
     * Returns a map of named boolean flags. Keys the server omits are simply absent from the map.
     */
    @GET("common/param/log-lock")
    Call<Map<String, Boolean>> getLogLockParams();

    /**
     * Returns the raw ResponseBody with no converter applied. The caller must close it, or the
     * connection stays held.
     */
    @GET("advertisement/get")
    Call<ResponseBody> getAdvertisement(@Query("type") int type);

    // -------------------------------------------祝福模块--------------------------------------------------//
    @GET("birthday/getBirthdayIndex")
    Call<BirthdayIndexEn> getBirthdayIndex(@Query("page_count") int page_count);

    //查找生日列表
    @GET("birthday/getBirthListToday")
    Call<List<BirthdayPersonEn>> getBirthListToday(@Query("page") int page, @Query("page_count") int page_count);

    /**
     * The bless body is serialized by the converter. The result carries no body.
     */
    @POST("birthday/birthdayBless")
    Call<Void> sendBirthdayBless(@Body BirthdayBlessBody body);

    //收到的祝福
    @GET("birthday/getBlessmePersons")
    Call<List<BlessmePersonEn>> getBlessmePersons(@Query("last_item_id") long lastItemId, @Query("birthday") String birthday, @Query("page_count") int page_count);

    //收到祝福的数量
    @GET("birthday/getBlessCountBefore")
    Call<List<BlessCountEn>> getBlessCountBefore();
}
