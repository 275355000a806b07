package com.pridatra.power.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// The start: Android's part, played by Robolectric. It launches the app from its launch intent,
// prints Android's log on the console and finishes it. Run it with: mvn -q test -Dtest=Start
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void launch()
    {
        // Sends Android's log to the console, so the run shows what the player logged.
        ShadowLog.stream = System.out;
        UnityPlayerActivity activity = Game.launch();
        System.out.println("Launched " + activity.getComponentName().flattenToShortString() + " as package " + activity.getPackageName());
        activity.finish();
        // Runs the rest of the lifecycle, so pause, stop and destroy also reach the player and its
        // log.
        Game.controller.pause().stop().destroy();
    }
}
