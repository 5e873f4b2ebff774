/*
 * Shows a simulated incoming-call screen over the lock screen, ringing with the default ringtone
 * and a repeating vibration, and turns swipes on the call button into answer, reject or
 * quick-reply actions. initComponents reads the caller name and number from the launching intent's
 * extras, starts the ring animations and schedules an automatic hang-up after 40 s.
 * setActionListener wires the swipe handling. Answering cancels that hang-up, stops the ringing,
 * runs a mm:ss call timer and closes the screen after 360 s. The static phoneRinging flag is
 * shared with onDestroy and decides whether closing the screen posts a missed-call notification.
 */
package com.mitetra.android.smsforwarder.activity;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mitetra.android.smsforwarder.R;
import com.mitetra.android.smsforwarder.adepter.MotoGRecyclerViewAdapter;
import com.mitetra.android.smsforwarder.model.RecyclerViewData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Activity behind the fake call; the layout, the views and the listeners are supplied through the
 * setLayout, initComponents and setActionListener overrides.
 */
@SuppressWarnings({"FieldCanBeLocal", "ResultOfMethodCallIgnored"})
public class MotoGScreenActivity extends BaseActivity {

  // Seconds the call keeps ringing before hangUP closes the screen unanswered; multiplied by 1000
  // when posted.
  private static final int hangUpAfter = 40;
  // Read in onDestroy: false there posts the missed-call notification. Being static, it outlives
  // each activity instance, so each new call sets it back to false in initComponents.
  public static Boolean phoneRinging = false;
  // Created on the thread that builds the activity, so every runnable posted here (the hang-ups
  // and the timer) runs on the UI thread and may touch views directly.
  final Handler handler = new Handler();
  FrameLayout CallActionLayout;
  LinearLayout linearLayout;
  // Call-timer state: secs counts elapsed seconds from 0, min and seconds are derived from it each
  // tick, and dur is the formatted text.
  String dur;
  long secs;
  long min;
  long seconds;
  RecyclerView recyclerView;
  Animation ringExpandAnimation2;
  Animation ringExpandAnimation3;
  Animation ringExpandAnimation;
  Animation ringShrinkAnimation;
  Animation animCallStatusPulse;
  private ImageView ring5;
  private ImageView ring6;
  private ImageView ring7;
  private ImageView contactPhoto;
  private ImageView ringAnimation;
  private ContentResolver contentResolver;
  private TextView callDuration;
  private TextView callStatus;
  private String name;
  private String number;
  private ImageButton callActionButton;
  private RelativeLayout callActionButtons;
  private ImageButton text;
  private ImageButton answer;
  private ImageButton decline;
  private ImageButton endCall;
  private RelativeLayout RootLayout;
  private NotificationManager notificationManager;
  private PowerManager.WakeLock wakeLock;
  private int duration;
  private Ringtone ringtone;
  private RelativeLayout speaker_layout;
  private RelativeLayout hold_layout;
  private RelativeLayout add_call_layout;
  private RelativeLayout dialpad_layout;
  private RelativeLayout mic_off_layout;
  private Vibrator vibrator;
  private Resources resources;
  // Seconds an answered call lasts before the screen closes itself.
  private static final int DURATION = 360;
  // Fixed id used only below Android O, so each new missed call there replaces the previous
  // notification.
  private static final int MISSED_CALL_NOTIFICATION = 1002;


  private Runnable hangUP = new Runnable() {
    @Override
    public void run() {
      // finish only requests the close, and onDestroy runs later, so the flag set on the next line
      // is already false when onDestroy checks it, and an unanswered call posts a missed-call
      // notice.
      finish();
      phoneRinging = false;
    }
  };

  @Override
  protected int setLayout() {
    return R.layout.activity_moto_gscreen;
  }

  @SuppressLint("InvalidWakeLockTag")
  @Override
  protected void initComponents() {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(getResources().getColor(R.color.moto_g_color));
    }

    Window window = getWindow();
    Bundle bundle = getIntent().getExtras();

    PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);

    TextView phoneNumber = findViewById(R.id.phoneNumber);
    TextView callerName = findViewById(R.id.callerName);

    ringExpandAnimation = AnimationUtils.loadAnimation(MotoGScreenActivity.this, R.anim.ring_expand);
    ringShrinkAnimation = AnimationUtils.loadAnimation(MotoGScreenActivity.this, R.anim.ring_shrink);
    RootLayout=  findViewById(R.id.root_relativelayout);
    CallActionLayout= findViewById(R.id.callActionLayout);
    linearLayout=  findViewById(R.id.linearLayout);
    ringExpandAnimation2 = AnimationUtils.loadAnimation(MotoGScreenActivity.this, R.anim.ring_expand2);
    ringExpandAnimation3 = AnimationUtils.loadAnimation(MotoGScreenActivity.this, R.anim.ring_expand3);
    speaker_layout = findViewById(R.id.speaker_layout);
    hold_layout= findViewById(R.id.hold_layout);
    add_call_layout= findViewById(R.id.add_call_layout);
    dialpad_layout= findViewById(R.id.dialpad_layout);
    mic_off_layout= findViewById(R.id.mic_off_layout);
    contactPhoto = findViewById(R.id.contactPhoto);
    contentResolver = getContentResolver();
    resources = this.getResources();
    // With reference counting turned off below, a single release in onDestroy undoes any number of
    // acquires.
    wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag");
    callActionButtons=findViewById(R.id.callActionButtons);
    callActionButton = findViewById(R.id.callActionButton);
    answer = findViewById(R.id.callActionAnswer);
    decline = findViewById(R.id.callActionDecline);
    text =  findViewById(R.id.callActionText);
    endCall = findViewById(R.id.endCall);
    callStatus= findViewById(R.id.callStatus);
    callDuration = findViewById(R.id.callDuration);
    ringAnimation = findViewById(R.id.ring2);
    ring5 = findViewById(R.id.ring5);
    ring6 = findViewById(R.id.ring6);
    ring7= findViewById(R.id.ring7);
    recyclerView =  findViewById(R.id.recyclerView);

    // When the intent has no extras, bundle is null and the first getString throws; the NPE is
    // caught, and name and number stay null, which shows as empty text.
    try {
      name = bundle.getString("name");
      duration = DURATION;

      number = bundle.getString("number");
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    // Together these flags let the screen wake the device and appear above the keyguard like a
    // real call.
    window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
    window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

    wakeLock.setReferenceCounted(false);
    phoneRinging = false;
    // The automatic hang-up; answering removes this callback, while every other path leaves it
    // pending until the screen is destroyed.
    handler.postDelayed(hangUP, hangUpAfter * 1000);

    ring5.startAnimation(ringExpandAnimation);
    ring6.startAnimation(ringExpandAnimation2);
    ring7.startAnimation(ringExpandAnimation3);

    animCallStatusPulse = AnimationUtils.loadAnimation(
      getApplicationContext(), R.anim.call_status_pulse);
    callStatus.startAnimation(animCallStatusPulse);
    phoneNumber.setText(number);
    callerName.setText(name);
    try {
      // vibrator is assigned before play is attempted, so vibrate below still has a vibrator even
      // when getRingtone returned null and play threw.
      Uri ringtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneUri);
      vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

      if (ringtoneUri != null) {
        ringtone.play();
      }
    } catch (NullPointerException e) {
      e.printStackTrace();
    }

    // Repeat index 0 loops the whole pattern: wait 1 s, vibrate 1 s, and so on, until stopRinging
    // cancels it.
    vibrator.vibrate(new long[]{1000, 1000, 1000, 1000, 1000}, 0);
  }

  @Override
  protected void setActionListener() {

    // Swipe detection compares the pointer at ACTION_DOWN with each ACTION_MOVE; a travel of more
    // than 200 px picks the action.
    callActionButton.setOnTouchListener(new View.OnTouchListener() {
      float x1 = 0, x2 = 0;
      float y1 = 0, y2 = 0;

      public boolean onTouch(View v, MotionEvent touchevent) {
        switch (touchevent.getAction()) {

          // A press shows the answer, decline and text buttons in place of the expanding rings,
          // and installs click handlers that restore the ringing look if the user lets go without
          // swiping.
          case MotionEvent.ACTION_DOWN:
            x1 = touchevent.getX();
            y1 = touchevent.getY();

            answer.setVisibility(View.VISIBLE);
            decline.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            ring5.clearAnimation();
            ring6.clearAnimation();
            ring7.clearAnimation();
            ring5.setVisibility(View.GONE);
            ring6.setVisibility(View.GONE);
            ring7.setVisibility(View.GONE);
            ringAnimation.setVisibility(View.VISIBLE);
            callActionButton.setVisibility(View.VISIBLE);

            CallActionLayout.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                recyclerView.setVisibility(View.GONE);
                ring5.setVisibility(View.VISIBLE);
                ring6.setVisibility(View.VISIBLE);
                ring7.setVisibility(View.VISIBLE);
                ring5.startAnimation(ringExpandAnimation);
                ring6.startAnimation(ringExpandAnimation2);
                ring7.startAnimation(ringExpandAnimation3);
                answer.setVisibility(View.GONE);
                decline.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
                ringAnimation.setVisibility(View.GONE);
              }
            });

            callActionButton.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                ringAnimation.setVisibility(View.GONE);
                ring5.setVisibility(View.VISIBLE);
                ring6.setVisibility(View.VISIBLE);
                ring7.setVisibility(View.VISIBLE);
                ring5.startAnimation(ringExpandAnimation);
                ring6.startAnimation(ringExpandAnimation2);
                ring7.startAnimation(ringExpandAnimation3);
                answer.setVisibility(View.GONE);
                decline.setVisibility(View.GONE);
                text.setVisibility(View.GONE);
              }
            });

            break;
          // Horizontal checks come first, so a diagonal move of +250 px in x and −300 px in y
          // counts as answer, not as the reply list.
          case MotionEvent.ACTION_MOVE:

            x2 = touchevent.getX();
            y2 = touchevent.getY();

            //Left to Right swipe action
            if (x2 - 200 > x1) {
              speaker_layout.setAlpha(1f);
              mic_off_layout.setAlpha(1f);
              dialpad_layout.setAlpha(1f);
              hold_layout.setAlpha(1f);
              add_call_layout.setAlpha(1f);

              hold_layout.setVisibility(View.VISIBLE);
              contactPhoto.setImageResource(R.drawable.moto_g_contact_no_image);
              callStatus.clearAnimation();
              callStatus.setVisibility(View.GONE);
              callActionButtons.removeView(callActionButton);
              ring5.clearAnimation();
              ring6.clearAnimation();
              ring7.clearAnimation();
              ring5.setVisibility(View.GONE);
              ring6.setVisibility(View.GONE);
              ring7.setVisibility(View.GONE);
              ringAnimation.setVisibility(View.GONE);
              callActionButtons.removeView(answer);
              callActionButtons.removeView(decline);
              callActionButtons.removeView(text);

              handler.removeCallbacks(hangUP);
              stopRinging();

              endCall.setVisibility(View.VISIBLE);

              // True here means onDestroy posts no missed-call notice when the answered call ends.
              phoneRinging = true;

              CallActionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                  ring5.clearAnimation();
                  ring6.clearAnimation();
                  ring7.clearAnimation();
                  ring5.setVisibility(View.GONE);
                  ring6.setVisibility(View.GONE);
                  ring7.setVisibility(View.GONE);
                }
              });

              // Call timer: the first tick comes after 10 ms, then one per second. Trace: secs =
              // 75 gives min = 1 and seconds = 15, shown as "01:15"; whole hours are dropped by
              // the modulo 3600.
              handler.postDelayed(new Runnable() {
                public void run() {
                  min = (secs % 3600) / 60;
                  seconds = secs % 60;
                  dur = String.format(Locale.US, "%02d:%02d", min, seconds);
                  secs++;
                  callDuration.setText(dur);
                  handler.postDelayed(this, 1000);
                }
              }, 10);

              // Ends the answered call after duration seconds, 360 s by default, so the timer
              // stops near "06:00".
              handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                  finish();
                }
              }, duration * 1000);


            } else if (x2 + 200 < x1) {
              phoneRinging = true;
              finish();
            } else if (y2 + 200 < y1) {
              phoneRinging = true;
              answer.setVisibility(View.INVISIBLE);
              decline.setVisibility(View.INVISIBLE);
              text.setVisibility(View.INVISIBLE);
              ring5.clearAnimation();
              ring6.clearAnimation();
              ring7.clearAnimation();
              ring5.setVisibility(View.GONE);
              ring6.setVisibility(View.GONE);
              ring7.setVisibility(View.GONE);
              callActionButton.setVisibility(View.VISIBLE);
              recyclerView.setVisibility(View.VISIBLE);
              LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
              recyclerView.setLayoutManager(linearLayoutManager);
              MotoGRecyclerViewAdapter adapter = new MotoGRecyclerViewAdapter(MotoGScreenActivity.this,
                getData());
              recyclerView.setAdapter(adapter);
              ringAnimation.setVisibility(View.GONE);
            }
            break;
        }
        // Not consuming the event lets the button's own touch handling run, so the click listeners
        // installed on ACTION_DOWN can still fire.
        return false;
      }

      // Builds one row per canned message, in the order of the four string resources.
      public List<RecyclerViewData> getData() {
        List<RecyclerViewData> data_list = new ArrayList<>();
        String[] msg_list = {getString(R.string.call_message_layout_msg), getString(R.string.call_message_layout_msg2),
          getString(R.string.call_message_layout_msg3), getString(R.string.call_message_layout_msg4)};
        for (int i = 0; i < msg_list.length; i++) {
          RecyclerViewData recyclerViewData = new RecyclerViewData();
          recyclerViewData.name = msg_list[i];
          data_list.add(recyclerViewData);
        }
        return data_list;
      }

    });

    // Tapping decline leaves phoneRinging false, so closing this way does post the missed-call
    // notification.
    decline.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

    // Shown only after answering, when phoneRinging is already true, so ending here posts no
    // notification.
    endCall.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });

  }

  @Override
  protected void prepareView() {
  }

  @Override
  public void finish() {
    // On Lollipop and newer, the task is also removed from the recent-apps list, so the call
    // screen cannot be brought back from there.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      finishAndRemoveTask();
    } else {
      super.finish();
    }
  }

  // Left empty so the back key cannot dismiss the call screen; only the buttons, swipes and timers
  // close it.
  @Override
  public void onBackPressed() {
    // do nothing :D
  }

  // Called when answering and again in onDestroy.
  private void stopRinging() {
    vibrator.cancel();
    // getRingtone gives null when the default ringtone cannot be opened.
    if (ringtone != null) {
      ringtone.stop();
    }
  }

  private void incomingCall() {
  }

  private void missedCall() {
    // From Android O a notification needs a channel; the app name serves as both its id and its
    // user-visible name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      String CHANNEL_ID = getString(R.string.app_name);
      Intent intent = new Intent(Intent.ACTION_VIEW);
      // An ACTION_VIEW intent with the calls directory type opens the device's call log when the
      // notification is tapped.
      intent.setType("vnd.android.cursor.dir/calls");
      NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
        NotificationManager.IMPORTANCE_HIGH);

      // FLAG_CANCEL_CURRENT drops an earlier pending intent with request code 0, so the tapped
      // notification carries the intent built now.
      PendingIntent pendingIntent = PendingIntent.getActivity(
        MotoGScreenActivity.this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

      Notification notification = new NotificationCompat.Builder(this)
        .setSmallIcon(getNotificationIcon())
        .setTicker(getString(R.string.app_name))
        .setWhen(0)
        .setAutoCancel(true)
        .setContentTitle(name)
        .setContentIntent(pendingIntent)
        .setLargeIcon(BitmapFactory.decodeResource(getResources(), getNotificationIcon()))
        .setSmallIcon(getNotificationIcon())
        .setColor(Color.rgb(4, 137, 209))
        .setLargeIcon(BitmapFactory.decodeResource(getResources(), getNotificationIcon()))
        .setContentText(resources.getString(R.string.missed_call))
        .setChannelId(CHANNEL_ID)
        .setColorized(true)
        .build();

      NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

      // Creating a channel whose id already exists is allowed, so repeating this on each missed
      // call needs no check.
      notificationManager.createNotificationChannel(notificationChannel);
      // A random id from 0 to 199 normally gives each missed call its own notification; an id that
      // repeats replaces the older one.
      notificationManager.notify(new Random().nextInt(200), notification);
    } else {
      // Before O no channel is needed; this branch uses the notificationManager field and the
      // fixed MISSED_CALL_NOTIFICATION id.
      NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MotoGScreenActivity.this);
      notificationManager = (NotificationManager) MotoGScreenActivity.this.getSystemService(NOTIFICATION_SERVICE);
      mBuilder.setSmallIcon(R.drawable.fakecallme);
      mBuilder.setLargeIcon(BitmapFactory.decodeResource(MotoGScreenActivity.this.getResources(),
        R.mipmap.launcher_logo));
      mBuilder.setContentTitle(name);
      mBuilder.setContentText(resources.getString(R.string.missed_call));
      mBuilder.setColor(Color.rgb(4, 137, 209));
      mBuilder.setAutoCancel(true);

      Intent intentNotification = new Intent(Intent.ACTION_VIEW);
      intentNotification.setType("vnd.android.cursor.dir/calls");
      PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intentNotification, PendingIntent.FLAG_CANCEL_CURRENT);
      mBuilder.setContentIntent(contentIntent);

      notificationManager.notify(MISSED_CALL_NOTIFICATION, mBuilder.build());
    }
  }

  // Picks the icon by platform level: ic_logo on Lollipop and newer, launcher_logo below.
  private int getNotificationIcon() {
    boolean lollipop = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    return lollipop ? R.mipmap.ic_logo : R.mipmap.launcher_logo;
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // phoneRinging is false here when the call was neither answered nor swiped left: the decline
    // button, the 40 s hang-up, or closing after a swipe up once the hang-up has fired.
    if (phoneRinging.equals(false)) {
      missedCall();
    }
    // Allowed without a matching acquire because reference counting was turned off in
    // initComponents.
    wakeLock.release();
    stopRinging();
    // The call timer and the pending hang-ups go with the screen.
    handler.removeCallbacksAndMessages(null);
  }
}
