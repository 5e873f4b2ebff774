/*
 * Reports on the phone's SIM slots: whether there is more than one, whether the first two hold a
 * ready SIM, and their subscriber ids. getInstance keeps one shared object but refills every field
 * on each call. A reference kept from an earlier call therefore changes whenever anyone calls
 * again. Slots after the second are never examined.
 */
package com.mitetra.android.smsforwarder.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

/**
 * What the phone reports about its SIM slots: whether it has two, which of them hold a ready SIM,
 * and the subscriber ids, read afresh on each getInstance.
 */
public final class TelephonyInfo {

    private static TelephonyInfo telephonyInfo;
    private String imsiSIM1;
    private String imsiSIM2;
    private boolean isSIM1Ready;
    private boolean isSIM2Ready;
    private boolean dualSIM;

    private TelephonyInfo() {
    }

    public static TelephonyInfo getInstance(Context context) {
        if (telephonyInfo == null) {
            telephonyInfo = new TelephonyInfo();
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getPhoneCount needs API 23. Below that the phone is treated as single-slot, so the
        // second slot is reported not ready with a null id.
        int slots = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? telephonyManager.getPhoneCount() : 1;
        telephonyInfo.dualSIM = slots > 1;
        telephonyInfo.isSIM1Ready = simState(telephonyManager, 0) == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.isSIM2Ready = slots > 1 && simState(telephonyManager, 1) == TelephonyManager.SIM_STATE_READY;
        telephonyInfo.imsiSIM1 = subscriberId(context, telephonyManager, 0);
        telephonyInfo.imsiSIM2 = slots > 1 ? subscriberId(context, telephonyManager, 1) : null;
        return telephonyInfo;
    }

    private static int simState(TelephonyManager telephonyManager, int slot) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return telephonyManager.getSimState(slot);
        }
        // Before API 26 there is no per-slot state query, so only slot 0 is read and slot 1
        // reports unknown, which never equals READY.
        return slot == 0 ? telephonyManager.getSimState() : TelephonyManager.SIM_STATE_UNKNOWN;
    }

    /**
     * The subscriber id of the SIM in a slot, or null when it cannot be read.
     */
    private static String subscriberId(Context context, TelephonyManager telephonyManager, int slot) {
        try {
            if (slot == 0) {
                return telephonyManager.getSubscriberId();
            }
            // A per-subscription TelephonyManager via createForSubscriptionId needs API 24, so
            // below that the second slot has no id.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                return null;
            }
            SubscriptionInfo info = SubscriptionManager.from(context).getActiveSubscriptionInfoForSimSlotIndex(slot);
            // An empty slot has no active subscription info, which yields null instead of a
            // lookup.
            TelephonyManager slotManager = info == null ? null : telephonyManager.createForSubscriptionId(info.getSubscriptionId());
            return slotManager == null ? null : slotManager.getSubscriberId();
        } catch (SecurityException e) {
            // Only privileged apps may read it on newer Android versions.
            return null;
        }
    }

    public String getImsiSIM1() {
        return imsiSIM1;
    }

    public String getImsiSIM2() {
        return imsiSIM2;
    }

    public boolean isSIM1Ready() {
        return isSIM1Ready;
    }

    public boolean isSIM2Ready() {
        return isSIM2Ready;
    }

    public boolean isDualSIM() {
        return dualSIM;
    }
}
