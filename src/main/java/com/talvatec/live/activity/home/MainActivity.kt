/*
 * Hosts the signed-in screen, where a bottom navigation switches between the HomeFragment
 * container and a "我的" panel of text links that start other activities. The fragment is kept in
 * homeFragment so that bookings made elsewhere can update its booking list. The selected tab is
 * re-applied after recreation because the item listener does not fire then.
 */
package com.talvatec.live.activity.home

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.talvatec.live.R
import com.talvatec.live.activity.live.LiveListActivity
import com.talvatec.live.activity.live.SingleColumnLiveListActivity
import com.talvatec.live.activity.mine.AboutUsActivity
import com.talvatec.live.activity.mine.DedicatedCounselorActivity
import com.talvatec.live.activity.mine.SettingsActivity
import com.talvatec.live.base.BaseActivity
import com.talvatec.live.databinding.ActivityMainBinding
import com.talvatec.live.fragment.home.HomeFragment
import com.talvatec.live.utils.BottomNavSpacingHelper

/**
 * The main screen after sign-in: the home page under a bottom navigation; "我的" lists the
 * user's screens that nothing else opens.
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Set in initView and reused after recreation, so updateLiveRoomAppointmentStatus reaches the
     * fragment that is actually shown.
     */
    private var homeFragment: HomeFragment? = null

    override fun getLayoutRes(): Int = R.layout.activity_main

    override fun initView() {
        BottomNavSpacingHelper.adjustIconTextSpacing(binding.bottomNav, 2)
        // After recreation the fragment manager already holds the restored HomeFragment, so that
        // one is reused. Adding a new one each time would stack duplicate fragments in the
        // container.
        homeFragment = supportFragmentManager.findFragmentById(R.id.fragment_container) as? HomeFragment
            ?: HomeFragment().also {
                supportFragmentManager.beginTransaction().add(R.id.fragment_container, it).commit()
            }
        binding.bottomNav.setOnItemSelectedListener { item ->
            showPage(item.itemId)
            // Returning true lets the navigation mark the tapped item as selected.
            true
        }
        binding.tvSettings.setOnClickListener { startActivity(Intent(this, SettingsActivity::class.java)) }
        binding.tvAboutUs.setOnClickListener { startActivity(Intent(this, AboutUsActivity::class.java)) }
        binding.tvCounselor.setOnClickListener { startActivity(Intent(this, DedicatedCounselorActivity::class.java)) }
        binding.tvStore.setOnClickListener { startActivity(Intent(this, RegionSelectorActivity::class.java)) }
        // The !! makes a layout that lacks these views fail at once with a NullPointerException.
        findViewById<View>(R.id.tv_live_list)!!.setOnClickListener { LiveListActivity.startActivity(this) }
        findViewById<View>(R.id.tv_single_column_live_list)!!.setOnClickListener { SingleColumnLiveListActivity.startActivity(this) }
    }

    override fun initData() {}

    /** A recreated screen (a rotation) gets its selected tab back here, after initView, without the item listener. */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        showPage(binding.bottomNav.selectedItemId)
    }

    private fun showPage(itemId: Int) {
        // There are only two states: the home item shows the fragment, and any other item shows
        // the "我的" panel.
        val home = itemId == R.id.nav_home
        binding.fragmentContainer.visibility = if (home) View.VISIBLE else View.GONE
        binding.llMine.visibility = if (home) View.GONE else View.VISIBLE
    }

    /** Passes a booking made elsewhere on to the home page's booking list. */
    fun updateLiveRoomAppointmentStatus(roomId: String, isAppointed: Boolean) {
        // Does nothing while homeFragment or its bookingAdapter is null.
        homeFragment?.bookingAdapter?.updateAppointmentStatus(roomId, isAppointed)
    }
}
