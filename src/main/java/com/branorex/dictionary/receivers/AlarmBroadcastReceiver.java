package com.branorex.dictionary.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branorex.dictionary.WordOfDayAlarm;

/**
 * Receives the daily alarm set by WordOfDayAlarm.createAlarm.
 */
public class AlarmBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WordOfDayAlarm.createWOD(context);
    }
}
