/*
 * Lists the videos of one category and offers its sub-categories as radio tabs. initData builds
 * the VideoCategoryManager, asks for the sub-categories of the key passed as "type_key", and loads
 * that key's videos at once. Tapping a tab reloads the list for that tab's key. The videos field
 * and the list adapter are replaced in the same callback, so a tapped row's position always
 * indexes the video shown in that row.
 */
package com.talvatec.live.activity.video

import android.content.Intent
import android.widget.ArrayAdapter
import android.widget.RadioButton
import com.talvatec.live.R
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivityVideoCategoryBinding
import com.talvatec.live.model.StringStringKeyValuePair
import com.talvatec.live.model.TodayVideo
import com.talvatec.live.util.ToastUtil
import com.talvatec.live.utils.VideoCategoryManager

/**
 * A hot-search category ("type_key", titled "type_name"): its videos, and its second-level
 * categories as tabs that narrow the list. A video opens VideoActivity as the home page does.
 */
class VideoCategoryActivity : BaseActivity<ActivityVideoCategoryBinding>() {
    private lateinit var manager: VideoCategoryManager
    /**
     * Holds the videos behind the list rows, in row order. It stays empty until the first load
     * succeeds, and rows exist only after that.
     */
    private var videos: List<TodayVideo> = emptyList()

    override fun getLayoutRes(): Int = R.layout.activity_video_category

    override fun initView() {
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Falls back to a fixed title when no "type_name" extra was passed.
        supportActionBar?.title = intent.getStringExtra("type_name") ?: "视频分类"
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.lvVideos.setOnItemClickListener { _, _, position, _ ->
            val video = videos[position]
            val intent = Intent(this, VideoActivity::class.java)
            intent.putExtra("videoID", video.id)
            intent.putExtra("video_url", video.videoUrl)
            intent.putExtra("video_url2", video.videoUrl2)
            intent.putExtra("title", video.title)
            startActivity(intent)
        }
    }

    override fun initData() {
        manager = VideoCategoryManager(this)
        // A missing "type_key" becomes "", and that value is still sent to both requests.
        val typeKey = intent.getStringExtra("type_key") ?: ""
        manager.getSecondCategories(typeKey, PAGE, object : VideoCategoryManager.OnCategoryLoadListener {
            override fun onSuccess(list: List<StringStringKeyValuePair>) = showCategories(list)
            override fun onError(message: String) = ToastUtil.warning(this@VideoCategoryActivity, message)
        })
        loadVideos(typeKey)
    }

    private fun showCategories(categories: List<StringStringKeyValuePair>) {
        // Old tabs are removed first, so a second answer replaces the tabs instead of adding to
        // them.
        binding.rgCategories.removeAllViews()
        for (category in categories) {
            val tab = RadioButton(this)
            // Each pair's value is the tab label and its key is the type a tap loads. For example,
            // a pair with key k and value V shows "V" and loads type k.
            tab.text = category.value
            tab.setOnClickListener { loadVideos(category.key) }
            binding.rgCategories.addView(tab)
        }
    }

    private fun loadVideos(type: String) {
        manager.getVideoList(type, PAGE, object : VideoCategoryManager.OnVideoLoadListener {
            override fun onSuccess(list: List<TodayVideo>) {
                // Each success replaces the whole list. An error leaves the previous list on
                // screen and only shows a warning.
                videos = list
                binding.lvVideos.adapter = ArrayAdapter(this@VideoCategoryActivity,
                    android.R.layout.simple_list_item_1, list.map { it.title })
            }

            override fun onError(message: String) = ToastUtil.warning(this@VideoCategoryActivity, message)
        })
    }

    private companion object {
        /** The manager's "mediaType" goes out as the endpoints' pageIndex: the first page. */
        const val PAGE = 1
    }
}
