/*
 * Schedules and shows the daily word-of-day notification. createWOD reads the word count, on/off
 * status and hour from TLStorage and asks DBHelper for that many words. When notifications are on,
 * it builds an inbox-style notification through showNotification, then calls createAlarm to re-arm
 * a daily repeating broadcast to AlarmBroadcastReceiver at the stored hour. createAlarmOld and
 * cancelReminder form a separate pair that enables or disables a given receiver component and sets
 * or clears an inexact daily alarm under request code 100; setExactAlarm sets a one-shot exact
 * alarm.
 */
package com.branorex.dictionary;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.branorex.dictionary.receivers.AlarmBroadcastReceiver;
import com.branorex.dictionary.utility.DBHelper;
import com.branorex.dictionary.utility.DBTableWord;
import com.branorex.dictionary.utility.TLStorage;

import java.util.ArrayList;
import java.util.Calendar;

public class WordOfDayAlarm {
    public static final String TAG = "WordOfDayAlarm";
    public static final int DAILY_REMINDER_REQUEST_CODE = 100;
    /**
     * Set only by the one-argument constructor; the static methods take their own Context and
     * cannot read it.
     */
    Context context;

    public WordOfDayAlarm(Context context) {
        Log.e(TAG, "WordOfDayAlarm 1");
        this.context = context;
    }

    public WordOfDayAlarm() {
        Log.e(TAG, "WordOfDayAlarm 2");
    }

    /**
     * On Android O and later the "wod" channel must exist before posting, so it is created here on
     * each call with low importance. The notification is always posted under
     * DAILY_REMINDER_REQUEST_CODE, so a new one replaces any earlier one still shown.
     */
    public static void showNotification(Context context, Class<?> cls, String title, Notification.InboxStyle iStyle, String subTitle) {

        Uri notificationSoundURI = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.app_name);
            String description = "Words of day";
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel mChannel = new NotificationChannel("wod", name, importance);
            mChannel.setDescription(description);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(mChannel);
        }

        Intent resultIntent = new Intent(context, cls);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // TaskStackBuilder adds cls's declared parent activities beneath it, so tapping the
        // notification opens cls with a back stack rather than as a lone activity.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(cls);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(DAILY_REMINDER_REQUEST_CODE, PendingIntent.FLAG_IMMUTABLE);

        Notification.Builder builder = null;
        // Before O the channel-less constructor is the only option.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(context, "wod");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setStyle(iStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            builder.setColor(context.getResources().getColor(R.color.colorPrimary));
        Notification notification = builder.setContentTitle(title)
                .setContentText(subTitle).setAutoCancel(true)
                .setSound(notificationSoundURI)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(resultPendingIntent).build();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(DAILY_REMINDER_REQUEST_CODE, notification);

    }

    /**
     * Example: for hour 8, min 0 at 09:30, today's 08:00 is already past, so one day is added and
     * the first alarm fires tomorrow at about 08:00, then roughly daily, since the repeat is
     * inexact.
     */
    public static void createAlarmOld(Context context, Class<?> cls, int hour, int min) {
        Calendar nowCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        targetCal.set(Calendar.HOUR_OF_DAY, hour);
        targetCal.set(Calendar.MINUTE, min);
        targetCal.set(Calendar.SECOND, 0);

        // cancelReminder disables the receiver component, so it must run before the enable step
        // below; the reverse order would leave the receiver disabled.
        cancelReminder(context, cls);

        if (targetCal.before(nowCal)) {
            targetCal.add(Calendar.DATE, 1);
        }

        // Enable a receiver

        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent1 = new Intent(context, cls);
        // Same request code and component as in cancelReminder, so both build matching
        // PendingIntents and a later cancel finds this alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DAILY_REMINDER_REQUEST_CODE, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);



        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

    }

    /**
     * Disables the receiver component and cancels the alarm and PendingIntent built with request
     * code 100 for cls; the PendingIntent must match the one used to set the alarm for
     * AlarmManager.cancel to remove it.
     */
    public static void cancelReminder(Context context, Class<?> cls) {

        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent1 = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                DAILY_REMINDER_REQUEST_CODE, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static void setExactAlarm(Context context, long timeInMillis) {
        Log.e(TAG, "Setting alarm");

        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
        // A request code taken from the current time, reduced mod Integer.MAX_VALUE to fit an int,
        // gives each call its own PendingIntent, so calls add alarms rather than replacing one.
        alarmIntent.putExtra("requestCode", (int) (System.currentTimeMillis() % Integer.MAX_VALUE));
        alarmIntent.putExtra("data", "New Alarm");

        PendingIntent pending = PendingIntent.getBroadcast(context, (int) (System.currentTimeMillis() % Integer.MAX_VALUE), alarmIntent, PendingIntent.FLAG_IMMUTABLE);


        try {
            // From KITKAT on, set may be deferred by the system, so setExact is used to fire at
            // timeInMillis.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pending);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pending);
            }
        } catch (Exception e) {
            Log.e("WordOfDayAlarm", e.toString());

        }
    }

    /**
     * Uses fixed request code 102 for AlarmBroadcastReceiver, so each call replaces the previously
     * scheduled daily alarm rather than adding another.
     */
    public static void createAlarm(Context context, int hour, int min) {
        Calendar nowCal = Calendar.getInstance();
        Calendar targetCal = Calendar.getInstance();
        targetCal.set(Calendar.HOUR_OF_DAY, hour);
        targetCal.set(Calendar.MINUTE, min);
        targetCal.set(Calendar.SECOND, 0);


        if (targetCal.before(nowCal)) {
            targetCal.add(Calendar.DATE, 1);
        }


        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(context, AlarmBroadcastReceiver.class);
        alarmIntent.putExtra("requestCode", 102);
        alarmIntent.putExtra("data", "New Alarm");

        PendingIntent pending = null;
        // From Android S a PendingIntent must state its mutability; older versions use
        // FLAG_UPDATE_CURRENT so the extras of an existing PendingIntent are refreshed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pending = PendingIntent.getBroadcast(context, 102, alarmIntent, PendingIntent.FLAG_IMMUTABLE);
        } else {
            pending = PendingIntent.getBroadcast(context, 102, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, targetCal.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pending);

    }

    /**
     * Expects at least one character, since charAt(0) throws on an empty string; "apple" becomes
     * "Apple".
     */
    public static final String ucfirst(String str) {
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }

    public static void createWOD(Context context) {
        DBHelper db = new DBHelper(context);
        TLStorage sto = new TLStorage(context);
        String wod_count = sto.getValueString(SettingsActivity.KEY_WOD_COUNT);
        if (wod_count.isEmpty()) {
            wod_count = "10";
        }
        int initialCount = Integer.parseInt(wod_count);
        // The summary below uses resultList.size(), the number of words actually returned, not the
        // requested initialCount.
        ArrayList<DBTableWord> resultList = db.createWOD(initialCount);
        Notification.InboxStyle iStyle = new Notification.InboxStyle();

        for (int i = 0; i < resultList.size(); i++) {
            DBTableWord item = resultList.get(i);
            // Each returned word becomes one inbox line, capitalised and followed by its meaning.
            iStyle.addLine(ucfirst(item.word) + ": " + item.mean);
        }
        iStyle.setBigContentTitle("Words of day");
        String summaryText = resultList.size() + " words for today";
        iStyle.setSummaryText(summaryText);

        // An empty status counts as on, the same reading SettingsActivity's switch uses.
        String wod_notification = sto.getValueString(SettingsActivity.KEY_WOD_STATUS);

        if (wod_notification.isEmpty() || wod_notification.equalsIgnoreCase("1")) {
            //show notification only when on
            showNotification(context, WordsofdayActivity.class, context.getResources().getString(R.string.app_name), iStyle, summaryText);
        }

        String wod_time = sto.getValueString(SettingsActivity.KEY_WOD_TIME);

        if (wod_time.isEmpty()) {
            wod_time = "8";
        }
        int initialTime = Integer.parseInt(wod_time);
        // Re-arms the daily alarm at the stored hour (default 8) after every run, so a changed
        // hour in storage takes effect from the next scheduling.
        createAlarm(context, initialTime, 0);

    }
}
