package com.mitetra.android.smsforwarder.activity;

/**
 * A phone maker's section header on the support screen.
 */
public class MiSupport {

    public String name;

    public MiSupport(String name) {
        this.name = name;
    }
}
