/*
 * Checks the activity's static calls for analytics, rating, sharing, memory and logging. Shadows
 * for MobclickAgent and UMGameAgent write every call they get as text into the static analytics
 * list. Before each test that list is cleared and the activity is launched with the
 * notification-policy permission already granted. Tests then read the list, the intents the
 * activity started, or ShadowLog.
 */
package com.pridatra.power.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * instrumentedPackages makes Robolectric instrument the com.umeng.analytics classes; without it
 * the two shadows below would not be applied to them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {JobsTest.Analytics.class, JobsTest.GameAnalytics.class}, instrumentedPackages = "com.umeng.analytics")
public class JobsTest
{
    // What reaches the analytics SDK
    static final List<String> analytics = new ArrayList<String>();

    @Implements(MobclickAgent.class)
    public static class Analytics
    {
        @Implementation
        protected static void onResume(Context context) { analytics.add("onResume"); }
        @Implementation
        protected static void onPause(Context context) { analytics.add("onPause"); }
        @Implementation
        protected static void onEvent(Context context, String key) { analytics.add(key); }
        /**
         * A keyed event is recorded as the key, a space and the map's toString, so
         * umEventKeyValue("buy", "diamonds", "3") is expected as "buy {quantity=3,
         * type=diamonds}".
         */
        @Implementation
        protected static void onEvent(Context context, String key, Map<String, String> map) { analytics.add(key + " " + map); }
    }

    @Implements(UMGameAgent.class)
    public static class GameAnalytics
    {
        @Implementation
        protected static void startLevel(String level) { analytics.add("start " + level); }
        @Implementation
        protected static void finishLevel(String level) { analytics.add("finish " + level); }
        @Implementation
        protected static void failLevel(String level) { analytics.add("fail " + level); }
    }

    UnityPlayerActivity activity;

    @Before
    public void launch()
    {
        // The list is static and outlives each test, so it is emptied before the new launch
        // records its onResume.
        analytics.clear();
        // Granted before launch so the launch makes no request; StartTest shows the request is
        // made only when the permission is not granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_NOTIFICATION_POLICY);
        activity = Game.launch();
    }

    @Test
    public void analyticsReachTheSdk()
    {
        UnityPlayerActivity.umEventNum("share");
        UnityPlayerActivity.umEventKeyValue("buy", "diamonds", "3");
        UnityPlayerActivity.umStartLevel("1");
        UnityPlayerActivity.umFinishLevel("1");
        UnityPlayerActivity.umFailLevel("2");
        Game.controller.pause();
        // setup() already resumed the activity, so onResume comes first; controller.pause() adds
        // the final onPause.
        assertEquals(Arrays.asList("onResume", "share", "buy {quantity=3, type=diamonds}", "start 1", "finish 1", "fail 2", "onPause"), analytics);
    }

    @Test
    public void rateOpensTheStorePageInANewTask()
    {
        UnityPlayerActivity.OnRateHandle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.pridatra.power.android", rate.getDataString());
        assertTrue((rate.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void shareOpensTheChooserOverTheMessage()
    {
        UnityPlayerActivity.OnShareHandle("100");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals("Share with", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("text/plain", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("I broke my record!"));
    }

    @Test
    public void memoryIsLoggedInItsRealSize() throws Exception
    {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 3,000,000,000 bytes is expected as "3.00 GB", which matches formatFileSize counting in
        // units of 1000.
        info.availMem = 3000000000L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        UnityPlayerActivity.getAvailMemory();
        assertEquals("getAvailMemory: 3.00 GB", last("TEST"));

        Method total = UnityPlayerActivity.class.getDeclaredMethod("getTotalMemory");
        total.setAccessible(true);
        // The expected value comes from the host's first /proc/meminfo line: "MemTotal:   16318412
        // kB" splits into three fields, and the second, times 1024, gives bytes. This assertion
        // needs a Linux host.
        String kB = Files.readAllLines(Paths.get("/proc/meminfo")).get(0).split("\\s+")[1];
        assertEquals(Formatter.formatFileSize(activity, Long.parseLong(kB) * 1024), total.invoke(activity));
    }

    @Test
    public void logTextReachesAndroidsLog()
    {
        UnityPlayerActivity.LogText("boom");
        // Expected under the tag "LogText: ", trailing space included, with "eer:" put before the
        // text.
        assertEquals("eer:boom", last("LogText: "));
    }

    // Returns the newest message logged under the tag; with nothing logged, get(-1) throws and the
    // test fails with that exception.
    static String last(String tag)
    {
        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag(tag);
        return items.get(items.size() - 1).msg;
    }
}
