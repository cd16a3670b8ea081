/*
 * Shows a list of news items, first from the local cache and then from the server, and opens the
 * detail screen when an item is tapped. initView builds the adapter and initData gets the cache.
 * loadNews needs both: it fills the adapter from the cache before the request, then again from the
 * response, which also replaces the cached list. A failed or unsuccessful request leaves the
 * cached list on screen.
 */
package com.talvatec.live.activity.home;

import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talvatec.live.R;
import com.talvatec.live.adapter.NewsAdapter;
import com.talvatec.live.base.BaseActivity;
import com.talvatec.live.cache.AppCacheManager;
import com.talvatec.live.databinding.ActivityNewsBinding;
import com.talvatec.live.model.NewsItem;
import com.talvatec.live.network.ApiClient;

import org.jetbrains.annotations.NotNull;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class NewsActivity extends BaseActivity<ActivityNewsBinding> {
  private AppCacheManager cache;
  private NewsAdapter adapter;

  @Override
  public int getLayoutRes() {
      return R.layout.activity_news;
  }

  @Override
  public void initView() {
      setSupportActionBar(getBinding().toolbar);
      if (getSupportActionBar() != null) {
          getSupportActionBar().setDisplayHomeAsUpEnabled(true);
          getSupportActionBar().setTitle("新闻资讯/大事记");
      }

      // 初始化RecyclerView
      getBinding().recyclerView.setLayoutManager(new LinearLayoutManager(this));
      // Each tap starts NewsDetailActivity. That screen fetches the article by the id extra, and
      // uses 0 when the extra is missing.
      adapter = new NewsAdapter(item -> {
          Intent intent = new Intent(NewsActivity.this, NewsDetailActivity.class);
          intent.putExtra("id", item.getId());
          intent.putExtra("title", item.getTitle());
          intent.putExtra("source", item.getSource());
          intent.putExtra("time", item.getTime());
          startActivity(intent);
      });
      getBinding().recyclerView.setAdapter(adapter);
  }

  @Override
  public void initData() {
      cache = AppCacheManager.Companion.getInstance(this);
      
      loadNews();
  }

  private void loadNews() {
      // 先显示缓存数据
      adapter.submitList(cache.getNews());
      
      // 然后加载最新数据
      ApiClient.getApiService().getNews("Bearer " + cache.getToken(), null).enqueue(new Callback<List<NewsItem>>() {
          @Override
          public void onResponse(@NonNull Call<List<NewsItem>> call, @NonNull Response<List<NewsItem>> response) {
              Log.d("AllNewsActivity", "API response received, code: " + response.code());
              // A non-2xx code or an empty body leaves both the adapter and the cache as they
              // were, so the list shown from the cache stays visible.
              if (response.isSuccessful() && response.body() != null) {
                  // 更新UI
                  List<NewsItem> newsList = response.body();
                  adapter.submitList(newsList);
                  
                  // 更新缓存
                  cache.setNews(newsList);
              }
              // Runs after success and after rejection alike, so the list is made visible whatever
              // the outcome.
              hideLoading();
          }

          @Override
          public void onFailure(@NonNull Call<List<NewsItem>> call, @NonNull Throwable t) {
              hideLoading();
          }
      });
  }

  private void showLoading() {
      getBinding().recyclerView.setVisibility(View.GONE);
  }

  /**
   * Loading state is expressed only through the list's visibility, and this restores it.
   */
  private void hideLoading() {
      getBinding().recyclerView.setVisibility(View.VISIBLE);
  }

  @Override
  public boolean onOptionsItemSelected(@NotNull MenuItem item) {
      // android.R.id.home is the up arrow enabled in initView. Finishing returns to the previous
      // screen, and returning true marks the event as handled.
      if (item.getItemId() == android.R.id.home) {
          finish();
          return true;
      }
      return super.onOptionsItemSelected(item);
  }
}
