/*
 * Broadcast receiver whose onReceive body is empty, so each broadcast delivered to it is accepted
 * and nothing else happens.
 */
package com.melvevo.reddit.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
