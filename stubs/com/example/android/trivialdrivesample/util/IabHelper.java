// Stand-in for the Play Store's in-app billing client (the store is not rebuilt). It answers unpaid:
// a purchase is paid only by the store's answer that reaches handleActivityResult, which nothing
// here gives. What it owns is kept in memory.
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

public class IabHelper
{
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    Context mContext;
    String mSignatureBase64;
    Map<String, Purchase> mOwned = new HashMap<String, Purchase>();
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener
    {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener
    {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener
    {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener
    {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public IabHelper(Context ctx, String base64PublicKey)
    {
        mContext = ctx;
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(OnIabSetupFinishedListener listener)
    {
        // Reports success at once, on the caller's thread; the IabHelper this imitates binds to
        // the billing service and answers later, and can report failure.
        listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
    {
        if (mOwned.containsKey(sku))
        {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned"), null);
            return;
        }
        mRequestCode = requestCode;
        mPurchaseListener = listener;
        // Ownership is judged from this object's memory; the imitated class asks the billing
        // service for a buy intent and starts it with startIntentSenderForResult.
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra(ITEM_ID, sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        int response = data == null ? BILLING_RESPONSE_RESULT_USER_CANCELED : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data == null ? null : data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        // No signature is checked and mSignatureBase64 is never read, whereas the imitated class
        // verifies the purchase data against that key and the INAPP_DATA_SIGNATURE extra.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK && purchaseData != null)
        {
            try
            {
                Purchase purchase = new Purchase(purchaseData);
                mOwned.put(purchase.getSku(), purchase);
                mPurchaseListener.onIabPurchaseFinished(new IabResult(response, "Success"), purchase);
                return true;
            } catch (JSONException e)
            {
                // unreadable purchase data: answered as a failure below
            }
        }
        if (response == BILLING_RESPONSE_RESULT_OK) response = BILLING_RESPONSE_RESULT_USER_CANCELED;
        mPurchaseListener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
        return true;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener)
    {
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."),
                new Inventory(new HashMap<String, Purchase>(mOwned)));
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
    {
        if (mOwned.remove(purchase.getSku()) != null)
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.getSku()));
        else
            listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned"));
    }

    public void dispose()
    {
        mContext = null;
        mPurchaseListener = null;
    }
}
