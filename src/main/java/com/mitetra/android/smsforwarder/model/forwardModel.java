/*
 * Groups a name, phone and thread_id string, all set once by the constructor. There are no
 * setters, but the package-private fields stay writable within this package.
 */
package com.mitetra.android.smsforwarder.model;

public class forwardModel {


    String name,phone,thread_id;

    public forwardModel(String name, String phone, String thread_id) {
        this.name = name;
        this.phone = phone;
        this.thread_id = thread_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getThread_id() {
        return thread_id;
    }
}
