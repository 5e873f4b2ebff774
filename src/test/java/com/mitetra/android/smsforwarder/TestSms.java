package com.mitetra.android.smsforwarder;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.android.internal.telephony.ISms;

import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

/**
 * Test helper: an incoming SMS as the system broadcasts it, a GSM SMS-DELIVER PDU in the "pdus"
 * extra of an SMS_RECEIVED intent.
 */
public final class TestSms {

    public static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";

    private TestSms() {
    }

    /**
     * SmsManager.divideMessage asks the "isms" service for the default subscription and IMS;
     * Robolectric has none, so one answering 0 / false is registered.
     */
    public static void installSmsService() {
        ShadowServiceManager.addBinderService("isms", ISms.class, (ISms) Proxy.newProxyInstance(
                ISms.class.getClassLoader(), new Class<?>[]{ISms.class}, (proxy, method, args) -> {
                    Class<?> type = method.getReturnType();
                    return type == IBinder.class ? new Binder() : type == int.class ? 0 : type == boolean.class ? false : null;
                }));
    }

    public static Intent received(String from, String body) {
        Intent intent = new Intent(SMS_RECEIVED);
        intent.putExtra("pdus", new Object[]{pdu(from, body)});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** An SMS-DELIVER PDU (no SMSC, 7-bit default alphabet, ASCII letters, digits and spaces). */
    public static byte[] pdu(String from, String body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);                      // no SMSC address
        out.write(0x04);                      // SMS-DELIVER, no more messages to send
        boolean international = from.startsWith("+");
        String digits = international ? from.substring(1) : from;
        out.write(digits.length());
        out.write(international ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int low = digits.charAt(i) - '0';
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0x0F;
            out.write((high << 4) | low);
        }
        out.write(0x00);                      // protocol identifier
        out.write(0x00);                      // data coding: GSM 7-bit
        Calendar now = Calendar.getInstance();
        int[] stamp = {now.get(Calendar.YEAR) % 100, now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH),
                now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), now.get(Calendar.SECOND), 0};
        for (int value : stamp) {
            out.write(((value % 10) << 4) | (value / 10));
        }
        out.write(body.length());
        int acc = 0;
        int bits = 0;
        for (int i = 0; i < body.length(); i++) {
            acc |= (body.charAt(i) & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                out.write(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) {
            out.write(acc & 0xFF);
        }
        return out.toByteArray();
    }
}
