/*
 * Enumerates three button states: none, left visible and right visible.
 */
package com.mitetra.android.smsforwarder.activity;

enum ButtonsState {
    GONE,
    LEFT_VISIBLE,
    RIGHT_VISIBLE
}
