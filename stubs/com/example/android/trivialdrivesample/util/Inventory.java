// Stand-in for the billing client's inventory (the Play Store is not rebuilt): the purchases owned.
package com.example.android.trivialdrivesample.util;

import java.util.Map;

public class Inventory
{
    Map<String, Purchase> mPurchaseMap;

    Inventory(Map<String, Purchase> purchases)
    {
        mPurchaseMap = purchases;
    }

    public Purchase getPurchase(String sku)
    {
        return mPurchaseMap.get(sku);
    }
}
