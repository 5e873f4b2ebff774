package com.mitetra.android.smsforwarder.activity;

/**
 * One numbered step of the How to use list.
 */
public class FeatureItem {
    private String text;

    public FeatureItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
