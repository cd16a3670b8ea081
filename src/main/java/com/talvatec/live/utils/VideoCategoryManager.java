/*
 * Fetches second-level video categories and per-category video lists from the API service, sending
 * the token held by AppCacheManager as a "Bearer" header on every request. Each public method
 * enqueues one Retrofit call and returns at once; the result comes back through that method's own
 * listener interface. A 2xx response with a body goes to onSuccess, any other HTTP response gets a
 * fixed error message, and transport failures get "网络错误: " plus the exception message. Video list
 * entries are converted to TodayVideo before delivery.
 */
package com.talvatec.live.utils;

import android.content.Context;

import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.model.StringStringKeyValuePair;
import com.talvatec.live.model.TodayVideo;
import com.talvatec.live.model.VideoListData;
import com.talvatec.live.network.ApiClient;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 视频分类管理工具
 * 负责获取视频二级分类以及分类下的视频列表
 */
public final class VideoCategoryManager {
    /**
     * Holds the application context rather than the passed one, so the manager does not keep an
     * Activity alive.
     */
    @NotNull
    private final Context context;
    /**
     * The token is read from this cache at the moment each request is built, so a token saved
     * after construction is used by later calls.
     */
    @NotNull
    private final AppCacheManager cache;

    /**
     * A null context throws IllegalArgumentException. The context field is set before the cache
     * because getInstance receives this.context.
     */
    public VideoCategoryManager(@Nullable Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
            this.cache = AppCacheManager.Companion.getInstance(this.context);
            return;
        }
        throw new IllegalArgumentException("Context cannot be null");
    }

    /**
     * typeKey and mediaType go unchanged to getSecondTypes; the method returns before the response
     * arrives.
     */
    public final void getSecondCategories(@NotNull String typeKey, int mediaType, @Nullable final OnCategoryLoadListener listener) {
        Intrinsics.checkNotNullParameter(typeKey, "typeKey");
        // String concatenation turns a null token into the header "Bearer null".
        ApiClient.getApiService().getSecondTypes("Bearer " + this.cache.getToken(), typeKey, mediaType).enqueue(new Callback<List<StringStringKeyValuePair>>() {
            public void onResponse(@NotNull Call<List<StringStringKeyValuePair>> call, @NotNull Response<List<StringStringKeyValuePair>> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                // Only a 2xx response with a non-null body reaches onSuccess; any other HTTP
                // response goes to onError. A null listener just drops the result.
                if (response.isSuccessful() && response.body() != null) {
                    if (listener != null) {
                        listener.onSuccess(response.body());
                    }
                } else if (listener != null) {
                    listener.onError("获取视频分类失败");
                }
            }

            // Reached on transport failures. getMessage() can be null, which yields "网络错误:
            // null".
            public void onFailure(@NotNull Call<List<StringStringKeyValuePair>> call, @NotNull Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                if (listener != null) {
                    listener.onError("网络错误: " + t.getMessage());
                }
            }
        });
    }

    /**
     * Same request and response flow as getSecondCategories, except that a successful body is
     * converted to TodayVideo before delivery.
     */
    public final void getVideoList(@NotNull String type, int mediaType, @Nullable final OnVideoLoadListener listener) {
        Intrinsics.checkNotNullParameter(type, "type");
        ApiClient.getApiService().getVideoList("Bearer " + this.cache.getToken(), type, mediaType).enqueue(new Callback<List<VideoListData>>() {
            public void onResponse(@NotNull Call<List<VideoListData>> call, @NotNull Response<List<VideoListData>> response) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(response, "response");
                if (response.isSuccessful() && response.body() != null) {
                    List<VideoListData> body = response.body();
                    // 将接口返回的数据转换为 TodayVideo
                    ArrayList<TodayVideo> videos = new ArrayList<>(body.size());
                    for (VideoListData data : body) {
                        // Maps videoID to id, pic to imageUrl, url to videoUrl, and copies title
                        // and hits; no other TodayVideo fields are set.
                        TodayVideo video = new TodayVideo();
                        video.setId(data.getVideoID());
                        video.setTitle(data.getTitle());
                        video.setImageUrl(data.getPic());
                        video.setVideoUrl(data.getUrl());
                        video.setHits(data.getHits());
                        videos.add(video);
                    }
                    // The conversion runs even with no listener, and its result is then dropped.
                    if (listener != null) {
                        listener.onSuccess(videos);
                    }
                } else if (listener != null) {
                    listener.onError("获取视频列表失败");
                }
            }

            // A null getMessage() yields the text "网络错误: null".
            public void onFailure(@NotNull Call<List<VideoListData>> call, @NotNull Throwable t) {
                Intrinsics.checkNotNullParameter(call, "call");
                Intrinsics.checkNotNullParameter(t, "t");
                if (listener != null) {
                    listener.onError("网络错误: " + t.getMessage());
                }
            }
        });
    }

    /**
     * Retrofit calls either onResponse or onFailure for each enqueued call, so each getVideoList
     * call ends in exactly one of these two methods when a listener is given.
     */
    public interface OnVideoLoadListener {
        void onError(@NotNull String message);

        void onSuccess(@NotNull List<TodayVideo> list);
    }

    /**
     * Receives the key/value pairs exactly as the service returned them, with no conversion.
     */
    public interface OnCategoryLoadListener {
        void onError(@NotNull String message);

        void onSuccess(@NotNull List<StringStringKeyValuePair> list);
    }
}
