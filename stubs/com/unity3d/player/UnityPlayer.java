// Stand-in for the Unity engine's player view (the engine is not rebuilt): it logs, under the tag
// "Unity", what the activity tells the game and hands the engine, so that runs and tests can read it.
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.InputEvent;
import android.view.View;

public class UnityPlayer extends View
{
    public static final String TAG = "Unity";

    public UnityPlayer(Context context)
    {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String text)
    {
        Log.i(TAG, object + " <- " + method + ": " + text);
    }

    public void pause()
    {
        Log.i(TAG, "pause");
    }

    public void resume()
    {
        Log.i(TAG, "resume");
    }

    public void quit()
    {
        Log.i(TAG, "quit");
    }

    public void windowFocusChanged(boolean hasFocus)
    {
        Log.i(TAG, "windowFocusChanged " + hasFocus);
    }

    public void configurationChanged(Configuration newConfig)
    {
        Log.i(TAG, "configurationChanged " + newConfig);
    }

    public boolean injectEvent(InputEvent event)
    {
        Log.i(TAG, "injectEvent " + event);
        return true;
    }
}
