package com.pridatra.power.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

// The start: Android's part, played by Robolectric. It launches the app from its launch intent,
// prints Android's log on the console and finishes it. Run it with: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void launch()
    {
        ShadowLog.stream = System.out;
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, launch).setup();
        Activity activity = controller.get();
        System.out.println("Launched " + activity.getComponentName().flattenToShortString() + " as package " + activity.getPackageName());
        activity.finish();
        controller.pause().stop().destroy();
    }
}
