/*
 * Drives the word-of-the-day feature under Robolectric. It covers the settings screen that stores
 * the switch, count and hour in TLStorage, the daily alarm that WordOfDayAlarm schedules, the
 * notification posted when that alarm fires and the screen the notification opens. Before each
 * test the dictionary is filled through Fixtures and the shadow alarm manager is kept in a field.
 * alarmHour reads the pending alarm without removing it, while fireAlarm removes the alarm and
 * sends it, so any alarm seen afterwards was scheduled while the broadcast ran.
 */
package com.branorex.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.branorex.dictionary.receivers.AlarmBroadcastReceiver;
import com.branorex.dictionary.utility.TLStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class WordOfDayTest {
    private Context context;
    private TLStorage sto;
    private ShadowAlarmManager alarms;

    @Before
    public void dictionary() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Fixtures.dictionary(context, Fixtures.numbered(40));
        sto = new TLStorage(context);
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    /**
     * Returns the hour, in the default time zone, of the next alarm, and also asserts that the
     * alarm repeats daily, so every caller checks both.
     */
    private int alarmHour() {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().interval);
        return at.get(Calendar.HOUR_OF_DAY);
    }

    private Notification fireAlarm() throws Exception {
        WordOfDayAlarm.createAlarm(context, 8, 0);
        // getNextScheduledAlarm removes the alarm from the shadow's list before it is sent, unlike
        // peekNextScheduledAlarm in alarmHour. Idling the main looper then runs the broadcast it
        // triggers.
        alarms.getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when no notification with that id was posted, which the switch-off test
        // relies on.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(WordOfDayAlarm.DAILY_REMINDER_REQUEST_CODE);
    }

    @Test
    public void settingsStoreTheSwitchTheCountAndTheTime() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch wod = settings.findViewById(R.id.switchWOD);
        // With empty storage the switch starts on, and turning it off writes "0" at once.
        assertEquals(true, wod.isChecked());
        wod.setChecked(false);
        assertEquals("0", sto.getValueString(SettingsActivity.KEY_WOD_STATUS));

        TextView count = settings.findViewById(R.id.txtWODNumber);
        assertEquals("10", count.getText().toString());
        settings.findViewById(R.id.btnChangeCount).performClick();
        // Sets the picker that the activity keeps in a field, then confirms with the positive
        // button and idles the looper before the label is read.
        settings.numberPicker.setValue(5);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("5", count.getText().toString());
        assertEquals("5", sto.getValueString(SettingsActivity.KEY_WOD_COUNT));
        settings.findViewById(R.id.btnChangeCount).performClick();
        // A second click shows the dialog again, so it can be opened more than once.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        TextView time = settings.findViewById(R.id.txtTime);
        assertEquals("8:00 am", time.getText().toString());
        settings.findViewById(R.id.btnChangeTime).performClick();
        ListView times = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("07:00 PM", times.getAdapter().getItem(18));
        // List position 18 reads "07:00 PM" and stores hour "19", which also moves the daily alarm
        // to 19:00.
        times.performItemClick(null, 18, 18);
        assertEquals("7:00 pm", time.getText().toString());
        assertEquals("19", sto.getValueString(SettingsActivity.KEY_WOD_TIME));
        assertEquals(19, alarmHour());
    }

    @Test
    public void theAlarmNotifiesTheWordsThatItsScreenShows() throws Exception {
        sto.setValueString(SettingsActivity.KEY_WOD_COUNT, "5");
        sto.setValueString(SettingsActivity.KEY_WOD_TIME, "19");
        Notification notification = fireAlarm();
        assertEquals("5 words for today", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(5, lines.length);
        // fireAlarm removed the alarm set at 8, so an alarm at 19 means the broadcast scheduled a
        // new one at the stored hour.
        assertEquals(19, alarmHour());

        Intent[] opened = shadowOf(notification.contentIntent).getSavedIntents();
        // The last saved intent of the content intent is the one that starts the word list screen.
        Intent words = opened[opened.length - 1];
        assertEquals(WordsofdayActivity.class.getName(), words.getComponent().getClassName());
        // The ListView is the first child of the activity's content root.
        ListView shown = (ListView) ((android.view.ViewGroup) Robolectric.buildActivity(WordsofdayActivity.class, words).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(5, shown.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            // The lines match the screen in the same order, so the screen shows the words drawn
            // for the notification rather than a new draw.
            assertEquals(lines[i].toString(), shown.getAdapter().getItem(i));
        }
    }

    @Test
    public void withTheSwitchOffNoNotificationFollowsButTheAlarmStays() throws Exception {
        sto.setValueString(SettingsActivity.KEY_WOD_STATUS, "0");
        assertNull(fireAlarm());
        // Even with the switch off and nothing posted, a daily alarm at 8 is scheduled again after
        // firing.
        assertEquals(8, alarmHour());
    }

    @Test
    public void theRepeatingReminderIsArmedAndCancelledAndAnExactAlarmSet() {
        WordOfDayAlarm.createAlarmOld(context, AlarmBroadcastReceiver.class, 19, 0);
        assertEquals(19, alarmHour());
        // The PendingIntent behind the repeating alarm is immutable.
        assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).isImmutable());
        WordOfDayAlarm.cancelReminder(context, AlarmBroadcastReceiver.class);
        // cancelReminder with the same receiver class leaves no alarm pending.
        assertNull(alarms.peekNextScheduledAlarm());

        long at = System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR;
        WordOfDayAlarm.setExactAlarm(context, at);
        // The exact alarm keeps the given trigger time to the millisecond, and its PendingIntent
        // is immutable too.
        assertEquals(at, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertTrue(shadowOf(alarms.peekNextScheduledAlarm().operation).isImmutable());
    }
}
