package sending;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

/**
 * The sending side of an SMS as the system SMS provider records it.
 */
public class SmsSender {

    private static final String TAG = "SmsSender";
    private final Context context;

    public SmsSender(Context context) {
        this.context = context;
    }

    /**
     * Sets the message type of the provider row: 2 sent, 5 failed.
     */
    public void updateSendingStatus(Uri uri, int type) {
        if (uri == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("type", type);
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Logs why a send failed; a successful result is left alone.
     */
    public void handleSendingError(int resultCode, int errorCode) {
        if (resultCode == Activity.RESULT_OK) {
            return;
        }
        String reason;
        switch (resultCode) {
            case SmsManager.RESULT_ERROR_NO_SERVICE:
                reason = "no service";
                break;
            case SmsManager.RESULT_ERROR_RADIO_OFF:
                reason = "radio off";
                break;
            case SmsManager.RESULT_ERROR_NULL_PDU:
                reason = "null PDU";
                break;
            default:
                reason = "generic failure";
                break;
        }
        Log.w(TAG, "SMS not sent: " + reason + " (result " + resultCode + ", error " + errorCode + ")");
    }

    /**
     * The status report a delivery intent carries in its "pdu" and "format" extras, or null.
     */
    public SmsMessage getMessageFromIntent(Intent intent) {
        byte[] pdu = intent.getByteArrayExtra("pdu");
        if (pdu == null) {
            return null;
        }
        return SmsMessage.createFromPdu(pdu, intent.getStringExtra("format"));
    }
}
