/*
 * Hosts a WebView page whose URL comes from the EXTRA_LOAD_URL extra or from AppCacheManager,
 * fetching a fresh URL when both are empty. The WebChromeClient turns page requests for camera,
 * microphone and file uploads into runtime permission requests and activity results. Four fields
 * (filePathCallback, cameraOutputUri, pendingFileChooserIntent, pendingPermissionRequest) carry
 * one such request across these asynchronous steps. They are cleared by cancelFileChooser, the
 * permission callback or handleFileChooserResult. The WebViewClient shows a loading view, reports
 * errors and answers some requests with empty bodies. One second after each page finishes, it
 * injects a bridge shim that routes page calls to JsAndroidBridge, a script that resizes media,
 * and the bottom inset recorded by the window insets listener.
 */
package com.talvatec.live.activity.home;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.talvatec.live.R;
import com.talvatec.live.base.BaseActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.ActivityJdWebviewBinding;
import com.talvatec.live.utils.WebViewFileChooserHelper;
import com.talvatec.live.widgets.LoadingView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.text.Charsets;

import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.internal.ArrayIteratorKt;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Deprecated;

import androidx.core.content.ContextCompat;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import kotlin.collections.ArraysKt;

/**
 * The binding type gives getBinding() access to webviewVideo, loadingView, btnExit and tvTitle,
 * which every method below relies on; getLayoutRes returns the matching layout.
 */
public final class JDWebviewActivity extends BaseActivity<ActivityJdWebviewBinding> {

    /**
     * Intent extra key read by initData; any non-null value beats the cached URL, while an empty
     * string falls through to fetching a new one.
     */
    @NonNull
    public static final String EXTRA_LOAD_URL = "extra_load_url";

    @NonNull
    private static final String TAG = "JDWebviewActivity";
    /**
     * Registered in the constructor because activity result launchers must be registered before
     * the activity is started; every result goes to handleFileChooserResult.
     */
    @NonNull
    private final ActivityResultLauncher<Intent> fileChooserLauncher;
    /**
     * Shared by two flows: media requests from page content (pendingPermissionRequest) and capture
     * intents from the file chooser (pendingFileChooserIntent); its callback serves whichever of
     * them is pending.
     */
    @NonNull
    private final ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * FileProvider URI of the file a capture intent writes into; handleFileChooserResult falls
     * back to it when the capture app returns no data URI, and it is reset after every result or
     * cancel.
     */
    @Nullable
    private Uri cameraOutputUri;
    /**
     * Chooser or capture intent parked while runtime permissions are requested; the permission
     * callback launches it only if every permission was granted.
     */
    @Nullable
    private Intent pendingFileChooserIntent;
    /**
     * WebView media request awaiting the runtime permission result; it is granted or denied in the
     * permission callback and then cleared.
     */
    @Nullable
    private PermissionRequest pendingPermissionRequest;
    /**
     * Callback of the page's file input; every path answers it once, with the chosen URIs or with
     * null, and clears the field so it cannot be answered twice.
     */
    @Nullable
    private ValueCallback<Uri[]> filePathCallback;
    /**
     * Bottom navigation bar height in pixels, written by the insets listener; while it is zero,
     * injectSafeAreaScript does nothing.
     */
    private int navigationBarInset;
    @NonNull
    private final String communicationType = "1";

    @Override
    public int getLayoutRes() {
        return R.layout.activity_jd_webview;
    }

    public JDWebviewActivity() {
        final JDWebviewActivity activity = this;
        // The lambda captures the activity rather than using fields at construction time, because
        // results only arrive after the activity is running.
        final ActivityResultLauncher<Intent> fileChooserLauncher = this.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> activity.handleFileChooserResult(result.getResultCode(), result.getData())
        );
        this.fileChooserLauncher = fileChooserLauncher;
        final ActivityResultLauncher<String[]> permissionLauncher = this.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                permissions -> {
                    // A single refusal counts as denial of the whole request, e.g. CAMERA granted
                    // but RECORD_AUDIO refused.
                    boolean allGranted = true;
                    for (Boolean granted : permissions.values()) {
                        if (!granted) {
                            allGranted = false;
                            break;
                        }
                    }
                    // On denial both pending flows end: the file input receives null through
                    // cancelFileChooser and the page's media request is denied.
                    if (!allGranted) {
                        activity.cancelFileChooser();
                        final PermissionRequest deniedRequest = activity.pendingPermissionRequest;
                        if (deniedRequest != null) {
                            activity.runOnUiThread(() -> deniedRequest.deny());
                        }
                        activity.pendingFileChooserIntent = null;
                        activity.pendingPermissionRequest = null;
                        return;
                    }
                    // The parked chooser is launched only now, after the grant, and
                    // filePathCallback stays set so handleFileChooserResult can answer it.
                    Intent pendingIntent = activity.pendingFileChooserIntent;
                    if (pendingIntent != null) {
                        activity.fileChooserLauncher.launch(pendingIntent);
                    }
                    final PermissionRequest grantedRequest = activity.pendingPermissionRequest;
                    if (grantedRequest != null) {
                        // Grants every resource the page asked for, not only the ones that needed
                        // a runtime permission.
                        activity.runOnUiThread(() -> grantedRequest.grant(grantedRequest.getResources()));
                    }
                    // Both pending fields are cleared whatever was pending, so the next request
                    // starts from empty state.
                    activity.pendingFileChooserIntent = null;
                    activity.pendingPermissionRequest = null;
                }
        );
        this.permissionLauncher = permissionLauncher;
    }

    @Override
    public void initData() {
        String jdUrl;
        AppCacheManager cache = AppCacheManager.Companion.getInstance(this);
        String extraUrl = getIntent().getStringExtra(EXTRA_LOAD_URL);
        // A URL passed in the intent takes precedence; otherwise the cached value is used.
        String jDUri = extraUrl != null ? extraUrl : cache.getJDUri();
        Log.d("JDURL", jDUri);
        // An empty string is treated like a missing URL, so the code below fetches one instead of
        // loading nothing.
        if (jDUri.length() > 0) {
            jdUrl = jDUri;
        } else {
            jdUrl = null;
        }
        if (jdUrl != null){
            getBinding().webviewVideo.loadUrl(jdUrl);
        } else {
            // On success the fetched URL is loaded; on error nothing is loaded and only a toast
            // with the error text appears.
            cache.fetchJDUrl(new AppCacheManager.FetchJDUrlCallback() {
                @Override
                public void onSuccess(@NonNull String url) {
                    Intrinsics.checkNotNullParameter(url, "url");
                    getBinding().webviewVideo.loadUrl(url);
                }

                @Override
                public void onError(@NonNull String error) {
					Intrinsics.checkNotNullParameter(error, "error");
					final JDWebviewActivity activity = JDWebviewActivity.this;
					activity.runOnUiThread(() ->
						Toast.makeText(
							activity,
							"京东商城失败：" + error,
							Toast.LENGTH_SHORT
						).show()
					);
                }
            });
        }
    }

    @Override
    public void initView() {
        // Registers the insets listener that fills navigationBarInset for the injected safe-area
        // script.
        setupSystemBars();
        getBinding().btnExit.setOnClickListener(view -> finish());
        WebSettings webSettings = getBinding().webviewVideo.getSettings();
        Intrinsics.checkNotNullExpressionValue(webSettings, "getSettings(...)");
        // JavaScript must be enabled for the bridge shim, the cleanup script and the safe-area
        // script to run at all.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Lets media in the page start playing without a user tap.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // Appends a suffix to the default user agent, so servers and page scripts can tell the
        // page is running inside this app.
        webSettings.setUserAgentString(webSettings.getUserAgentString() + " MyApp/1.0");
        getBinding().webviewVideo.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Intrinsics.checkNotNullParameter(consoleMessage, "consoleMessage");
                Log.d("WebViewConsole", consoleMessage.message() + " -- From line " + consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Returning true tells WebView the alert is handled here; the dialog cannot be
                // dismissed, so result.confirm() is always reached and the page script waiting on
                // the alert resumes.
                new AlertDialog.Builder(JDWebviewActivity.this).setTitle("提示").setMessage(message).setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm()).setCancelable(false).show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Intrinsics.checkNotNullParameter(result, "result");
                // Both buttons settle the JsResult, confirm or cancel, and the dialog cannot be
                // dismissed, so the page's confirm() call always returns.
                new AlertDialog.Builder(JDWebviewActivity.this).setTitle("确认").setMessage(message).setPositiveButton(android.R.string.ok, (dialog, which) -> result.confirm()).setNegativeButton(android.R.string.cancel, (dialog, which) -> result.cancel()).setCancelable(false).show();
                return true;
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (request == null) {
                    super.onPermissionRequest(null);
                    return;
                }
                // Maps WebView resource names to runtime permissions, e.g. VIDEO_CAPTURE plus
                // AUDIO_CAPTURE needs CAMERA and RECORD_AUDIO; any other resource adds nothing.
                ArrayList<String> requiredPermissions = new ArrayList<>();
                Iterator<String> it = ArrayIteratorKt.iterator(request.getResources());
                while (it.hasNext()) {
                    String next = it.next();
                    if (Intrinsics.areEqual(next, "android.webkit.resource.VIDEO_CAPTURE")) {
                        requiredPermissions.add("android.permission.CAMERA");
                    } else if (Intrinsics.areEqual(next, "android.webkit.resource.AUDIO_CAPTURE")) {
                        requiredPermissions.add("android.permission.RECORD_AUDIO");
                    }
                }
                // With no runtime permission involved, the decision is handed straight to
                // WebViewFileChooserHelper.askToGrant.
                if (requiredPermissions.isEmpty()) {
                    WebViewFileChooserHelper.askToGrant(JDWebviewActivity.this, request);
                    return;
                }
                // Only permissions not yet held are requested; if all are already held, the
                // request goes to askToGrant as above.
                ArrayList<String> missingPermissions = new ArrayList<>();
                for (String permission : requiredPermissions) {
                    if (ContextCompat.checkSelfPermission(JDWebviewActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        missingPermissions.add(permission);
                    }
                }
                if (missingPermissions.isEmpty()) {
                    WebViewFileChooserHelper.askToGrant(JDWebviewActivity.this, request);
                    return;
                }
                // Only one page request is remembered; a second one arriving before the result
                // replaces the first.
                JDWebviewActivity.this.pendingPermissionRequest = request;
                JDWebviewActivity.this.permissionLauncher.launch(missingPermissions.toArray(new String[0]));
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Intent chooserIntent;
                String[] acceptTypes;
                // Any earlier chooser is cancelled first, so its callback receives null before the
                // field is overwritten.
                JDWebviewActivity.this.cancelFileChooser();
                if (filePathCallback == null) {
                    // Returning false tells WebView that no chooser will be shown.
                    return false;
                }
                JDWebviewActivity.this.filePathCallback = filePathCallback;
                // Missing parameters or accept types become an empty array, which
                // buildFileChooserIntent treats as accepting images and videos.
                if (fileChooserParams == null || (acceptTypes = fileChooserParams.getAcceptTypes()) == null) {
                    acceptTypes = new String[0];
                }
                boolean capture = fileChooserParams != null && fileChooserParams.isCaptureEnabled();
                Log.d(JDWebviewActivity.TAG, "onShowFileChooser acceptTypes=" + ArraysKt.joinToString(acceptTypes, ", ", "", "", -1, "...", null) + ", capture=" + capture);
                chooserIntent = JDWebviewActivity.this.buildFileChooserIntent(acceptTypes, capture);
                if (chooserIntent == null) {
                    JDWebviewActivity.this.cancelFileChooser();
                    return false;
                }
                // Returning true commits this activity to calling filePathCallback later, from the
                // permission callback or from handleFileChooserResult.
                JDWebviewActivity.this.launchFileChooserWithPermission(chooserIntent);
                return true;
            }
        });
        // The page-side shim injected after load calls the JSAndroidBridge name registered here;
        // WebView exposes such objects to pages loaded after registration.
        setupJavaScriptInterfaces();

        getBinding().webviewVideo.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, final String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                super.onPageFinished(view, url);
                Log.d("VideoWebviewActivity", "页面加载完成: " + url);
                final JDWebviewActivity activity = JDWebviewActivity.this;
                // Swaps the loading indicator for the now-loaded WebView.
                activity.runOnUiThread(() -> {
					ActivityJdWebviewBinding binding = activity.getBinding();
					Intrinsics.checkNotNull(binding);
					LoadingView loadingView = binding.loadingView;
					loadingView.stopLoading();
					loadingView.setVisibility(LoadingView.GONE);
					ActivityJdWebviewBinding bd = activity.getBinding();
					Intrinsics.checkNotNull(bd);
					bd.webviewVideo.setVisibility(View.VISIBLE);
                });
                final JDWebviewActivity activity2 = JDWebviewActivity.this;
                // The three scripts run one second after load, so elements that page scripts add
                // shortly after load are present. They run again on every finished page, so the
                // bridge shim checks whether WebViewJavascriptBridge already exists.
                view.postDelayed(() -> {
                    activity2.injectCommunicationSupport();
                    activity2.injectPageCleanupScript();
                    activity2.injectSafeAreaScript();
                }, 1000L);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Intrinsics.checkNotNullParameter(view, "view");
                super.onPageStarted(view, url, favicon);
                final JDWebviewActivity activity = JDWebviewActivity.this;
                // The WebView is made INVISIBLE rather than GONE, so it keeps its layout size
                // while the loading view is shown.
                activity.runOnUiThread(() -> {
					ActivityJdWebviewBinding binding = activity.getBinding();
					Intrinsics.checkNotNull(binding);
					LoadingView loadingView = binding.loadingView;
					loadingView.setVisibility(LoadingView.VISIBLE);
					loadingView.startLoading();
					ActivityJdWebviewBinding bd = activity.getBinding();
					Intrinsics.checkNotNull(bd);
					bd.webviewVideo.setVisibility(View.INVISIBLE);
                });
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, final WebResourceError error) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(error, "error");
                super.onReceivedError(view, request, error);
                CharSequence description = error.getDescription();
                int errorCode = error.getErrorCode();
                Log.e("WebView", "加载网页出错: " + description + " (错误码: " + errorCode + ")");
                Log.e("WebView", "出错URL: " + request.getUrl());
                // A failed image or script leaves the page usable; only the page itself is retried.
                if (!request.isForMainFrame()) {
                    return;
                }
                final JDWebviewActivity activity = JDWebviewActivity.this;
                activity.runOnUiThread(() -> {
                    // Only SSL handshake, timeout and connection failures show a message; a
                    // timeout also reloads the current page, and other codes are only logged.
                    switch (error.getErrorCode()) {
                        case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                            Toast.makeText(activity, "SSL握手失败，请检查网络安全性", Toast.LENGTH_SHORT).show();
                            break;
                        case WebViewClient.ERROR_TIMEOUT:
                            Toast.makeText(activity, "网络超时，正在重试...", Toast.LENGTH_SHORT).show();
                            view.reload();
                            break;
                        case WebViewClient.ERROR_CONNECT:
                            Toast.makeText(activity, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                });
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, final WebResourceResponse errorResponse) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                Intrinsics.checkNotNullParameter(errorResponse, "errorResponse");
                super.onReceivedHttpError(view, request, errorResponse);
                // This callback fires for subresources too; only status 500 and above produce a
                // toast, e.g. a 404 on an image is logged only.
                final int statusCode = errorResponse.getStatusCode();
                Log.e("WebView", "HTTP错误: " + statusCode + " URL: " + request.getUrl());
                Log.e("WebView", "HTTP错误详情 - 状态码: " + statusCode + ", 响应: " + errorResponse.getMimeType() + " " + errorResponse.getEncoding());
                final JDWebviewActivity activity = JDWebviewActivity.this;
                activity.runOnUiThread(() -> {
					if (statusCode >= 500) {
						Toast.makeText(activity, "服务器错误，请稍后重试", Toast.LENGTH_SHORT).show();
					}

                });
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // WebView calls this on a worker thread for every request, so it only logs and
                // builds responses; the base method's result lets WebView load the request
                // normally.
                WebResourceResponse webResourceResponse;
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(request, "request");
                try {
                    String url = request.getUrl().toString();
                    Intrinsics.checkNotNullExpressionValue(url, "toString(...)");
                    Log.d("WebViewNetwork", "拦截请求: " + url);
                    // Reporting requests are answered with an empty body instead of hitting the network
                    if (url.contains("rcgi.video.qq.com") || url.contains("web_report")) {
                        Log.d("WebViewNetwork", "拦截特定请求并返回空响应: " + url);
                        byte[] bytes = "".getBytes(Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        // A new stream is built for each matching request, because WebView reads
                        // the response body from it.
                        ByteArrayInputStream bArrInputStream = new ByteArrayInputStream(bytes);
                        return new WebResourceResponse("text/plain", "UTF-8", bArrInputStream);
                    }
                    webResourceResponse = super.shouldInterceptRequest(view, request);
                } catch (Exception e) {
                    Log.e("WebView", "拦截请求时出错: " + e.getMessage(), e);
                    // Any exception falls back to the default network load, so a logging failure
                    // never blocks a request.
                    webResourceResponse = super.shouldInterceptRequest(view, request);
                }
                return webResourceResponse;
            }

            @Override
            @Deprecated(message = "Deprecated in Java")
            public void onReceivedError(WebView view, final int errorCode, String description, String failingUrl) {
                Intrinsics.checkNotNullParameter(view, "view");
                super.onReceivedError(view, errorCode, description, failingUrl);
                Log.e("WebView", "加载网页出错 (旧API): " + description + " URL: " + failingUrl + " (错误码: " + errorCode + ")");
                // From API 23 the overload above handles the error; its base method calls this one too.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                final JDWebviewActivity activity = JDWebviewActivity.this;
                activity.runOnUiThread(() -> {
                    // Mirrors the newer overload's handling, but without the main-frame check,
                    // since this overload has no request object.
                    switch (errorCode) {
                        case WebViewClient.ERROR_FAILED_SSL_HANDSHAKE:
                            Toast.makeText(activity, "SSL握手失败，请检查网络安全性", Toast.LENGTH_SHORT).show();
                            break;
                        case WebViewClient.ERROR_TIMEOUT:
                            Toast.makeText(activity, "网络超时，正在重试...", Toast.LENGTH_SHORT).show();
                            view.reload();
                            break;
                        case WebViewClient.ERROR_CONNECT:
                            Toast.makeText(activity, "网络连接失败，请检查网络设置", Toast.LENGTH_SHORT).show();
                            break;
                    }
                });
            }
        });
    }

    private final void setupJavaScriptInterfaces() {
        // The object is exposed to page JavaScript as window.JSAndroidBridge.
        getBinding().webviewVideo.addJavascriptInterface(new JsAndroidBridge(), "JSAndroidBridge");
    }

    public final class JsAndroidBridge {
        public JsAndroidBridge() {
        }

        @JavascriptInterface
        public final void handleJSBridgeMessage(@NonNull String handlerName, @NonNull String data) {
            Intrinsics.checkNotNullParameter(handlerName, "handlerName");
            Intrinsics.checkNotNullParameter(data, "data");
            Log.d("JSBridge", "接收到JSBridge消息 - 处理器: " + handlerName + ", 数据: " + data);
            JDWebviewActivity.this.processJSBridgeMessage(handlerName, data);
        }
    }

    /**
     * data must be a JSON object string; anything else, such as a bare word, fails parsing and
     * shows a toast instead of dispatching, even for closePage, which ignores its data.
     */
    private final void processJSBridgeMessage(String handlerName, String data) {
        Log.i("JSBridge", "处理JSBridge消息 - 处理器: " + handlerName);
        try {
            JSONObject jSONObject = new JSONObject(data);
            switch (handlerName) {
                case "showToast":
                    handleShowToast(jSONObject);
                    return;
                case "updateTitle":
                    handleUpdateTitle(jSONObject);
                    return;
                case "closePage":
                    handleClosePage();
                    return;
                case "merchantTransfer":
                    return;
                default:
                    Log.w("JSBridge", "未知处理器: " + handlerName);
                    handleUnknownJSHandler(handlerName, jSONObject);
                    return;
            }
        } catch (JSONException e) {
            Log.e("JSBridge", "JSBridge数据解析失败: " + data, e);
            showToast("JSBridge数据格式错误");
        }
    }

    private final void handleShowToast(JSONObject jSONObject) {
        // optString returns an empty string for a missing key, so a message without a "message"
        // field shows no toast.
        String message = jSONObject.optString("message");
        Intrinsics.checkNotNullExpressionValue(message, "optString(...)");
        if (message.length() > 0) {
            showToast(message);
        }
    }

    private final void handleUpdateTitle(JSONObject jSONObject) {
        // Same empty-string rule as showToast: a missing or empty title leaves tvTitle unchanged.
        final String title = jSONObject.optString("title");
        Intrinsics.checkNotNullExpressionValue(title, "optString(...)");
        if (title.length() > 0) {
            final JDWebviewActivity activity = JDWebviewActivity.this;
            activity.runOnUiThread(() -> activity.getBinding().tvTitle.setText(title));
        }
    }

    private final void injectCommunicationSupport() {
        // Defines window.WebViewJavascriptBridge only when the page has none, mapping callHandler
        // to JSAndroidBridge.handleJSBridgeMessage and turning object data into JSON text;
        // responseCallback is never invoked and registerHandler only logs.
        getBinding().webviewVideo.evaluateJavascript("(function() {   try {     console.log('开始注入通信支持代码');     if (typeof WebViewJavascriptBridge === 'undefined') {       window.WebViewJavascriptBridge = {         callHandler: function(handlerName, data, responseCallback) {           if (window.JSAndroidBridge && window.JSAndroidBridge.handleJSBridgeMessage) {             var dataStr = typeof data === 'object' ? JSON.stringify(data) : data;             window.JSAndroidBridge.handleJSBridgeMessage(handlerName, dataStr);           } else {             console.log('JSAndroidBridge not available');           }         },         registerHandler: function(handlerName, callback) {           console.log('Register handler: ' + handlerName);         }       };       console.log('JavaScript Bridge支持已注入');     }   } catch (e) {     console.log('注入通信支持代码时发生错误: ' + e.message);   } })();", null);
    }

    /**
     * Called from the insets listener and after each page load; whichever runs later with a
     * positive inset applies it to the current page.
     */
    private final void injectSafeAreaScript() {
        int inset = this.navigationBarInset;
        if (inset <= 0) {
            return;
        }
        // Sets a CSS variable and body padding, then moves fixed elements pinned at bottom 0 whose
        // class contains tab, footer or bottom; e.g. an inset of 48 gives '48px'. After one run
        // those elements no longer match bottom 0, so repeated runs leave them unchanged.
        getBinding().webviewVideo.evaluateJavascript("(function() {   try {     var inset = '" + inset + "px';     document.documentElement.style.setProperty('--app-safe-area-bottom', inset);     document.body.style.paddingBottom = inset;     var selectors = '[class*=\"tab\"], [class*=\"Tab\"], [class*=\"footer\"], [class*=\"Footer\"], [class*=\"bottom\"], [class*=\"Bottom\"]';     var nodes = document.querySelectorAll(selectors);     for (var i = 0; i < nodes.length; i++) {       var style = window.getComputedStyle(nodes[i]);       if (style.position === 'fixed' && (style.bottom === '0px' || style.bottom === '0')) {         nodes[i].style.bottom = inset;       }     }     console.log('safe area bottom applied: ' + inset);   } catch (e) { console.log('safe area inject error: ' + e); } })();", null);
    }

    private final void setupSystemBars() {
        // Content is laid out inside the system bars, and setSystemUiVisibility(0) clears any
        // earlier system UI flags.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), true);
        getWindow().getDecorView().setSystemUiVisibility(0);
        final JDWebviewActivity activity = this;
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().getRoot(), (view, windowInsets) -> {
            Intrinsics.checkNotNullParameter(view, "<unused var>");
            Intrinsics.checkNotNullParameter(windowInsets, "insets");
            // Reads only the navigation bar's bottom inset and returns the insets unchanged, so
            // child views still receive them.
            activity.navigationBarInset = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            activity.injectSafeAreaScript();
            return windowInsets;
        });
        // Requests an immediate insets dispatch so navigationBarInset is filled without waiting
        // for a layout change.
        ViewCompat.requestApplyInsets(getBinding().getRoot());
    }

    private final void injectPageCleanupScript() {
        // Forces every video and iframe to full width with automatic height; elements added later
        // keep their own size until the next page finishes.
        getBinding().webviewVideo.evaluateJavascript("(function() {   var videos = document.getElementsByTagName('video');   for (var j = 0; j < videos.length; j++) {     videos[j].style.width = '100%';     videos[j].style.height = 'auto';   }   var iframes = document.getElementsByTagName('iframe');   for (var k = 0; k < iframes.length; k++) {     iframes[k].style.width = '100%';     iframes[k].style.height = 'auto';   }   console.log('页面清理脚本执行完成'); })()", null);
    }

    private final void handleClosePage() {
        Log.d("ClosePage", "接收关闭页面指令");
        final JDWebviewActivity activity = JDWebviewActivity.this;
        // finish() is posted to the UI thread because bridge calls arrive on a background thread.
        activity.runOnUiThread(() -> activity.finish());
    }

    private final void handleUnknownJSHandler(String handlerName, JSONObject jSONObject) {
        Log.w("JSBridge", "收到未知JS处理器: " + handlerName);
        // Unknown handler names are shown to the user rather than silently dropped.
        showToast("未知JS操作: " + handlerName);
    }

    private final void showToast(final String message) {
        final JDWebviewActivity activity = JDWebviewActivity.this;
        // Posting through runOnUiThread makes this usable from the bridge thread and from the UI
        // thread alike.
        activity.runOnUiThread(() -> Toast.makeText(activity, message, Toast.LENGTH_SHORT).show());
    }

    private final void cancelFileChooser() {
        // Answers the page's file input with null, then clears all chooser state; WebView expects
        // this answer before it will deliver the next file chooser request.
        // pendingPermissionRequest is left untouched.
        ValueCallback<Uri[]> valueCallback = this.filePathCallback;
        if (valueCallback != null) {
            valueCallback.onReceiveValue(null);
        }
        this.filePathCallback = null;
        this.cameraOutputUri = null;
        this.pendingFileChooserIntent = null;
    }

    private final String[] getRequiredPermissions(Intent intent) {
        // Only capture actions need permissions: image capture needs CAMERA, video capture needs
        // CAMERA and RECORD_AUDIO, and GET_CONTENT or a missing action needs none.
        String action = intent.getAction();
        if (action == null) {
            return new String[0];
        }
        if (Intrinsics.areEqual(action, "android.media.action.IMAGE_CAPTURE")) {
            return new String[]{"android.permission.CAMERA"};
        }
        if (Intrinsics.areEqual(action, "android.media.action.VIDEO_CAPTURE")) {
            return new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        }
        return new String[0];
    }

    private final Intent buildFileChooserIntent(final String[] acceptTypes, boolean capture) {
        // An empty accept list means any type is allowed
        boolean acceptsImage = acceptTypes.length == 0;
        for (String type : acceptTypes) {
            if (type.contains("image") || Intrinsics.areEqual(type, "*/*")) {
                acceptsImage = true;
                break;
            }
        }
        boolean acceptsVideo = acceptTypes.length == 0;
        for (String type : acceptTypes) {
            if (type.contains("video") || Intrinsics.areEqual(type, "*/*")) {
                acceptsVideo = true;
                break;
            }
        }
        if (capture) {
            return (acceptsVideo && !acceptsImage) ? createVideoCaptureIntent() : createImageCaptureIntent();
        }
        // GET_CONTENT with the OPENABLE category asks only for items that can be opened as
        // streams.
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.addCategory("android.intent.category.OPENABLE");
        if (acceptsImage && acceptsVideo) {
            intent.setType("*/*");
            intent.putExtra("android.intent.extra.MIME_TYPES", new String[]{"image/*", "video/*"});
        } else if (acceptsVideo) {
            intent.setType("video/*");
        } else {
            intent.setType("image/*");
        }
        return Intent.createChooser(intent, "选择文件");
    }

    private final Intent createImageCaptureIntent() {
        // A timestamped file in the app's external pictures directory gives each capture its own
        // name, so earlier captures are not overwritten.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "jd_capture_" + System.currentTimeMillis() + ".jpg");
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        // The authority string must match a FileProvider declared for this package, and the file
        // path must be covered by its path configuration.
        Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        // Stored before launch, so handleFileChooserResult can return it when the camera app sends
        // no data URI back.
        this.cameraOutputUri = uriForFile;
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // "output" is the standard extra for the location where the capture app writes the
        // full-size result.
        intent.putExtra("output", uriForFile);
        // The grant flags let the capture app write through the FileProvider URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private final Intent createVideoCaptureIntent() {
        // Same scheme as image capture, but in the external movies directory with an .mp4 name.
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "jd_video_" + System.currentTimeMillis() + ".mp4");
        File parentFile = file.getParentFile();
        if (parentFile != null) {
            parentFile.mkdirs();
        }
        Uri uriForFile = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        this.cameraOutputUri = uriForFile;
        Intent intent = new Intent("android.media.action.VIDEO_CAPTURE");
        intent.putExtra("output", uriForFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        return intent;
    }

    private final void launchFileChooserWithPermission(Intent pendingIntent) {
        // A chooser wrapping GET_CONTENT needs no permission and launches at once; capture intents
        // wait until their permissions are granted.
        final String[] requiredPermissions = getRequiredPermissions(resolveTargetIntent(pendingIntent));
        ArrayList<String> missingPermissions = new ArrayList<>();
        for (int i = 0; i < requiredPermissions.length; i++) {
            String permission = requiredPermissions[i];
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
        if (missingPermissions.isEmpty()) {
            this.fileChooserLauncher.launch(pendingIntent);
            return;
        }
        // The intent is parked so the permission callback can launch it once all permissions are
        // granted.
        this.pendingFileChooserIntent = pendingIntent;
        this.permissionLauncher.launch(missingPermissions.toArray(new String[0]));
    }

    private final Intent resolveTargetIntent(Intent pendingIntent) {
        // Non-chooser intents, such as capture intents, are checked as they are.
        if (!Intrinsics.areEqual(pendingIntent.getAction(), "android.intent.action.CHOOSER")) {
            return pendingIntent;
        }
        // The inner intent sits in the chooser's EXTRA_INTENT; API 33 and later use the typed
        // getter and older versions the untyped one, and a missing extra falls back to the chooser
        // itself.
        Intent parcelableExtra = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? pendingIntent.getParcelableExtra("android.intent.extra.INTENT", Intent.class) : (Intent) pendingIntent.getParcelableExtra("android.intent.extra.INTENT");
        return parcelableExtra != null ? parcelableExtra : pendingIntent;
    }

    private final void handleFileChooserResult(int resultCode, Intent data) {
        ValueCallback<Uri[]> valueCallback = this.filePathCallback;
        // The field is cleared before delivery, so a later cancelFileChooser cannot answer the
        // same callback a second time.
        this.filePathCallback = null;
        if (valueCallback == null) {
            this.cameraOutputUri = null;
            return;
        }
        Uri[] results = null;
        // Any result other than OK leaves results null, which WebView treats as a cancelled
        // selection.
        if (resultCode == RESULT_OK) {
            // Multiple selection arrives as ClipData and wins, e.g. three picked files give an
            // array of three URIs; otherwise a single data URI is used, and then the capture
            // output URI.
            if ((data != null ? data.getClipData() : null) != null) {
                ClipData clipData = data.getClipData();
                Intrinsics.checkNotNull(clipData);
                int itemCount = clipData.getItemCount();
                results = new Uri[itemCount];
                for (int i = 0; i < itemCount; i++) {
                    Uri uri = clipData.getItemAt(i).getUri();
                    Intrinsics.checkNotNullExpressionValue(uri, "getUri(...)");
                    results[i] = uri;
                }
            } else if ((data != null ? data.getData() : null) != null) {
                results = new Uri[]{data.getData()};
            } else {
                Uri cameraUri = this.cameraOutputUri;
                if (cameraUri != null) {
                    results = new Uri[]{cameraUri};
                }
            }
        }
        // The camera URI is cleared after delivery, so it cannot leak into a later non-capture
        // result.
        valueCallback.onReceiveValue(results);
        this.cameraOutputUri = null;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        Intrinsics.checkNotNullParameter(newConfig, "newConfig");
        super.onConfigurationChanged(newConfig);
        // Only logs the new orientation; the WebView and its page are left as they are.
        Log.d("VideoWebviewActivity", "配置发生变更，当前方向: " + newConfig.orientation);
    }

    @Override
    @Deprecated(message = "Deprecated in Java")
    public void onBackPressed() {
        // Back first walks the WebView's history and only leaves the activity from the first page.
        if (getBinding().webviewVideo.canGoBack()) {
            getBinding().webviewVideo.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The pending file callback is answered before the WebView is destroyed, then the WebView
        // is torn down before the base class finishes destruction.
        cancelFileChooser();
        getBinding().webviewVideo.destroy();
        super.onDestroy();
    }
}
