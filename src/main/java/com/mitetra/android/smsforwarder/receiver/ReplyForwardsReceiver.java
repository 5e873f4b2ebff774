/*
 * Reacts to incoming SMS: when the joined text contains ##SMSFWD, the sender matches a stored
 * authorized number and the reply_forward preference is the forwards-list option, the text around
 * the marker is sent to the number written after it. onReceive refreshes month and SIM
 * preferences, derives the sender's country code and national number, and parses target and text;
 * sendReply saves a draft in the system SMS store, applies a monthly limit of 30 without premium,
 * then logs a Pending record, sends on the chosen SIM and updates it to Sent. Instance fields
 * carry data between steps, and onReceive holds the receiver's lock.
 */
package com.mitetra.android.smsforwarder.receiver;

import database.AuthorizedNumberDatabase;

import model.SmsRecord;
import model.AuthorizedNumber;

import com.mitetra.android.smsforwarder.utils.Pref;
import com.mitetra.android.smsforwarder.utils.TelephonyInfo;
import com.mitetra.android.smsforwarder.utils.Utils;
import com.mitetra.android.smsforwarder.utils.Logger;

import presenter.ReplyForwardPresenter;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.Service.SaveSmsService;
import com.mitetra.android.smsforwarder.activity.MainActivity;
import com.mitetra.android.smsforwarder.activity.SettingActivity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import shared.SharedValues;

public class ReplyForwardsReceiver extends BroadcastReceiver {
    /**
     * Only the row id is read back when sendReply looks for an existing draft.
     */
    private static final String[] idProjection = { "_id" };
    /**
     * sendReply inserts its draft row here when no matching draft is found in inboxUri.
     */
    public static final Uri replyUri = Uri.parse("content://sms/sent?simple=true");
    /**
     * Queried in sendReply for a draft with the same address and body before a new one is
     * inserted.
     */
    private static final Uri inboxUri = Uri.parse("content://sms?simple=true");
    /**
     * String form of the broadcast's "slot" extra; String.valueOf turns a missing extra into the
     * text "null". It is passed to sendReply as its contact_name argument.
     */
    String slotExtra;
    /**
     * Starts empty and is only ever appended to, so it holds the joined bodies of every PDU this
     * instance has processed.
     */
    String messageBody = "";
    SharedPreferences prefs;
    /**
     * Recreated on every onReceive; supplies the authorized numbers and the monthly and sent
     * counts, and stores the Pending and Sent message records.
     */
    private AuthorizedNumberDatabase database;



    /**
     * Sender address without its plus sign and country code, e.g. "+441234567890" with code 44
     * becomes "1234567890"; compared against each authorized number.
     */
    String senderNumber;
    /**
     * Read from the "simSend" default preference; when more than one subscription is active,
     * sendReply uses 1 for the first, 2 for the second and 0 for the default SmsManager.
     */
    int simSlot;
    /**
     * Keeps its previous value (0 on a fresh instance) when the sender does not parse, and also
     * decides how many characters are cut from the target and authorized numbers.
     */
    int countryCode;
    /**
     * Set in sendReply to the month and year one month ahead of now, the values handed to the
     * monthly count lookup.
     */
    int currentMonth;
    int currentYear;
    private SharedValues settings;
    /**
     * Gets "0" and/or "1" for each SIM whose preference marks it active, appended on every
     * onReceive that has READ_PHONE_STATE.
     */
    List<String> activeSlots = new ArrayList<>();
    /**
     * Last PDU parsed in onReceive; its originating address is taken as the sender of the whole
     * message.
     */
    private transient SmsMessage smsMessage = null;
    /**
     * Compiled from the marker; its toString, the marker text itself, is stored as the body of the
     * saved records.
     */
    Pattern replyPattern = null;
    Matcher replyMatcher = null;
    /**
     * Reloaded from the database for every message that contains the marker.
     */
    List<AuthorizedNumber> replyTargets = new ArrayList<>();
    /**
     * Used in sendReply only to split the text into parts; the actual send goes through a manager
     * chosen per subscription.
     */
    SmsManager smsManager = SmsManager.getDefault();
    /**
     * Fixed id, so each new limit notification replaces the one already shown.
     */
    private int notificationId = 101;



    /**
     * Posts the limit notification with the purchase_notification_text message; tapping it opens
     * SettingActivity with its parent stack built by TaskStackBuilder.
     */
    private void showReplyNotification(Context context)
    {
        if (ContextCompat.checkSelfPermission(context, "android.permission.WRITE_CONTACTS") != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.READ_CONTACTS") != PackageManager.PERMISSION_GRANTED) {
        }

        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Intent notificationIntent = new Intent(context, SettingActivity.class);
        notificationIntent.setAction("android.intent.action.MAIN");
        notificationIntent.addCategory("android.intent.category.LAUNCHER");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_UPDATE_CURRENT refreshes an existing PendingIntent for request code 0, and
        // FLAG_IMMUTABLE is required when targeting Android 12 and later.
        PendingIntent pintent = TaskStackBuilder.create(context)
                .addNextIntentWithParentStack(notificationIntent)
                .getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // The channel id starts empty; the Android O branch sets it to "notification" before
        // building.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context,"");

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            Notification notification;
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);
            mBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));
            notification = mBuilder.setSmallIcon(R.drawable.ic_notif)
                    .setTicker("SMS Forwarder")
                    .setWhen(0L)
                    .setAutoCancel(true)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentIntent(pintent)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setSound(defaultSoundUri)
                    .setContentText(context.getString(R.string.purchase_notification_text))
                    .setChannelId("notification")
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setLargeIcon(bitmap)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(context.getString(R.string.purchase_notification_text))).build();
            // From Android O a notification is shown only on an existing channel, so this channel
            // is created before notify is called.
            NotificationChannel mChannel = new NotificationChannel("notification", "Notification",
                    NotificationManager.IMPORTANCE_HIGH);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // Creating a channel whose id already exists only updates its name and description, so
            // this can run on every notification.
            mNotificationManager.createNotificationChannel(mChannel);
            mNotificationManager.notify(notificationId, notification);
        }
        else {
            // Before Android O there are no channels, so sound, lights and vibration are set on
            // the notification itself; the vibrate pattern waits 3000 ms, then vibrates 3000 ms.
            mBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(bitmap)
                    .setSmallIcon(R.drawable.ic_notif)
                    .setContentTitle(context.getString(R.string.app_name))
                    .setContentText(context.getString(R.string.purchase_notification_text))
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setShowWhen(false)
                    .setSound(defaultSoundUri)
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(context.getString(R.string.purchase_notification_text)))
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setLights(Color.CYAN, 3000, 3000)
                    .setVibrate(new long[]{3000, 3000});
            mBuilder.setPriority(512);
            mBuilder.setPriority(NotificationCompat.PRIORITY_HIGH);

            mBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));


            mBuilder.setContentIntent(pintent);

            mNotificationManager.notify(notificationId, mBuilder.build());

        }
    }
    /**
     * Writes one forwarded-message record: status "Pending" inserts a new row, status "Sent"
     * rewrites the row whose id getLastRecordId returns, so a Sent call must follow its Pending
     * call with no other insert in between. Any other status writes nothing but still logs the
     * event and sends the local "CallFragment" and "countUpdate" broadcasts for listeners to
     * reload.
     */
    public void saveMessage(Context context, int slot, String num, String contact_name, String fromMobNo, String body, String network_unique_id, String network_short_name, String network_plmn_id, String network_country, String error_info, String status) {
        String SENT = "Sent";
        String PENDING = "Pending";
        Calendar calendar = Calendar.getInstance();
        int current_month = calendar.get(Calendar.MONTH);      //assign current month value
        int current_year = calendar.get(Calendar.YEAR);        //assign current year value
        // Both branches below set these to the current zero-based month and year, so the inbox
        // lookup only changes sent_time.
        int tempMonth, tempYear;
        // With a non-empty inbox, the date_sent of the first row in the provider's default order
        // replaces the calendar time used for sent_time; a null date_sent makes Long.parseLong
        // throw. With an empty inbox, sent_time is the current time.
        Cursor cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            long timestamp = Long.parseLong(cursor.getString(cursor.getColumnIndex("date_sent")));
            calendar.setTimeInMillis(timestamp);
            tempMonth = current_month;
            tempYear = current_year;
        } else {
            tempMonth = current_month;
            tempYear = current_year;
        }
        if (cursor != null) cursor.close();
        // Date.toString output is reformatted by Logger.NewDateFormat into the stored sent time.
        String date = calendar.getTime().toString();
        String sent_time = Logger.NewDateFormat(date);
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date dateObj = new Date();
        // receive_time is always the current time in the default locale's date-time format.
        String receive_time = dateFormat.format(dateObj);
        if (status.equals(PENDING)) {

            SmsRecord smsDatabaseModel = new SmsRecord(slot, receive_time, tempMonth, tempYear, num, contact_name, fromMobNo, body, sent_time, network_unique_id, network_short_name, network_plmn_id, network_country, error_info, "0", status);

            database.insertMessage(smsDatabaseModel);
        } else if (status.equals(SENT)) {
            // Reuses the id of the last stored record, which is the Pending row inserted just
            // before sending.
            SmsRecord smsDatabaseModel = new SmsRecord(database.getLastRecordId(), slot, receive_time, tempMonth, tempYear, num, contact_name, fromMobNo, body, sent_time, network_unique_id, network_short_name, network_plmn_id, network_country, error_info, "0", status);
            database.updateMessage(smsDatabaseModel);
            Log.e("Print last record2", "===>" + database.getLastRecordId());
        }
        Utils.addEvent(context,"processed_sms","processed_sms","processed_sms");
        Intent intent = new Intent("CallFragment");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        Intent intent1 = new Intent("countUpdate");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
    }

    /**
     * incomingNumber is the target and incomingMessage the text to send; the other arguments only
     * reach saveMessage, and the SIM is chosen from the simSlot field, not from slot.
     */
    public void sendReply(String incomingNumber, String incomingMessage, Context context, int slot, String contact_name, String fromMobNo, String body, String network_unique_id, String network_short_name, String network_plmn_id, String network_country, String status)
    {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        smsMessage.getOriginatingAddress();
        // Type 3 is Telephony.Sms.MESSAGE_TYPE_DRAFT, and read 1 stores the row as already read.
        values.put("type", 3);
        values.put("body", incomingMessage);
        values.put("read", 1);
        values.put("address", incomingNumber);
        Cursor cursor = null;
        try {
            // Looks for an earlier draft with the same address and body; apostrophes become the
            // LIKE wildcard "_", which matches any single character. A failed query leaves cursor
            // null and falls through to inserting.
            cursor = contentResolver.query(inboxUri, idProjection, "type = 3 AND" + " address = ? AND" + " body like ?", new String[]{incomingNumber, incomingMessage.replace("'", "_")}, "date DESC");
        } catch (IllegalArgumentException e) {
        } catch (SQLiteException e) {
        } catch (NullPointerException e) {
        }
        // A draft row is inserted only when no matching draft exists; insert failures are
        // swallowed and sending goes on.
        if ((cursor == null) || (!cursor.moveToFirst())) {
            try {
                contentResolver.insert(replyUri, values);
            } catch (IllegalArgumentException e) {
            } catch (SQLiteException e) {
            } catch (NullPointerException e) {
            }
        } else {
            String id = cursor.getString(0);
            Uri uri = replyUri.buildUpon().appendPath(id).build();
        }
        if ((cursor != null) && (!cursor.isClosed())) {
            cursor.close();
        }
        Calendar calendar = Calendar.getInstance();
        // Adding one month before reading MONTH: in March MONTH reads 3 and the year is unchanged,
        // in December it reads 0 and the year is the next one.
        calendar.add(Calendar.MONTH, 1);
        currentMonth = calendar.get(Calendar.MONTH);
        currentYear = calendar.get(Calendar.YEAR);


        String sentsms_count = Pref.getValue(context.getApplicationContext(),"count","");
        // An empty or non-numeric "count" preference makes parseInt throw here, before the limit
        // check, and the exception leaves sendReply without sending.
        int count = Integer.parseInt(sentsms_count);

        int limit_count = 30;
        // The limit is checked against the database's monthly count, not against the "count"
        // preference.
        int totalCount = database.getMonthlyCount(currentMonth, currentYear);
        Log.e("print Count data","->"+totalCount);

        try {

            // At 30 or more records for the month without premium, the purchase hook and the
            // notification run instead of sending; since both share one try, an exception from
            // smsInPurchase skips the notification.
            if (totalCount>=limit_count && !ReplyForwardPresenter.isPremium(context)) {
                Log.e("print Count222 ","->"+count);
                Log.e("print Count data not","->"+totalCount);
                try
                {
                    MainActivity.getmInstanceActivity().smsInPurchase();
                    showReplyNotification(context);
                    Log.e("print notification","->");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                return;
            }
            else {
                Log.e("print Count ","->"+totalCount);
                // The Pending record is written first so that the Sent call below can rewrite it
                // through getLastRecordId. Arguments shift by one: contact_name is stored as num,
                // fromMobNo as contact_name, incomingNumber as fromMobNo, the marker text as body
                // and "Reply Forward" as error_info.
                saveMessage(context, slot, contact_name, fromMobNo, incomingNumber, this.replyPattern.toString(), network_unique_id, network_short_name, network_plmn_id, network_country, "Reply Forward", "Pending");
                ArrayList<PendingIntent> sentPendingIntents = new ArrayList();
                try {
                    SmsManager sms = SmsManager.getDefault();
                    List<String> messages = sms.divideMessage(incomingMessage);
                    for (String msg : messages) {

                    }

                    // divideMessage splits the text into parts that each fit one SMS, and
                    // sendMultipartTextMessage sends them to be joined on the receiving phone.
                    ArrayList<String> parts = smsManager.divideMessage(incomingMessage);
                    Log.d("sms details","number"+incomingNumber+" body "+body);
                    SubscriptionManager subscriptionManager = SubscriptionManager.from(context);
                    try {
                        if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED) {
                        }
                        // Without READ_PHONE_STATE these subscription calls throw
                        // SecurityException, which the catch below absorbs, so nothing is sent or
                        // marked Sent. With two or more active subscriptions, simSlot 1 and 2 pick
                        // list entries 0 and 1 and 0 picks the default manager; any other value
                        // sends nothing yet still records Sent.
                        if (subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                            List<SubscriptionInfo> subscriptions = subscriptionManager.getActiveSubscriptionInfoList();
                            SubscriptionInfo subscriptionInfo1 = subscriptions.get(0);
                            SubscriptionInfo subscriptionInfo2 = subscriptions.get(1);
                            if (simSlot == 1) {
                                SmsManager.getSmsManagerForSubscriptionId(subscriptionInfo1.getSubscriptionId()).sendMultipartTextMessage(incomingNumber, null, parts, sentPendingIntents, null);
                            }
                            if (simSlot == 2) {
                                SmsManager.getSmsManagerForSubscriptionId(subscriptionInfo2.getSubscriptionId()).sendMultipartTextMessage(incomingNumber, null, parts, sentPendingIntents, null);
                            }
                            if (simSlot == 0) {
                                sms.sendMultipartTextMessage(incomingNumber, null, parts, sentPendingIntents, null);

                            }
                        }
                        else {
                            sms.sendMultipartTextMessage(incomingNumber, null, parts, sentPendingIntents, null);
                        }
                        // Reached only if no send call threw; rewrites the Pending row as Sent and
                        // shows a short toast.
                        saveMessage(context, slot, contact_name, fromMobNo, incomingNumber, this.replyPattern.toString(), network_unique_id, network_short_name, network_plmn_id, network_country, "Reply Forward", "Sent");

                        Utils.addEvent(context,"reply_forward","reply_forward","reply_forward");
                        Toast.makeText(context, "Message Sent", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        for (PendingIntent pendingIntent : sentPendingIntents) {
                            if (pendingIntent != null) {
                                try {
                                    pendingIntent.send();
                                } catch (PendingIntent.CanceledException e2) {
                                    //Ignore
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    for (PendingIntent pendingIntent : sentPendingIntents) {
                        if (pendingIntent != null) {
                            try {
                                pendingIntent.send();
                            } catch (PendingIntent.CanceledException e2) {
                                //Ignore
                            }
                        }
                    }
                }
                // The stored "count" becomes the database's monthly total plus one, written
                // whether or not sending succeeded, since the send failures above are caught.
                int count_ = totalCount;
                count_++;
                Pref.setValue(context,"count",String.valueOf(count_));
                Utils.addEvent(context,"reply_forward_sms_sent_event","sms_sent","reply_forward_sms_sent_event");
                Log.e("print Count111 ","->"+count_);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Serializes handling on this receiver instance because every step passes its data through
        // shared fields.
        synchronized(this)
        {
            // Shared preferences through the application context
            prefs = context.getApplicationContext().getSharedPreferences("SMSForward", Context.MODE_PRIVATE);
            Calendar calendar = Calendar.getInstance();
            // Month and year are stored one month ahead, the same shift sendReply uses.
            calendar.add(Calendar.MONTH, 1);
            int currentMonth_ = calendar.get(Calendar.MONTH);
            int currentYear_ = calendar.get(Calendar.YEAR);
            prefs.edit().putInt("currentMonth", currentMonth_).apply();
            prefs.edit().putInt("currentYear", currentYear_).apply();
            // SaveSmsService is started for every incoming broadcast, before any parsing or
            // permission check.
            context.startService(new Intent(context, SaveSmsService.class));
            Bundle intentExtras = intent.getExtras();
            database = new AuthorizedNumberDatabase(context);
            //getting shared values model
            settings = new SharedValues(context);

            // SIM detection and slot lookup run only with READ_PHONE_STATE; without it activeSlots
            // and simSlot keep their previous values (empty and 0 on a fresh instance).
            if (ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                String active_sim_0 = Pref.getValue(context,"0","");
                String active_sim_1 = Pref.getValue(context,"1","");
                // Detection runs only while neither SIM preference is set, so an earlier choice is
                // kept; each ready SIM gets its own index as its value, "0" for the first and "1"
                // for the second.
                if((active_sim_0 == null || active_sim_0.equalsIgnoreCase("")) && (active_sim_1 == null || active_sim_1.equalsIgnoreCase(""))) {

                    TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        // getSimState with a slot index exists from API 26, so older releases fall
                        // back to TelephonyInfo.
                        int simstate_0 = manager.getSimState(0);
                        int simstate_1 = manager.getSimState(1);
                        if (simstate_0==TelephonyManager.SIM_STATE_READY && simstate_1==TelephonyManager.SIM_STATE_READY) {
                            //activate sim 1
                            Pref.setValue(context,"0","0");

                            //activate sim 2
                            Pref.setValue(context,"1","1");
                        }else if (simstate_0==TelephonyManager.SIM_STATE_READY) {
                            //activate sim 1
                            Pref.setValue(context,"0","0");
                        }
                        else if (simstate_1==TelephonyManager.SIM_STATE_READY) {
                            //activate sim 2
                            Pref.setValue(context,"1","1");
                        }


                    }
                    else {
                        TelephonyInfo dm = TelephonyInfo.getInstance(context);
                        boolean firstSimReady = dm.isSIM1Ready();
                        boolean secondSimReady = dm.isSIM2Ready();
                        if (firstSimReady && secondSimReady) {
                            //activate sim 1
                            Pref.setValue(context,"0","0");
                            //activate sim 2
                            Pref.setValue(context,"1","1");
                        } else if (firstSimReady) {
                            //activate sim 1
                            Pref.setValue(context,"0","0");
                        } else if (secondSimReady) {
                            //activate sim 2
                            Pref.setValue(context,"1","1");
                        }
                    }
                }
                simSlot = PreferenceManager.getDefaultSharedPreferences(context).getInt("simSend", 0);
                Set<String> keys = intentExtras.keySet();
                //get the sim slot value
                for (String str : keys) {
                    // Each pass reads the same "slot" extra, so the result is that extra's value;
                    // with no extras at all the field is left unchanged.
                    slotExtra = String.valueOf(intentExtras.get("slot"));
                }
                try {
                    String sim_0 = Pref.getValue(context,"0","");
                    String sim_1 = Pref.getValue(context,"1","");
                    // A slot counts as active only when its preference holds its own index.
                    if (!sim_0.equals("")) {
                        if (sim_0.equals("0")) {
                            activeSlots.add("0");
                        }

                    }
                    if (!sim_1.equals("")) {
                        if (sim_1.equals("1")) {
                            activeSlots.add("1");
                        }
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            if (intentExtras != null) {
                // Each PDU is one segment of a possibly multi-part SMS, and their bodies are
                // joined in order.
                Object[] sms = (Object[]) intentExtras.get("pdus");
                //taking each sms message one by one
                for (int i = 0; i < sms.length; ++i) {
                    try {
                        smsMessage = SmsMessage.createFromPdu((byte[]) sms[i]);
                        messageBody = messageBody + smsMessage.getMessageBody().toString();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                try {

                    // With region "" only numbers in +international form parse; any other form
                    // throws NumberParseException and countryCode keeps its earlier value.
                    countryCode = PhoneNumberUtil.getInstance().parse(smsMessage.getOriginatingAddress(), "").getCountryCode();

                } catch (NumberParseException e) {
                    try {
                    } catch (StringIndexOutOfBoundsException e2) {
                        e2.printStackTrace();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // A sender that did not parse (country code 0, e.g. a national number) is kept whole
                    senderNumber = countryCode == 0 ? smsMessage.getOriginatingAddress() : smsMessage.getOriginatingAddress().substring(String.valueOf(countryCode).length() + 1);  //get the sender address/number
                } catch (StringIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }

                try {
                    //reply pattern
                    replyPattern = Pattern.compile("##SMSFWD", Pattern.CASE_INSENSITIVE);
                    // Matches ##SMSFWD anywhere in the joined body, in any letter case.
                    replyMatcher = replyPattern.matcher(messageBody);
                }
                catch (PatternSyntaxException e)
                {
                    e.printStackTrace();
                }



                try
                {
                    // A message without the marker is only logged and never forwarded.
                    if (replyMatcher.find()) {
                        String isReplyForward = Pref.getValue(context,"reply_forward","");
                        String msgBody = "", senderto = "";

                        try {
                            // Target is the text between "##SMSFWD#" and the next "##", without
                            // colons: "Hi ##SMSFWD#:+441112223333## there" gives "+441112223333".
                            // A body with no "#" after the marker throws
                            // ArrayIndexOutOfBoundsException, which only the outer catch absorbs,
                            // ending processing.
                            senderto = messageBody.split("(?i)##SMSFWD#")[1].replaceAll(":", "");
                            senderto = senderto.split("##")[0].trim();
                            // Only a target written with the sender's own country code is
                            // shortened: with code 44, "+441112223333" becomes "1112223333".
                            if (senderto.startsWith("+" + countryCode)) {
                                senderto = senderto.substring(String.valueOf(countryCode).length() + 1);
                            }

                        }
                        catch (StringIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                        replyTargets = database.getAll();
                        // Forwarding runs only when the reply_forward preference equals the
                        // forwards_list string and at least one authorized number is stored.
                        if(isReplyForward.equalsIgnoreCase(context.getString(R.string.forwards_list)) && replyTargets.isEmpty()==false) {

                            for (AuthorizedNumber authorizedNumber : replyTargets) {

                                String number = authorizedNumber.getNumber();
                                // Cuts the plus and as many digits as the sender's country code
                                // has: with code 44, "+44 7700 900123" becomes " 7700 900123", and
                                // the spaces are dropped in the comparison below.
                                if (number.startsWith("+")) {
                                    number = number.substring(String.valueOf(countryCode).length() + 1);
                                }
                                // Check if the senderNumber is whitelisted for reply
                                if (senderNumber.equals(number.replaceAll("\\s+", ""))) {

                                    if (!senderto.isEmpty()) {
                                        // msgBody is the text before the marker plus the text
                                        // after the closing "##": "Hi ##SMSFWD#:+441112223333##
                                        // there" splits into "Hi " and "#:+441112223333## there",
                                        // giving "Hi " + " there".
                                        String[] array1 = messageBody.split("(?i)##SMSFWD");
                                        msgBody = array1[0];
                                        String[] array2 = array1[1].split("##");

                                        try
                                        {
                                            // When nothing follows the closing "##", split drops
                                            // the trailing empty string, array2[1] throws, the
                                            // catch absorbs it and msgBody stays the text before
                                            // the marker.
                                            if (array2[1] != null || !array2[1].isEmpty() || !array2[1].equals(""))
                                            {
                                                msgBody = msgBody + array2[1];
                                            }
                                        }
                                        catch (Exception e)
                                        {
                                            e.printStackTrace();
                                        }
                                        // A second limit check uses the database's sent count: at
                                        // 30 or more without premium, the notification is shown
                                        // and this authorized number is skipped.
                                        if ((30 - database.getSentCount())<=0 && !ReplyForwardPresenter.isPremium(context)) {
                                            showReplyNotification(context);
                                            continue;
                                        } else {
                                            // Only the target, the rebuilt text and the simSlot
                                            // field decide what is sent; slot 1, the slot extra,
                                            // the authorized number and the marker text are passed
                                            // through for the saved records.
                                            sendReply(senderto, msgBody, context, 1, slotExtra, authorizedNumber.getNumber(), this.replyPattern.toString(), "", "", "", "", "Reply Forward");
                                        }
                                    }
                                }
                            }
                        }
                    }
                    else
                    {
                        Log.d("print matcher false", "->" + replyMatcher);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
