/*
 * Stand-in for the in-app billing helper (Google Play billing is a service of the Play Store app,
 * which cannot run here). The purchases the user owns: the stand-in's inventory holds none, so
 * every product reads as unpaid.
 */
package com.mitetra.android.smsforwarder.utils.InappPurchase;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    final Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /**
     * The purchase of this product, or null when it is not owned.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }
}
