/*
 * Shared helpers for the tests. launch builds the activity from the package's launch intent, runs
 * it through setup(), and keeps its controller in a static field for later lifecycle calls. engine
 * and told read back what was logged under UnityPlayer.TAG.
 */
package com.pridatra.power.android;

import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

// The tests' view of the app: launched as Android launches it, and what the game was told.
final class Game
{
    static ActivityController<UnityPlayerActivity> controller;

    static UnityPlayerActivity launch()
    {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        return controller.get();
    }

    static List<String> engine()
    {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG))
            lines.add(item.msg);
        return lines;
    }

    static List<String> told(String method)
    {
        // For method TimeZone, the line "Main Camera <- TimeZone: Asia/Kolkata" yields
        // "Asia/Kolkata"; lines to other objects or methods are skipped.
        String head = "Main Camera <- " + method + ": ";
        List<String> texts = new ArrayList<String>();
        for (String line : engine())
            if (line.startsWith(head)) texts.add(line.substring(head.length()));
        return texts;
    }
}
