/*
 * Searches videos by keyword through NetworkManager and lists the titles. Tapping one opens
 * VideoWebviewActivity with that video's title and URL. The last result list is kept in videos so
 * that a tapped position maps back to the item its title came from.
 */
package com.talvatec.live.activity.home

import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import com.talvatec.live.R
import com.talvatec.live.activity.video.VideoWebviewActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivitySearchBinding
import com.talvatec.live.model.VideoListData
import com.talvatec.live.network.NetworkManager
import com.talvatec.live.util.ToastUtil

/**
 * Video search: the home page's keyword ("search_keyword") is searched at once; a result opens
 * the plain video page.
 */
class SearchActivity : BaseActivity<ActivitySearchBinding>() {
    /**
     * Replaced together with the adapter on each successful search, which keeps positions in step
     * with the rows.
     */
    private var videos: List<VideoListData> = emptyList()

    override fun getLayoutRes(): Int = R.layout.activity_search

    override fun initView() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "搜索"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.btnSearch.setOnClickListener { search() }
        binding.etSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) search()
            // Consumes only the search action; other IME actions keep their default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        binding.lvResults.setOnItemClickListener { _, _, position, _ ->
            val video = videos[position]
            val intent = Intent(this, VideoWebviewActivity::class.java)
            intent.putExtra("title", video.title)
            intent.putExtra("video_url", video.url)
            startActivity(intent)
        }
    }

    override fun initData() {
        val keyword = intent.getStringExtra("search_keyword")
        // A blank or missing keyword leaves the field empty and runs no search.
        if (!keyword.isNullOrBlank()) {
            binding.etSearch.setText(keyword)
            search()
        }
    }

    private fun search() {
        val keyword = binding.etSearch.text.toString().trim()
        if (keyword.isEmpty()) {
            ToastUtil.warning(this, "请输入搜索内容")
            return
        }
        // Always asks for page 1, so only the first page of results is ever shown.
        NetworkManager.getInstance(this).searchVideos(keyword, 1, object : NetworkManager.SearchVideosCallback {
            override fun onSuccess(videos: List<VideoListData>) {
                this@SearchActivity.videos = videos
                binding.lvResults.adapter = ArrayAdapter(this@SearchActivity,
                    android.R.layout.simple_list_item_1, videos.map { it.title })
                // An empty result still replaces the adapter, clearing the old rows, before the
                // toast appears.
                if (videos.isEmpty()) ToastUtil.info(this@SearchActivity, "没有找到相关视频")
            }

            override fun onFailure(error: String) {
                // A failure leaves the previous results and videos as they were.
                ToastUtil.warning(this@SearchActivity, error)
            }
        })
    }
}
