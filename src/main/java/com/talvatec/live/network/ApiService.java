/*
 * Declares the server's HTTP endpoints as Retrofit methods. ApiClient turns it into a proxy, and
 * each method returns a Call that sends nothing until it is executed or enqueued. Paths are
 * relative, so "Login/Login" becomes BASE_URL followed by that path. Signed-in endpoints take the
 * Authorization value as their first argument and send it as a header on each call, while most
 * other inputs travel as URL query parameters, even on POST. Responses are parsed by Gson into
 * model types, the untyped apiJModel envelope or ApiResponse wrappers, or are left as a raw
 * ResponseBody.
 */
package com.talvatec.live.network;

import com.talvatec.live.model.ApiConfig;
import com.talvatec.live.model.ApiResponse;
import com.talvatec.live.model.AppResponse;
import com.talvatec.live.model.AppointmentRequest;
import com.talvatec.live.model.CheckModel;
import com.talvatec.live.model.CheckinRecord;
import com.talvatec.live.model.FeedbackModel;
import com.talvatec.live.model.Group;
import com.talvatec.live.model.HtmlContentResponse;
import com.talvatec.live.model.LiveReward;
import com.talvatec.live.model.LiveRoom;
import com.talvatec.live.model.LoginResponse;
import com.talvatec.live.model.News;
import com.talvatec.live.model.NewsItem;
import com.talvatec.live.model.Point;
import com.talvatec.live.model.Questionnaire;
import com.talvatec.live.model.RedPacket;
import com.talvatec.live.model.RoomRedPacket;
import com.talvatec.live.model.Shop;
import com.talvatec.live.model.ShopIntroductionData;
import com.talvatec.live.model.ShopQualificationData;
import com.talvatec.live.model.ShopTree;
import com.talvatec.live.model.StringResourcesResponse;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.model.Task;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.model.UserSigResponse;
import com.talvatec.live.model.VideoListData;
import com.talvatec.live.model.VideoQuestion;
import com.talvatec.live.model.Wallet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

import kotlin.jvm.JvmField;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * The single instance of the empty Companion holder; it carries no state.
     */
    @NotNull
    public static final Companion COMPANION = Companion.$$INSTANCE;
    /**
     * Read once when the interface is initialized, so the system property must be set before
     * anything touches ApiService. Retrofit rejects a base URL whose path does not end in "/", so
     * an override must keep the trailing slash.
     */
    @NotNull
    @JvmField
    public static final String BASE_URL = initBaseUrl();

    @NotNull
    static String initBaseUrl() {
        // The system property talvatec.api.base points the app at another server (tests, the start).
        return System.getProperty("talvatec.api.base", "https://api.service.example/");
    }

    /**
     * Every argument, including the SMS code, goes into the query string, and "code" is one of the
     * names ApiClient masks in logs. Floats are written in Java's decimal form, so lon 116.4f is
     * sent as "116.4".
     */
    @POST("Login/LoginSMS")
    @NotNull
    Call<LoginResponse> loginSMS(@Query("mobile") @NotNull String mobile, @Query("code") @NotNull String code, @Query("deviceNo") @NotNull String deviceNo, @Query("lon") float lon, @Query("lat") float lat, @Query("shopID") int shopID);

    /**
     * The password travels in the URL query. Logged URLs show it masked because "password" is one
     * of the names ApiClient's pattern matches.
     */
    @POST("Login/Login")
    @NotNull
    Call<LoginResponse> login(@Query("username") @NotNull String username, @Query("password") @NotNull String password, @Query("deviceNo") @NotNull String deviceNo, @Query("lon") float lon, @Query("lat") float lat);

    /**
     * The code argument falls under ApiClient's log mask, like the one in loginSMS.
     */
    @POST("Login/WeLogin")
    @NotNull
    Call<LoginResponse> weLogin(@Query("code") @NotNull String code, @Query("mobile") @NotNull String mobile, @Query("deviceNo") @NotNull String deviceNo, @Query("lon") float lon, @Query("lat") float lat);

    /**
     * loginToken is one of the masked names, so logged URLs hide its value.
     */
    @POST("Login/Login2")
    @NotNull
    Call<LoginResponse> login2(@Query("loginToken") @NotNull String loginToken, @Query("openID") @NotNull String openID, @Query("deviceNo") @NotNull String deviceNo, @Query("lon") float lon, @Query("lat") float lat);

    /**
     * The three IDs and the coordinates go as query values. The answer comes back in apiJModel,
     * whose data the caller must cast or re-parse.
     */
    @POST("Login/Binding")
    @NotNull
    Call<apiJModel> bindingUser(@Header("Authorization") @NotNull String Authorization, @Query("shopID") int shopID, @Query("instructorID") int instructorID, @Query("groupID") int groupID, @Query("lon") float lon, @Query("lat") float lat);

    /**
     * The only body built from an object here: Gson serializes RefreshTokenRequest, and the fixed
     * header declares JSON. The reply is a raw ResponseBody, so the caller parses it and must
     * close it.
     */
    @POST("Login/Refresh")
    @Headers({"Content-Type: application/json"})
    @NotNull
    Call<ResponseBody> refreshToken(@Body @NotNull RefreshTokenRequest request, @Header("Authorization") @NotNull String Authorization);

    /**
     * Sends only the mobile number; the reply wraps a String payload in ApiResponse.
     */
    @POST("App/SendSMS")
    @NotNull
    Call<ApiResponse<String>> sendSMS(@Query("mobile") @NotNull String mobile);

    /**
     * The fixed headers ask that no cache answer this call. ApiClient's interceptor sets the same
     * headers again for any path under App/StringResources.
     */
    @GET("App/StringResources")
    @Headers({"Cache-Control: no-store", "Pragma: no-cache"})
    @NotNull
    Call<StringResourcesResponse> getStringResources();

    /**
     * Same request as getStringResources, but the body stays unparsed for callers that read the
     * JSON themselves, and it must be closed after reading.
     */
    @GET("App/StringResources")
    @Headers({"Cache-Control: no-store", "Pragma: no-cache"})
    @NotNull
    Call<ResponseBody> getStringResourcesRaw();

    /**
     * appVersion is sent exactly as given, next to the Authorization header.
     */
    @GET("App/ApiConfig")
    @NotNull
    Call<ApiConfig> getApiConfig(@Header("Authorization") @NotNull String Authorization, @Query("appVersion") @NotNull String appVersion);

    /**
     * Needs no Authorization header; the HTML arrives inside HtmlContentResponse.
     */
    @GET("App/PrivacyPolicy")
    @NotNull
    Call<HtmlContentResponse> getPrivacyPolicy();

    @GET("App/UserAgreement")
    @NotNull
    Call<HtmlContentResponse> getUserAgreement();

    /** The JD mall URL of the market; data is the URL. */
    @GET("App/JDUrl")
    @NotNull
    Call<apiJModel> getJDUrl(@Header("Authorization") @NotNull String Authorization);

    /**
     * The only input is the Authorization header; Gson maps the reply straight onto UserInfo.
     */
    @GET("User/Info")
    @NotNull
    Call<UserInfo> getUserInfo(@Header("Authorization") @NotNull String Authorization);

    /**
     * All three fields go as query values, so an empty string is sent as "name=" rather than
     * omitted.
     */
    @POST("User/UpdateInfo")
    @NotNull
    Call<ApiResponse<Object>> updateUserInfo(@Header("Authorization") @NotNull String Authorization, @Query("nickname") @NotNull String nickname, @Query("name") @NotNull String name, @Query("gender") @NotNull String gender);

    /**
     * Left as a raw ResponseBody for the caller to parse and close.
     */
    @GET("User/Instructor")
    @NotNull
    Call<ResponseBody> getUserInstructor(@Header("Authorization") @NotNull String Authorization);

    /**
     * Gson reads a bare JSON array straight into the list; no envelope type wraps it.
     */
    @GET("User/GetMyGroups")
    @NotNull
    Call<List<Group>> getMyGroups(@Header("Authorization") @NotNull String Authorization);

    @POST("User/GetMyCode")
    @NotNull
    Call<apiJModel> getMyCode(@Header("Authorization") @NotNull String Authorization, @Query("groupID") int groupID);

    /**
     * type is passed through as a number. The list arrives inside an ApiResponse wrapper rather
     * than as a bare array.
     */
    @GET("User/Wallet")
    @NotNull
    Call<ApiResponse<List<Wallet>>> wallet(@Header("Authorization") @NotNull String Authorization, @Query("type") int type);

    /**
     * amount is formatted by Java's double-to-string rule, so 12.5 is sent as "12.5".
     */
    @POST("User/Withdraw")
    @NotNull
    Call<apiJModel> withdraw(@Header("Authorization") @NotNull String Authorization, @Query("amount") double amount, @Query("type") int type);

    /**
     * Paged by pageIndex; each page comes back inside ApiResponse.
     */
    @GET("User/Point")
    @NotNull
    Call<ApiResponse<List<Point>>> getUserPoints(@Header("Authorization") @NotNull String Authorization, @Query("pageIndex") int pageIndex);

    @GET("User/RedPackets")
    @NotNull
    Call<ApiResponse<List<RedPacket>>> getUserRedPackets(@Header("Authorization") @NotNull String Authorization, @Query("pageIndex") int pageIndex, @Query("roomID") @NotNull String roomID);

    /**
     * date is sent as the caller formats it; this code adds no formatting.
     */
    @GET("User/Checkins")
    @NotNull
    Call<List<CheckinRecord>> getCheckins(@Header("Authorization") @NotNull String Authorization, @Query("date") @NotNull String date);

    @POST("User/AppCheckin")
    @NotNull
    Call<CheckModel> appCheckin(@Header("Authorization") @NotNull String Authorization, @Query("date") @NotNull String date, @Query("device") @NotNull String device);

    @GET("User/AppCheckins")
    @NotNull
    Call<CheckModel> appCheckins(@Header("Authorization") @NotNull String Authorization, @Query("date") @NotNull String date);

    @POST("User/CanCheckin")
    @NotNull
    Call<apiJModel> userCanCheckin(@Header("Authorization") @NotNull String Authorization, @Query("date") @NotNull String date);

    /**
     * FeedbackModel is serialized by Gson as the JSON body.
     */
    @POST("Feedback/Add")
    @NotNull
    Call<AppResponse> feedback(@Header("Authorization") @NotNull String Authorization, @Body @NotNull FeedbackModel body);

    @GET("Shop/Introduction")
    @NotNull
    Call<ShopIntroductionData> getShopIntroduction(@Header("Authorization") @NotNull String Authorization, @Query("id") int id);

    @GET("Shop/Qualification")
    @NotNull
    Call<ShopQualificationData> getShopQualification(@Header("Authorization") @NotNull String Authorization, @Query("id") int id);

    /**
     * Retrofit leaves a null keyword out of the URL entirely, while an empty string is sent as
     * "keyword=".
     */
    @GET("News/ListApp")
    @NotNull
    Call<List<NewsItem>> getNews(@Header("Authorization") @NotNull String Authorization, @Nullable @Query("keyword") String keyword);

    @GET("News/Get")
    @NotNull
    Call<News> getNewsDetail(@Header("Authorization") @NotNull String Authorization, @Query("id") int id);

    @GET("Shop")
    @NotNull
    Call<ApiResponse<List<Shop>>> getShops(@Header("Authorization") @NotNull String Authorization);

    /**
     * count is passed straight to the server.
     */
    @GET("Shop/Close")
    @NotNull
    Call<ApiResponse<List<ShopTree>>> closeShops(@Header("Authorization") @NotNull String Authorization, @Query("count") int count);

    /**
     * The answers go as a JSON array body, and the video ID goes in the query string.
     */
    @POST("Lesson/Video/Answer")
    @NotNull
    Call<apiJModel> videoAnswer(@Header("Authorization") @NotNull String Authorization, @Query("videoID") @NotNull String videoID, @Body @NotNull List<VideoQuestion> answer);

    @POST("Lesson/Video/ReceiveRed")
    @NotNull
    Call<apiJModel> receiveRed(@Header("Authorization") @NotNull String Authorization, @Query("videoID") @NotNull String videoID);

    @POST("Lesson/Video/VideoQuestions")
    @NotNull
    Call<apiJModel> getVideoQuestions(@Header("Authorization") @NotNull String Authorization, @Query("videoID") @NotNull String videoID);

    @GET("Lesson/Video/Today")
    @NotNull
    Call<List<TodayVideo>> getTodayVideos(@Header("Authorization") @NotNull String Authorization);

    @GET("Lesson/Video/PrimaryTypes")
    @NotNull
    Call<List<StringStringKeyValuePair>> getPrimaryTypes(@Header("Authorization") @NotNull String Authorization);

    @GET("Lesson/Video/SecondTypes")
    @NotNull
    Call<List<StringStringKeyValuePair>> getSecondTypes(@Header("Authorization") @NotNull String Authorization, @Query("type") @NotNull String type, @Query("pageIndex") int pageIndex);

    @GET("Lesson/Video/List")
    @NotNull
    Call<List<VideoListData>> getVideoList(@Header("Authorization") @NotNull String Authorization, @Query("type") @NotNull String type, @Query("pageIndex") int pageIndex);

    @GET("Lesson/Video/Search")
    @NotNull
    Call<List<VideoListData>> searchVideos(@Header("Authorization") @NotNull String Authorization, @Query("keyword") @NotNull String keyword, @Query("pageIndex") int pageIndex);

    @POST("Live/Appointment")
    @NotNull
    Call<AppResponse> appointmentLive(@Header("Authorization") @NotNull String Authorization, @Query("roomID") @NotNull String roomID);

    /**
     * The AppointmentRequest body is serialized by Gson, and the reply nests apiJModel inside
     * ApiResponse.
     */
    @POST("Appointment/Add")
    @NotNull
    Call<ApiResponse<apiJModel>> addAppointment(@Header("Authorization") @NotNull String Authorization, @Body @NotNull AppointmentRequest body);

    @POST("Appointment/MyToday")
    @NotNull
    Call<apiJModel> getAppointmentToday(@Header("Authorization") @NotNull String Authorization, @Query("roomID") @NotNull String roomID);

    @POST("User/WatchVideo")
    @NotNull
    Call<apiJModel> watchVideo(@Header("Authorization") @NotNull String Authorization, @Query("videoID") @NotNull String videoID, @Query("recordID") @NotNull String recordID);

    @POST("Live/Checkin")
    @NotNull
    Call<apiJModel> liveCheckin(@Header("Authorization") @NotNull String Authorization, @Query("roomID") @NotNull String roomID, @Query("checkID") int checkID);

    @POST("Live/SubmitQuestionnaire")
    @NotNull
    Call<AppResponse> submitQuestionnaire(@Header("Authorization") @NotNull String Authorization, @Query("questionnaireID") int questionnaireID, @Query("contents") @NotNull String contents);

    /**
     * Booleans are sent as "true" or "false".
     */
    @GET("Live/GetQuestionnaires")
    @NotNull
    Call<List<Questionnaire>> getQuestionnaires(@Header("Authorization") @NotNull String Authorization, @Query("roomID") int roomID, @Query("all") boolean all);

    @GET("Live/GetQuestionnaire")
    @NotNull
    Call<Questionnaire> getQuestionnaire(@Header("Authorization") @NotNull String Authorization, @Query("id") int id);

    @GET("Live/GetTasks")
    @NotNull
    Call<List<Task>> getTasks(@Header("Authorization") @NotNull String Authorization, @Query("roomID") int roomID, @Query("all") boolean all);

    @POST("Live/SubmitTask")
    @NotNull
    Call<AppResponse> submitTask(@Header("Authorization") @NotNull String Authorization, @Query("taskID") int taskID, @Query("remarks") @NotNull String remarks, @Query("roomID") int roomID);

    /**
     * Same path as submitTask, but only "id" is sent, so the server receives no taskID, remarks or
     * roomID.
     */
    @POST("Live/SubmitTask")
    @NotNull
    Call<AppResponse> completeTask(@Header("Authorization") @NotNull String Authorization, @Query("id") int id);

    @POST("Live/Reservations")
    @NotNull
    Call<List<LiveRoom>> getAppointments(@Header("Authorization") @NotNull String Authorization);

    @POST("Live/completeLikedTask")
    @NotNull
    Call<apiJModel> completeLikedTask(@Header("Authorization") @NotNull String Authorization, @Query("roomID") @NotNull String roomID);

    @POST("Live/GabRoomRedPacked")
    @NotNull
    Call<apiJModel> liveGabRoomRedPacked(@Header("Authorization") @NotNull String Authorization, @Query("redID") int redID, @Query("roomID") @NotNull String roomID);

    @GET("Live/GetRewords")
    @NotNull
    Call<List<LiveReward>> getRewards(@Header("Authorization") @NotNull String Authorization, @Query("roomID") int roomID);

    @POST("Live/CompleteSharedTask")
    @NotNull
    Call<apiJModel> completeSharedTask(@Header("Authorization") @NotNull String Authorization, @Query("roomID") @NotNull String roomID);

    /**
     * As with getNews, a null keyword drops the parameter from the URL.
     */
    @GET("Live/MyLives")
    @NotNull
    Call<List<LiveRoom>> getLiveRooms(@Header("Authorization") @NotNull String Authorization, @Query("keyword") @Nullable String keyword);

    @GET("Live/UserSig")
    @NotNull
    Call<UserSigResponse> getUserSig(@Header("Authorization") @NotNull String Authorization, @Query("roomID") int roomID);

    /**
     * The reply is a raw ResponseBody that the caller must close.
     */
    @POST("RedPacket/GetRedPacket")
    @NotNull
    Call<ResponseBody> getRedPacket(@Header("Authorization") @NotNull String Authorization, @Query("id") int id);

    @POST("Live/CompleteRedPacked")
    @NotNull
    Call<apiJModel> completeRedPacked(@Header("Authorization") @NotNull String Authorization, @Query("id") int id);

    @GET("Live/GetRoomRedPackets")
    @NotNull
    Call<List<RoomRedPacket>> getRoomRedPackets(@Header("Authorization") @NotNull String Authorization, @Query("roomID") int roomID);

    @POST("Live/AddUserTask")
    @NotNull
    Call<AppResponse> AddUserTask(@Header("Authorization") @NotNull String Authorization, @Query("taskID") int taskID);

    /**
     * The private constructor makes $$INSTANCE the only Companion ever created.
     */
    public static final class Companion {
        static final Companion $$INSTANCE = new Companion();

        private Companion() {
        }
    }
}
