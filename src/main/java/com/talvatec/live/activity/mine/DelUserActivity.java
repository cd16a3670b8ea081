/*
 * Runs the account deletion flow as an H5 page in a WebView and reacts to messages the page sends
 * back. initView wires the toolbar, back handling, WebView settings, a client that tracks
 * main-frame load failures, and a Java object exposed to scripts. initData builds the page URL
 * from the cached token and API config and loads it on the UI thread. After each page load that
 * does not fail, a small script installs a WebViewJavascriptBridge shim that forwards callHandler
 * calls to the Java object. That object can close the page, finish the deletion or show a toast,
 * and deletion clears all cached data and restarts the task at the login screen.
 */
package com.talvatec.live.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.base.BaseActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.ActivityDelUserBinding;
import com.talvatec.live.util.ToastUtil;
import com.talvatec.live.utils.H5PageNavigator;

import androidx.activity.OnBackPressedCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.Intrinsics;

/**
 * 注销账号页面 Activity
 * 使用 WebView 加载注销账号 H5 页面，注销成功后跳转登录页
 */
public final class DelUserActivity extends BaseActivity<ActivityDelUserBinding> {

    @NotNull
    private static final String TAG = "DelUserActivity";

    @Nullable
    private WebView webView;
    /**
     * Set by a main-frame load error, cleared when the next page starts, and read in
     * onPageFinished to choose between the error page and bridge injection.
     */
    private boolean loadFailed;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_del_user;
    }

    @Override
    public void initView() {
        this.webView = getBinding().webviewDeluser;
        setupToolbar();
        setupBackPress();
        configureWebView();
        WebView webView = this.webView;
        Intrinsics.checkNotNull(webView);
        // Navigation filtering and failure tracking apply only to loads made after this client is
        // set.
        webView.setWebViewClient(createWebViewClient());
        setupJavaScriptInterface();
    }

    @Override
    @kotlin.Deprecated(message = "Deprecated in Java")
    public void onBackPressed() {
        // In androidx, super hands the press to the back dispatcher, where the callback from
        // setupBackPress either steps back in WebView history or finishes; the slide animation is
        // applied afterwards.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    @Override
    public void initData() {
        AppCacheManager cache = AppCacheManager.Companion.getInstance(this);
        // The token is trimmed, so "  " becomes "" and a blank token shows the error page without
        // fetching the config.
        String token = StringsKt.trim(cache.getToken()).toString();
        if (token.length() == 0) {
            showLoadErrorPage();
            return;
        }
        // The config arrives in a callback, so the load is posted to the UI thread. onDestroy may
        // have nulled the webView by then, and the null check covers that case.
        cache.fetchApiConfig("", config -> {
            Intrinsics.checkNotNullParameter(config, "config");
            String url = H5PageNavigator.INSTANCE.buildUrl(config, H5PageNavigator.Page.DELETE_ACCOUNT, token);
            // 地址中带有登录凭证，不写入日志
            Log.d(TAG, "加载注销账号页");
            runOnUiThread(() -> {
                WebView webView = this.webView;
                if (webView != null) {
                    webView.loadUrl(url);
                }
            });
        });
    }

    private void setupToolbar() {
        setSupportActionBar(getBinding().toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        getBinding().toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
    }

    private void setupBackPress() {
        // Registered enabled and tied to this activity's lifecycle, so it handles back presses
        // while the activity is active, including those from the toolbar arrow.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                WebView wv = DelUserActivity.this.webView;
                // Back first walks the WebView's own history; the activity closes only when there
                // is no earlier page.
                if (wv != null && wv.canGoBack()) {
                    wv.goBack();
                } else {
                    DelUserActivity.this.finish();
                }
            }
        });
    }

    private void configureWebView() {
        WebView webView = this.webView;
        Intrinsics.checkNotNull(webView);
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        // File and content URIs are turned off, and HTTP content inside HTTPS pages is never
        // loaded.
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
    }

    private WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // A failed main-frame load is replaced with the local error HTML. Loading that
                // HTML starts a new page, which clears the flag, so when it finishes the bridge is
                // injected into the error page too.
                if (DelUserActivity.this.loadFailed) {
                    DelUserActivity.this.showLoadErrorPage();
                } else {
                    DelUserActivity.this.injectCommunicationSupport(view);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                DelUserActivity.this.loadFailed = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                // Errors in sub-resources such as an image are ignored; only a failure of the main
                // document marks the load as failed.
                if (request.isForMainFrame()) {
                    DelUserActivity.this.loadFailed = true;
                    CharSequence description = error.getDescription();
                    Uri url = request.getUrl();
                    Log.e(TAG, "页面加载失败: " + description + " url=" + url);
                }
                super.onReceivedError(view, request, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Uri url = request.getUrl();
                String urlString = url != null ? url.toString() : null;
                boolean allow = true;
                if (urlString == null) {
                    urlString = "";
                }
                if (urlString.startsWith("http://") || urlString.startsWith("https://")) {
                    allow = false;
                }
                return allow;
            }

            @Override
            @kotlin.Deprecated(message = "Deprecated in Java")
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // Applies the same rule as the request-based overload, for WebView versions that
                // call this older signature.
                return !url.startsWith("http://") && !url.startsWith("https://");
            }

            @Override
            @kotlin.Deprecated(message = "Deprecated in Java")
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Intrinsics.checkNotNullParameter(view, "view");
                // This overload carries no frame information, so any error it reports marks the
                // load as failed.
                DelUserActivity.this.loadFailed = true;
                Log.e(TAG, "页面加载失败(旧API): " + description + " url=" + failingUrl + " code=" + errorCode);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        };
    }

    private void showLoadErrorPage() {
        ToastUtil.Companion.info(this, getString(R.string.h5_load_failed));
        WebView wv = this.webView;
        if (wv != null) {
            // The message is the same string resource used for the toast, placed into the HTML as
            // it is.
            String htmlContent = "<html><body style='text-align:center;padding-top:48px;font-family:sans-serif;color:#666;'><h3>" + getString(R.string.h5_load_failed) + "</h3></body></html>";
            wv.loadData(htmlContent, "text/html", "UTF-8");
        }
    }

    private void setupJavaScriptInterface() {
        WebView webView = this.webView;
        Intrinsics.checkNotNull(webView);
        // Page scripts see this object as window.JSAndroidBridge, and only its methods marked
        // @JavascriptInterface can be called.
        webView.addJavascriptInterface(new JsAndroidBridge(), "JSAndroidBridge");
    }

    private void injectCommunicationSupport(WebView view) {
        // Defines window.WebViewJavascriptBridge only if the page has none. callHandler turns data
        // into a string: undefined or null becomes '{}', objects go through JSON.stringify and
        // anything else through String. For example, callHandler('showToast', {message:'hi'})
        // reaches handleJSBridgeMessage('showToast', '{"message":"hi"}'). responseCallback is
        // never called, and registerHandler only logs.
        String androidInterfaceCode = "(function() {   try {     if (typeof WebViewJavascriptBridge === 'undefined') {       window.WebViewJavascriptBridge = {         callHandler: function(handlerName, data, responseCallback) {           if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {             var dataStr = (data === undefined || data === null) ? '{}' :               (typeof data === 'object' ? JSON.stringify(data) : String(data));             window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);           }         },         registerHandler: function(handlerName, callback) {           console.log('Register handler: ' + handlerName);         }       };     }   } catch (e) { console.log('bridge inject error: ' + e); } })();";
        view.evaluateJavascript(androidInterfaceCode, null);
    }

    private void processJSBridgeMessage(String handlerName, String data) {
        Log.i(TAG, "JSBridge: handler=" + handlerName + " data=" + data);
        // closePage and deleteSuccess act before any parsing, so their data is ignored. Bridge
        // calls arrive on a WebView background thread, which is why activity work is posted with
        // runOnUiThread.
        if (Intrinsics.areEqual(handlerName, "closePage")) {
            runOnUiThread(() -> finish());
            return;
        }
        if (Intrinsics.areEqual(handlerName, "deleteSuccess")) {
            runOnUiThread(() -> onAccountDeleted());
            return;
        }

        try {
            JSONObject jsonData = new JSONObject();
            // Blank data becomes an empty object; malformed JSON throws and is only logged below.
            if (!StringsKt.isBlank(data)) {
                jsonData = new JSONObject(data);
            }
            if (Intrinsics.areEqual(handlerName, "showToast")) {
                String message = jsonData.optString("message");
                Intrinsics.checkNotNullExpressionValue(message, "optString(...)");
                // optString returns "" for a missing key, so a showToast call without a message
                // shows nothing.
                if (message.length() > 0) {
                    ToastUtil.Companion.info(this, message);
                }
            } else {
                Log.w(TAG, "未知 JS 处理器: " + handlerName);
            }
        } catch (JSONException e) {
            Log.e(TAG, "JSBridge 数据解析失败: " + data, e);
        }
    }

    private void onAccountDeleted() {
        // The cache is cleared first so the login screen opens with no stored session. CLEAR_TASK
        // together with NEW_TASK removes every activity in the task and leaves login as the only
        // one.
        AppCacheManager.Companion.getInstance(this).clearAllCache();
        Toast.makeText(this, "账号已注销", Toast.LENGTH_SHORT).show();
        Intent loginIntent = new Intent(this, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(loginIntent);
        finish();
    }

    @Override
    public void onDestroy() {
        WebView webView = this.webView;
        if (webView != null) {
            // The WebView is destroyed and the field nulled, so later config callbacks skip the
            // load and back presses just finish.
            webView.destroy();
        }
        this.webView = null;
        super.onDestroy();
    }

    /**
     * Passes each bridge call straight to processJSBridgeMessage with both strings unchanged.
     */
    public final class JsAndroidBridge {
        public JsAndroidBridge() {}

        @JavascriptInterface
        public final void handleJSBridgeMessage(@NotNull String handlerName, @NotNull String data) {
            Intrinsics.checkNotNullParameter(handlerName, "handlerName");
            Intrinsics.checkNotNullParameter(data, "data");
            DelUserActivity.this.processJSBridgeMessage(handlerName, data);
        }
    }
}
