/*
 * Wraps the app's Retrofit backend calls behind one process-wide object. Each call's asynchronous
 * result becomes a call on a small callback interface made for that request. Each request method
 * reads the current token from the cache, prefixes it with "Bearer ", and passes it to the service
 * with its own arguments. It enqueues the call and returns at once, so results only ever arrive
 * through the callback. On reply, an HTTP error status, an empty body or a transport exception
 * each go to an error callback with a fixed or "网络错误: "-prefixed message. Where the reply carries
 * a status code, only code 0 counts as success. Callers reach the object through getInstance,
 * which builds it once from the application context; the service and cache it holds then stay
 * fixed for the life of the process.
 */
package com.talvatec.live.network;

import android.content.Context;
import android.util.Log;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.AppResponse;
import com.talvatec.live.model.FeedbackModel;
import com.talvatec.live.model.LiveAppointmentItem;
import com.talvatec.live.model.ShopIntroductionData;
import com.talvatec.live.model.ShopQualificationData;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.model.Task;
import com.talvatec.live.model.VideoListData;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求管理器
 * 统一管理所有Retrofit请求
 */
public final class NetworkManager {
    
    /**
     * Log tag shared by every request's debug and error lines, so filtering on it shows the whole
     * network trace for all endpoints together.
     */
    private static final String TAG = "NetworkManager";
    
    /**
     * The single shared manager, null until the first getInstance call. It is volatile so a value
     * written under the Companion's lock is visible to any thread that reads it afterwards.
     */
    @Nullable
    private static volatile NetworkManager instance;
    
    /**
     * Static holder whose getInstance does the real creation. The static getInstance below
     * forwards to it, so both entry points return the same object.
     */
    @NotNull
    public static final Companion Companion = new Companion();
    
    /**
     * Obtained once in the constructor and used by every request method. Because the singleton is
     * never rebuilt, any change to how the service is created only applies to a fresh process.
     */
    private final ApiService apiService;
    /**
     * The token is read from this cache at the start of each request rather than stored in a
     * field. A token saved after login is therefore used by the very next call without recreating
     * the manager.
     */
    private final AppCacheManager cache;
    
    /**
     * Private, so the Companion's getInstance is the only way to build one; it always receives the
     * application context from there.
     */
    private NetworkManager(Context context) {
        this.apiService = ApiClient.getApiService();
        this.cache = AppCacheManager.Companion.getInstance(context);
    }
    
    /**
     * 获取单例实例
     */
    public static synchronized NetworkManager getInstance(@NotNull Context context) {
        // Locks on the NetworkManager class and then, inside Companion.getInstance, on the
        // Companion object. The inner lock is the one that guards creation, so calls through
        // either entry point are serialised against each other.
        return Companion.getInstance(context);
    }
    
    /**
     * Creation point for the singleton. Its constructor is private and the public field above is
     * its only instance, so all callers share one lock.
     */
    public static final class Companion {
        private Companion() {}
        
        /**
         * 获取单例实例，使用应用级Context创建
         */
        public synchronized NetworkManager getInstance(@NotNull Context context) {
            // The null check runs under the Companion's lock, so two threads calling at once
            // cannot both see null and build two managers. Only the first caller's context is
            // used; the context passed on any later call is ignored.
            if (instance == null) {
                // Stores the application context instead of the caller's. The long-lived singleton
                // and the cache built from it then do not hold on to an Activity or other
                // short-lived context.
                instance = new NetworkManager(context.getApplicationContext());
            }
            return instance;
        }
    }
    
    /**
     * 服务类型查询回调接口
     */
    public interface SecondTypesCallback {
        /**
         * Receives the list exactly as Retrofit deserialized it; it is neither filtered nor
         * checked for being empty, so an empty list still counts as success.
         */
        void onSuccess(List<StringStringKeyValuePair> secondTypes);
        void onError(@NotNull String error);
    }
    
    /**
     * Fetches the child types for a parent type at a given level. Unlike getPrimaryTypes, it calls
     * the callback without a null check, so the callback passed in must be non-null.
     */
    private void getSecondTypes(String parentType, int level, SecondTypesCallback callback) {
        String token = cache.getToken();
        apiService.getSecondTypes("Bearer " + token, parentType, level)
            .enqueue(new Callback<List<StringStringKeyValuePair>>() {
                @Override
                public void onResponse(@NotNull Call<List<StringStringKeyValuePair>> call, @NotNull Response<List<StringStringKeyValuePair>> response) {
                    // A failed HTTP status or an empty body goes to onError with a fixed message.
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onError("获取服务类型失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<List<StringStringKeyValuePair>> call, @NotNull Throwable t) {
                    Log.e(TAG, "Network error when fetching second types", t);
                    // The Throwable is logged in full, but the callback only gets its message
                    // text. If getMessage() returns null, the text reads "网络错误: null".
                    callback.onError("网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 一级服务类型查询回调接口
     */
    public interface PrimaryTypesCallback {
        void onSuccess(List<StringStringKeyValuePair> primaryTypes);
        void onError(@NotNull String error);
    }
    
    /**
     * 查询一级服务类型
     */
    public final void getPrimaryTypes(@Nullable PrimaryTypesCallback callback) {
        // The callback is nullable here. With null the request is still sent, but its result goes
        // nowhere except the error log on transport failure.
        String token = cache.getToken();
        apiService.getPrimaryTypes("Bearer " + token)
            .enqueue(new Callback<List<StringStringKeyValuePair>>() {
                @Override
                public void onResponse(@NotNull Call<List<StringStringKeyValuePair>> call, @NotNull Response<List<StringStringKeyValuePair>> response) {
                    // A failed status or empty body goes to onError, as in getSecondTypes. The
                    // callback may be null here, so every call to it is guarded.
                    if (response.isSuccessful() && response.body() != null && callback != null) {
                        callback.onSuccess(response.body());
                    } else if (callback != null) {
                        callback.onError("获取服务类型失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<List<StringStringKeyValuePair>> call, @NotNull Throwable t) {
                    Log.e(TAG, "Network error when fetching primary types", t);
                    if (callback != null) {
                        // Same null guard as in onResponse. A transport failure with no callback
                        // is therefore only visible in the log.
                        callback.onError("网络错误: " + t.getMessage());
                    }
                }
            });
    }
    
    /**
     * 店铺介绍查询回调接口
     */
    public interface ShopIntroductionCallback {
        void onSuccess(@NotNull String content);
        void onError(@NotNull String error);
    }
    
    /**
     * 店铺资质查询回调接口
     */
    public interface ShopQualificationCallback {
        void onSuccess(@NotNull String content);
        void onError(@NotNull String error);
    }
    
    /**
     * 预约直播回调接口
     */
    public interface AppointmentCallback {
        void onSuccess();
        void onFailure(@NotNull String error);
    }
    
    /**
     * 预约直播结果回调接口
     */
    public interface LiveAppointmentCallback {
        void onSuccess();
        void onFailure(int code, @Nullable String message);
    }
    
    /**
     * 用户Sig查询回调接口
     */
    public interface UserSigCallback {
        void onSuccess(@Nullable String userSig);
        void onError(@NotNull String error);
    }
    
    /**
     * 获取用户Sig
     */
    public final void getUserSig(int roomId, @NotNull UserSigCallback callback) {
        String token = cache.getToken();
        apiService.getUserSig("Bearer " + token, roomId)
            .enqueue(new Callback<com.talvatec.live.model.UserSigResponse>() {
                @Override
                public void onResponse(@NotNull Call<com.talvatec.live.model.UserSigResponse> call, @NotNull Response<com.talvatec.live.model.UserSigResponse> response) {
                    // Retrofit calls onResponse for any HTTP reply, including error statuses.
                    // isSuccessful (status 200–299) plus a non-null body is needed before the code
                    // field can be read.
                    if (response.isSuccessful() && response.body() != null) {
                        com.talvatec.live.model.UserSigResponse resp = response.body();
                        // Only code 0 reaches onSuccess; any other code goes to onError. The data
                        // passed on may be null, matching the @Nullable parameter.
                        if (resp.getCode() == 0) {
                            Log.d(TAG, "成功获取UserSig");
                            callback.onSuccess(resp.getData());
                        } else {
                            callback.onError("获取UserSig失败");
                        }
                    } else {
                        // An HTTP error or empty body gives the same message as a non-zero code in
                        // the body. The caller cannot tell these cases apart from the error text.
                        callback.onError("获取UserSig失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<com.talvatec.live.model.UserSigResponse> call, @NotNull Throwable t) {
                    Log.e(TAG, "Network error when fetching user sig", t);
                    callback.onError("网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 预约直播
     */
    public final void appointmentLive(@NotNull String roomID, @NotNull LiveAppointmentCallback callback) {
        // roomID is a String here, while getUserSig takes an int room id. It is passed to the
        // service unchanged.
        String token = cache.getToken();
        apiService.appointmentLive("Bearer " + token, roomID)
            .enqueue(new Callback<AppResponse>() {
                @Override
                public void onResponse(@NotNull Call<AppResponse> call, @NotNull Response<AppResponse> response) {
                    // A failed HTTP status or empty body is reported as -1, like a transport failure
                    // but with its own message.
                    if (response.isSuccessful() && response.body() != null) {
                        AppResponse appResponse = response.body();
                        // Code 0 means the booking went through. Any other code is passed on with
                        // the server's own message; for example, a body with code 3 and message
                        // "x" reaches onFailure(3, "x") unchanged.
                        if (appResponse.getCode() == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(appResponse.getCode(), appResponse.getMessage());
                        }
                    } else {
                        callback.onFailure(-1, "预约失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<AppResponse> call, @NotNull Throwable t) {
                    // Transport failures reuse -1 with a "网络错误: " message. Callers can separate
                    // the two -1 cases only by the message text.
                    callback.onFailure(-1, "网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 查询店铺介绍
     */
    public final void getShopIntroduction(@NotNull ShopIntroductionCallback callback) {
        String token = cache.getToken();
        // Sends the constant 0 as the second argument on every call; callers cannot change it.
        apiService.getShopIntroduction("Bearer " + token, 0)
            .enqueue(new Callback<ShopIntroductionData>() {
                @Override
                public void onResponse(@NotNull Call<ShopIntroductionData> call, @NotNull Response<ShopIntroductionData> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        ShopIntroductionData data = response.body();
                        String contents = data.getContents();
                        // A missing contents field becomes an empty string so the non-null
                        // onSuccess parameter holds. As a result, callers cannot tell an absent
                        // introduction from an empty one.
                        callback.onSuccess(contents == null ? "" : contents);
                    } else {
                        callback.onError("获取店铺介绍失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<ShopIntroductionData> call, @NotNull Throwable t) {
                    Log.e(TAG, "Network error when fetching shop introduction", t);
                    callback.onError("网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 查询店铺资质
     */
    public final void getShopQualification(@NotNull ShopQualificationCallback callback) {
        String token = cache.getToken();
        // Same flow as getShopIntroduction against the qualification endpoint, again with the
        // constant 0 as the second argument.
        apiService.getShopQualification("Bearer " + token, 0)
            .enqueue(new Callback<ShopQualificationData>() {
                @Override
                public void onResponse(@NotNull Call<ShopQualificationData> call, @NotNull Response<ShopQualificationData> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        ShopQualificationData data = response.body();
                        String contents = data.getContents();
                        // As with the introduction, a null contents field is delivered as ""
                        // rather than as an error.
                        callback.onSuccess(contents == null ? "" : contents);
                    } else {
                        callback.onError("获取店铺资质失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<ShopQualificationData> call, @NotNull Throwable t) {
                    Log.e(TAG, "Network error when fetching shop qualification", t);
                    callback.onError("网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 提交问卷回调接口
     */
    public interface SubmitQuestionnaireCallback {
        void onSuccess();
        void onFailure(int code, @Nullable String message);
    }
    
    /**
     * 搜索视频回调接口
     */
    public interface SearchVideosCallback {
        void onSuccess(@NotNull java.util.List<com.talvatec.live.model.VideoListData> videos);
        void onFailure(@NotNull String error);
    }
    
    /**
     * 获取问卷列表回调
     */
    public interface QuestionnairesCallback {
        void onSuccess(@NotNull List<com.talvatec.live.model.Questionnaire> questionnaires);
        void onFailure(@NotNull String error);
    }
    
    /**
     * 获取问卷详情回调
     */
    public interface QuestionnaireCallback {
        void onSuccess(@NotNull com.talvatec.live.model.Questionnaire questionnaire);
        void onFailure(@NotNull String error);
    }
    
    /**
     * 获取任务列表回调
     */
    public interface TasksCallback {
        void onSuccess(@NotNull java.util.List<Task> tasks);
        void onFailure(@NotNull String error);
    }
    
    /**
     * 完成任务回调
     */
    public interface CompleteTaskCallback {
        void onSuccess();
        void onFailure(int code, @Nullable String message);
    }
    
    /**
     * 完成红包回调
     */
    public interface CompleteRedPackedCallback {
        void onSuccess();
        void onFailure(int code, @Nullable String message);
    }
    
    /**
     * 查询预约直播列表回调
     */
    public interface LiveAppointmentsCallback {
        void onSuccess(@NotNull List<LiveAppointmentItem> items);
        void onFailure(@NotNull String error);
    }
    
    /**
     * 反馈回调
     */
    public interface FeedbackCallback {
        void onSuccess();
        void onFailure(int code, @Nullable String message);
    }
    
    /**
     * 获取问卷列表
     */
    public final void getQuestionnaires(int roomID, @NotNull QuestionnairesCallback callback) {
        String token = cache.getToken();
        // Passes false as the third argument on every call, so the room id is the only value the
        // caller controls.
        apiService.getQuestionnaires("Bearer " + token, roomID, false)
            .enqueue(new Callback<List<com.talvatec.live.model.Questionnaire>>() {
                @Override
                public void onResponse(@NotNull Call<List<com.talvatec.live.model.Questionnaire>> call, @NotNull Response<List<com.talvatec.live.model.Questionnaire>> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        // Here the body itself is the result, so no code field is checked. Any 2xx
                        // reply with a body counts as success, including an empty list.
                        callback.onSuccess(response.body());
                    } else {
                        callback.onFailure("获取问卷列表失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<List<com.talvatec.live.model.Questionnaire>> call, @NotNull Throwable t) {
                    callback.onFailure("网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 获取问卷详情
     */
    public final void getQuestionnaireById(int id, @NotNull QuestionnaireCallback callback) {
        String token = cache.getToken();
        // Calls the service's getQuestionnaire with the id. The reply is a single questionnaire
        // object rather than a list.
        apiService.getQuestionnaire("Bearer " + token, id)
            .enqueue(new Callback<com.talvatec.live.model.Questionnaire>() {
                @Override
                public void onResponse(@NotNull Call<com.talvatec.live.model.Questionnaire> call, @NotNull Response<com.talvatec.live.model.Questionnaire> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        callback.onSuccess(response.body());
                    } else {
                        callback.onFailure("获取问卷失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<com.talvatec.live.model.Questionnaire> call, @NotNull Throwable t) {
                    callback.onFailure("网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 提交问卷
     */
    public final void submitQuestionnaire(int id, @NotNull String contents, @NotNull SubmitQuestionnaireCallback callback) {
        String token = cache.getToken();
        // contents goes to the service as a single String. Any encoding of the answers must
        // already be done by the caller before this point.
        apiService.submitQuestionnaire("Bearer " + token, id, contents)
            .enqueue(new Callback<AppResponse>() {
                @Override
                public void onResponse(@NotNull Call<AppResponse> call, @NotNull Response<AppResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        AppResponse appResponse = response.body();
                        if (appResponse.getCode() == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(appResponse.getCode(), appResponse.getMessage());
                        }
                    } else {
                        // Uses -1 for an HTTP error or empty body, so callers handle it the same
                        // way as the transport failure below.
                        callback.onFailure(-1, "提交问卷失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<AppResponse> call, @NotNull Throwable t) {
                    callback.onFailure(-1, "网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 完成红包
     */
    public final void completeRedPacked(int id, @NotNull CompleteRedPackedCallback callback) {
        String token = cache.getToken();
        // Logs the id before sending, and each branch below logs its outcome. A red-packet flow
        // can therefore be followed through the log tag alone.
        android.util.Log.d(TAG, "开始完成红包: id=" + id);
        apiService.completeRedPacked("Bearer " + token, id)
            .enqueue(new Callback<apiJModel>() {
                @Override
                public void onResponse(@NotNull Call<apiJModel> call, @NotNull Response<apiJModel> response) {
                    android.util.Log.d(TAG, "完成红包响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                    if (response.isSuccessful() && response.body() != null) {
                        apiJModel jModel = response.body();
                        android.util.Log.d(TAG, "完成红包结果: code=" + jModel.getCode() + ", message=" + jModel.getMessage());
                        if (jModel.getCode() == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(jModel.getCode(), jModel.getMessage());
                        }
                    } else {
                        // The real HTTP status and reason are only written to the log. The
                        // callback gets -1 and a fixed message, so the log is the only place to
                        // see, for example, a 401 or a 500.
                        android.util.Log.e(TAG, "完成红包失败: code=" + response.code() + ", message=" + response.message());
                        callback.onFailure(-1, "完成红包失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<apiJModel> call, @NotNull Throwable t) {
                    android.util.Log.e(TAG, "完成红包网络错误: " + t.getMessage(), t);
                    callback.onFailure(-1, "网络错误: " + t.getMessage());
                }
            });
    }
    
    
    /**
     * 完成任务
     */
    public final void completeTask(int id, @NotNull CompleteTaskCallback callback) {
        String token = cache.getToken();
        android.util.Log.d(TAG, "开始完成任务: id=" + id);
        // Same code-0 success rule and -1 failure mapping as completeRedPacked, but with an
        // AppResponse reply and its own log lines.
        apiService.completeTask("Bearer " + token, id)
            .enqueue(new Callback<AppResponse>() {
                @Override
                public void onResponse(@NotNull Call<AppResponse> call, @NotNull Response<AppResponse> response) {
                    android.util.Log.d(TAG, "完成任务响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                    if (response.isSuccessful() && response.body() != null) {
                        AppResponse appResponse = response.body();
                        android.util.Log.d(TAG, "完成任务结果: code=" + appResponse.getCode() + ", message=" + appResponse.getMessage());
                        if (appResponse.getCode() == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(appResponse.getCode(), appResponse.getMessage());
                        }
                    } else {
                        // As in completeRedPacked, the HTTP status is logged but collapsed to -1
                        // for the caller.
                        android.util.Log.e(TAG, "完成任务失败: code=" + response.code() + ", message=" + response.message());
                        callback.onFailure(-1, "完成任务失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<AppResponse> call, @NotNull Throwable t) {
                    android.util.Log.e(TAG, "完成任务网络错误: " + t.getMessage(), t);
                    callback.onFailure(-1, "网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 搜索视频
     */
    public final void searchVideos(@NotNull String keyword, int pageIndex, @NotNull SearchVideosCallback callback) {
        String token = cache.getToken();
        android.util.Log.d(TAG, "开始搜索视频: keyword=" + keyword + ", pageIndex=" + pageIndex);
        // keyword and pageIndex go to the service unchanged; there is no trimming, empty-keyword
        // or page bounds check on this side.
        apiService.searchVideos("Bearer " + token, keyword, pageIndex)
            .enqueue(new Callback<List<VideoListData>>() {
                @Override
                public void onResponse(@NotNull Call<List<VideoListData>> call, @NotNull Response<List<VideoListData>> response) {
                    android.util.Log.d(TAG, "搜索视频响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                    if (response.isSuccessful() && response.body() != null) {
                        List<VideoListData> videos = response.body();
                        // An empty result still counts as success. "No matches" therefore reaches
                        // onSuccess with a list of size 0, not onFailure.
                        android.util.Log.d(TAG, "搜索到视频数量: " + videos.size());
                        callback.onSuccess(videos);
                    } else {
                        android.util.Log.e(TAG, "搜索视频失败: code=" + response.code() + ", message=" + response.message());
                        callback.onFailure("搜索视频失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<List<VideoListData>> call, @NotNull Throwable t) {
                    android.util.Log.e(TAG, "搜索视频网络错误: " + t.getMessage(), t);
                    callback.onFailure("网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 提交反馈
     */
    public final void feedback(@NotNull String type, @NotNull String contents, int roomID, @NotNull String contact, @NotNull FeedbackCallback callback) {
        String token = cache.getToken();
        // Builds the request body from the four arguments. This is the only call here that sends
        // its data as one model object instead of separate service parameters.
        FeedbackModel model = new FeedbackModel();
        model.setType(type);
        model.setContents(contents);
        model.setRoomID(roomID);
        model.setContact(contact);
        
        apiService.feedback("Bearer " + token, model)
            .enqueue(new Callback<AppResponse>() {
                @Override
                public void onResponse(@NotNull Call<AppResponse> call, @NotNull Response<AppResponse> response) {
                    if (response.isSuccessful() && response.body() != null) {
                        AppResponse appResponse = response.body();
                        if (appResponse.getCode() == 0) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(appResponse.getCode(), appResponse.getMessage());
                        }
                    } else {
                        // HTTP errors and empty bodies collapse to -1 with a generic message;
                        // server-side rejections keep their own code and message from the branch
                        // above.
                        callback.onFailure(-1, "提交错误");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<AppResponse> call, @NotNull Throwable t) {
                    callback.onFailure(-1, "网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 获取任务列表
     */
    public final void getTasks(int roomID, @NotNull TasksCallback callback) {
        String token = cache.getToken();
        android.util.Log.d(TAG, "开始获取任务列表: roomID=" + roomID);
        // Like getQuestionnaires, sends false as the third argument on every call.
        apiService.getTasks("Bearer " + token, roomID, false)
            .enqueue(new Callback<List<Task>>() {
                @Override
                public void onResponse(@NotNull Call<List<Task>> call, @NotNull Response<List<Task>> response) {
                    android.util.Log.d(TAG, "获取任务列表响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                    if (response.isSuccessful() && response.body() != null) {
                        List<Task> tasks = response.body();
                        android.util.Log.d(TAG, "获取到任务数量: " + tasks.size());
                        
                        // 打印每个任务的积分信息
                        int count = 0;
                        // count++ is a post-increment, so the first task is logged as index 0, the
                        // second as 1, and so on. The loop only logs and leaves the list
                        // unchanged.
                        for (Task task : tasks) {
                            android.util.Log.d(TAG, "任务 " + (count++) + ": ID=" + task.getId() + 
                                ", 标题=" + task.getTitle() + 
                                ", 积分=" + task.getPoints() + 
                                ", 类型=" + task.getType());
                        }
                        
                        // The list that was just logged is handed on as is, so an empty task list
                        // also reaches onSuccess.
                        callback.onSuccess(tasks);
                    } else {
                        android.util.Log.e(TAG, "获取任务列表失败: code=" + response.code() + ", message=" + response.message());
                        callback.onFailure("获取任务列表失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<List<Task>> call, @NotNull Throwable t) {
                    android.util.Log.e(TAG, "获取任务列表网络错误: " + t.getMessage(), t);
                    callback.onFailure("网络错误: " + t.getMessage());
                }
            });
    }
    
    /**
     * 任务提交回调接口
     */
    public interface SubmitTaskCallback {
        /**
         * Unlike the other code-checked callbacks, success receives the whole AppResponse, so the
         * caller can read fields beyond the code.
         */
        void onSuccess(@NotNull AppResponse response);
        void onFailure(int code, @Nullable String message);
    }
    
    /**
     * 提交任务
     */
    public final void submitTask(int id, @NotNull String contents, int roomID, @NotNull SubmitTaskCallback callback) {
        String token = cache.getToken();
        // Logs the full contents text and room id at debug level before sending, so submitted
        // remarks appear in the log under this tag.
        android.util.Log.d(TAG, "开始提交任务: taskID=" + id + ", remarks=" + contents + ", roomID=" + roomID);
        apiService.submitTask("Bearer " + token, id, contents, roomID)
            .enqueue(new Callback<AppResponse>() {
                @Override
                public void onResponse(@NotNull Call<AppResponse> call, @NotNull Response<AppResponse> response) {
                    android.util.Log.d(TAG, "提交任务响应: successful=" + response.isSuccessful() + ", bodyIsNull=" + (response.body() == null));
                    if (response.isSuccessful() && response.body() != null) {
                        AppResponse appResponse = response.body();
                        android.util.Log.d(TAG, "提交任务结果: code=" + appResponse.getCode() + ", message=" + appResponse.getMessage());
                        if (appResponse.getCode() == 0) {
                            // Passes on the same AppResponse whose code was just checked to be 0.
                            callback.onSuccess(appResponse);
                        } else {
                            callback.onFailure(appResponse.getCode(), appResponse.getMessage());
                        }
                    } else {
                        android.util.Log.e(TAG, "提交任务失败: code=" + response.code() + ", message=" + response.message());
                        // An HTTP error or empty body becomes -1, matching the transport-failure
                        // code below.
                        callback.onFailure(-1, "提交任务失败");
                    }
                }
                
                @Override
                public void onFailure(@NotNull Call<AppResponse> call, @NotNull Throwable t) {
                    android.util.Log.e(TAG, "提交任务网络错误: " + t.getMessage(), t);
                    callback.onFailure(-1, "网络错误: " + t.getMessage());
                }
            });
    }
}
