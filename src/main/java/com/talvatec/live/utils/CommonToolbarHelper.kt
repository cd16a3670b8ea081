/*
 * Makes the given toolbar the activity's support action bar, sets its title and shows the up
 * arrow, whose tap is routed to the back-press dispatcher.
 */
package com.talvatec.live.utils

import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.appbar.MaterialToolbar

/** Sets a screen's own toolbar as its action bar: primary colours from the layout, a title, and back. */
object CommonToolbarHelper {

    fun setupPrimary(activity: AppCompatActivity, toolbar: MaterialToolbar, title: String) {
        activity.setSupportActionBar(toolbar)
        activity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            this.title = title
        }
        // Going through onBackPressedDispatcher lets registered back callbacks run before the
        // default back handling.
        toolbar.setNavigationOnClickListener { activity.onBackPressedDispatcher.onBackPressed() }
    }
}
