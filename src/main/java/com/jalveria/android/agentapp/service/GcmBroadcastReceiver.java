package com.jalveria.android.agentapp.service;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * This {@code WakefulBroadcastReceiver} takes care of creating and managing a partial wake lock for
 * your app. It passes off the work of processing the message to {@code MyFirebaseMessagingService},
 * while ensuring that the device does not go back to sleep in the transition.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Starts the service before setting the result code, so the wake lock is held from the
        // moment the broadcast arrives.
        handleMessage(context, intent);

        // Set result code to Activity.RESULT_OK for the sender of the broadcast.
        try {
            // setResultCode throws for broadcasts that are not ordered; that failure is ignored
            // because the message has already been handed off.
            setResultCode(Activity.RESULT_OK);
        } catch (Throwable e) {
        }
    }

    private void handleMessage(Context context, Intent intent) {
        // Explicitly specify that MyFirebaseMessagingService will handle the intent,
        // keeping the device awake while it is launching.
        try {
            // Redirects the incoming intent to MyFirebaseMessagingService within this package.
            ComponentName comp = new ComponentName(context.getPackageName(),
                    MyFirebaseMessagingService.class.getName());
            // The service must release the wake lock via completeWakefulIntent when done. Failures
            // are only logged, dropping the message.
            startWakefulService(context, (intent.setComponent(comp)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
