/*
 * Carries app-internal events as broadcasts. send() builds an action from a fixed prefix plus the
 * event's name, limits delivery to this app's package and puts the optional Parcelable under one
 * extra key. registerReceiver() listens for just the actions of the events a Receiver was built
 * with, and Receiver.onReceive() turns the action back into its Event before handing it and the
 * data to onActionDataReceive(). A receiver must be registered before a send to hear it, and
 * unregistered with the same instance.
 */
package com.dalmenia.betdroid_lib.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * App-internal events, sent as broadcasts limited to this package, each with optional Parcelable
 * data.
 */
public class Broadcast {
    private static final String ACTION_PREFIX = "com.dalmenia.betdroid_lib.broadcast.";
    private static final String EXTRA_DATA = "data";

    public enum Event {
        BETSLIP_COUNT_CHANGED
    }

    /**
     * Receives the events it was created with, once registered.
     */
    public abstract static class Receiver extends BroadcastReceiver {
        private final Event[] mEvents;

        protected Receiver(Event... events) {
            mEvents = events;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Cutting off the prefix length recovers the name, e.g. ACTION_PREFIX +
            // "BETSLIP_COUNT_CHANGED" gives BETSLIP_COUNT_CHANGED; valueOf throws for a name that
            // is no Event, which the filter keeps out.
            final Event event = Event.valueOf(intent.getAction().substring(ACTION_PREFIX.length()));
            onActionDataReceive(event, intent.<Parcelable>getParcelableExtra(EXTRA_DATA));
        }

        public abstract void onActionDataReceive(@NonNull Event event, @Nullable Parcelable data);
    }

    public static void registerReceiver(Context context, Receiver receiver) {
        IntentFilter filter = new IntentFilter();
        for (Event event : receiver.mEvents) {
            filter.addAction(ACTION_PREFIX + event.name());
        }
        // The export flag exists from API 33 on; older versions take the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    public static void unregisterReceiver(Context context, Receiver receiver) {
        context.unregisterReceiver(receiver);
    }

    public static void send(Context context, Event event, @Nullable Parcelable data) {
        context.sendBroadcast(new Intent(ACTION_PREFIX + event.name())
                .setPackage(context.getPackageName())
                .putExtra(EXTRA_DATA, data));
    }
}
