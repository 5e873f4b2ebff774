/*
 * Filters incoming SMS against stored block rules. For a match it records the message, stops the
 * broadcast and deletes the stored copy from the SMS provider; otherwise it notifies the user.
 * onReceive joins the PDU bodies, looks up the stored message id, strips the country code from the
 * sender, then tests each rule's comma-separated senders and its case-insensitive body regex. Each
 * match goes through DatabaseHandler.AddBlockSmsData and deleteSMS. deleteSMS sets the delete
 * flag, which decides at the end whether issueNotification runs, and a notification is shown only
 * when isDefaultSmsApp reports this app as the default SMS app.
 */
package com.mitetra.android.smsforwarder.receiver;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import com.google.gson.GsonBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.activity.BlockSMSActivity;
import com.mitetra.android.smsforwarder.activity.Function;
import com.mitetra.android.smsforwarder.activity.InboxActivity;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.model.BlockRuleModel;
import com.mitetra.android.smsforwarder.model.BlockSmsDetails;
import com.mitetra.android.smsforwarder.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class BlockSMSReceiver extends BroadcastReceiver{
    private static final Uri SMS_INBOX_URI = Uri.parse("content://sms");
    final SmsManager sms = SmsManager.getDefault();
    Pattern pattern = null;
    /**
     * Text of the whole SMS: each PDU's display body is appended in order, so the rules and the
     * notification see a multipart message as one string.
     */
    String smsBody="";
    private DatabaseHandler mDatabase;
    String strNotificationTitle="";
    List<BlockRuleModel> RuleList = new ArrayList<BlockRuleModel>();
    /**
     * MsgId is the provider row id of the stored copy of this SMS; it becomes the notification id,
     * is saved in each block record and names the row deleteSMS removes. address is the sender
     * with its country code removed, compared against each rule's senders.
     */
    String Date,address,sender_number,MsgId;
    /**
     * Holds the last PDU after the loop; its timestamp dates the block record and its Gson form is
     * saved as the record's details.
     */
    private transient SmsMessage smsMessage = null;
    private int mNotificationId;
    String Str_SenderNumber = "";
    Matcher matcher =null;
    /**
     * Country calling code of the sender, set when the address parses as an international number;
     * before any successful parse it is 0, which keeps the address unchanged.
     */
    int countryCode;
    /**
     * Set by deleteSMS when a delete call returns; the end of onReceive then skips the
     * notification.
     */
    boolean delete=false;
    /**
     * Processes one delivery of PDUs in two phases: first the combined body, stored id and trimmed
     * sender are gathered from all parts, then every rule is tested. Each matching rule entry adds
     * its own block record and delete call, so a message matched by two entries is recorded twice.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle myBundle = intent.getExtras();
        mDatabase = new DatabaseHandler(context);
        if(myBundle != null){
            try{
                // The pdus extra holds one byte array per SMS part; if it is absent the loop
                // throws and the outer catch ends processing.
                Object[] pdus = (Object[]) myBundle.get("pdus");
                for (int i = 0; i < pdus.length; i++) {
                    smsMessage = SmsMessage.createFromPdu((byte[]) pdus[i]);
                    smsBody = smsBody + smsMessage.getDisplayMessageBody();
                    Uri inboxURI = Uri.parse("content://sms/");
                    // Get the stored SMS from this sender whose body starts with the text so far
                    // (after the last part, the whole text)
                    Cursor c = context.getContentResolver().query(inboxURI, null, "address=? AND body LIKE ?",
                            new String[]{smsMessage.getOriginatingAddress(), smsBody + "%"}, null);
                    // Take the id of the first (newest) row, if it is stored at all
                    if (c.moveToFirst()) {
                        MsgId = c.getString(0);
                    }
                    c.close();
                    // A null (the SMS is not stored) or non-numeric id throws here. The outer catch
                    // then ends processing and no notification is shown.
                    mNotificationId = Integer.parseInt(MsgId);

                    try{
                        // Parsing with an empty default region succeeds only for numbers in
                        // international form such as "+91..."; a national number or short code
                        // throws NumberParseException, which is ignored, so countryCode keeps its
                        // earlier value.
                        PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
                        PhoneNumber phoneNumber = phoneNumberUtil.parse(smsMessage.getOriginatingAddress(), "");
                        countryCode = phoneNumber.getCountryCode();
                        Log.d("country code",String.valueOf(countryCode));

                    } catch (NumberParseException e) {
                        } catch (NullPointerException e){
                            e.printStackTrace();
                        } catch (StringIndexOutOfBoundsException e){
                            e.printStackTrace();
                        }

                    try{
                        // Drops the "+" and the country code digits from the sender. For
                        // countryCode 91 the offset is 2 + 1 = 3, so "+911234567890" becomes
                        // "1234567890". A sender that did not parse (countryCode 0, e.g. a national
                        // number) is kept whole. If the address is too short, address and the title
                        // are left as they were.
                        address = countryCode == 0 ? smsMessage.getOriginatingAddress() : smsMessage.getOriginatingAddress().substring(String.valueOf(countryCode).length() + 1);
                        // The title keeps the full originating address, which issueNotification
                        // also uses for the contact lookup.
                        strNotificationTitle=smsMessage.getOriginatingAddress();
                    } catch (StringIndexOutOfBoundsException e){
                        e.printStackTrace();
                    }

                }
                Log.e("msg id","->"+MsgId);

                // With no rules nothing can be blocked, so the message is notified at once; the
                // loop below then does nothing, and the final check needs at least one rule, so it
                // is not notified twice.
                RuleList = mDatabase.GetBlockRuleList();
                if(RuleList.size()<= 0) {
                    if (isDefaultSmsApp(context))
                        issueNotification(context, strNotificationTitle, smsBody);
                }
                for(BlockRuleModel ruleModel: RuleList) {
                     sender_number=ruleModel.getSender();
                    // One rule may list several senders, split on commas with any spaces around
                    // them: "+919876543210 , <12345>" gives "+919876543210" and "<12345>". An
                    // empty sender field yields one empty entry.
                    List<String> items = Arrays.asList(sender_number.split("\\s*,\\s*"));
                    for (int i=0;i<items.size();i++){
                        // Entries carrying the sender's own country code are trimmed the same way
                        // as address: with countryCode 91, "+919876543210" becomes "9876543210".
                        // Entries with another code or none are kept as written.
                        if (items.get(i).startsWith("+"+countryCode)){
                            Str_SenderNumber=items.get(i).substring(String.valueOf(countryCode).length() + 1);
                        }else {
                            Str_SenderNumber=items.get(i);
                        }
                        // Angle brackets are dropped, so "<12345>" is compared as "12345"; an
                        // entry of only brackets becomes empty.
                        Str_SenderNumber = Str_SenderNumber.replaceAll("[<>]", "");
                        Log.e("sender field ", "->" + Str_SenderNumber);
                        Log.e("address field ", "->" + address);

                        // Empty entries, and the case where address was never set, skip the sender
                        // test; empty entries are handled by the body-only branch below.
                        if (Str_SenderNumber.isEmpty() || Str_SenderNumber.equals("") || address==null || Str_SenderNumber==null) {

                        } else {

                            String str;
                            Boolean end=false;
                            // Besides an exact match, an entry also matches when the address ends
                            // with the entry minus its first two characters. Entry "919876543210"
                            // gives "9876543210", which matches the address "9876543210"; entries
                            // shorter than three characters only match exactly.
                            if (Str_SenderNumber.length() < 3) {
                                str = null;
                            } else {
                                str = Str_SenderNumber.substring(2);
                            }
                            if(str != null){
                                if (address.endsWith(str)) {
                                    end = true;
                                } else {
                                    end = false;
                                }
                            }

                            if (address.equals(Str_SenderNumber) ||end) {
                                try {
                                    // The rule's body is a case-insensitive regex searched
                                    // anywhere in the combined text by find, so "offer" matches
                                    // "Special OFFER today".
                                    pattern = Pattern.compile(ruleModel.getSMSBody(), Pattern.CASE_INSENSITIVE);
                                    Log.e("Print pattern","->"+pattern);
                                    matcher = pattern.matcher(smsBody);
                                    Log.e("print matcher", "->" + matcher);
                                } catch (PatternSyntaxException e) {
                                    matcher = null;
                                    e.printStackTrace();
                                }
                                boolean result;
                                try {
                                    // If no matcher has been built (the rule's regex is invalid),
                                    // this throws and the rule counts as not matching.
                                    result = matcher.find();
                                } catch (NullPointerException e) {
                                    result = false;
                                }
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(this.smsMessage.getTimestampMillis());
                                // Date is the last part's timestamp in Date.toString form, the
                                // value saved in the block record.
                                Date = String.valueOf(calendar.getTime());
                                Log.e("date","->"+Logger.NewDateFormat(Date));
                                Log.e("smsBody","->"+smsBody);
                                Log.e("Address","->"+address);
                                String smsDetails = null;
                                try {
                                    // The last SmsMessage is serialized with Gson and stored as
                                    // the record's details; if serialization throws, null is
                                    // stored instead.
                                    smsDetails = new GsonBuilder().create().toJson(smsMessage);
                                    Log.e("Print PDU","->"+smsDetails);
                                }
                                catch (RuntimeException e){
                                    e.printStackTrace();
                                }

                                // The sender test repeats the enclosing condition; the body must
                                // also match, and the rule's active flag must equal "Active"
                                // exactly, case included.
                                if ((address.equals(Str_SenderNumber) || end) && result && ruleModel.getActive().equals("Active")) {
                                    BlockSmsDetails blockSmsDetails = new BlockSmsDetails(Date, address, smsBody, smsDetails, ruleModel.getRuleID(),MsgId);
                                    mDatabase.AddBlockSmsData(blockSmsDetails);
                                    // For an ordered broadcast this keeps lower-priority receivers
                                    // from getting the SMS; the stored copy is then removed by
                                    // MsgId.
                                    abortBroadcast();
                                    deleteSMS(context, MsgId);
                                    BlockSMSActivity mInstance = BlockSMSActivity.getmInstanceActivity();
                                    // The block list screen reloads only while the app is in the
                                    // foreground; its instance is taken from BlockSMSActivity.
                                    if (Logger.isAppInForeground()) {
                                        mInstance.loadData();
                                    }
                                }
                            }
                        }

                        // An entry with no sender blocks by body alone, whatever the address: a
                        // rule with an empty sender field and regex "win" blocks every message
                        // containing "win" in any case.
                        if (Str_SenderNumber.isEmpty() || Str_SenderNumber.equals("")) {
                            try {
                                pattern = Pattern.compile(ruleModel.getSMSBody(), Pattern.CASE_INSENSITIVE);
                                matcher = pattern.matcher(smsBody);
                            } catch (PatternSyntaxException e) {
                                matcher = null;
                                e.printStackTrace();
                            }
                            boolean result;
                            try {
                                result = matcher.find();
                            } catch (NullPointerException e) {
                                result = false;
                            }

                            Calendar calendar = Calendar.getInstance();
                            calendar.setTimeInMillis(this.smsMessage.getTimestampMillis());
                            Date = String.valueOf(calendar.getTime());
                            Log.e("date", "->" + Logger.NewDateFormat(Date));
                            Log.e("smsBody", "->" + smsBody);
                            Log.e("Address", "->" + address);
                            String smsDetails = null;
                            try {
                                smsDetails = new GsonBuilder().create().toJson(smsMessage);
                                Log.e("Print PDU", "->" + smsDetails);
                            } catch (RuntimeException e) {
                                e.printStackTrace();
                            }

                            // Same recording, abort and delete as the sender branch, without a
                            // sender condition.
                            if (result && ruleModel.getActive().equals("Active")) {
                                BlockSmsDetails blockSmsDetails = new BlockSmsDetails(Date, address, smsBody, smsDetails, ruleModel.getRuleID(), MsgId);
                                mDatabase.AddBlockSmsData(blockSmsDetails);
                                abortBroadcast();
                                deleteSMS(context, MsgId);
                                BlockSMSActivity mInstance = BlockSMSActivity.getmInstanceActivity();
                                if (Logger.isAppInForeground()) {
                                    mInstance.loadData();
                                }
                            }
                        }
                    }
                }
                // delete is set only when a provider delete returns normally. A match whose delete
                // throws still gets notified. With no rules the message was notified above.
                if (!delete && RuleList.size() > 0) {
                    if (isDefaultSmsApp(context))
                        issueNotification(context, strNotificationTitle, smsBody);
                }
            } catch (Exception ex) {
                Log.e("SmsReceiver", "Exception smsReceiver" + ex);
            }
        }
    }


    public void deleteSMS(Context context, String messageId) {
        try {
                context.getContentResolver().delete(Uri.parse("content://sms/" + messageId),
                        null, null);
                delete=true;
        } catch (Exception e) {
        }

    }


    /**
     * Returns false only when a default SMS package is set and is not this app; below KitKat, or
     * when no default is reported (null), it returns true.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isDefaultSmsApp(Context context) {
        boolean isDefault = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(context);
            if (!context.getPackageName().equals(defaultSmsPackageName)) {
                if (null != defaultSmsPackageName) {
                    isDefault = false;
                }
            }
        }
        return isDefault;
    }

    /**
     * Shows a high-priority notification with the message text that opens InboxActivity. It is
     * posted under mNotificationId, the stored SMS id, so a second notification for the same id
     * replaces the first. The title is the contact name found for the sender only when both
     * contact permissions are granted, else null.
     */
    private void issueNotification(Context context, String sender, String message) {
        String name = null;
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CONTACTS)
                == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED) {
            name = Function.getContactbyPhoneNumber(context, sender);
        }else {
            name = null;
        }
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.launcher_logo);
        Intent intent = new Intent(context, InboxActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Request code 0 with FLAG_UPDATE_CURRENT makes all these notifications share one
        // PendingIntent, updated in place.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

        String CHANNEL_ID = "sms_notification";// The id of the channel.
        final NotificationManager notifManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = null;

        // Created with an empty channel id; on Android O and later setChannelId below assigns the
        // real channel.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationCompat.Builder mBuilder = notificationBuilder
                    .setSmallIcon(R.drawable.sms_small_icon)
                    .setTicker("SMS Forwarder")
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(name)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.sms_small_icon)
                    .setLargeIcon(largeIcon)
                    .setContentText(message)
                    .setChannelId(CHANNEL_ID)
                    .setSound(alarmSound)
                    .setDefaults(Notification.DEFAULT_SOUND);

            notificationBuilder.setColor(context.getResources().getColor(R.color.logo_color));
            notification = mBuilder.build();

            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, "Notification", importance);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // On Android O and later a notification is shown only if its channel exists, so the
            // channel is registered before notify; registering an existing id again does not
            // change its importance.
            notifManager.createNotificationChannel(notificationChannel);
            notifManager.notify(mNotificationId, notification);

        } else {
            // Before Android O there are no channels, so priority, lights and vibration are set on
            // the notification itself.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setLargeIcon(largeIcon)
                    .setSmallIcon(R.drawable.sms_small_icon)
                    .setContentTitle(name)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setShowWhen(false)
                    .setSound(alarmSound)
                    .setDefaults(NotificationCompat.DEFAULT_SOUND)
                    .setLights(Color.CYAN,500,500)
                    .setVibrate(new long[]{500,500});
            builder.setContentIntent(pendingIntent);
            builder.setColor(context.getResources().getColor(R.color.logo_color));
            notifManager.notify(mNotificationId, builder.build());
        }
    }
}
