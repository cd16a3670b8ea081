/*
 * Checks that the user info manager singleton, reached through either the companion or the static
 * accessor, stores a user and reads its fields back, and that clearing leaves no user info.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talvatec.live.model.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoManagerTest {

    @Test
    public void keepsAndReadsTheUserInfo() {
        UserInfoManager manager = UserInfoManager.Companion.getInstance(RuntimeEnvironment.getApplication());
        // The instance is shared across tests, so it is cleared first; even when cleared, the
        // getter returns an object, with id 0.
        manager.clearUserInfo();
        assertFalse(manager.hasUserInfo());
        assertEquals(0, manager.getUserInfo().getId());
        UserInfo user = new UserInfo();
        user.setId(7);
        user.setUsername("13800000001");
        user.setMobile("13800000001");
        user.setAvatar("https://img.example/a.png");
        manager.saveUserInfo(user);
        // Reading through the other accessor shows that both reach the same stored data.
        UserInfo read = UserInfoManager.getInstance(RuntimeEnvironment.getApplication()).getUserInfo();
        assertTrue(manager.hasUserInfo());
        assertEquals(7, read.getId());
        assertEquals("13800000001", read.getMobile());
        assertEquals("https://img.example/a.png", read.getAvatar());
        manager.clearUserInfo();
        assertFalse(manager.hasUserInfo());
    }
}
