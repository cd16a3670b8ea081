/*
 * Shows the app's about screen: a toolbar whose back arrow goes through the back dispatcher, the
 * logo, the app name and a fixed version string, footer texts read from the cached API config, and
 * two rows that open the intro and privacy pages. All setup happens in initView, and initData is
 * left empty.
 */
package com.talvatec.live.activity.mine;

import android.content.Intent;

import com.talvatec.live.R;
import com.talvatec.live.base.BaseActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.ActivityAboutUsBinding;

/**
 * 关于我们页面 Activity
 * 展示应用相关信息，包括应用介绍、隐私协议等内容
 */
public final class AboutUsActivity extends BaseActivity<ActivityAboutUsBinding> {

    @Override
    public int getLayoutRes() {
        return R.layout.activity_about_us;
    }

    @Override
    public void initView() {
        setupToolbar();
        bindViewsAndData();
    }

    @Override
    public void initData() {
    }

    private void setupToolbar() {
        // 设置工具栏
        setSupportActionBar(getBinding().toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            // The title is the app name with the suffix appended, so an app named "X" shows "X简介".
            actionBar.setTitle(getString(R.string.app_name).concat("简介"));
        }

        // 设置返回按钮点击事件
        getBinding().toolbar.setNavigationOnClickListener(v -> getOnBackPressedDispatcher().onBackPressed());
    }

    private void bindViewsAndData() {

        // 加载 APP logo
        com.bumptech.glide.Glide.with(this)
            .load(Integer.valueOf(R.mipmap.jimin))
            .centerCrop()
            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL)
            .into(getBinding().ivLogo);

        // 获取版本号
        String version = "1.0.2";
        getBinding().tvAppName.setText(getString(R.string.app_name));
        // The version shown comes from the literal above, not from the installed package.
        getBinding().tvVersion.setText("版本 " + version);

        // 获取API配置信息
        AppCacheManager cache = AppCacheManager.Companion.getInstance(this);

        // 页脚信息从API设置
        getBinding().tvFooterIcp.setText(cache.getApiConfig().getIcp());
        // Both footer values are read at once from whatever config the cache already holds;
        // nothing here fetches it.
        getBinding().tvFooterSecurity.setText(cache.getApiConfig().getLiterature());

        // 设置项点击事件
        getBinding().itemIntro.setOnClickListener(v ->
            startActivity(new Intent(this, AboutUsIntroActivity.class))
        );

        getBinding().itemPrivacy.setOnClickListener(v ->
            startActivity(new Intent(this, PrivacyPolicyActivity.class))
        );
    }
}
