package com.mitetra.android.smsforwarder.model;

/**
 * One quick-reply row of the fake incoming-call screen.
 */
public class RecyclerViewData {

    public String name;
}
