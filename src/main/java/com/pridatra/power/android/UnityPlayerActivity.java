/*
 * Hosts the Unity game view and bridges it to Android services: Google Play in-app billing, Amazon
 * S3 uploads via Cognito credentials, Umeng analytics, store rating and sharing. Public static
 * methods reach the single live activity through _activity and report back to the game with
 * UnitySendMessage calls to the "Main Camera" object. A purchase moves from BuySomething to the
 * billing helper's purchase flow, then through mPurchaseFinishedListener, and for the first six
 * products through mConsumeFinishedListener, ending in BuySuccess or BuyFail. Lifecycle, focus,
 * configuration and input callbacks are forwarded to the UnityPlayer.
 */
package com.pridatra.power.android;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.s3.AmazonS3Client;
import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Activity that owns the UnityPlayer view; only one instance is expected, since static members
 * hold it and the billing helper.
 */
public class UnityPlayerActivity extends Activity
{

    /**
     * Set in onCreate and read by every static method, so any call that comes before onCreate
     * would hit a null reference.
     */
    public static UnityPlayerActivity _activity;
    // Debug tag, for logging
    String TAG = "TEST";
    static Context context;

    static final String SKU_PREMIUM = "premium";
    static final String SKU_GAS = "gas";
    static final String SKU_INFINITE_GAS = "infinite_gas";
    /**
     * Order matters: the array index is the product id the game passes to BuySomething and gets
     * back in BuySuccess. Indexes 0 to 5 are consumed after purchase so they can be bought again;
     * indexes above 5 are reported without consuming.
     */
    static final String[] productIds = {
            "com.pridatra.power.android.diamonds.199",
            "com.pridatra.power.android.diamonds.499",
            "com.pridatra.power.android.diamonds.999",
            "com.pridatra.power.android.diamonds.1999",
            "com.pridatra.power.android.diamonds.2999",
            "com.pridatra.power.android.diamonds.4999",
            "com.pridatra.power.android.energy.4.099.",
            "com.pridatra.power.android.energy.5.099.",
            "com.pridatra.power.android.energy.6.199.",
            "com.pridatra.power.android.energy.7.199.",
            "com.pridatra.power.android.energy.8.299.",
            "com.pridatra.power.android.energy.9.299.",
            "com.pridatra.power.android.energy.1.0.299.",
            "com.pridatra.power.android.unlock.099",
            "com.pridatra.power.android.unlock.199",
            "com.pridatra.power.android.unlock.299",
            "com.pridatra.power.android.unlock.399",
            "com.pridatra.power.android.unlock.hard.199",
            "com.pridatra.power.android.unlock.hard.299",
            "com.pridatra.power.android.unlock.hard.399",
            "com.pridatra.power.android.unlock.hard.499",
            "com.pridatra.power.android.stamina.6.099",
            "com.pridatra.power.android.stamina.7.199",
            "com.pridatra.power.android.stamina.8.299",
            "com.pridatra.power.android.stamina.9.399",
            "com.pridatra.power.android.stamina.10.499"
    };


    /**
     * Index into productIds of the purchase in progress, read later by the UI-thread runnable and
     * by failure messages.
     */
    int productSku;
    // TransferUtility is AWS the high-level utility class used to upload and
    // download content to and from S3
    TransferUtility transferUtility;
    /**
     * Target bucket for uploadAWS, assigned by createTransferUtility.
     */
    String bucketName;

    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    // The helper object
    static IabHelper mHelper;

    static String saveUrl = "/mnt/sdcard/share_image.png";
    /**
     * Directory prefix for files written by uploadAWS; setPersistPath fills it with a trailing
     * slash.
     */
    private static String persistPath = "";
    protected UnityPlayer mUnityPlayer;

    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    /**
     * Becomes true only when billing setup succeeds; until then BuySomething answers every request
     * with BuyFail.
     */
    boolean setup = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The window feature must be requested before the content view is set, so this comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);


        // Published before any other setup so that callbacks and static calls made during setup
        // can already find the activity.
        _activity = this;


        getWindow().setFormat(PixelFormat.RGBX_8888);

        // The UnityPlayer view fills the whole activity and receives focus so key input reaches
        // the game.
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
        mUnityPlayer.requestFocus();


        context = this;

        UMGameAgent.init(this);

        // Billing is set up only when Play services report SUCCESS; otherwise mHelper stays null
        // and setup stays false.
        if(checkPlayServices())
        {
            mHelper = new IabHelper(this, base64EncodedPublicKey);
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                @Override
                public void onIabSetupFinished(IabResult result)
                {
                    if (!result.isSuccess())
                    {
                        // Oh noes, there was a problem.
                        Log.e("TAG", "Problem setting up In-app Billing: " + result);
                    } else
                    {
                        // Set through the static reference, because the anonymous listener's own
                        // this is not the activity.
                        _activity.setup = true;
                    }
                }
            });
        }
        requestNotificationPermission();



        // Sends the zone ID to the game once, at startup.
        TimeZonePass();
    }

    /**
     * Reports the device's default time zone ID, such as "America/New_York", to the game's
     * TimeZone handler.
     */
    void TimeZonePass()
    {
        TimeZone defaultTimeZone = TimeZone.getDefault();
        String id = defaultTimeZone.getID();
        UnityPlayer.UnitySendMessage("Main Camera", "TimeZone", id);
    }

    /**
     * Asks for notification policy access under request code 1 whenever it has not already been
     * granted.
     */
    private void requestNotificationPermission()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_NOTIFICATION_POLICY) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.shouldShowRequestPermissionRationale( this, Manifest.permission.ACCESS_NOTIFICATION_POLICY);
            //申请权限
            ActivityCompat.requestPermissions( this,
                    new String[]{Manifest.permission.ACCESS_NOTIFICATION_POLICY}, 1);
        }
    }
    /**
     * Reads the MemTotal line of /proc/meminfo and formats it as a readable size. For "MemTotal:
     * 3891204 kB", the split gives fields[1] = "3891204", which times 1024 is 3984592896 bytes. If
     * reading fails, the size stays 0 and 0 is formatted.
     */
    private String getTotalMemory() {
        String memInfoPath = "/proc/meminfo";// 系统内存信息文件
        String firstLine;
        String[] fields;
        long totalMemory = 0;


        try {
            FileReader fileReader = new FileReader(memInfoPath);
            BufferedReader reader = new BufferedReader(
                    fileReader, 8192);
            firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

            fields = firstLine.split("\\s+");
            for (String num : fields) {
                Log.i(firstLine, num + "\t");
            }
            // The value in meminfo is in kilobytes; multiplying by 1024L widens the product to
            // long before scaling to bytes.
            totalMemory = Integer.parseInt(fields[1]) * 1024L;
            Log.e(TAG, "getTotalMemory: "+totalMemory );
            reader.close();

        } catch (IOException e) {
        }
        return Formatter.formatFileSize(getBaseContext(), totalMemory);
    }

    /**
     * Only logs the available memory reported by ActivityManager; nothing is returned to the
     * caller or sent to the game.
     */
    public static void getAvailMemory() {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) _activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);

        Log.e(_activity.TAG, "getAvailMemory: "+Formatter.formatFileSize(_activity.getBaseContext(), mi.availMem));

    }
    /**
     * Entry point for a purchase by product index. The game hears back with BuyFail carrying the
     * index when billing is not ready, when the index is out of range, or when launching fails.
     */
    public static void BuySomething(int id)
    {
        if (_activity.setup == false)
        {
            UnityPlayer.UnitySendMessage("Main Camera", "BuyFail", "" + id);
            return;
        }

        // 1000 is a special value that restores owned purchases instead of buying anything.
        if (id == 1000)
        {
            resetShop();
            return;
        }
        // Checks the index against both ends of productIds; for example, -1 and 26 fall through to
        // BuyFail.
        if (id >= 0 && id < productIds.length && mHelper != null)
        {
            Log.e("BuySomething", "BuySomething: " + productIds[id]);
            _activity.productSku = id;

            // The purchase flow starts an activity, so it is posted to the UI thread, and mHelper
            // is checked again there because onDestroy may have cleared it.
            _activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    if (mHelper == null) return;


                    try
                    {
                        mHelper.launchPurchaseFlow(_activity, productIds[_activity.productSku], RC_REQUEST, _activity.mPurchaseFinishedListener, "");
                    } catch (Exception e)
                    {
                        UnityPlayer.UnitySendMessage("Main Camera", "BuyFail", "" + _activity.productSku);
                    }
                }
            });
        } else
            UnityPlayer.UnitySendMessage("Main Camera", "BuyFail", "" + id);
    }

    /**
     * Queries the store for products already owned and lets mQueryFinishedListener report or
     * consume them. This runs on the UI thread, and a failure to start sends BuyFail with an empty
     * payload.
     */
    public static void resetShop()
    {
        Log.e(_activity.TAG, "enter resetShop: ");

        _activity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                if (mHelper == null)
                {
                    Log.e(_activity.TAG, "out resetShop: ");
                    return;
                }

                try
                {
                    mHelper.queryInventoryAsync(_activity.mQueryFinishedListener);
                } catch (Exception e)
                {
                    UnityPlayer.UnitySendMessage("Main Camera", "BuyFail", "");
                }

            }
        });
    }
    /**
     * Returns true only on SUCCESS. Recoverable errors return false without a log entry, and
     * unrecoverable ones log that the device is unsupported.
     */
    private boolean checkPlayServices()
    {
        int responseCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Is Play Services available?
        if (responseCode != ConnectionResult.SUCCESS)
        {
            // Only an unrecoverable error is reported
            if (!GooglePlayServicesUtil.isUserRecoverableError(responseCode))
            {
                Log.e("AppActivity", "This device is not supported");
            }
            return false;
        }
        else
        {
            Log.e("AppActivity", "This device is  supported");
            return true;
        }
    }

    /**
     * Unity quits first, then the billing helper is disposed and set to null; the listeners check
     * for that null and answer with BuyFail.
     */
    @Override
    protected void onDestroy()
    {
        mUnityPlayer.quit();

        super.onDestroy();

        if (mHelper != null)
        {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Pauses the Unity player and ends the Umeng session timing; onResume undoes both.
     */
    @Override
    protected void onPause()
    {
        super.onPause();
        mUnityPlayer.pause();
        MobclickAgent.onPause(this);
    }


    public static void LogText(String err)
    {
        Log.e("LogText: ", "eer:" + err);
    }


    /**
     * Counts one occurrence of the named analytics event.
     */
    public static void umEventNum(String key)
    {
        MobclickAgent.onEvent(_activity, key);
    }

    /**
     * Sends an analytics event with exactly two attributes, type and quantity, both passed as
     * strings.
     */
    public static void umEventKeyValue(String key, String type, String quantity)
    {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("quantity", quantity);
        MobclickAgent.onEvent(_activity, key, map);
    }

    /**
     * Opens the store details page for this app's own package name.
     */
    public static void OnRateHandle()
    {

        String str = "market://details?id=" +  _activity.getPackageName();


        Uri uri = Uri.parse(str);

        // NEW_TASK lets the store open as its own task.
        Intent it = new Intent(Intent.ACTION_VIEW, uri);      it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        _activity.startActivity(it);

    }


    //start level call
    public static void umStartLevel(String levelName)
    {

        UMGameAgent.startLevel(levelName);

    }

    //finish level call
    public static void umFinishLevel(String levelName)
    {

        UMGameAgent.finishLevel(levelName);

    }

    //fail level call
    public static void umFailLevel(String levelName)
    {

        UMGameAgent.failLevel(levelName);

    }

    /**
     * Stores the path with a trailing slash added; for example, "/data/files" plus key "shot.png"
     * later gives "/data/files/shot.png".
     */
    public static void setPersistPath(String path)
    {
        persistPath = path + "/";
    }

    /**
     * Opens a system chooser so the user can share a fixed plain-text message.
     */
    private void showShare()
    {
        Intent textIntent = new Intent(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT,"I broke my record! Join me: https://play.google.com/store/apps/details?id=com.pridatra.power.android");
        startActivity(Intent.createChooser(textIntent, "Share with"));
    }
    /**
     * Posts the share chooser to the UI thread, because the game may call this from another
     * thread.
     */
    public static void OnShareHandle(String score)
    {

        Log.e("share", "OnShareHandle:" );
            _activity.runOnUiThread(new Runnable()
            {
                public void run()
                {
                    _activity.showShare();
                }
            });

    }

    /**
     * Must run before uploadAWS; otherwise transferUtility is null and uploadAWS ends in its catch
     * block with UploadFail.
     */
    public static void AWSInit(String pool, String bucketStr)
    {
        _activity.createTransferUtility(pool, bucketStr);
    }


    /**
     * Writes the bytes to persistPath plus key, replacing any file already there, then uploads
     * that file to the bucket under the same key. The game gets UploadSuccessful when the transfer
     * reaches COMPLETED, and UploadFail on a transfer error or on any exception while writing.
     */
    public static void uploadAWS(String key, byte[] bitmap_bytes)
    {
        Log.e(_activity.TAG, "uploadAWS: " + bitmap_bytes.length);
        Log.e(_activity.TAG, "uploadAWS: " + bitmap_bytes);
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;

        try
        {
            // The local file name and the S3 object key are the same string.
            File imageFile = new File(persistPath + key);
            if(imageFile.exists())
            {
                imageFile.delete();
            }
            imageFile.createNewFile();
            fos = new FileOutputStream(imageFile);
            bos = new BufferedOutputStream(fos);

            bos.write(bitmap_bytes);
            bos.flush();

            // Upload only once the file has been written successfully
            TransferObserver observer = _activity.transferUtility.upload(_activity.bucketName, key, imageFile);
            // Progress updates are ignored; only completion and errors are reported to the game.
            observer.setTransferListener(new TransferListener()
            {

                @Override
                public void onStateChanged(int id, TransferState state)
                {
                    // Other states, such as in-progress or paused, send nothing.
                    if (TransferState.COMPLETED.equals(state))
                    {
                        Log.e(_activity.TAG, "onStateChanged: COMPLETED");
                        UnityPlayer.UnitySendMessage("Main Camera", "UploadSuccessful", "");
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal)
                {
                }

                @Override
                public void onError(int id, Exception e)
                {
                    Log.e(_activity.TAG, "onError: " + e.toString());
                    UnityPlayer.UnitySendMessage("Main Camera", "UploadFail", "");
                }

            });

        } catch (Exception e)
        {
            e.printStackTrace();
            UnityPlayer.UnitySendMessage("Main Camera", "UploadFail", "");
        } finally
        {
            if (fos != null)
            {
                try
                {
                    fos.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
            if (bos != null)
            {
                try
                {
                    bos.close();
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds Cognito-backed credentials for the given identity pool in the US_WEST_2 region, wraps
     * them in an S3 client, and creates the TransferUtility used by uploadAWS.
     */
    private void createTransferUtility(String pool, String bucketStr)
    {
        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                getApplicationContext(),
                pool, // Identity Pool ID
                Regions.US_WEST_2 // Region
        );

        bucketName = bucketStr;

        AmazonS3Client s3Client = new AmazonS3Client(credentialsProvider);

        transferUtility = new TransferUtility(s3Client, getApplicationContext());

    }

    // Listener that's called when we finish a purchase
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener()
    {
        // Handles the result of launchPurchaseFlow. Failures report BuyFail with the stored
        // product index, except response 7 (item already owned), which starts a restore through
        // resetShop. On success, the purchased SKU is matched back to its index: indexes 0 to 5
        // are consumed first, and higher ones send BuySuccess right away as "index@json".
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
            {
                UnityPlayer.UnitySendMessage("Main Camera", "BuyFail", "" + productSku);
                return;
            }

            if (result.isFailure())
            {
                Log.e(TAG, "Error purchasing: " + result.getResponse());
                //已购买
                if (result.getResponse() == 7)
                {
                    // The restore path consumes or re-reports the owned item, so the game still
                    // gets a BuySuccess.
                    resetShop();
                }
                else
                {
                    UnityPlayer.UnitySendMessage("Main Camera", "BuyFail", "" + productSku);
                }
                return;
            }

            Log.d(TAG, "Purchase successful.");
            // For example, SKU index 13 sends "13@" plus the receipt JSON at once, while index 2
            // waits for consumption.
            for (int i = 0; i < productIds.length; i++)
            {
                if (purchase.getSku().equals(productIds[i]))
                {
                    if (i > 5)
                    {
                        Log.e("onIabPurchaseFinished: ", purchase.getOriginalJson());

                        UnityPlayer.UnitySendMessage("Main Camera", "BuySuccess", i + "@" + purchase.getOriginalJson());
                    } else
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                }
            }
        }
    };

    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener()
    {
        // Runs after consumeAsync from either the purchase or the restore path. On success it
        // sends BuySuccess as "index@json". Failures send BuyFail with an empty payload, because
        // the purchase object is not used to find an index there.
        public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null)
            {
                UnityPlayer.UnitySendMessage("Main Camera", "BuyFail", "");
                return;
            }

            if (result.isSuccess())
            {
                for (int i = 0; i < productIds.length; i++)
                {
                    if (purchase.getSku().equals(productIds[i]))
                    {
                        Log.e("onIabPurchaseFinished: ", purchase.getOriginalJson());

                        UnityPlayer.UnitySendMessage("Main Camera", "BuySuccess", i + "@" + purchase.getOriginalJson());
                    }
                }
            } else
            {
                UnityPlayer.UnitySendMessage("Main Camera", "BuyFail", "");
                Log.e(TAG, "Error while consuming: " + result);
            }

            Log.d(TAG, "End consumption flow.");
        }
    };

    /**
     * Restore handler: for each product the inventory still owns, it sends "index@restore" for
     * indexes above 5, or consumes indexes 0 to 5, which then report through
     * mConsumeFinishedListener.
     */
    IabHelper.QueryInventoryFinishedListener mQueryFinishedListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            if (result.isFailure())
            {
                Log.e("AppActivity","Helper handle error :"+ result.toString());
                UnityPlayer.UnitySendMessage("Main Camera", "BuyFail", "");
                return;
            }
            Log.d("AppActivity", "In-app Billing return BUY_ADS_ID: ");

            for (int i = 0; i < productIds.length; i++)
            {
                Purchase purchase = inv.getPurchase(productIds[i]);
                if (purchase != null) {
                    Log.e("AppActivity", "rebuy purchase");
                    // Non-consumed products keep their purchase in the inventory, so every restore
                    // reports them again.
                    if (i > 5) {
                        Log.e(TAG, "onQueryInventoryFinished: " + i);
                        UnityPlayer.UnitySendMessage("Main Camera", "BuySuccess", i+"@restore");
                    } else {
                        mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    }
                }
            }
        }
    };

    /**
     * Resumes the Unity player and restarts the Umeng session timing paused in onPause.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        mUnityPlayer.resume();
        MobclickAgent.onResume(this);
    }

    /**
     * Configuration and focus changes are forwarded so the Unity player can track orientation and
     * pause state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Multiple-key events go straight to UnityPlayer; back presses are reported to the game once, on release
    @Override public boolean dispatchKeyEvent(KeyEvent event)
    {
        if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
        {
            Log.e(TAG, "dispatchKeyEvent: " );
            UnityPlayer.UnitySendMessage("Main Camera","OnBackClicked", "");
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Key, touch and generic motion events all go straight to the Unity player, and its result
     * decides whether each one is consumed.
     */
    @Override public boolean onKeyUp(int keyCode, KeyEvent event)    { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onKeyDown(int keyCode, KeyEvent event)  { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onTouchEvent(MotionEvent event)         { return mUnityPlayer.injectEvent(event); }
    @Override public boolean onGenericMotionEvent(MotionEvent event) { return mUnityPlayer.injectEvent(event); }

    /**
     * Purchase results return here under RC_REQUEST and are passed to the billing helper first.
     * super is called only when a helper exists and did not handle the result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.d("", "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        if(mHelper != null)
        {

            if (mHelper.handleActivityResult(requestCode, resultCode, data))
            {
                Log.d("", "onActivityResult handled by IABUtil.");
                return;
            }

            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
