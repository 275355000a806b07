/*
 * Checks launch and input. The game is told the default time zone, and the notification-policy
 * permission is requested with code 1 only when not yet granted. The back key reaches the game as
 * OnBackClicked with empty text, and a touch reaches the engine as injectEvent.
 */
package com.pridatra.power.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
    @Test
    public void launchTellsTheGameItsTimeZoneAndAsksForNotificationPolicy()
    {
        // Set before launch because the game is told the zone during the launch itself.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        UnityPlayerActivity activity = Game.launch();

        assertEquals(Arrays.asList("Asia/Kolkata"), Game.told("TimeZone"));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.ACCESS_NOTIFICATION_POLICY, request.requestedPermissions[0]);
    }

    @Test
    public void grantedNotificationPolicyIsNotAskedFor()
    {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NOTIFICATION_POLICY);

        assertNull(shadowOf(Game.launch()).getLastRequestedPermission());
    }

    @Test
    public void backKeyReachesTheGameAndTouchReachesTheEngine()
    {
        UnityPlayerActivity activity = Game.launch();

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Both halves of the press are sent, and the test expects exactly one OnBackClicked.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        long now = SystemClock.uptimeMillis();
        // The test expects the activity to report the touch at (10, 20) as handled.
        assertTrue(activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0)));

        assertEquals(Arrays.asList(""), Game.told("OnBackClicked"));
        List<String> engine = Game.engine();
        // Only the newest engine line is checked, so the touch must be the last thing handed to
        // the engine.
        assertTrue(engine.get(engine.size() - 1).startsWith("injectEvent MotionEvent { action=ACTION_DOWN"));
    }
}
