/*
 * Checks the points manager's balance bookkeeping and its level ladder; instances on the same
 * application share one stored balance.
 */
package com.talvatec.live.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PointsManagerTest {

    @Test
    public void addsConsumesAndRefusesPoints() {
        PointsManager points = new PointsManager(RuntimeEnvironment.getApplication());
        // Calling the initial grant twice still leaves 100, so the grant is applied only once.
        points.addInitialPoints();
        points.addInitialPoints();
        assertEquals(100, points.getUserPoints());
        points.addPoints(150, "签到");
        assertTrue(points.consumePoints(50, "兑换"));
        assertEquals(200, points.getUserPoints());
        assertFalse(points.hasEnoughPoints(201));
        // A refused spend larger than the balance leaves it unchanged at 200.
        assertFalse(points.consumePoints(201, "兑换"));
        assertEquals(200, points.getUserPoints());
        // an exact balance may be spent
        assertTrue(points.consumePoints(200, "兑换"));
        // A new instance reads the same stored balance, which the exact spend brought to 0.
        assertEquals(0, new PointsManager(RuntimeEnvironment.getApplication()).getUserPoints());
    }

    @Test
    public void levelsAndPointsToNextLevel() {
        PointsManager points = new PointsManager(RuntimeEnvironment.getApplication());
        assertEquals("新手", points.getPointsLevel());
        // The numbers imply thresholds of 50 for the first level, 200 for the second (50 + 150)
        // and 500 for the third (320 + 180); at 1000 the top level is reached with 0 to go.
        assertEquals(50, points.getPointsToNextLevel());
        points.addPoints(50, "a");
        assertEquals("青铜会员", points.getPointsLevel());
        assertEquals(150, points.getPointsToNextLevel());
        points.addPoints(270, "b");
        assertEquals("白银会员", points.getPointsLevel());
        assertEquals(180, points.getPointsToNextLevel());
        points.addPoints(180, "c");
        assertEquals("黄金会员", points.getPointsLevel());
        points.addPoints(500, "d");
        assertEquals("钻石会员", points.getPointsLevel());
        assertEquals(0, points.getPointsToNextLevel());
        points.resetPoints();
        assertEquals(0, points.getUserPoints());
    }
}
