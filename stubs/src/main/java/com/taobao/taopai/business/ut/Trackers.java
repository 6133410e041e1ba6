// Stand-in for the Taopai SDK's tracking: records a flow's messages and errors in the log.
package com.taobao.taopai.business.ut;

import android.util.Log;

import java.util.Arrays;

public class Trackers {
    public static final Tracker TRACKER = new Tracker() {
        @Override
        public void sendMessage(String event, String page, String... details) {
            Log.i("Taopai", event + " " + page + " " + Arrays.toString(details));
        }

        @Override
        public void sendError(Throwable error) {
            Log.w("Taopai", error);
        }
    };
}
