/*
 * Drives purchases through the billing helper. launch may install a package named
 * com.google.android.gms, which counts as Play services being present. buy makes the game's call,
 * takes the store screen the activity started and returns the test's result to it. Outcomes are
 * read as what the game is told under BuySuccess and BuyFail.
 */
package com.pridatra.power.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest
{
    ShadowActivity store;

    void launch(boolean playServices)
    {
        if (playServices)
        {
            PackageInfo gms = new PackageInfo();
            gms.packageName = "com.google.android.gms";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        }
        store = shadowOf(Game.launch());
        // Dropped so that the next intent buy takes is the store's purchase screen.
        store.getNextStartedActivityForResult(); // the notification-policy permission
    }

    static String json(int id)
    {
        return "{\"productId\":\"" + UnityPlayerActivity.productIds[id] + "\",\"purchaseState\":0}";
    }

    // The game buys; the store's screen answers with the test's result
    void buy(int id, int resultCode, Intent data)
    {
        UnityPlayerActivity.BuySomething(id);
        // Handing back the same intent lets Robolectric find the request code it was started with.
        store.receiveResult(store.getNextStartedActivityForResult().intent, resultCode, data);
    }

    static Intent paid(int id)
    {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", json(id));
    }

    @Test
    public void paidDiamondsAreConsumedAndAPaidUnlockStaysOwned()
    {
        launch(true);
        buy(0, Activity.RESULT_OK, paid(0));
        buy(13, Activity.RESULT_OK, paid(13));
        assertEquals(Arrays.asList("0@" + json(0), "13@" + json(13)), Game.told("BuySuccess"));

        UnityPlayerActivity.BuySomething(1000);
        // Item 13 stays owned, so buying it again opens no store screen; the test expects both
        // this call and id 1000 to be answered "13@restore".
        UnityPlayerActivity.BuySomething(13);
        assertNull(store.getNextStartedActivityForResult());
        assertEquals(Arrays.asList("13@restore", "13@restore"), Game.told("BuySuccess").subList(2, 4));
    }

    @Test
    public void cancelledAndUnknownPurchasesFail()
    {
        launch(true);
        buy(2, Activity.RESULT_CANCELED, null);
        // productIds.length is one past the last index; the test expects it to fail under its own
        // number, 26.
        UnityPlayerActivity.BuySomething(UnityPlayerActivity.productIds.length);
        assertEquals(Arrays.asList("2", "26"), Game.told("BuyFail"));
    }

    @Test
    public void withoutPlayServicesPurchasesFail()
    {
        launch(false);
        UnityPlayerActivity.BuySomething(0);
        assertEquals(Arrays.asList("0"), Game.told("BuyFail"));
    }
}
