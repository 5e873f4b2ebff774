/*
 * Stand-in for the in-app billing helper (Google Play billing is a service of the Play Store app,
 * which cannot run here). One purchase of a product; the stand-in never makes one.
 */
package com.mitetra.android.smsforwarder.utils.InappPurchase;

public class Purchase {
    String mSku;
    String mDeveloperPayload;

    public Purchase(String sku, String developerPayload) {
        mSku = sku;
        mDeveloperPayload = developerPayload;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }
}
