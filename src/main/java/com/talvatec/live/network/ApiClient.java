/*
 * Builds one shared Retrofit client and the ApiService proxy over it. Both are created lazily on
 * first use and then reused from static fields. init must run first with a Context: getApiService
 * asks getRetrofit, which needs that context for the HTTP cache directory and throws while it is
 * still null. Every request passes three application interceptors in order. One adds the X-Market
 * header, one keeps App/StringResources out of the cache, and one logs headers with credential
 * query values masked. Bodies are parsed by a lenient Gson, and callbacks run on the main looper.
 */
package com.talvatec.live.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.talvatec.live.utils.APPUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressLint("StaticFieldLeak")
public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();
    /**
     * 10 * 1024 * 1024 gives 10,485,760 bytes, the most the on-disk response cache may hold.
     */
    private static final long CACHE_SIZE = 10 * 1024 * 1024L;
    /**
     * Group 1 keeps the "?" or "&" and the name with its "=". The value runs up to the next "&" or
     * whitespace, so "Login/Login?username=a&password=x1&deviceNo=d" is logged as
     * "...&password=██&deviceNo=d".
     */
    private static final Pattern CREDENTIAL_QUERY_PARAM =
            Pattern.compile("([?&](?:password|loginToken|code)=)[^&\\s]*");
    @Nullable
    private static volatile Retrofit retrofit;
    @Nullable
    private static volatile ApiService apiService;

    /**
     * Set only by init and read only by getRetrofit, which needs it for the cache directory.
     */
    @Nullable
    private static Context context;

    private ApiClient() {}

    private static String maskCredentialParams(String message) {
        return CREDENTIAL_QUERY_PARAM.matcher(message).replaceAll("$1██");
    }

    @JvmStatic
    public static final void init(@NotNull Context appContext) {
        Intrinsics.checkNotNullParameter(appContext, "appContext");
        // Storing the application context keeps this static field from holding on to a short-lived
        // Activity.
        context = appContext.getApplicationContext();
    }

    @JvmStatic
    @NotNull
    public static ApiService getApiService() {
        // Created on the first call and returned on every later one; getRetrofit builds the
        // underlying client at the same time if needed.
        if (apiService == null) {
            apiService = INSTANCE.getRetrofit().create(ApiService.class);
        }
        ApiService service = apiService;
        Intrinsics.checkNotNull(service);
        return service;
    }

    private final Retrofit getRetrofit() {
        if (retrofit == null) {
            Context ctx = context;
            if (ctx == null) {
                // Reached when getApiService runs before init, because the cache directory cannot
                // be found without a Context.
                throw new IllegalStateException("ApiClient not initialized. Call init() first.");
            }
            // Lenient parsing accepts JSON that strict mode rejects, such as unquoted names. Dates
            // in bodies use year-month-day, a space, then hours:minutes:seconds.
            Gson gson = new GsonBuilder()
                    .setLenient()
                    .setDateFormat("yyyy-MM-dd HH:mm:ss")
                    .create();
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                // Masks credential query parameters in logged URLs
                @Override
                public void log(@NotNull String message) {
                    // Every log line, whether a request line or a header, goes through the mask
                    // before it reaches OkHttp's default logger.
                    HttpLoggingInterceptor.Logger.DEFAULT.log(maskCredentialParams(message));
                }
            });
            // Keep auth tokens out of the logs: no bodies (login and refresh answers carry tokens), no Authorization header
            logging.level(HttpLoggingInterceptor.Level.HEADERS);
            logging.redactHeader("Authorization");
            // Cached responses live in network_cache under the app's cache directory, capped at
            // CACHE_SIZE bytes.
            File cacheDir = new File(ctx.getCacheDir(), "network_cache");
            Cache cache = new Cache(cacheDir, CACHE_SIZE);
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        // Adds the market header unless the request already carries one
                        @NotNull
                        public final Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
                            Intrinsics.checkNotNullParameter(chain, "chain");
                            Request original = chain.request();
                            // A header the caller set wins; only requests without one get
                            // APPUtils.HEADER.
                            boolean hasMarketHeader = original.header("X-Market") != null;
                            if (hasMarketHeader) {
                                return chain.proceed(original);
                            }
                            Request request = original.newBuilder().header("X-Market", APPUtils.HEADER).build();
                            return chain.proceed(request);
                        }
                    }).addInterceptor(new Interceptor() {
                        // String resources must never be served from or stored in the cache
                        @NotNull
                        public final Response intercept(@NotNull Interceptor.Chain chain) throws IOException {
                            Intrinsics.checkNotNullParameter(chain, "chain");
                            Request req = chain.request();
                            // The test is a case-sensitive prefix match on the encoded path, so
                            // "/App/StringResources" and anything below it both match.
                            boolean isStringRes = StringsKt.startsWith(req.url().encodedPath(), "/App/StringResources", false);
                            if (isStringRes) {
                                // Application interceptors run before OkHttp's cache layer, so
                                // these request headers reach it. The cache then neither answers
                                // from stored data nor keeps the response.
                                Request reqNoCache = req.newBuilder()
                                        .header("Cache-Control", "no-store")
                                        .header("Pragma", "no-cache")
                                        .build();
                                okhttp3.Response res = chain.proceed(reqNoCache);
                                // The response handed back also carries no-store, whatever the
                                // server sent.
                                return res.newBuilder().header("Cache-Control", "no-store").build();
                            }
                            return chain.proceed(req);
                        }
                    }).addInterceptor(logging).cache(cache).build();
            // Relative paths in ApiService resolve against BASE_URL.
            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiService.BASE_URL)
                    .client(client)
                    .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create(gson))
                    // Callbacks on the main thread, as Retrofit gives them on Android; off a device (the
                    // Robolectric host) it would otherwise answer on OkHttp's threads
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
        }
        Retrofit instance = retrofit;
        Intrinsics.checkNotNull(instance);
        return instance;
    }
}
