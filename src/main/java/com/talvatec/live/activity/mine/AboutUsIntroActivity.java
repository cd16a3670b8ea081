/*
 * Shows the store introduction as HTML in a WebView. initView sets up the toolbar and the WebView
 * settings, and initData asks NetworkManager for the text. The callback either renders the
 * returned HTML or shows a short toast. Both callback branches switch to the UI thread with
 * runOnUiThread before touching views, because this code does not fix which thread the callback
 * runs on.
 */
package com.talvatec.live.activity.mine;

import android.util.Log;
import android.webkit.WebSettings;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.base.BaseActivity;
import com.talvatec.live.databinding.ActivityAboutDetailBinding;
import com.talvatec.live.network.NetworkManager;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.Intrinsics;

/**
 * 门店简介页
 * 通过加载 HTML 内容展示门店详细介绍
 */
public final class AboutUsIntroActivity extends BaseActivity<ActivityAboutDetailBinding> {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_about_detail;
    }

    @Override
    public void initData() {
        loadIntro();
    }

    @Override
    public void initView() {
        setupToolbar();

        // 配置 WebView
        WebSettings settings = getBinding().webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");
        // JavaScript, DOM storage and image loading are on, so scripts, storage and images inside
        // the returned HTML can run and display.
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void setupToolbar() {
        setSupportActionBar(getBinding().toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // Unlike the about page, the title here is the plain app name.
            actionBar.setTitle(getString(R.string.app_name));
        }

        getBinding().toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
    }

    private void loadIntro() {
        NetworkManager.Companion.getInstance(this)
            .getShopIntroduction(new NetworkManager.ShopIntroductionCallback() {
                @Override
                public void onSuccess(@NotNull String introduction) {
                    Intrinsics.checkNotNullParameter(introduction, "introduction");
                    // The whole HTML body is written to the debug log.
                    Log.d(AboutUsIntroActivity.TAG, "获取门店简介信息成功: " + introduction);
                    // With a null base URL, relative links in the HTML have no base to resolve
                    // against; the string is read as UTF-8 HTML.
                    runOnUiThread(() ->
                        getBinding().webView.loadDataWithBaseURL(
                            null, introduction, "text/html", "UTF-8", null)
                    );
                }

                @Override
                public void onError(@NotNull String error) {
                    Intrinsics.checkNotNullParameter(error, "error");
                    Log.e(AboutUsIntroActivity.TAG, "获取门店简介信息失败: " + error);
                    // On failure the WebView keeps whatever it showed before, and only a short
                    // toast appears.
                    runOnUiThread(() ->
                        Toast.makeText(AboutUsIntroActivity.this, "获取简介失败", Toast.LENGTH_SHORT).show()
                    );
                }
            });
    }

    @NotNull
    private static final String TAG = "AboutUsIntro";
}
