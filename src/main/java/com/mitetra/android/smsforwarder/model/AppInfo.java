package com.mitetra.android.smsforwarder.model;

/**
 * One page of the "Our apps" pager: an app's name, description and drawable.
 */
public class AppInfo {

    public String name;
    public String desc;
    public int image;
}
