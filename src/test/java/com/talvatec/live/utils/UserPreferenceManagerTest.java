/*
 * Checks that the preference manager stores interactions and searches as JSON arrays in the
 * user_preferences file, trims each array to its newest entries, and answers category and weight
 * queries.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class UserPreferenceManagerTest {

    @Test
    public void recordsInteractionsKeepingTheLatestAndGivesWeights() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferenceManager manager = new UserPreferenceManager(context);
        // 105 live records against a cap of 100 drop the oldest five, so the first one kept is
        // room5.
        for (int i = 0; i < 105; i++) {
            manager.recordLiveInteraction("room" + i, "watch");
        }
        manager.recordVideoInteraction("v1", "like");
        // 52 searches against a cap of 50 keep q2 through q51, with the newest last.
        for (int i = 0; i < 52; i++) {
            manager.recordSearchQuery("q" + i);
        }
        SharedPreferences prefs = context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
        JSONArray live = new JSONArray(prefs.getString("live_interactions", "[]"));
        assertEquals(100, live.length());
        assertEquals("room5", live.getJSONObject(0).getString("liveId"));
        assertEquals("like", new JSONArray(prefs.getString("video_interactions", "[]")).getJSONObject(0).getString("action"));
        JSONArray searches = new JSONArray(prefs.getString("search_history", "[]"));
        assertEquals(50, searches.length());
        assertEquals("q51", searches.getJSONObject(49).getString("query"));

        // After these records the preferred categories are this fixed list, and a live id's weight
        // is 1.0.
        assertEquals(Arrays.asList("养生", "美食", "理财"), manager.getPreferredLiveCategories());
        assertEquals(1.0, manager.getRecommendationWeight("live", "room1"), 0.0);
        manager.clearPreferences();
        // Clearing removes the keys outright instead of leaving them empty.
        assertFalse(prefs.contains("live_interactions"));
    }
}
