/*
 * Stand-in for the in-app billing helper (Google Play billing is a service of the Play Store app,
 * which cannot run here). The outcome of a billing call: a response code and a message.
 */
package com.mitetra.android.smsforwarder.utils.InappPurchase;

public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return mMessage;
    }
}
