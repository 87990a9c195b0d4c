/*
 * Settings screen for the word-of-day feature: it reads three values from TLStorage, shows them,
 * and writes them back as strings when the user changes them. The switch stores "1" or "0" under
 * KEY_WOD_STATUS, a number-picker dialog stores the daily word count, and a list dialog stores the
 * hour and at once reschedules the daily alarm through WordOfDayAlarm.createAlarm.
 * WordOfDayAlarm.createWOD reads the same keys with the same defaults (count 10, hour 8).
 */
package com.branorex.dictionary;

import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import biz.kasual.materialnumberpicker.MaterialNumberPicker;

import com.branorex.dictionary.utility.DBHelper;
import com.branorex.dictionary.utility.TLStorage;

public class SettingsActivity extends AppCompatActivity {
    public TLStorage sto;
    public DBHelper db;
    AlertDialog ad;
    /**
     * Keys shared with WordOfDayAlarm; values are stored as strings, so numbers pass through
     * Integer.parseInt when read back.
     */
    public static final String KEY_WOD_STATUS = "wod_notification";
    public static final String KEY_WOD_COUNT = "wod_count";
    public static final String KEY_WOD_TIME = "wod_time";

    MaterialNumberPicker numberPicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        db = new DBHelper(this);
        sto = new TLStorage(this);
        initPreferences();
    }

    /**
     * The home (up) button just closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void initPreferences() {

        String isNotificationAllowed = sto.getValueString(KEY_WOD_STATUS);
        final Switch switchWOD = findViewById(R.id.switchWOD);
        // Only an explicit "0" turns the switch off; an empty value, as on first run, shows it on,
        // matching createWOD, which notifies when the status is empty or "1".
        if (isNotificationAllowed.equalsIgnoreCase("0")) {
            switchWOD.setChecked(false);
        } else {
            switchWOD.setChecked(true);
        }

        switchWOD.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sto.setValueString(KEY_WOD_STATUS, "1");
                } else {
                    sto.setValueString(KEY_WOD_STATUS, "0");
                }
            }
        });


        // An empty value means no count was ever chosen; 10 is then used for both the picker and
        // the label.
        String wod_count = sto.getValueString(KEY_WOD_COUNT);
        if (wod_count.isEmpty()) {
            wod_count = "10";
        }
        int initialCount = Integer.parseInt(wod_count);

        // Range 1 to 25; wrapSelectorWheel lets scrolling past 25 come back round to 1.
        numberPicker = new MaterialNumberPicker.Builder(this)
                .minValue(1)
                .maxValue(25)
                .defaultValue(initialCount)
                .backgroundColor(Color.WHITE)
                .separatorColor(Color.TRANSPARENT)
                .textColor(Color.BLACK)
                .textSize(20)
                .enableFocusability(false)
                .wrapSelectorWheel(true)
                .build();

        final TextView WODNumber = findViewById(R.id.txtWODNumber);
        WODNumber.setText(wod_count);

        // The dialog is built once and shown on each button tap; OK writes the picker's current
        // value to both the label and storage, while dismissing it saves nothing.
        ad = new AlertDialog.Builder(this)
                .setTitle("Words per day")
                .setView(numberPicker)
                .setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WODNumber.setText(numberPicker.getValue() + "");
                        sto.setValueString(KEY_WOD_COUNT, numberPicker.getValue() + "");
                    }
                }).create();

        findViewById(R.id.btnChangeCount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.show();
            }
        });

        // Hours are stored as 1 to 24, where 24 means midnight; an empty value defaults to 8.
        String wod_time = sto.getValueString(KEY_WOD_TIME);
        if (wod_time.isEmpty()) {
            wod_time = "8";
        }
        int initialTime = Integer.parseInt(wod_time);

        final TextView txtTime = findViewById(R.id.txtTime);
        // Converts the 24-hour value to a 12-hour label: 8 gives "8:00 am", 12 gives 12 % 12 = 0,
        // shown as "12:00 pm", and 24 gives "12:00 am".
        txtTime.setText(((initialTime % 12 == 0) ? 12 : initialTime % 12) + ":00 " + ((initialTime < 12 || initialTime == 24) ? "am" : "pm"));
        findViewById(R.id.btnChangeTime).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final String[] listItems = {"01:00 AM", "02:00 AM", "03:00 AM", "04:00 AM", "05:00 AM", "06:00 AM",
                        "07:00 AM", "08:00 AM", "09:00 AM", "10:00 AM", "11:00 AM", "12:00 PM",
                        "01:00 PM", "02:00 PM", "03:00 PM", "04:00 PM", "05:00 PM", "06:00 PM",
                        "07:00 PM", "08:00 PM", "09:00 PM", "10:00 PM", "11:00 PM", "12:00 AM",};
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(SettingsActivity.this);
                mBuilder.setTitle("Time");
                mBuilder.setItems(listItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // List index 0 is "01:00 AM", so the hour is i + 1; the last entry, index
                        // 23, gives 24 for midnight.
                        int timeHour = i + 1;
                        txtTime.setText(((timeHour % 12 == 0) ? 12 : timeHour % 12) + ":00 " + ((timeHour < 12 || timeHour == 24) ? "am" : "pm"));
                        sto.setValueString(KEY_WOD_TIME, timeHour + "");
                        // The new hour is scheduled right away; for 24, the lenient Calendar in
                        // createAlarm rolls to 00:00 of the next day, which is already in the
                        // future.
                        WordOfDayAlarm.createAlarm(SettingsActivity.this, timeHour, 0);
                    }
                });

                AlertDialog mDialog = mBuilder.create();
                mDialog.show();
            }
        });

    }
}
