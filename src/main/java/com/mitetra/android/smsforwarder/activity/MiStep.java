package com.mitetra.android.smsforwarder.activity;

/**
 * One step under a maker on the support screen. The flag picks the extra UI of its row: 0 plain
 * text, 1 (Xiaomi), 3 (Oppo) and 4 (Vivo) an Open button on that maker's phones, 2 a white
 * background.
 */
public class MiStep {

    public String Name;
    public int flag;

    public MiStep(String Name, int flag) {
        this.Name = Name;
        this.flag = flag;
    }
}
