/*
 * Keeps the login token and a few user fields in one private preferences file and decides whether
 * the token is still usable. saveToken stores the token with an absolute expiry in milliseconds,
 * and saveTokenWithJwtParsing derives that expiry from the JWT when JwtUtils can read it. getToken
 * unwraps a stored JSON object to its accessToken, and every check (hasValidToken, isTokenExpired,
 * isTokenExpiringSoon) starts from that value. refreshToken posts the current token, stores the
 * reply the same way, and clears the token when the server rejects it. One shared instance is
 * reached through getInstance or Companion.
 */
package com.talvatec.live.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.annotation.NonNull;

import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;
import com.talvatec.live.network.RefreshTokenRequest;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Token管理器，负责处理用户Token的获取和存储
 */
public final class TokenManager {
    /**
     * One preferences file, "user_prefs", holds the token, its expiry, user id, user type, mobile
     * and exchange id. Values are read back through the same keys.
     */
    private static final String TAG = "TokenManager";
    private static final String PREF_NAME = "user_prefs";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TYPE = "user_type";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_EXCHANGE_ID = "exchange_id";
    private static final String KEY_TOKEN_EXPIRY = "token_expiry"; // token过期时间

    public static final Companion Companion = new Companion();

    private final SharedPreferences sharedPreferences;
    /**
     * Taken from ApiClient once, when the instance is built; only refreshToken uses it.
     */
    private final ApiService apiService;

    private static volatile TokenManager instance;

    /**
     * 获取TokenManager单例实例
     * @param context 上下文
     * @return TokenManager实例
     */
    public static synchronized TokenManager getInstance(@NonNull Context context) {
        // Synchronized, so two threads cannot both see null and build two instances.
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to an Activity.
            instance = new TokenManager(context.getApplicationContext());
        }
        return instance;
    }

    private TokenManager(Context context) {
        // MODE_PRIVATE limits the file to this app.
        this.sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        this.apiService = ApiClient.getApiService();
        Log.d(TAG, "TokenManager initialized with SharedPreferences: " + PREF_NAME);
    }

    /**
     * 保存用户Token（使用默认过期时间24小时）
     * @param token 用户Token
     */
    public void saveToken(String token) {
        // 86400 seconds is 24 × 60 × 60, one day.
        saveToken(token, 86400); // 默认1天 = 86400秒
    }

    /**
     * 保存用户Token和过期时间
     * @param token 用户Token
     * @param expiresInSeconds 过期时间（秒），从当前时间开始计算
     */
    public void saveToken(String token, int expiresInSeconds) {
        Log.d(TAG, "Saving token");
        Log.d(TAG, "Token length: " + (token != null ? token.length() : "null"));
        Log.d(TAG, "Token expires in: " + expiresInSeconds + " seconds");
        // The token and its expiry go through one editor, so a single apply() writes them
        // together.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(KEY_TOKEN, token);
        // 计算过期时间戳（毫秒）
        long expiryTime = System.currentTimeMillis() + (long)expiresInSeconds * 1000L;
        editor.putLong(KEY_TOKEN_EXPIRY, expiryTime);
        // apply() updates memory at once and writes to disk in the background. A later read in
        // this process already sees the new token.
        editor.apply();
        Log.d(TAG, "Token saved successfully with expiry time: " + new java.util.Date(expiryTime));
    }

    /**
     * 使用JWT解析器保存Token，自动提取过期时间
     * @param token JWT格式的Token
     */
    public void saveTokenWithJwtParsing(String token) {
        // Only a value above 0 counts as a parsed expiry, in milliseconds like currentTimeMillis.
        // Any other value falls back to the one-day default.
        long expirationTime = JwtUtils.getExpirationTime(token);
        if (expirationTime > 0) {
            // 将JWT过期时间戳转换为剩余秒数
            int expiresInSeconds = (int) ((expirationTime - System.currentTimeMillis()) / 1000);
            saveToken(token, expiresInSeconds);
        } else {
            // 如果无法解析JWT，使用默认过期时间
            saveToken(token, 86400);
        }
    }

    /**
     * 获取用户Token
     * @return 用户Token
     */
    public String getToken() {
        // The default makes a missing key read as an empty string.
        String token = sharedPreferences.getString(KEY_TOKEN, "");
        // The null guard lets every caller use isEmpty() and length() without checking for null.
        if (token == null) {
            token = "";
        }
        Log.d(TAG, "Retrieved token");
        Log.d(TAG, "Retrieved token length: " + token.length());
        
        // 检查token格式，如果是JSON格式，则提取accessToken
        if (token.startsWith("{") && token.endsWith("}")) {
            try {
                JSONObject jsonToken = new JSONObject(token);
                // getString throws JSONException when the key is missing, so malformed JSON and
                // JSON without accessToken both fall back to the raw stored text.
                String accessToken = jsonToken.getString("accessToken");
                Log.d(TAG, "Extracted accessToken from JSON");
                return accessToken;
            } catch (JSONException e) {
                Log.e(TAG, "Error parsing token as JSON: " + e.getMessage(), e);
                return token;
            }
        }
        
        return token;
    }
    /**
     * 保存exchangeId
     * @param exchangerId exchangeId
     */
    public void saveExchangerId(String exchangerId) {
        Log.d(TAG, "Saving exchangeId: " + exchangerId);
        sharedPreferences.edit().putString(KEY_EXCHANGE_ID, exchangerId).apply();
        Log.d(TAG, "exchangeId saved successfully");
    }
    /**
     * 获取exchangeId
     * @return exchangeId
     */
    public String getExchangeId() {
        // A missing key reads as an empty string, and the null guard keeps the result non-null, as
        // in getToken.
        String exchangeId = sharedPreferences.getString(KEY_EXCHANGE_ID, "");
        if (exchangeId == null) {
            exchangeId = "";
        }
        Log.d(TAG, "Retrieved exchangeId: " + exchangeId);
        return exchangeId;
    }

    public void saveMobile(String mobile) {
        sharedPreferences.edit().putString(KEY_MOBILE, mobile).apply();
    }

    public String getMobile() {
        String mobile = sharedPreferences.getString(KEY_MOBILE, "");
        // A missing key or a stored null both come back as an empty string.
        return mobile != null ? mobile : "";
    }

    /**
     * 保存用户ID
     * @param userId 用户ID
     */
    public void saveUserId(String userId) {
        Log.d(TAG, "Saving userId: " + userId);
        sharedPreferences.edit().putString(KEY_USER_ID, userId).apply();
        Log.d(TAG, "UserId saved successfully");
    }

    /**
     * 保存用户类型
     * @param userType 用户类型
     */
    public void saveUserType(String userType) {
        Log.d(TAG, "Saving userId: " + userType);
        sharedPreferences.edit().putString(KEY_USER_TYPE, userType).apply();
        Log.d(TAG, "userType saved successfully");
    }


    /**
     * 获取用户ID
     * @return 用户ID
     */
    public String getUserId() {
        String userId = sharedPreferences.getString(KEY_USER_ID, "");
        if (userId == null) {
            userId = "";
        }
        Log.d(TAG, "Retrieved userId: " + userId);
        return userId;
    }

    /**
     * 获取用户类型
     * @return 用户类型，未设置时为-1
     */
    public int getUserType() {
        // The type is stored as a string and parsed here, so saveUserType("2") reads back as 2,
        // and a missing key parses the "-1" default.
        int userType = Integer.parseInt(sharedPreferences.getString(KEY_USER_TYPE, "-1"));
        Log.d(TAG, "Retrieved userType: " + userType);
        return userType;
    }

    /**
     * 检查是否有有效Token
     * @return 是否有未过期的Token
     */
    public boolean hasValidToken() {
        String token = getToken();
        // An empty token is invalid, and the expiry check is then skipped.
        boolean isValid = !token.isEmpty();
        Log.d(TAG, "Token validity check: " + isValid);
        Log.d(TAG, "Token length: " + token.length());
        if (isValid) {
            // 添加过期检查
            isValid = !isTokenExpired();
            Log.d(TAG, "Token expiration check: " + isValid);
        }
        return isValid;
    }

    /**
     * 清除Token和用户ID
     */
    public void clearToken() {
        Log.d(TAG, "Clearing token and userId");
        // Only these three keys are removed. Exchange id, mobile and user type stay in the file.
        sharedPreferences.edit()
                .remove(KEY_TOKEN)
                .remove(KEY_USER_ID)
                .remove(KEY_TOKEN_EXPIRY)
                .apply();
        Log.d(TAG, "Token and userId cleared successfully");
    }

    /**
     * 检查token是否过期
     * @return 如果token已过期或不存在返回true，否则返回false
     */
    public boolean isTokenExpired() {
        String token = getToken();
        Log.d(TAG, "Checking if token is expired");
        // The checks run on the value from getToken(), which may be the accessToken pulled out of
        // a stored JSON object.
        if (token.isEmpty()) {
            Log.d(TAG, "Token is empty, considering it expired");
            return true; // 没有token表示已过期
        }
        
        // 首先检查JWT格式的过期时间
        boolean jwtExpired = JwtUtils.isTokenExpired(token);
        Log.d(TAG, "JWT expired check: " + jwtExpired);
        // An expired JWT ends the check before the stored expiry is read, so either source alone
        // can mark the token expired.
        if (jwtExpired) {
            return true;
        }
        
        // 然后检查存储的过期时间
        long expiryTime = sharedPreferences.getLong(KEY_TOKEN_EXPIRY, 0);
        long currentTime = System.currentTimeMillis();
        Log.d(TAG, "Token expiry time: " + new java.util.Date(expiryTime));
        Log.d(TAG, "Current time: " + new java.util.Date(currentTime));
        Log.d(TAG, "Token expired: " + (currentTime > expiryTime));
        
        // 如果没有存储过期时间，则认为token有效
        if (expiryTime == 0) {
            Log.d(TAG, "No expiry time set, considering token valid");
            return false;
        }
        
        // 否则检查当前时间是否已过期
        boolean expired = currentTime > expiryTime;
        Log.d(TAG, "Token expired based on stored time: " + expired);
        return expired;
    }

    /**
     * 检查token是否即将过期
     * @return 如果token即将过期返回true，否则返回false
     */
    public boolean isTokenExpiringSoon() {
        String token = getToken();
        if (token.isEmpty()) {
            // No token counts as expiring soon, so callers take the refresh or re-login path.
            return true; // 没有token表示即将过期
        }
        
        // 使用JWT工具类检查是否即将过期
        return JwtUtils.isTokenExpiringSoon(token);
    }

    /**
     * 刷新token
     * @param callback 刷新结果回调
     */
    public void refreshToken(@NonNull TokenRefreshCallback callback) {
        String currentToken = getToken();
        // No request is sent without a token. The failure callback runs at once, on the calling
        // thread.
        if (currentToken.isEmpty()) {
            Log.w(TAG, "Cannot refresh token: current token is empty");
            callback.onFailure("当前Token为空，无法刷新");
            return;
        }

        Log.d(TAG, "Refreshing token...");
        
        // 创建刷新token请求 - 使用空字符串作为mobile参数
        RefreshTokenRequest request = new RefreshTokenRequest(currentToken, "");
        
        // 发起刷新请求
        Call<ResponseBody> call = apiService.refreshToken(request, "Bearer " + currentToken);
        // On Android, Retrofit delivers these callbacks on the main thread by default.
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A successful status with no body takes the else branch, so the old token is
                // cleared there too.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The body can be read only once, so the text is kept in responseString.
                        String responseString = response.body().string();
                        Log.d(TAG, "Token refreshed successfully");
                        
                        // 检查新token格式，如果是JSON格式，则提取accessToken
                        String newToken = responseString;
                        // If the JSON cannot be parsed, the whole response text is saved as the
                        // new token.
                        if (responseString.startsWith("{") && responseString.endsWith("}")) {
                            try {
                                JSONObject jsonToken = new JSONObject(responseString);
                                newToken = jsonToken.getString("accessToken");
                                Log.d(TAG, "Extracted accessToken from JSON");
                            } catch (JSONException e) {
                                Log.e(TAG, "Error parsing newToken as JSON: " + e.getMessage(), e);
                            }
                        }
                        
                        // 使用JWT解析器保存新token，自动提取过期时间
                        saveTokenWithJwtParsing(newToken);
                        
                        // 通知刷新成功
                        callback.onSuccess(newToken);
                    } catch (Exception e) {
                        // Reading the body can throw IOException. Any exception in this block,
                        // including one from saving the token, ends here and is passed to
                        // onFailure.
                        Log.e(TAG, "Error parsing refresh token response: " + e.getMessage(), e);
                        callback.onFailure("解析刷新Token响应失败: " + e.getMessage());
                    }
                } else {
                    Log.e(TAG, "Failed to refresh token, code: " + response.code());
                    // 刷新失败时清除旧token
                    clearToken();
                    callback.onFailure("刷新Token失败，响应码: " + response.code() + "，请重新登录");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure leaves the stored token in place, unlike a rejected response,
                // which clears it.
                Log.e(TAG, "Network error when refreshing token: " + t.getMessage(), t);
                callback.onFailure("网络错误: " + t.getMessage());
            }
        });
    }

    public static final class Companion {
        private Companion() {}

        /**
         * This forwards to the static getInstance, so both call styles share one instance.
         */
        public synchronized TokenManager getInstance(@NonNull Context context) {
            return TokenManager.getInstance(context);
        }
    }

    /**
     * Token刷新回调接口
     */
    public interface TokenRefreshCallback {
        /**
         * Token刷新成功
         * @param newToken 新的token
         */
        void onSuccess(@NonNull String newToken);
        
        /**
         * Token刷新失败
         * @param errorMessage 错误信息
         */
        void onFailure(@NonNull String errorMessage);
    }
}
