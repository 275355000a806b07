// Stand-in for the support library's ActivityCompat (not on Maven Central): hands on to the framework.
package android.support.v4.app;

import android.app.Activity;

public class ActivityCompat
{
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission)
    {
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode)
    {
        // Framework call only; the library also serves pre-23 devices.
        activity.requestPermissions(permissions, requestCode);
    }
}
