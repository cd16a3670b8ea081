/*
 * Fetches one news article by the id passed in the intent and shows its title, publisher, time and
 * HTML body. initData obtains the cache that supplies the bearer token. Then loadNewsDetail shows
 * the progress bar, sends the request and hides the bar in both callbacks. Only a successful
 * response with a body reaches updateUI, which fills the text views and loads the body into the
 * WebView.
 */
package com.talvatec.live.activity.home;

import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talvatec.live.R;
import com.talvatec.live.base.BaseActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.ActivityNewsDetailBinding;
import com.talvatec.live.model.News;
import com.talvatec.live.network.ApiClient;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NewsDetailActivity extends BaseActivity<ActivityNewsDetailBinding> {
  private AppCacheManager cache;

  @Override
  public int getLayoutRes() {
      return R.layout.activity_news_detail;
  }

  @Override
  public void initView() {
      setSupportActionBar(getBinding().toolbar);
      if (getSupportActionBar() != null) {
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          getSupportActionBar().setTitle("新闻资讯");
      }

      // 初始加载时隐藏进度条
      getBinding().progressBar.setVisibility(View.GONE);

      // 设置WebView
      getBinding().wvNewsContent.getSettings().setJavaScriptEnabled(true);
      // Pinch zoom stays on, while the on-screen zoom buttons are hidden.
      getBinding().wvNewsContent.getSettings().setBuiltInZoomControls(true);
      getBinding().wvNewsContent.getSettings().setDisplayZoomControls(false);
  }

  @Override
  public void initData() {
      cache = AppCacheManager.Companion.getInstance(this);
      
      loadNewsDetail();
  }

  private void loadNewsDetail() {
      // 显示加载状态
      showLoading();
      
      // 获取新闻ID
      int newsId = getIntent().getIntExtra("id", 0);
      
      // 调用API获取新闻详情
      ApiClient.getApiService().getNewsDetail("Bearer " + cache.getToken(), newsId).enqueue(new Callback<News>() {
          @Override
          public void onResponse(@NonNull Call<News> call, @NonNull Response<News> response) {
              // A non-2xx code or an empty body leaves the views untouched and shows no message.
              // Only a transport failure reaches onFailure and its toast.
              if (response.isSuccessful() && response.body() != null) {
                  // 更新UI
                  updateUI(response.body());
              }
              hideLoading();
          }

          @Override
          public void onFailure(@NonNull Call<News> call, @NonNull Throwable t) {
              // 记录错误日志
              Log.e("NewsDetailActivity", "API call failed: " + t.getMessage(), t);
              hideLoading();
              // 显示错误信息
              Toast.makeText(NewsDetailActivity.this, "网络错误: " + t.getMessage(), Toast.LENGTH_SHORT).show();
          }
      });
  }

  private void showLoading() {
      getBinding().progressBar.setVisibility(View.VISIBLE);
  }

  private void hideLoading() {
      getBinding().progressBar.setVisibility(View.GONE);
  }

  /**
   * Called only from onResponse, and only with a non-null body.
   */
  private void updateUI(News news) {
      // 设置标题
      getBinding().tvNewsTitle.setText(news.getTitle());
      
      // 设置发布者
      getBinding().tvNewsPublisher.setText(news.getPublisher());
      
      // 设置发布时间
      getBinding().tvNewsTime.setText(news.getPublishTime());
      
      // 设置内容
      String contentStr = "<style>img {  width: 100%;  height: auto;  aspect-ratio: 3/2;  object-fit: cover;}</style>" + news.getContents();
      // The style block placed before the body makes every img fill the view's width at a 3:2
      // ratio, cropped by object-fit: cover. With a null base URL the page loads against
      // about:blank, so relative paths in the body don't point to any server.
      getBinding().wvNewsContent.loadDataWithBaseURL(null, contentStr, "text/html", "UTF-8", null);
  }

  @Override
  public boolean onOptionsItemSelected(@NotNull MenuItem item) {
      if (item.getItemId() == android.R.id.home) {
          finish();
          return true;
      }
      return super.onOptionsItemSelected(item);
  }
}
