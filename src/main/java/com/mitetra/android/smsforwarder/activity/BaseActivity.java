package com.mitetra.android.smsforwarder.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Every screen gives its layout and then finds its views, fills them and attaches its listeners,
 * in that order.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayout());
        initComponents();
        prepareView();
        setActionListener();
    }

    protected abstract int setLayout();

    protected abstract void initComponents();

    protected abstract void prepareView();

    protected abstract void setActionListener();
}
