/*
 * Keeps a process-wide registry of bars keyed by uuid and times their automatic dismissal on the
 * main looper. show() adds a record and calls the callback's show(). onShown() starts the timeout.
 * A timeout or dismiss() asks the callback to dismiss with an event code, and onDismissed()
 * removes the record. Callbacks are held weakly, and every access to the map happens under mLock.
 */
package com.alibaba.wireless.cybertron.snack;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class CTSnackbarManager {
    private static final String TAG = "CTSnackbarManager";
    /**
     * Default timeout duration in milliseconds.
     */
    private static final int LONG_DURATION_MS = 2500;

    /**
     * Timeout duration in milliseconds for the short duration (-1).
     */
    private static final int SHORT_DURATION_MS = 1500;

    static final int MSG_TIMEOUT = 0;

    private static CTSnackbarManager sCtSnackbarManager;

    /**
     * Holds one record per uuid; a record lives here from show() until onDismissed(), or until a
     * timeout or dismiss finds its callback collected.
     */
    private Map<String, SnackbarRecord> mSnackbarRecords = new HashMap<>();

    private final Object mLock = new Object();

    /**
     * Runs timeouts on the main thread whatever thread scheduled them. Each message carries its
     * record as obj, so removeCallbacksAndMessages(record) cancels only that record's timer.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case MSG_TIMEOUT:
                    handleTimeout((SnackbarRecord) message.obj);
                    return true;
            }
            return false;
        }
    });

    interface Callback {
        void show();

        void dismiss(int event);
    }


    private CTSnackbarManager() {
    }

    public static CTSnackbarManager getInstance() {
        if (sCtSnackbarManager == null) {
            sCtSnackbarManager = new CTSnackbarManager();
        }
        return sCtSnackbarManager;
    }

    public void show(String uuid, String url, int duration, Callback callback) {
        synchronized (mLock) {
            if (mSnackbarRecords.containsKey(uuid)) {
                // Already recorded: dismiss the new callback and just update the duration
                callback.dismiss(4);
                SnackbarRecord snackbarRecord = mSnackbarRecords.get(uuid);
                snackbarRecord.duration = duration;

                // scheduleTimeoutLocked returns early for -2, so this removal is what cancels a
                // pending timeout when the new duration is indefinite.
                mHandler.removeCallbacksAndMessages(snackbarRecord);
                scheduleTimeoutLocked(snackbarRecord);
                return;
            } else {
                SnackbarRecord snackbarRecord = new SnackbarRecord(uuid, url , duration, callback);
                // The record is stored before show() is called, so isCurrent already returns true
                // while the callback is showing.
                mSnackbarRecords.put(uuid, snackbarRecord);
                showSnackbarLocked(snackbarRecord);
            }
        }
    }


    public void dismiss(String uuid, String url, Callback callback, int event) {
        synchronized (mLock) {
            // Only the uuid selects the record.
            SnackbarRecord snackbarRecord = mSnackbarRecords.get(uuid);
            if (snackbarRecord != null) {
                cancelSnackbarLocked(snackbarRecord, event);
            }
        }
    }

    public void onDismissed(String uuid, String url, Callback callback) {
        synchronized (mLock) {
            // Removing the record and its pending message together ends all tracking of this uuid.
            SnackbarRecord snackbarRecord = mSnackbarRecords.remove(uuid);
            if (snackbarRecord != null) {
                mHandler.removeCallbacksAndMessages(snackbarRecord);
            }
        }
    }

    public void onShown(String uuid, String url, Callback callback) {
        synchronized (mLock) {
            SnackbarRecord snackbarRecord = mSnackbarRecords.get(uuid);
            if (snackbarRecord != null) {
                // The timer starts when the bar reports it is shown, not when show() is called.
                scheduleTimeoutLocked(snackbarRecord);
            }
        }
    }

    public void pauseTimeout(Callback callback) {

    }

    public void restoreTimeoutIfPaused(Callback callback) {

    }

    public boolean isCurrent(String uuid, String url, Callback callback) {
        synchronized (mLock) {
            return mSnackbarRecords.containsKey(uuid);
        }
    }

    private void showSnackbarLocked(SnackbarRecord snackbarRecord) {
        if (snackbarRecord != null) {
            Callback callback = snackbarRecord.callback.get();
            if (callback != null) {
                callback.show();
            }
        }
    }

    /**
     * If the callback is still reachable, its timer is cancelled and it is asked to dismiss, and
     * the record stays until onDismissed(). If the callback was collected, the record is removed
     * here. Returns whether the callback was reached.
     */
    private boolean cancelSnackbarLocked(SnackbarRecord snackbarRecord, int event) {
        Callback callback = snackbarRecord.callback.get();
        if (callback != null) {
            mHandler.removeCallbacksAndMessages(snackbarRecord);
            callback.dismiss(event);
            return true;
        }
        mHandler.removeCallbacksAndMessages(snackbarRecord);
        // The identity check removes the entry only if it is still this same record.
        if (mSnackbarRecords.get(snackbarRecord.uuid) == snackbarRecord) {
            mSnackbarRecords.remove(snackbarRecord.uuid);
        }
        return false;
    }

    private void scheduleTimeoutLocked(SnackbarRecord r) {
        if (r.duration == -2) {
            // If we're set to indefinite, we don't want to set a timeout
            return;
        }

        // Positive durations are given in seconds
        int durationMs = LONG_DURATION_MS;
        // Examples: 3 gives 3000 ms and -1 gives 1500 ms, while 0 or any negative value other than
        // -1 and -2 gives 2500 ms.
        if (r.duration > 0) {
            durationMs = 1000 * r.duration;
        } else if (r.duration == -1) {
            durationMs = SHORT_DURATION_MS;
        }
        mHandler.removeCallbacksAndMessages(r);
        mHandler.sendMessageDelayed(Message.obtain(mHandler, MSG_TIMEOUT, r), durationMs);
    }

    /**
     * Dismisses with event 2; unless its callback has been collected, the record stays in the map
     * until onDismissed() removes it.
     */
    void handleTimeout(SnackbarRecord record) {
        synchronized (mLock) {
            if (record != null) {
                cancelSnackbarLocked(record, 2);
            }
        }
    }

    /**
     * The bookkeeping for one bar: its uuid, its url, its duration code and a weak reference to
     * its callback.
     */
    private static class SnackbarRecord {
        /**
         * A weak reference, so the manager does not keep a bar's callback alive after the bar is
         * released.
         */
        final WeakReference<Callback> callback;
        int duration;
        boolean paused;
        String url;
        String uuid;

        SnackbarRecord(String uuid, String url, int duration, Callback callback) {
            this.uuid = uuid;
            this.url = url;
            this.callback = new WeakReference<>(callback);
            this.duration = duration;
        }

        boolean isSnackbar(Callback callback) {
            // True only for a non-null callback that is the very object this record still
            // references.
            return callback != null && this.callback.get() == callback;
        }
    }
}
