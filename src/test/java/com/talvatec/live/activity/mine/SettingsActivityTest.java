/*
 * Tests the settings screen signed in as user 1. The delete button starts the account-deletion
 * activity. Logout starts login in a cleared new task, leaves the cache signed out and finishes
 * settings.
 */
package com.talvatec.live.activity.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.talvatec.live.TestServer;
import com.talvatec.live.cache.AppCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    @Test
    public void deleteAccountOpensItsPageAndLogoutReturnsToLoginSignedOut() {
        TestServer.signIn(1);
        SettingsActivity activity = Robolectric.setupActivity(SettingsActivity.class);

        activity.getBinding().btnDeluser.performClick();
        // Read before the logout tap, because started intents are taken in order and the logout
        // check needs the one that follows.
        assertEquals(DelUserActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.getBinding().btnLogout.performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Both flags together clear the back stack, so Back cannot return to a screen that was
        // opened while signed in.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK, login.getFlags());
        assertFalse(AppCacheManager.getInstance(activity).isLogin());
        assertTrue(activity.isFinishing());
    }
}
