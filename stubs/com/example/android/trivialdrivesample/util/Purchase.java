// Stand-in for the billing client's purchase (the Play Store is not rebuilt): the store's JSON text.
package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase
{
    String mSku;
    String mOriginalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException
    {
        mOriginalJson = jsonPurchaseInfo;
        mSku = new JSONObject(jsonPurchaseInfo).getString("productId");
    }

    public String getSku()
    {
        return mSku;
    }

    public String getOriginalJson()
    {
        return mOriginalJson;
    }

    public String toString()
    {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
