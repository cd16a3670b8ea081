/*
 * Wraps one SharedPreferences file, "app_cache", behind a single shared instance. Simple values
 * are stored as strings, ints, booleans or a string set. Objects and lists go through read and
 * write as Gson JSON, and the typed getters turn a missing key into an empty or default value. The
 * fetch methods call the server with the stored token as a Bearer header and store only successful
 * answers, so the getters show the last good answer until a new one arrives. clearAllCache empties
 * the file, which also signs the user out.
 */
package com.talvatec.live.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talvatec.live.model.ApiConfig;
import com.talvatec.live.model.NewsItem;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.apiJModel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's local store: the token, the user, the server's config and the lists the screens show
 * before the network answers. Kept in SharedPreferences as strings and Gson JSON; the fetch methods
 * refresh them from the server and call back on the main thread.
 */
public final class AppCacheManager {
    private static final String PREFS = "app_cache";
    private static final String TOKEN = "token";
    private static final String USER = "user";
    private static final String API_CONFIG = "api_config";
    private static final String JD_URI = "jd_uri";
    private static final String PRIVACY = "privacy";
    private static final String NEWS = "news";
    private static final String HOTS = "hots";
    private static final String TODAY_VIDEOS = "today_videos";
    private static final String PENDING_CANDIDATE_VIDEO = "pending_candidate_video";
    private static final String PENDING_CLAIM_VIDEOS = "pending_claim_videos";
    private static final String REGION_LOCATION_PROMPTED = "region_location_prompted";

    /**
     * Written only inside the synchronized Companion.getInstance. It is volatile so other threads
     * see the fully built object.
     */
    @Nullable
    private static volatile AppCacheManager instance;

    @NotNull
    public static final Companion Companion = new Companion();

    private final Gson gson = new Gson();
    /** The application context, taken again on each getInstance. */
    private volatile Context context;

    private AppCacheManager(Context context) {
        this.context = context;
    }

    public static AppCacheManager getInstance(@NotNull Context context) {
        return Companion.getInstance(context);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Synchronized on the Companion object so that two first calls cannot build two instances.
         * Later calls keep the instance but replace its context with the caller's application
         * context. Any context may be passed, since only the application context is kept.
         */
        public synchronized AppCacheManager getInstance(@NotNull Context context) {
            if (instance == null) {
                instance = new AppCacheManager(context.getApplicationContext());
            } else {
                instance.context = context.getApplicationContext();
            }
            return instance;
        }
    }

    /** The kinds of values save/get keep. */
    public enum CacheType {
        STRING
    }

    /** Gets the config fetched by fetchApiConfig. */
    public interface ApiConfigCallback {
        void onApiConfig(@NotNull ApiConfig config);
    }

    public interface FetchJDUrlCallback {
        void onSuccess(@NotNull String url);

        void onError(@NotNull String error);
    }

    /**
     * Looked up on every call rather than held. MODE_PRIVATE limits the file to this app.
     */
    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Returns null when the key is absent. Otherwise Gson parses the JSON into the given type; for
     * lists this must be a TypeToken type so the elements come back as the model class.
     */
    private <T> T read(String key, Type type) {
        String json = prefs().getString(key, null);
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    /**
     * A null value is stored as null, which SharedPreferences treats as removing the key. The next
     * read then returns null, and the getters fall back to their defaults.
     */
    private void write(String key, Object value) {
        prefs().edit().putString(key, value == null ? null : gson.toJson(value)).apply();
    }

    /**
     * Stores value.toString() whatever CacheType is passed; for example, the Integer 5 is kept as
     * "5".
     */
    public void save(@NotNull String key, @Nullable Object value, @NotNull CacheType type) {
        prefs().edit().putString(key, value == null ? null : value.toString()).apply();
    }

    @Nullable
    public <T> T get(@NotNull String key, @NotNull CacheType type, @NotNull Class<T> cls) {
        // Casts the stored string to cls, so cls must be String or a supertype of it. Any other
        // class throws ClassCastException, except when the key is absent, which gives null.
        return cls.cast(prefs().getString(key, null));
    }

    public void clearAllCache() {
        prefs().edit().clear().apply();
    }

    /** The signed-in user's token (a JWT), "" when signed out. */
    @NotNull
    public String getToken() {
        // A token set to null is removed, so this still gives "" and isLogin() turns false.
        return prefs().getString(TOKEN, "");
    }

    public void setToken(@Nullable String token) {
        prefs().edit().putString(TOKEN, token).apply();
    }

    public boolean isLogin() {
        return !getToken().isEmpty();
    }

    /** The user from the last fetchUser; an empty user before that. */
    @NotNull
    public UserInfo getUser() {
        UserInfo user = read(USER, UserInfo.class);
        return user == null ? new UserInfo() : user;
    }

    /** The user's id, null while no user is known. */
    @Nullable
    public Integer getUserID() {
        // An id of 0 means no user: 0 gives null, and 42 gives 42.
        int id = getUser().getId();
        return id == 0 ? null : id;
    }

    /** yyyy-MM-dd of the user's last check-in, "" if none. */
    @NotNull
    public String getLastCheckinDate() {
        return getUser().getLastCheckinDate();
    }

    /** Fetches the signed-in user (User/Info) and keeps it. */
    public void fetchUser(int source) {
        // The token is sent as "Bearer " followed by the token, even when it is "". Only a
        // successful answer with a body replaces the stored user; failures silently keep the old
        // one.
        ApiClient.getApiService().getUserInfo("Bearer " + getToken()).enqueue(new Callback<UserInfo>() {
            @Override
            public void onResponse(@NotNull Call<UserInfo> call, @NotNull Response<UserInfo> response) {
                if (response.isSuccessful() && response.body() != null) {
                    write(USER, response.body());
                }
            }

            @Override
            public void onFailure(@NotNull Call<UserInfo> call, @NotNull Throwable t) {
            }
        });
    }

    /** The config from the last fetchApiConfig; a default config before that. */
    @NotNull
    public ApiConfig getApiConfig() {
        ApiConfig config = read(API_CONFIG, ApiConfig.class);
        return config == null ? new ApiConfig() : config;
    }

    /** Fetches the config (App/ApiConfig), keeps it and hands it to the callback; a failure keeps the old one. */
    public void fetchApiConfig(@NotNull String appVersion, @Nullable ApiConfigCallback callback) {
        // The app version is sent along with the token. A failure or an empty body neither stores
        // anything nor calls back, so callers must not wait on the callback.
        ApiClient.getApiService().getApiConfig("Bearer " + getToken(), appVersion).enqueue(new Callback<ApiConfig>() {
            @Override
            public void onResponse(@NotNull Call<ApiConfig> call, @NotNull Response<ApiConfig> response) {
                ApiConfig config = response.body();
                if (response.isSuccessful() && config != null) {
                    write(API_CONFIG, config);
                    if (callback != null) {
                        callback.onApiConfig(config);
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ApiConfig> call, @NotNull Throwable t) {
            }
        });
    }

    /** The JD mall URL from the last fetchJDUrl, "" before that. */
    @NotNull
    public String getJDUri() {
        return prefs().getString(JD_URI, "");
    }

    /** Fetches the JD mall URL (App/JDUrl) and keeps it. */
    public void fetchJDUrl(@Nullable FetchJDUrlCallback callback) {
        ApiClient.getApiService().getJDUrl("Bearer " + getToken()).enqueue(new Callback<apiJModel>() {
            @Override
            public void onResponse(@NotNull Call<apiJModel> call, @NotNull Response<apiJModel> response) {
                apiJModel body = response.body();
                // Success needs all three: a body, code 0, and data that is a String. For example,
                // code 0 with numeric data still goes to onError with the body's message.
                if (body != null && body.getCode() == 0 && body.getData() instanceof String) {
                    String url = (String) body.getData();
                    prefs().edit().putString(JD_URI, url).apply();
                    if (callback != null) {
                        callback.onSuccess(url);
                    }
                } else if (callback != null) {
                    // Without a parsed body, the error is the HTTP status, for example "HTTP 404".
                    String error = body != null ? body.getMessage() : "HTTP " + response.code();
                    callback.onError(error);
                }
            }

            @Override
            public void onFailure(@NotNull Call<apiJModel> call, @NotNull Throwable t) {
                if (callback != null) {
                    // String.valueOf turns a null message into the text "null", so onError never
                    // gets null.
                    callback.onError(String.valueOf(t.getMessage()));
                }
            }
        });
    }

    /** The privacy consent: 1 agreed, -1 refused, null not asked yet. */
    @Nullable
    public Integer getPrivacy() {
        // contains separates unset from set, so the 0 default of getInt is never returned. For
        // example, after setPrivacy(-1) this gives -1.
        return prefs().contains(PRIVACY) ? prefs().getInt(PRIVACY, 0) : null;
    }

    public void setPrivacy(int privacy) {
        prefs().edit().putInt(PRIVACY, privacy).apply();
    }

    @NotNull
    public List<NewsItem> getNews() {
        // The anonymous TypeToken subclass keeps List<NewsItem> at runtime, so Gson builds
        // NewsItem elements. A missing key gives a new empty list.
        List<NewsItem> news = read(NEWS, new TypeToken<List<NewsItem>>() {}.getType());
        return news == null ? new ArrayList<>() : news;
    }

    public void setNews(@Nullable List<NewsItem> news) {
        write(NEWS, news);
    }

    @NotNull
    public List<StringStringKeyValuePair> getHots() {
        List<StringStringKeyValuePair> hots = read(HOTS, new TypeToken<List<StringStringKeyValuePair>>() {}.getType());
        return hots == null ? new ArrayList<>() : hots;
    }

    public void setHots(@Nullable List<StringStringKeyValuePair> hots) {
        write(HOTS, hots);
    }

    @Nullable
    public List<TodayVideo> getTodayVideos() {
        // Unlike getNews and getHots, a missing key gives null here, not an empty list.
        return read(TODAY_VIDEOS, new TypeToken<List<TodayVideo>>() {}.getType());
    }

    public void setTodayVideos(@Nullable List<TodayVideo> videos) {
        write(TODAY_VIDEOS, videos);
    }

    /** The video whose reward claim went to WeChat and awaits its answer, "" if none. */
    @NotNull
    public String getPendingCandidateVideoId() {
        return prefs().getString(PENDING_CANDIDATE_VIDEO, "");
    }

    public void setPendingCandidateVideoId(@Nullable String videoId) {
        prefs().edit().putString(PENDING_CANDIDATE_VIDEO, videoId).apply();
    }

    /** Videos claimed in WeChat that the server has not shown as claimed yet. */
    @Nullable
    public Set<String> getPendingClaimVideos() {
        // Returns null when nothing was ever added, or after clearPendingClaimVideos. Removing the
        // last id leaves an empty set, not null.
        return prefs().getStringSet(PENDING_CLAIM_VIDEOS, null);
    }

    public void addPendingClaimVideo(@NotNull String videoId) {
        // The set returned by getStringSet must not be changed in place, so it is copied before
        // adding. Adding an id that is already present leaves the set unchanged.
        Set<String> ids = new HashSet<>(prefs().getStringSet(PENDING_CLAIM_VIDEOS, new HashSet<>()));
        ids.add(videoId);
        prefs().edit().putStringSet(PENDING_CLAIM_VIDEOS, ids).apply();
    }

    public void removePendingClaimVideo(@NotNull String videoId) {
        Set<String> ids = new HashSet<>(prefs().getStringSet(PENDING_CLAIM_VIDEOS, new HashSet<>()));
        ids.remove(videoId);
        prefs().edit().putStringSet(PENDING_CLAIM_VIDEOS, ids).apply();
    }

    public void clearPendingClaimVideos() {
        prefs().edit().remove(PENDING_CLAIM_VIDEOS).apply();
    }

    public boolean isRegionLocationPrompted() {
        // Returns false until setRegionLocationPrompted(true), and false again after
        // clearAllCache.
        return prefs().getBoolean(REGION_LOCATION_PROMPTED, false);
    }

    public void setRegionLocationPrompted(boolean prompted) {
        prefs().edit().putBoolean(REGION_LOCATION_PROMPTED, prompted).apply();
    }

    /** When set, the video page records a watch without asking WeChat for the transfer; nothing sets it. */
    public boolean getFlagHM() {
        return prefs().getBoolean("flagHM", false);
    }
}
