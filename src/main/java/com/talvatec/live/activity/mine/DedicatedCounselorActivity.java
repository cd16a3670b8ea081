/*
 * Shows the user's dedicated counselor and lets them phone that counselor. initData takes the
 * shared cache, then asks ApiService for the instructor with a Bearer token and writes the raw
 * response body into a text view. The contact button reads the instructor mobile from the cached
 * user and opens the dialer. The button handler uses the cache field, so it depends on initData
 * having run before the first tap.
 */
package com.talvatec.live.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;
import android.widget.Toast;

import com.talvatec.live.R;
import com.talvatec.live.base.BaseActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.ActivityDedicatedCounselorBinding;
import com.talvatec.live.model.UserInfo;
import com.talvatec.live.network.ApiClient;
import com.talvatec.live.network.ApiService;

import org.jetbrains.annotations.NotNull;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 专属辅导员页面 Activity
 * 显示专属辅导员信息，并支持拨打辅导员电话
 */
public final class DedicatedCounselorActivity extends BaseActivity<ActivityDedicatedCounselorBinding> {

    /**
     * Assigned in initData and null until then.
     */
    private AppCacheManager cache;
    private ApiService apiService;

    @Override
    public int getLayoutRes() {
        return R.layout.activity_dedicated_counselor;
    }

    @Override
    public void initView() {
        // 设置Toolbar
        setSupportActionBar(getBinding().toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setTitle("专属辅导员");
        }

        // 设置在线联系按钮点击事件
        getBinding().btnContactOnline.setOnClickListener(v -> {
            // 拨打电话号码
            Intent intent = new Intent(Intent.ACTION_DIAL);
            // A missing user or mobile leaves the number empty, so the dialer opens with "tel:"
            // and no digits.
            UserInfo user = cache.getUser();
            String mobile = user != null ? user.getInstructorMobile() : null;
            if (mobile == null) {
                mobile = "";
            }
            intent.setData(Uri.parse("tel:" + mobile));
            startActivity(intent);
        });
    }

    @Override
    public void initData() {
        cache = AppCacheManager.Companion.getInstance(this);
        loadCounselorInfo();
    }

    private void loadCounselorInfo() {
        getBinding().tvCounselorInfo.setText("正在加载辅导员信息...");

        // 调用API获取用户专属辅导员
        apiService = ApiClient.getApiService();
        // The token is sent as "Bearer " followed by the stored value unchanged; an empty token
        // gives "Bearer ".
        String token = "Bearer " + cache.getToken();

        apiService.getUserInstructor(token).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call,
                                 @NotNull Response<ResponseBody> response) {
                // A non-2xx or empty response changes nothing, so the loading text stays on
                // screen.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // 解析API返回的专属辅导员信息
                        String instructorInfo = response.body().string();
                        getBinding().tvCounselorInfo.setText(instructorInfo);
                    } catch (Exception e) {
                        getBinding().tvCounselorInfo.setText("解析辅导员信息失败");
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call,
                                @NotNull Throwable t) {
                // Network-level failures show a toast with the exception message, and the loading
                // text stays.
                Toast.makeText(DedicatedCounselorActivity.this,
                    "加载辅导员信息失败: " + t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and simply finishes the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
