package com.mitetra.android.smsforwarder.receiver;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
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
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.GooglePlayServicesAvailabilityIOException;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.repackaged.org.apache.commons.codec.binary.Base64;
import com.google.api.client.util.ExponentialBackOff;
import com.google.api.services.gmail.Gmail;
import com.google.api.services.gmail.model.Message;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.mitetra.android.smsforwarder.Email.InternetDetector;
import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.Service.SaveSmsService;
import com.mitetra.android.smsforwarder.activity.Function;
import com.mitetra.android.smsforwarder.activity.MainActivity;
import com.mitetra.android.smsforwarder.activity.MotoGScreenActivity;
import com.mitetra.android.smsforwarder.activity.SettingActivity;
import com.mitetra.android.smsforwarder.database.DatabaseHandler;
import com.mitetra.android.smsforwarder.fragment.HistoryFragment;
import com.mitetra.android.smsforwarder.model.InQueueModel;
import com.mitetra.android.smsforwarder.model.OutQueueModel;
import com.mitetra.android.smsforwarder.model.RuleModel;
import com.mitetra.android.smsforwarder.utils.Logger;
import com.mitetra.android.smsforwarder.utils.Pref;
import com.mitetra.android.smsforwarder.utils.TelephonyInfo;
import com.mitetra.android.smsforwarder.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Handles incoming SMS broadcasts. Each message is stored in the in-queue, then checked against
 * every rule. A matching rule can forward it by SMS or Gmail, send an auto-reply, or open the
 * caller screen.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver
{
	public static final String SMS_BUNDLE = "pdus";
	public static final String TYPE = "type";
	public static final int SMS_DRAFT = 3;
	public static final String PREFERENCES_NAME = "SMSForward";
	public static final Uri URI_SENT = Uri.parse("content://sms/sent?simple=true");
	public static final String MESSAGE_SENT_ACTION = "com.android.mms.transaction.MESSAGE_SENT";
	public static final String GMAIL_COMPOSE = "https://www.googleapis.com/auth/gmail.compose";
	public static final String GMAIL_MODIFY = "https://www.googleapis.com/auth/gmail.modify";
	public static final String MAIL_GOOGLE_COM = "https://mail.google.com";
	private static final Uri URI_SMS = Uri.parse("content://sms?simple=true");
	private static final String[] PROJECTION_ID = { BaseColumns._ID };
	private static final String ADDRESS = "address";
	private static final String BODY = "body";
	private static final String DATE = "date";
	private static final String READ = "read";
	List<RuleModel> RuleList = new ArrayList<>();
	List<InQueueModel> InQueueList = new ArrayList<>();
	String Forward_number, switchStatus_call_option;
	String sender_number, Str_ShowSenderNumber = "";
	String smsBody = "";
	String Str_SenderNumber = "";
	private String simNumber1, SimNumber2;
	private static final String PREF_ACCOUNT_NAME = "accountName";
	TelephonyInfo telephonyInfo;
	private SharedPreferences _prefs;
	SharedPreferences.Editor editor;
	List<String> SimList = new ArrayList<>();
	Pattern pattern = null;
	Matcher matcher = null;
	boolean check_sms_send = false;
	String type;
	SmsManager smsManager = SmsManager.getDefault();
	String reply_body = "", ckb_reply;
	List<String> check_receiver_list = new ArrayList<>();
	String email_body, email_subject, email_to, email_from, multi_keyword;
	List<Boolean> ToFindRuleAnyKeyWord = new ArrayList<>();
	List<String> check_email_receiver_list = new ArrayList<>();
	List<String> check_reply_body_list = new ArrayList<>();
	//Gmail send scope
	private static final String[] SCOPES = {"https://www.googleapis.com/auth/gmail.send"};
	GoogleAccountCredential mCredential;
	private transient SmsMessage smsMessage = null;
	private int mNotificationId = 101;
	private InternetDetector internetDetector;
	private DatabaseHandler mDatabase;
	SharedPreferences mPreferences, preferences;
	int simNumber_send;
	String address;
	int countryCode;
	String simIndex;
	String Date, PersonName;
	int month, year;

	@Override
	@TargetApi(Build.VERSION_CODES.M)
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP_MR1)
	public void onReceive(Context context, Intent intent)
	{
		// Every step below reads and writes instance fields such as smsBody, address, simIndex and
		// the de-duplication lists, so onReceive is serialized on this receiver instance.
		synchronized (this)
		{
			//Get the Shared preference for check success payment
			mPreferences = context.getApplicationContext().getSharedPreferences(
					PREFERENCES_NAME, Context.MODE_PRIVATE);
			//Store the current month and year in shared preference.
			Calendar calendar = Calendar.getInstance();
			// The send paths below read these values back and compare them against a fresh
			// Calendar before sending.
			int currentMonth = calendar.get(Calendar.MONTH);
			int currentYear = calendar.get(Calendar.YEAR);
			mPreferences.edit().putInt("currentMonth", currentMonth).apply();
			mPreferences.edit().putInt("currentYear", currentYear).apply();
			// SaveSmsService is started on every broadcast, before any parsing happens.
			context.startService(new Intent(context, SaveSmsService.class));
			// Retrieve the sms message received.
			Bundle intentExtras = intent.getExtras();
			mDatabase = new DatabaseHandler(context);
			internetDetector = new InternetDetector(context);
			mCredential = GoogleAccountCredential.usingOAuth2(
					context, Arrays.asList(SCOPES))
					.setBackOff(new ExponentialBackOff());
			// Without READ_PHONE_STATE, no SIM list is built, so no rule can forward anything in
			// this call.
			if (ContextCompat.checkSelfPermission(context,
					Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
			{
				telephonyInfo = TelephonyInfo.getInstance(context);
				_prefs = PreferenceManager.getDefaultSharedPreferences(context);
				editor = _prefs.edit();
				simNumber1 = Pref.getValue(context, "0", "");
				SimNumber2 = Pref.getValue(context, "1", "");
				preferences = PreferenceManager.getDefaultSharedPreferences(context);
				simNumber_send = preferences.getInt("simSend", 0);
				// The loop body ignores key, so simIndex is always String.valueOf of the "slot"
				// extra. A missing extra becomes the four-letter string "null", which the rule
				// loop checks for.
				for (String key: intentExtras.keySet())
				{
					simIndex = String.valueOf(intentExtras.get("slot"));
				}
				// SimList only ever holds "0" and/or "1". Each is added only on a dual-SIM device
				// and only when the stored preference equals exactly that string. On a single-SIM
				// device SimList stays empty, and every matching rule shows the select_sim_slot
				// toast instead of forwarding.
				if (telephonyInfo.isDualSIM())
				{
					if (!simNumber1.equals("") && simNumber1.equals("0"))
					{
						SimList.add("0");
					}
					if (!SimNumber2.equals("") && SimNumber2.equals("1"))
					{
						SimList.add("1");
					}
				}
			}
			if (intentExtras != null)
			{
				// A multipart SMS arrives as several PDUs. Their bodies are concatenated in order
				// into smsBody. smsMessage ends up as the last PDU, and that is the source of the
				// sender address and timestamp used below.
				Object[] sms = (Object[]) intentExtras.get(SMS_BUNDLE);
				for (int i = 0; i < sms.length; ++i)
				{
					try {
						smsMessage = SmsMessage.createFromPdu((byte[]) sms[i]);
						smsBody = smsBody + smsMessage.getMessageBody().toString();
					} catch (NullPointerException e) {
						e.printStackTrace();
					}
				}
				// Parsing with an empty default region only succeeds for numbers in international
				// "+" form. Otherwise NumberParseException is caught and countryCode keeps
				// whatever value the field already had, which is 0 on a fresh instance.
				try {
					PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
					//Phone Number With Country Code number
					PhoneNumber phoneNumber = phoneNumberUtil.parse(smsMessage.getOriginatingAddress(), "");
					countryCode = phoneNumber.getCountryCode();
					Log.d("country code", String.valueOf(countryCode));
				} catch (NumberParseException e) {
					// Keep the previous country code
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (StringIndexOutOfBoundsException e) {
					e.printStackTrace();
				}
				// Strip "+" and the country code from the sender address. A sender that did not parse
				// (countryCode 0, e.g. a national number) is kept whole.
				try {
					address = countryCode == 0 ? smsMessage.getOriginatingAddress() : smsMessage.getOriginatingAddress().substring(String.valueOf(countryCode).length() + 1);
				} catch (StringIndexOutOfBoundsException e1) {
					e1.printStackTrace();
				}

				// The received time comes from the PDU timestamp, not from the device clock, and
				// is formatted with Date.toString.
				Calendar recvdMessgeDate = Calendar.getInstance();
				long msgMilliseconds = smsMessage.getTimestampMillis();
				recvdMessgeDate.setTimeInMillis(msgMilliseconds);
				Date = recvdMessgeDate.getTime().toString();
				// Gson serializes SmsMessage reflectively. If that throws, json stays null and
				// null is stored in the queue row.
				String json = null;
				GsonBuilder gsonBuilder = new GsonBuilder();
				try {
					Gson gson = gsonBuilder.create();
					json = gson.toJson(smsMessage);
					Log.e("Print PDU", "->" + json);
				} catch (RuntimeException runtimeException) {
					runtimeException.printStackTrace();
				} catch (StackOverflowError error){
					error.printStackTrace();
				}
				// The row is stored before any rule runs, with an empty processed date and rule ID
				// 0. It is stored whether or not any rule later matches.
				InQueueModel inQueueTable = new InQueueModel(Date, address, smsBody,
						json, simIndex, "",
						0);
				mDatabase.AddSmsData(inQueueTable);
				// Per-rule values are copied into fields that later helpers read, such as sendSMS
				// reading Str_ShowSenderNumber. They must be set before any send in this
				// iteration.
				RuleList = mDatabase.GetRuleList();
				for (RuleModel ruleModel : RuleList){
					switchStatus_call_option = ruleModel.getCallHandling();
					email_body = ruleModel.getMail_body();
					email_subject = ruleModel.getMail_subject();
					email_to = ruleModel.getMail_to();
					email_from = ruleModel.getMail_from();
					multi_keyword = ruleModel.getMulti_keyword();
					reply_body = ruleModel.getReply_text();
					ckb_reply = ruleModel.getSend_reply();
					Str_ShowSenderNumber = ruleModel.getShowNumber();
					sender_number = ruleModel.getSender();
					type = ruleModel.getRule_type();
					//Number Separated from ","
					List<String> SenderCheckList = Arrays.asList(sender_number.split("\\s*,\\s*"));
					for (int i = 0; i < SenderCheckList.size(); i++){
						// Rule numbers written with "+<countryCode>" lose that prefix so they
						// compare against the already stripped address. For example,
						// "+919876543210" becomes "9876543210". Numbers in other forms are
						// compared as written.
						if (SenderCheckList.get(i).startsWith("+" + countryCode)){
							Str_SenderNumber = SenderCheckList.get(i).substring(String.valueOf(countryCode).length() + 1);
						}else {
							Str_SenderNumber = SenderCheckList.get(i);
						}
						Str_SenderNumber = Str_SenderNumber.replaceAll("[<>]","");
						email_to = email_to.replaceAll("[<>]","");
						Log.e("sender field ", "->" + Str_SenderNumber);
						Log.e("address field ", "->" + address);
						// A non-empty sender entry restricts the rule to that sender. An empty
						// entry falls through to the branch further down, where the rule applies
						// to any sender.
						if (!Str_SenderNumber.isEmpty() && !Str_SenderNumber.equals("")
								&& address != null && Str_SenderNumber != null){
							//Check for endWith number
							Boolean checkNumberbyLast = false;
							String sample_number = null;
							// Suffix match: the first two characters of the rule number are
							// dropped and the address must end with the rest. For example, rule
							// "009876543210" gives "9876543210", which matches address
							// "9876543210". Rule numbers shorter than 3 characters can only match
							// exactly.
							if (Str_SenderNumber.length() >= 3) {
								sample_number = Str_SenderNumber.substring(2);
							}
							if (sample_number != null) {
								checkNumberbyLast = address.endsWith(sample_number);
							}
							if (address.equals(Str_SenderNumber) || checkNumberbyLast) {
								// With no configured SIM, nothing is sent and the toast repeats
								// for each sender entry of each matching rule.
								if (SimList.isEmpty()) {
									Toast.makeText(context, R.string.select_sim_slot, Toast.LENGTH_SHORT).show();
								} else {
									// Each configured SIM slot is tested separately. Keyword
									// results are rebuilt for every slot.
									for (String simNumber : SimList) {
										ToFindRuleAnyKeyWord.clear();
										Boolean find_key = false;
										String smsList = ruleModel.getSMSBody();
										// The rule's keyword field has angle brackets removed and
										// is split on commas. Each piece is compiled as a
										// case-insensitive regex and searched anywhere in the body
										// with find(), not matched in full. For example, "otp,
										// bank" matches "Your OTP is 1234". An empty keyword field
										// yields one empty pattern, which matches every body.
										String SMSBody = smsList.replaceAll("[<>]","");
										// Comma separated.
										List<String> SMSBodyList = Arrays.asList(SMSBody.split
												("\\s*,\\s*"));
										for (String sms_body : SMSBodyList) {
											// If a keyword is not a valid regex, pattern and
											// matcher keep their previous values from an earlier
											// keyword or an earlier call, and that matcher is what
											// gets tested next. If no matcher exists yet, the
											// NullPointerException is swallowed and no result is
											// recorded for that keyword.
											try {
												// create a Pattern object
												pattern = Pattern
														.compile(sms_body, Pattern.CASE_INSENSITIVE);
												Log.e("Print pattern", "->" + pattern);
												matcher = pattern.matcher(smsBody);
												Log.e("print matcher", "->" + matcher);
											} catch (PatternSyntaxException ex) {
												ex.printStackTrace();
											}
											try {
												if (matcher.find()) {
													ToFindRuleAnyKeyWord.add(true);
												} else {
													ToFindRuleAnyKeyWord.add(false);
												}
												Log.e("print find matcher", "->" + ToFindRuleAnyKeyWord);
											} catch (NullPointerException e) {
												// No matcher yet for this keyword
											}
										}
										Log.e("print final matcher", "->" + ToFindRuleAnyKeyWord + " multi " + multi_keyword);
										Log.e("print multi keyword", "->" + multi_keyword);
										// multi_keyword "any" needs at least one true result.
										// "all" needs every recorded result to be true, and an
										// empty result list counts as all true. Any other value of
										// multi_keyword never matches.
										if ("any".equalsIgnoreCase(multi_keyword) && ToFindRuleAnyKeyWord.contains(true)) {
											find_key = true;
										} else if ("all".equalsIgnoreCase(multi_keyword) && areAllTrue(ToFindRuleAnyKeyWord)) {
											find_key = true;
										} else {
											find_key = false;
										}
										Log.e("print find  boolean", "->" + find_key);
										Log.e("Simindex", "->" + simIndex + "sim slot --> " + simNumber);
										// A broadcast without a "slot" extra leaves simIndex as
										// the text "null". It then takes the first SIM tested.
										// Because simIndex is a field, that value sticks for later
										// SIMs and rules, so only the first entry of SimList can
										// match such a message.
										if ("null".equalsIgnoreCase(simIndex)) {
											simIndex = simNumber;
										}
										// A rule fires only when its SIM slot, sender, keywords
										// and an exact "Active" status all agree.
										if (simIndex.equals(simNumber) &&
												(address.equals(Str_SenderNumber) || checkNumberbyLast) && find_key &&
												ruleModel.getActive().equals("Active")) {
											Log.e("Simindex", "->" + simIndex.equals(simNumber));
											Log.e("SimNumber", "->" + simNumber + " Sender :" +
													ruleModel.getSender() + "SmsBody :" + ruleModel.getSMSBody());
											Forward_number = ruleModel.getForwardTo();
											//Update Inqueue Table
											if (switchStatus_call_option.equals("InActive") ||
													switchStatus_call_option.equals("Both")) {
												Log.e("call status", "->" + switchStatus_call_option);
												// Stamps the in-queue rows returned by
												// getLastRecordForQueueTable with the processing
												// time and this rule's ID. These rows start with an
												// empty date and rule ID 0, as inserted above.
												InQueueList = mDatabase.getLastRecordForQueueTable();
												for (InQueueModel model : InQueueList) {
													int IN_ID = model.getInQueueID();
													String formattedDate = DateFormat.getDateTimeInstance().format(new java.util.Date());
													InQueueModel inQueue = new InQueueModel(IN_ID, Date, address, smsBody,
															json, simIndex, formattedDate, ruleModel.getRuleID());
													mDatabase.UpdateInQueue(inQueue);
													Log.e("InQueue table Updated", "->");
												}
												Log.e("Forward Number", "->" + ruleModel.getForwardTo());
												List<String> stringList = Arrays.asList
														(Forward_number.split("\\s*,\\s*"));
												List<String> emailList = Arrays.asList(email_to.split
														("\\s*,\\s*"));
												//Forwarding Functionality Here
												//SMS Type
												Log.d("email_id_out", email_to);
												if ("sms".equalsIgnoreCase(type)) {
													if (!Forward_number.isEmpty()) {
														for (String Forward_Number : stringList) {
															// check_receiver_list is never cleared in this
															// class. Each forward number is therefore sent to at
															// most once per receiver instance, even when several
															// rules or both SIMs match.
															if (!check_receiver_list.contains(Forward_Number)) {
																check_receiver_list.add(Forward_Number);
																Log.d("email_id", email_to);
																Calendar calendar1 = Calendar.getInstance();
																int month1 = calendar1.get(Calendar.MONTH);
																int year1 = calendar1.get(Calendar.YEAR);
																int tempMonth = mPreferences.getInt("currentMonth", 0);
																int tempYear = mPreferences.getInt("currentYear", 0);
																if (tempMonth <= month1 && tempYear <= year1){
																	Log.d("type", type);
																	sendSMS(Forward_Number, smsBody, context);
																} else {
																	Toast.makeText(context, R.string
																			.invalid_month_year, Toast.LENGTH_LONG).show();
																}
																// The log row is written even when the month check
																// above blocked sending. saveData applies its own
																// month and quota checks before storing anything.
																saveData(context, ruleModel.getRuleID(),
																		simIndex, Str_SenderNumber,
																		Forward_Number, smsBody,
																		email_from, email_to,
																		email_subject, email_body, type);
															}
														}
													}
												}
												//Email Type
												if ("mail".equalsIgnoreCase(type)) {
													// Each e-mail address is handled at most once per
													// receiver instance, across all rules.
													for (String Email_Number : emailList) {
														if (!check_email_receiver_list.contains(Email_Number)) {
															check_email_receiver_list.add(Email_Number);
															Log.d("email_id", Email_Number);
															Calendar calendar1 = Calendar.getInstance();
															int month1 = calendar1.get(Calendar.MONTH);
															int year1 = calendar1.get(Calendar.YEAR);
															int tempMonth = mPreferences.getInt("currentMonth", 0);
															int tempYear = mPreferences.getInt("currentYear", 0);
															if (tempMonth <= month1 && tempYear <= year1){
																SendEmail(context, email_from, Email_Number, email_subject,
																		email_body);
															} else {
																Toast.makeText(context, R.string
																		.invalid_month_year, Toast.LENGTH_LONG).show();
															}
															saveData(context, ruleModel.getRuleID(), simIndex,
																	Str_SenderNumber, Forward_number, smsBody,
																	email_from, Email_Number,
																	email_subject, email_body, type);
														}
													}
												}
												//Here check for ckb_reply
												if ("checked".equalsIgnoreCase(ckb_reply) &&
														!check_reply_body_list.contains(reply_body)) {
													// Replies are de-duplicated by reply text, not by
													// rule: two matching rules with the same reply text
													// send it only once. The reply goes to the stripped
													// national address, while the log records the full
													// originating address.
													check_reply_body_list.add(reply_body);
													Calendar calendar1 = Calendar.getInstance();
													int month1 = calendar1.get(Calendar.MONTH);
													int year1 = calendar1.get(Calendar.YEAR);
													int tempMonth = mPreferences.getInt("currentMonth", 0);
													int tempYear = mPreferences.getInt("currentYear", 0);
													if (tempMonth <= month1 && tempYear <= year1){
														sendReply(address, reply_body, context);
													} else {
														Toast.makeText(context, R.string
																.invalid_month_year, Toast.LENGTH_LONG).show();
													}
													saveDataForReply(context, ruleModel.getRuleID(), simIndex,
															context.getString(R.string.self),
															smsMessage.getOriginatingAddress(), reply_body,
															email_from, email_to,
															email_subject, email_body, "Reply");
												}
											}
												// Outside the forwarding block above, so a "Silence" rule (call, no forward) also rings.
												//Silence Mode Functionality Here
												if (switchStatus_call_option.equals("Silence") ||
														switchStatus_call_option.equals("Both")) {
													Log.e("call status", "->" + switchStatus_call_option);
													try {
														// The contact lookup uses the full originating
														// address. A null cursor throws and is caught, so no
														// screen opens for that message.
														Uri uri = Uri.withAppendedPath(ContactsContract
																.PhoneLookup.CONTENT_FILTER_URI, smsMessage.
																getOriginatingAddress());
														Cursor cursor = context.getContentResolver()
																.query(uri, new String[]{ContactsContract
																		.PhoneLookup.DISPLAY_NAME}, null, null, null);
														if (cursor.moveToFirst()) {
															PersonName = cursor.getString(cursor.getColumnIndex(ContactsContract
																	.PhoneLookup.DISPLAY_NAME));
														} else {
															PersonName = context.getString(R.string.unknown);
														}
														cursor.close();

														Log.i("SmsReceiver", "senderNum: " + sender_number);
														Intent contactIntent = new Intent(context,
																MotoGScreenActivity.class);
														// Pass Parameter to next Activity.
														contactIntent.putExtra("name", PersonName);
														contactIntent.putExtra("number", "Mobile "
																+ address);
														// The context here is not an Activity, so the launch
														// needs FLAG_ACTIVITY_NEW_TASK.
														contactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														context.startActivity(contactIntent);
													} catch (NullPointerException e) {
														e.printStackTrace();
													}
												}
										}
									}
								}
							}
						}else if (Str_SenderNumber.isEmpty() || Str_SenderNumber.equals("")) {
							if (SimList.isEmpty()) {
								Toast.makeText(context, R.string.select_sim_slot, Toast.LENGTH_SHORT).show();
							} else {
								for (String simNumber : SimList) {
									ToFindRuleAnyKeyWord.clear();
									Boolean find_key = false;
									String smsList = ruleModel.getSMSBody();
									String SMSBody = smsList.replaceAll("[<>]","");
									//Comma separated.
									List<String> SMSBodyList = Arrays.asList(SMSBody.split("\\s*,\\s*"));
									for (String sms_body : SMSBodyList){
										try {
											// create a Pattern object
											pattern = Pattern.compile(sms_body, Pattern.CASE_INSENSITIVE);
											Log.e("Print pattern", "->" + pattern);
											matcher = pattern.matcher(smsBody);
											Log.e("print matcher", "->" + matcher);
										} catch (PatternSyntaxException ex) {
											ex.printStackTrace();
										}
										try {
											if (matcher.find()) {
												ToFindRuleAnyKeyWord.add(true);
											} else {
												ToFindRuleAnyKeyWord.add(false);
											}
											Log.e("print find matcher", "->" + ToFindRuleAnyKeyWord);
										} catch (NullPointerException e) {
											// No matcher yet for this keyword
										}
									}
									Log.e("print final matcher", "->" + ToFindRuleAnyKeyWord);
									if ("any".equalsIgnoreCase(multi_keyword) && ToFindRuleAnyKeyWord.contains(true)) {
										find_key = true;
									} else if ("all".equalsIgnoreCase(multi_keyword) && areAllTrue(ToFindRuleAnyKeyWord)) {
										find_key = true;
									} else {
										find_key = false;
									}
									if ("null".equalsIgnoreCase(simIndex)){
										simIndex = simNumber;
									}
									Log.e("print simIndex", "--->" + simIndex + " simslot ---->" + simNumber + "find keyword " +
											find_key + "rule status " + ruleModel.getActive());
									if (simIndex.equals(simNumber) && find_key
											&& ruleModel.getActive().equals("Active")) {
										Log.e("Simindex", "->" + simIndex.equals(simNumber));
										Log.e("SimNumber", "->" + simNumber + " Sender :" +
												ruleModel.getSender() + "SmsBody :" + ruleModel.getSMSBody());
										if (switchStatus_call_option.equals("InActive") ||
												switchStatus_call_option.equals("Both")) {
											Log.e("call status", "->" + switchStatus_call_option);
											InQueueList = mDatabase.getLastRecordForQueueTable();
											for (InQueueModel model : InQueueList) {
												int IN_ID = model.getInQueueID();
												String formattedDate = DateFormat.getDateTimeInstance().format(new java.util.Date());
												InQueueModel inQueue = new InQueueModel(IN_ID, Date, address, smsBody,
														json, simIndex, formattedDate,
														ruleModel.getRuleID());
												mDatabase.UpdateInQueue(inQueue);
												Log.e("InQueue table Updated", "->");
											}
											Log.e("Forward Number", "->" + ruleModel.getForwardTo());
											String forwardNumber = ruleModel.getForwardTo();
											List<String> stringList = Arrays.asList(forwardNumber.split
													("\\s*,\\s*"));
											List<String> emailList = Arrays.asList(email_to.split("\\s*,\\s*"));
											if ("sms".equalsIgnoreCase(type)) {
												if (!forwardNumber.isEmpty()) {
													for (String Forward_Number : stringList) {
														// In the any-sender branch, an SMS forward is also
														// skipped once the whole email_to string is in
														// check_email_receiver_list.
														if (!check_receiver_list.contains(Forward_Number)
																&& !check_email_receiver_list.contains(email_to)) {
															check_receiver_list.add(Forward_Number);
															Log.e("Number", "->" + Forward_Number);
															Log.e("SmsBody", "->" + smsBody);
															Calendar calendar1 = Calendar.getInstance();
															int month1 = calendar1.get(Calendar.MONTH);
															int year1 = calendar1.get(Calendar.YEAR);
															int tempMonth = mPreferences.getInt("currentMonth", 0);
															int tempYear = mPreferences.getInt("currentYear", 0);
															if (tempMonth <= month1 && tempYear <= year1){
																Log.d("type", type);
																sendSMS(Forward_Number, smsBody, context);
															} else {
																Toast.makeText(context, "Invalid month or year", Toast.LENGTH_LONG).show();
															}
															saveData(context, ruleModel.getRuleID(),
																	simIndex, Str_SenderNumber,
																	Forward_Number, smsBody,
																	email_from, email_to,
																	email_subject, email_body, type);
														}
													}
												}
											} else {
												// Here every rule type other than "sms" is treated
												// as e-mail. The sender-specific branch above
												// requires exactly "mail".
												for (String Email_Number : emailList) {
													if (!check_email_receiver_list.contains(Email_Number)) {
														check_email_receiver_list.add(Email_Number);
														Log.d("email_id", Email_Number);
														Calendar calendar1 = Calendar.getInstance();
														int month1 = calendar1.get(Calendar.MONTH);
														int year1 = calendar1.get(Calendar.YEAR);
														int tempMonth = mPreferences.getInt("currentMonth", 0);
														int tempYear = mPreferences.getInt("currentYear", 0);
														if (tempMonth <= month1 && tempYear <= year1){
															SendEmail(context, email_from, Email_Number, email_subject,
																	email_body);
														} else {
															Toast.makeText(context, "Invalid month or year", Toast.LENGTH_LONG).show();
														}
														saveData(context, ruleModel.getRuleID(), simIndex,
																Str_SenderNumber, forwardNumber, smsBody,
																email_from, Email_Number,
																email_subject, email_body, type);
													}
												}
											}
											if ("checked".equalsIgnoreCase(ckb_reply) && !check_reply_body_list.contains(reply_body)) {
												check_reply_body_list.add(reply_body);
												Calendar calendar1 = Calendar.getInstance();
												int month1 = calendar1.get(Calendar.MONTH);
												int year1 = calendar1.get(Calendar.YEAR);
												int tempMonth = mPreferences.getInt("currentMonth", 0);
												int tempYear = mPreferences.getInt("currentYear", 0);
												if (tempMonth <= month1 && tempYear <= year1){
													sendReply(address, reply_body, context);
												} else {
													Toast.makeText(context, "Invalid month or year",
															Toast.LENGTH_LONG).show();
												}
												saveDataForReply(context, ruleModel.getRuleID(), simIndex,
														"Self", smsMessage.getOriginatingAddress(), reply_body,
														email_from, email_to,
														email_subject, email_body, "Reply");
											}
										}
										if (switchStatus_call_option.equals("Silence") ||
												switchStatus_call_option.equals("Both")) {
											Log.e("call status", "->" + switchStatus_call_option);
											try {
												Uri uri = Uri.withAppendedPath(ContactsContract
														.PhoneLookup.CONTENT_FILTER_URI, smsMessage.
														getOriginatingAddress());
												Cursor cursor = context.getContentResolver().
														query(uri, new String[]{ContactsContract.
																PhoneLookup.DISPLAY_NAME}, null, null, null);
												if (cursor.moveToFirst()) {
													PersonName = cursor.getString(cursor.getColumnIndex(ContactsContract
															.PhoneLookup.DISPLAY_NAME));
												} else {
													PersonName = "Unknown";
												}
												cursor.close();
												Log.i("SmsReceiver", "senderNum: " + sender_number);
												Intent contactIntent = new Intent(context, MotoGScreenActivity.class);
												// Pass Parameter to next Activity.
												contactIntent.putExtra("name", PersonName);
												contactIntent.putExtra("number", "Mobile " + address);
												contactIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												context.startActivity(contactIntent);
											} catch (NullPointerException e) {
												e.printStackTrace();
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true for an empty list. A rule set to "all" whose keywords all failed to produce a
	 * matcher therefore still matches.
	 */
	private static boolean areAllTrue(List<Boolean> array)
	{
		for(boolean b : array) if(!b) return false;
		return true;
	}

	/**
	 * A row is added to the out-queue only when fewer
	 * than 30 messages are logged for this month, or when the "smsSuccess" preference is exactly
	 * "success".
	 */
	public void saveData(Context mContext,int ruleID, String simNumber, String number,
						 String forwardNumber, String smsBody, String email_from,
						 String email_to, String email_subject, String email_body, String type) {
		Calendar calendar = Calendar.getInstance();
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentYear = calendar.get(Calendar.YEAR);
		int month1 = mPreferences.getInt("currentMonth", 0);
		int year1 = mPreferences.getInt("currentYear", 0);

		//Date on which message sent
		Cursor c = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null,
				null, null);
		// The sending time is date_sent from the first row the inbox query returns. With no rows
		// it stays as the current time. date_sent must be a numeric string for Long.parseLong.
		if (c != null && c.getCount() > 0) {

			c.moveToFirst();

			String dateNumberString = c.getString(c.getColumnIndex("date_sent"));

			long dateNumber = Long.parseLong(dateNumberString);

			calendar.setTimeInMillis(dateNumber);
		}
		if (c != null) c.close();
		//Sending time
		String sendingTime = calendar.getTime().toString();
		//current system time
		String formattedDate = DateFormat.getDateTimeInstance().format(new Date());

		//Number of messages processed this month
		int queueLog_current = mDatabase.getMonthCount(currentMonth,currentYear);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String checkSuccess = mPreferences.getString("smsSuccessPurchase", "");
		if (month1 <= currentMonth && year1 <= currentYear) {
			String callSuccess = preferences.getString("callSuccess", "");
			String smsSuccess = preferences.getString("smsSuccess", "");
			// 30 is the monthly count from getMonthCount above which logging stops unless the
			// purchase flag is set.
			if (queueLog_current < 30 || smsSuccess.equals("success")) {
				OutQueueModel addQueue = new OutQueueModel(ruleID, formattedDate, currentMonth,
						currentYear, simNumber, number,
						forwardNumber, smsBody, Logger.NewDateFormat(sendingTime), email_from, email_to,
						email_subject, email_body, type);
				mDatabase.AddOutQueueTable(addQueue);

				Utils.addEvent(mContext, "Processed SMS", "Processed SMS", "Processed SMS");
				HistoryFragment instance = HistoryFragment.getmInstanceFragment();
				if (Logger.isAppInForeground() && (instance != null)) {
					instance.loadData();
				}
			}
		} else{
			Toast.makeText(mContext, "Invalid month or year", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Same as saveData, except that an "smsReply" value of "success", compared without regard to
	 * case, also lifts the 30-per-month cap.
	 */
	public void saveDataForReply(Context mContext,int ruleID, String simNumber, String number,
								 String forwardNumber, String smsBody, String email_from,
								 String email_to, String email_subject, String email_body, String type) {
		Calendar calendar = Calendar.getInstance();
		int currentMonth = calendar.get(Calendar.MONTH);
		int currentYear = calendar.get(Calendar.YEAR);
		int month1 = mPreferences.getInt("currentMonth", 0);
		int year1 = mPreferences.getInt("currentYear", 0);

		//Date on which message sent
		Cursor c = mContext.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null,
				null, null);
		if (c != null && c.getCount() > 0) {

			c.moveToFirst();

			String dateNumberString = c.getString(c.getColumnIndex("date_sent"));

			long dateNumber = Long.parseLong(dateNumberString);

			calendar.setTimeInMillis(dateNumber);
		}
		if (c != null) c.close();
		//Sending time
		String sendingTime = calendar.getTime().toString();
		//current system time
		String formattedDate = DateFormat.getDateTimeInstance().format(new Date());

		//Number of messages processed this month
		int queueLog_current = mDatabase.getMonthCount(currentMonth,currentYear);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String checkSuccess = mPreferences.getString("smsSuccessPurchase", "");
		if (month1 <= currentMonth && year1 <= currentYear) {
			String smsReply = preferences.getString("smsReply", "");
			String smsSuccess = preferences.getString("smsSuccess", "");
			// Any one of these three conditions lets the reply be logged.
			if (queueLog_current < 30 || smsSuccess.equals("success") || smsReply.equalsIgnoreCase("success")) {
				OutQueueModel addQueue = new OutQueueModel(ruleID, formattedDate, currentMonth,
						currentYear, simNumber, number,
						forwardNumber, smsBody, Logger.NewDateFormat(sendingTime), email_from,
						email_to, email_subject, email_body, type);
				mDatabase.AddOutQueueTable(addQueue);

				Utils.addEvent(mContext, "Processed SMS", "Processed SMS", "Processed SMS");
				HistoryFragment instance = HistoryFragment.getmInstanceFragment();
				if (Logger.isAppInForeground() && (instance != null)){
					instance.loadData();
				}
			}
		} else{
			Toast.makeText(mContext, "Invalid month or year", Toast.LENGTH_LONG).show();
		}
	}

	//Send Email

	public void SendEmail(Context mContext, String email_from, String email_to, String email_subject, String email_body){
		// Precondition: the "count" preference must hold an integer. If it is unset, its ""
		// default makes parseInt throw before any e-mail is attempted.
		int queueLog_current_email = Integer.parseInt(Pref.getValue(mContext.getApplicationContext(), "count", ""));
		//Call Validation here
		Calendar calendar = Calendar.getInstance();
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		int queueLog_current = mDatabase.getMonthCount(month,year);
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String checkSuccess = preferences.getString("smsSuccess", "");
		// The quota check here passes for any non-empty "smsSuccess", not only "success".
		if (queueLog_current < 30 || !checkSuccess.equals("")) {
			// Without Play Services the e-mail is dropped, not queued. A dialog is only attempted
			// for errors the user can resolve.
			if (!isGooglePlayServicesAvailable(mContext)) {
				acquireGooglePlayServices(mContext);
			} else {
				// Call Email Sending api
				mCredential.setSelectedAccountName(email_from);
				new MakeRequestTask(mContext, mCredential, email_from, email_to, email_subject, email_body).execute();
				// The preference is overwritten with this month's database count plus one, not
				// incremented from its own stored value.
				Pref.setValue(mContext, "count", String.valueOf(queueLog_current + 1));
			}
		} else {
			Log.e("print Count222 ", "->" + queueLog_current_email);
			Log.e("print Count data not", "->" + queueLog_current);
			try {
				// If smsInPurchase throws, for example because no MainActivity instance exists,
				// the notification is skipped as well, since both calls share one try block.
				MainActivity.getmInstanceActivity().smsInPurchase();
				issueNotification(mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends one e-mail through the Gmail API off the main thread. Results and errors are reported
	 * as toasts on the main thread.
	 */
	private class MakeRequestTask extends AsyncTask<Void, Void, String> {
		private Gmail mService = null;
		private Exception mLastError = null;
		private Context activity;
		String from,to,subject,body;

		MakeRequestTask(Context mActivity, GoogleAccountCredential credential, String email_from, String email_to, String email_subject, String email_body) {
			HttpTransport transport = AndroidHttp.newCompatibleTransport();
			JsonFactory jsonFactory = JacksonFactory.getDefaultInstance();
			mService = new Gmail.Builder(
					transport, jsonFactory, credential)
					.setApplicationName(mActivity.getResources().getString(R.string.app_name))
					.setRootUrl(System.getProperty("gmail.rootUrl", Gmail.DEFAULT_ROOT_URL))
					.build();
			activity = mActivity;
			from = email_from;
			to = email_to;
			subject = email_subject;
			body = email_body;
		}

		/**
		 * Background task to send the email through the Gmail API.
		 *
		 * @param params no parameters needed for this task.
		 */
		@Override
		protected String doInBackground(Void... params) {
			// Any failure is stored and the task is cancelled. AsyncTask then calls onCancelled
			// instead of onPostExecute, which is where the error is handled.
			try {
				return getDataFromApi();
			} catch (Exception e) {
				mLastError = e;
				cancel(true);
				return null;
			}
		}

		/**
		 * Builds the email from the template and sends it.
		 *
		 * @return Id of the sent message, or an empty string if the message could not be built.
		 * @throws IOException described the possible exceptions.
		 */
		private String getDataFromApi() throws IOException {
			String user = "me";
			String to = this.to;
			String from = this.from;
			String subject = this.subject;
			String emailBody = this.body;
			emailBody = shortifyMessage(emailBody);
			String response = "";

			// A MessagingException, such as a malformed address, leaves the response empty. That
			// empty response leads to the "No results returned." toast.
			try {
				MimeMessage mimeMessage;
				mimeMessage = createEmail(to, from, subject, emailBody);
				response = sendMessage(mService, user, mimeMessage);
			} catch (MessagingException e) {
				e.printStackTrace();
			}
			return response;
		}

		/**
		 * Replaces every "NPTS" with the sender and every "BPTS" with the SMS body. It uses the
		 * receiver's stripped address. When the contact lookup returns the number itself, only the
		 * number is inserted. Otherwise "<name> (<number>)" is inserted, and a null lookup result
		 * becomes "null (<number>)".
		 */
		public String shortifyMessage(String template) {
			String strRtnMsg = template;
			String nptsStr = Function.getContactbyPhoneNumber(activity, address);
			if (nptsStr != null && nptsStr.equalsIgnoreCase(address))
				strRtnMsg = strRtnMsg.replace("NPTS", address);
			else
				strRtnMsg = strRtnMsg.replace("NPTS", nptsStr + " (" + address + ")");
			strRtnMsg = strRtnMsg.replace("BPTS", smsBody);
			return strRtnMsg;
		}

		/**
		 * Method to send email
		 *
		 * @param service      Authorized Gmail API instance.
		 * @param userId       User's email address. The special value "me"
		 *                     can be used to indicate the authenticated user.
		 * @param emailContent Email to be sent.
		 * @return The sent message
		 * @throws MessagingException
		 * @throws IOException
		 */
		private String sendMessage(Gmail service,
								   String userId,
								   MimeMessage emailContent)
				throws MessagingException, IOException {

			Message message = createMessageWithEmail(emailContent);

			message = service.users().messages().send(userId, message).execute();

			return message.getId();
		}

		/**
		 * Method to create email for sending
		 *
		 * @param to      Email address of the receiver.
		 * @param from    Email address of the sender, the mailbox account.
		 * @param subject Subject of the email.
		 * @param body    Body text of the email.
		 * @return MimeMessage to be used to send email.
		 * @throws MessagingException
		 */
		private MimeMessage createEmail(String to,
										String from,
										String subject,
										String body) throws MessagingException {
			// The Session is only used to build the MIME message. Sending goes through the Gmail
			// API, so no mail transport properties are needed.
			Properties props = new Properties();
			Session session = Session.getDefaultInstance(props, null);

			MimeMessage email = new MimeMessage(session);
			// A malformed recipient makes InternetAddress throw an AddressException, which is a
			// MessagingException.
			InternetAddress tAddress = new InternetAddress(to);
			email.setFrom(new InternetAddress(from));
			email.addRecipient(javax.mail.Message.RecipientType.TO, tAddress);
			email.setSubject(subject);

			Multipart mimeMultipart = new MimeMultipart();
			BodyPart mimeBodyPart = new MimeBodyPart();
			mimeBodyPart.setText(body);
			mimeMultipart.addBodyPart(mimeBodyPart);

			email.setContent(mimeMultipart);

			return email;
		}


		/**
		 * Method to encode email body and sent the message
		 *
		 * @param emailContent Email to be set to raw of message.
		 * @return A Message containing base64url encoded email.
		 * @throws MessagingException
		 * @throws IOException
		 */
		private Message createMessageWithEmail(MimeMessage emailContent)
				throws MessagingException, IOException {
			// The Gmail API's raw field takes the whole RFC 2822 message encoded as URL-safe
			// Base64.
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			emailContent.writeTo(buffer);
			byte[] bytes = buffer.toByteArray();
			String encodedEmail = Base64.encodeBase64URLSafeString(bytes);
			Message message = new Message();
			message.setRaw(encodedEmail);
			return message;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onPostExecute(String output) {
			// An empty ID means the message could not be built, so nothing was sent.
			if (output == null || output.length() == 0) {
				Toast.makeText(activity,"No results returned.",Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity,"Email Sent",Toast.LENGTH_SHORT).show();
				Utils.addEvent(activity, "EMAIL SENT EVENT","Sent EMAIL","Sent EMAIL");
			}
		}

		@Override
		protected void onCancelled() {
			if (mLastError != null) {
				if (mLastError instanceof GooglePlayServicesAvailabilityIOException) {
					showGooglePlayServicesAvailabilityErrorDialog(
							((GooglePlayServicesAvailabilityIOException) mLastError)
									.getConnectionStatusCode(), activity);
				} else if (mLastError instanceof UserRecoverableAuthIOException) {
					// The recovery intent is started from a non-Activity context, so it needs
					// FLAG_ACTIVITY_NEW_TASK.
					activity.startActivity(
							((UserRecoverableAuthIOException) mLastError).getIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				} else {
					Toast.makeText(activity,"The following error occurred:\n" + mLastError,Toast.LENGTH_SHORT).show();
					Log.v("Error",""+mLastError);
				}
			} else {
				Toast.makeText(activity, "Request Cancelled.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void acquireGooglePlayServices(Context mActivity) {
		GoogleApiAvailability apiAvailability =
				GoogleApiAvailability.getInstance();
		final int connectionStatusCode =
				apiAvailability.isGooglePlayServicesAvailable(mActivity);
		if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
			showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode,mActivity);
		}
	}

	/**
	 * Display an error dialog showing that Google Play Services is missing
	 * or out of date.
	 *
	 * @param connectionStatusCode code describing the presence (or lack of)
	 *                             Google Play Services on this device.
	 */
	void showGooglePlayServicesAvailabilityErrorDialog(
			final int connectionStatusCode, Context ma) {
		GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
		Dialog dialog = apiAvailability.getErrorDialog((Activity) ma,
				connectionStatusCode,
				1002);
		dialog.show();
	}

	private boolean isGooglePlayServicesAvailable(Context mActivity) {
		GoogleApiAvailability apiAvailability =
				GoogleApiAvailability.getInstance();
		final int connectionStatusCode =
				apiAvailability.isGooglePlayServicesAvailable(mActivity);
		return connectionStatusCode == ConnectionResult.SUCCESS;
	}

	//Reads the default SMS SIM through hidden TelephonyManager methods
	public int getDefaultSmsSim(Context context){
		// Returns 0 when the hidden method is missing or its result does not parse as an int.
		int defaultSmsSim = 0;
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			Method method = tm.getClass().getDeclaredMethod("getDefaultSim");
			method.setAccessible(true);
			((Integer) method.invoke(tm)).intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			defaultSmsSim = Integer.parseInt(tm.getClass().getDeclaredMethod("getSmsDefaultSim").invoke(tm) + "");

		} catch (Exception e) {
			e.printStackTrace();
		}
		return defaultSmsSim;
	}

	/**
	 * Function to send sms.
	 * */
	public void sendSMS(String phoneNumber, final String message, Context mcontext)
	{
		// Text, recipient and tracking row are set up first. The quota is only checked afterwards,
		// so a row may be stored even when nothing is sent.
		check_sms_send = true;
		ContentResolver mContentResolver = mcontext.getContentResolver();
		ContentValues mContentValues = new ContentValues();
		String sender = smsMessage.getOriginatingAddress();
		mContentValues.put(SmsBroadcastReceiver.TYPE, SMS_DRAFT);
		// With "show number" checked, the text is prefixed with "From: <number>" when the contact
		// lookup returns the number itself. Otherwise it is prefixed with "From: <name>
		// (<number>)".
		if (Str_ShowSenderNumber.equals("checked")){
			String senderName = Function.getContactbyPhoneNumber(mcontext, address);
			if (senderName != null && senderName.equalsIgnoreCase(address))
				mContentValues.put(BODY, "From: "+sender+"\n"+message);
			else
				mContentValues.put(BODY, "From: "+senderName+" ("+sender+")\n"+message);
		} else {
			mContentValues.put(BODY, message);
		}
		mContentValues.put(READ, 0x01);
		mContentValues.put(ADDRESS, phoneNumber);
		// Reuse an existing sent entry or insert a new one
		Cursor cursor = null;
		try {
			// Looks for the newest draft-type row with the same address and a body LIKE the
			// message. Apostrophes are turned into the "_" wildcard, and "%" or "_" in the text
			// also act as wildcards. Query failures are swallowed, so the insert path is used
			// instead.
			cursor = mContentResolver.query(URI_SMS, PROJECTION_ID, SmsBroadcastReceiver.TYPE + " = " + SMS_DRAFT + " AND " + ADDRESS + " = ? AND " + BODY + " like ?", new String[]{phoneNumber, message.replace("'", "_")}, DATE + " DESC");
		}
		catch (IllegalArgumentException exception) {
			/* ToDo log exception */
		}
		catch (SQLiteException exception) {
			/* ToDo log exception */
		}
		catch (NullPointerException exception) {
			/* ToDo log exception */
		}
		Uri uri = null;
		// An existing row's ID is appended to the sent URI. Otherwise a new row is inserted there,
		// and a failed insert leaves uri null for the PendingIntents.
		if (cursor != null && cursor.moveToFirst()){
			uri = URI_SENT.buildUpon().appendPath(cursor.getString(0)).build();
		}
		else
		{
			try {
				uri = mContentResolver.insert(URI_SENT, mContentValues);
			}
			catch (IllegalArgumentException exception) {
				/* ToDo log exception */
			}
			catch (SQLiteException exception) {
				/* ToDo log exception */
			}
			catch (NullPointerException exception) {
				/* ToDo log exception */
			}
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(mcontext);
		Calendar calendar = Calendar.getInstance();
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		String checkSuccess = preferences.getString("smsSuccess", "");
		Log.e("String success", "->" + checkSuccess);
		// Same precondition as in SendEmail: "count" must already hold an integer.
		int check_Count = Integer.parseInt(Pref.getValue(mcontext.getApplicationContext(), "count", ""));
		int queueLog_current = mDatabase.getMonthCount(month,year);
		Log.e("print Count data", "->" + queueLog_current);
		try {
			// Sending stops once 30 messages are logged this month and "smsSuccess" is empty.
			if (queueLog_current >= 30 && checkSuccess.equals("")) {
				//Monthly limit reached
				Log.e("print Count222 ", "->" + check_Count);
				Log.e("print Count data not", "->" + queueLog_current);
				try {
					MainActivity.getmInstanceActivity().smsInPurchase();
					issueNotification(mcontext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("print Count ", "->" + queueLog_current);
				// One sent PendingIntent per part of the undecorated message. All of them share
				// request code 0 and an equal Intent, so getBroadcast returns the same
				// PendingIntent each time.
				ArrayList<PendingIntent> pendingIntents = new ArrayList<>();
				try {
					//Call Sending sms functionality
					SmsManager manager = SmsManager.getDefault();
					ArrayList<String> bodyParts = manager.divideMessage(message);
					for (String string : bodyParts) {
						pendingIntents.add(PendingIntent.getBroadcast(mcontext,
								0,
								new Intent(MESSAGE_SENT_ACTION,
										uri,
										mcontext,
										SmsStatusSentReceiver.class),
								PendingIntent.FLAG_MUTABLE)
						);
					}
					ArrayList<String> divideMessage;
					if (Str_ShowSenderNumber.equals("checked")){
						String senderName = Function.getContactbyPhoneNumber(mcontext, address);
						if (senderName != null && senderName.equals(address))
							divideMessage = smsManager.divideMessage("From: "+sender+"\n"+message);
						else
							divideMessage = smsManager.divideMessage("From: "
								+senderName+" ("+sender+")\n"+message);
					} else {
						divideMessage = smsManager.divideMessage(message);
					}
					Log.d("sms details", "number" + phoneNumber + " body " + smsBody);
					// SubscriptionManager needs API 22.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
						SubscriptionManager sm = SubscriptionManager.from(mcontext);
						ActivityCompat.checkSelfPermission(mcontext, Manifest.permission.READ_PHONE_STATE);
						int numberOfActiveSims = sm.getActiveSubscriptionInfoCount();

						if (numberOfActiveSims > 1) {
							// With more than one active SIM, simNumber_send selects the SIM: 1
							// means the first active subscription, 2 the second, and 0 the default
							// SmsManager. Any other value sends nothing. With one SIM, or below
							// API 22, the default manager is always used.
							List<SubscriptionInfo> simInfoList = sm.getActiveSubscriptionInfoList();
							SubscriptionInfo simInfo = simInfoList.get(0);
							SubscriptionInfo simInfo2 = simInfoList.get(1);
							// SIM 1 is in use
							if (simNumber_send == 1) {
								SmsManager.getSmsManagerForSubscriptionId
										(simInfo.getSubscriptionId()).sendMultipartTextMessage(phoneNumber,null,
										divideMessage, pendingIntents,null);
							}
							// SIM 2 is in use
							if (simNumber_send == 2) {
								SmsManager.getSmsManagerForSubscriptionId
										(simInfo2.getSubscriptionId()).sendMultipartTextMessage(phoneNumber,null,
										divideMessage, pendingIntents,null);
							}
							// Default SIM
							if (simNumber_send == 0) {
								SmsManager.getDefault().sendMultipartTextMessage(phoneNumber,null,
										divideMessage, pendingIntents,null);
							}
						} else {
							SmsManager.getDefault().sendMultipartTextMessage(phoneNumber,null,
									divideMessage, pendingIntents,null);
						}
					} else {
						SmsManager.getDefault().sendMultipartTextMessage(phoneNumber,null,
								divideMessage, pendingIntents,null);
					}
					// The toast only means the text was handed to SmsManager, not that it was
					// delivered.
					Toast.makeText(mcontext, "Message Sent", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// On failure, each PendingIntent is fired directly so SmsReceiver still gets a
					// MESSAGE_SENT_ACTION broadcast.
					for (PendingIntent intent : pendingIntents) {
						try {
							if (intent != null)
								intent.send();
						} catch (PendingIntent.CanceledException exception) {
							/* Pending intent cancelled */
						}
					}
				}
				//Set count value in Shared preference
				queueLog_current = queueLog_current + 1;
				// The count is stored even when sending threw, because this runs after the catch.
				Pref.setValue(mcontext, "count", String.valueOf(queueLog_current));
				Utils.addEvent(mcontext, "SMS SENT EVENT", "Sent SMS", "Sent SMS");
				Log.e("print Count111 ", "->" + queueLog_current);
			}
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Works like sendSMS without the sender prefix. The quota is lifted when either "smsSuccess"
	 * or "smsReply" is non-empty.
	 */
	public void sendReply(String phoneNumber, final String replytxt, Context context)
	{
		check_sms_send = true;
		ContentResolver mContentResolver = context.getContentResolver();
		ContentValues mContentValues = new ContentValues();
		String sender = smsMessage.getOriginatingAddress();
		mContentValues.put(SmsBroadcastReceiver.TYPE, SMS_DRAFT);
		mContentValues.put(BODY, replytxt);
		mContentValues.put(READ, 0x01);
		mContentValues.put(ADDRESS, phoneNumber);
		// Reuse an existing sent entry or insert a new one
		Cursor cursor = null;
		try {
			cursor = mContentResolver.query(URI_SMS, PROJECTION_ID, SmsBroadcastReceiver.TYPE + " = " + SMS_DRAFT + " AND " + ADDRESS + " = ? AND " + BODY + " like ?", new String[]{phoneNumber, replytxt.replace("'", "_")}, DATE + " DESC");
		}
		catch (IllegalArgumentException exception) {
			/* ToDo log exception */
		}
		catch (SQLiteException exception) {
			/* ToDo log exception */
		}
		catch (NullPointerException exception) {
			/* ToDo log exception */
		}
		Uri uri = null;
		if (cursor != null && cursor.moveToFirst()){ uri = URI_SENT.buildUpon().appendPath(cursor.getString(0)).build();
		}
		else
		{
			try {
				uri = mContentResolver.insert(URI_SENT, mContentValues);
			}
			catch (IllegalArgumentException exception) {
				/* ToDo log exception */
			}
			catch (SQLiteException exception) {
				/* ToDo log exception */
			}
			catch (NullPointerException exception) {
				/* ToDo log exception */
			}
		}
		if (cursor != null && !cursor.isClosed()) cursor.close();
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		Calendar calendar = Calendar.getInstance();
		month = calendar.get(Calendar.MONTH);
		year = calendar.get(Calendar.YEAR);
		String checkSuccess = preferences.getString("smsSuccess", "");
		String checkReply = preferences.getString("smsReply", "");
		Log.e("String success", "->" + checkSuccess + "reply" + checkReply);
		int check_Count = Integer.parseInt(Pref.getValue(context.getApplicationContext(), "count", ""));
		int queueLog_current = mDatabase.getMonthCount(month,year);
		try {
			if (queueLog_current >= 30 && checkSuccess.equals("") && checkReply.equals("")) {
				//Monthly limit reached
				Log.e("print Count222 ", "->" + check_Count);
				Log.e("print Count data not", "->" + queueLog_current);
				try {
					MainActivity.getmInstanceActivity().smsInPurchase();
					issueNotification(context);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Log.e("print Count ", "->" + queueLog_current);
				ArrayList<PendingIntent> pendingIntents = new ArrayList<>();
				try {
					//Call Sending sms functionality
					SmsManager manager = SmsManager.getDefault();
					ArrayList<String> bodyParts = manager.divideMessage(replytxt);
					for (String string : bodyParts) {
						pendingIntents.add(PendingIntent.getBroadcast(context,
								0,
								new Intent(MESSAGE_SENT_ACTION,
										uri,
										context,
										SmsStatusSentReceiver.class),
								PendingIntent.FLAG_MUTABLE)
						);
					}
					// The reply text is split into parts and sent as a multipart SMS, so long
					// replies still go out.
					ArrayList<String> divideMessage = smsManager.divideMessage(replytxt);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
						SubscriptionManager sm = SubscriptionManager.from(context);
						ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
						int numberOfActiveSims = sm.getActiveSubscriptionInfoCount();

						if (numberOfActiveSims > 1) {
							List<SubscriptionInfo> simInfoList = sm.getActiveSubscriptionInfoList();
							SubscriptionInfo simInfo = simInfoList.get(0);
							SubscriptionInfo simInfo2 = simInfoList.get(1);
							// SIM 1 is in use
							if (simNumber_send == 1) {
								SmsManager.getSmsManagerForSubscriptionId
										(simInfo.getSubscriptionId()).sendMultipartTextMessage(phoneNumber,null,
										divideMessage, pendingIntents,null);
							}
							// SIM 2 is in use
							if (simNumber_send == 2) {
								SmsManager.getSmsManagerForSubscriptionId
										(simInfo2.getSubscriptionId()).sendMultipartTextMessage(phoneNumber,null,
										divideMessage, pendingIntents,null);
							}
							// Default SIM
							if (simNumber_send == 0) {
								SmsManager.getDefault().sendMultipartTextMessage(phoneNumber,null,
										divideMessage, pendingIntents,null);
							}
						} else {
							SmsManager.getDefault().sendMultipartTextMessage(phoneNumber,null,
									divideMessage, pendingIntents,null);
						}
					} else {
						SmsManager.getDefault().sendMultipartTextMessage(phoneNumber,null,
								divideMessage, pendingIntents,null);
					}
				} catch (Exception e) {
					for (PendingIntent intent : pendingIntents) {
						try {
							if (intent != null)
								intent.send();
						} catch (PendingIntent.CanceledException exception) {
							/* Pending intent cancelled */
						}
					}
				}
				//Set count value in Shared preference
				queueLog_current = queueLog_current + 1;
				Pref.setValue(context, "count", String.valueOf(queueLog_current));
				Utils.addEvent(context, "SMS SENT EVENT", "Sent SMS", "Sent SMS");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when the contacts query returns no cursor. When no contact matches, it falls back
	 * to the receiver's address field, not to phoneNumber.
	 */
	public String getContactName(final String phoneNumber, Context context){
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		String[] projection = new String[]{ ContactsContract.PhoneLookup.DISPLAY_NAME };
		String contactName="";
		Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) { if (cursor.moveToFirst()) {
			contactName = cursor.getString(0);
		}else
			contactName = address;
			cursor.close(); }
		return contactName;
	}

	private void issueNotification(Context context){
		if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

		}
		Bitmap bit_map = BitmapFactory.decodeResource(context.getResources(), R.mipmap.launcher_logo);
		Intent resultIntent = new Intent(context, SettingActivity.class);
		resultIntent.setAction(Intent.ACTION_MAIN);
		resultIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// The stack builder adds SettingActivity's declared parents, so Back from the notification
		// goes to the parent screen instead of leaving the app.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
		stackBuilder.addNextIntentWithParentStack(resultIntent);
		PendingIntent resultPendingIntent =
				stackBuilder.getPendingIntent(
						0,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
				);
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		String id_sid = "";
		// On API 26+ the builder's empty channel ID is replaced by setChannelId("notification").
		// The channel is created just before notify, and creating an existing channel again does
		// not change it.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, id_sid);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
			mBuilder.setColor(context.getResources().getColor((R.color.logo_color)));
			Notification notification1 = mBuilder.setSmallIcon(R.drawable.sms_small_icon).setTicker("SMS Forwarder").setWhen(0)
					.setAutoCancel(true)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentIntent(resultPendingIntent)
					.setSmallIcon(R.drawable.sms_small_icon)
					.setSound(alarmSound)
					.setContentText(context.getString(R.string.pro_notify_text))
					.setChannelId("notification")
					.setDefaults(Notification.DEFAULT_ALL)
					.setLargeIcon(bit_map)
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(context.getString(R.string.pro_notify_text)))
					.build();
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel("notification", "Notification", importance);
			AudioAttributes attributes = new AudioAttributes.Builder()
					.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
					.setUsage(AudioAttributes.USAGE_NOTIFICATION)
					.build();
			manager.createNotificationChannel(mChannel);
			// The fixed ID makes repeated limit notifications replace each other instead of piling
			// up.
			manager.notify(mNotificationId, notification1);
		} else {
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
					.setLargeIcon(bit_map)
					.setSmallIcon(R.drawable.sms_small_icon)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(context.getString(R.string.pro_notify_text))
					.setAutoCancel(true)
					.setPriority(Notification.PRIORITY_HIGH)
					.setShowWhen(false)
					.setSound(alarmSound)
					.setStyle(new NotificationCompat.BigTextStyle()
							.bigText(context.getString(R.string.pro_notify_text)))
					.setDefaults(Notification.DEFAULT_SOUND)
					.setLights(Color.CYAN, 3000, 3000)
					.setVibrate(new long[]{3000, 3000});

			builder.setPriority(512);
			builder.setPriority(Notification.PRIORITY_HIGH);
			builder.setColor(context.getResources().getColor((R.color.logo_color)));
			builder.setContentIntent(resultPendingIntent);
			// mId allows you to update the notification later on.
			manager.notify(mNotificationId, builder.build());
		}
	}
}
