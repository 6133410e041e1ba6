/*
 * Carries picker events between screens over LocalBroadcastManager, so the Intents stay inside the
 * app process. The send methods build Intents under the ACTION_* and KEY_* names declared here,
 * and the two receiver classes decode them into callbacks. Completed picks use ACTION_ADD or
 * ACTION_ADD_ARRAY and also carry the shared "original image" flag, which is read from
 * PhotoPickStorageManager when each Intent is sent. Interim select and unselect events use the
 * ACTION_MID_* pair.
 */
package com.alibaba.wireless.photopicker.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;

public class PhotoPickBroadcastManager {
    /**
     * Private constructor: the class is used only through its static members.
     */
    private PhotoPickBroadcastManager() {

    }

    public static final String ACTION_ADD = "ACTION_ADD";
    public static final String ACTION_ADD_ARRAY = "ACTION_ADD_ARRAY";
    public static final String ACTION_MID_ADD = "ACTION_MID_ADD";
    public static final String ACTION_MID_REMOVE = "ACTION_MID_REMOVE";
    public static final String ACTION_POSITION = "ACTION_POSITION";
    public static final String ACTION_PICK_DOWNLOAD = "ACTION_PICK_DOWNLOAD";
    public static final String KEY_PICKED_URL_ARRAY = "KEY_PICKED_URL_ARRAY";

    public static final String KEY_PICKED_URL = "KEY_PICKED_URL";
    public static final String KEY_DOWNLOAD_URL_ARRAY = "KEY_DOWNLOAD_URL_ARRAY";

    public static final String KEY_ACT_POSITION = "KEY_ACT_POSITION";

    public static final String ORIGINAL_KEY = "ORIGINAL_KEY";

    /**
     * Base receiver for pick results. It dispatches on the action to the empty hooks below, so a
     * subclass overrides only the ones it needs.
     */
    public static class PhotoPickedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The original flag is read once for every action, although only the two add actions
            // use it.
            boolean isoriginal = intent.getBooleanExtra(ORIGINAL_KEY, false);
            if (action.equals(ACTION_ADD)) {
                onPickedImage(intent.getStringExtra(KEY_PICKED_URL), isoriginal);
            } else if (action.equals(ACTION_ADD_ARRAY)) {
                onPickedImageArray(intent.getStringArrayListExtra(KEY_PICKED_URL_ARRAY), isoriginal);
            } else if (action.equals(ACTION_POSITION)) {
                // Reports -1 when the Intent has no position extra.
                onClickedPosition(intent.getIntExtra(KEY_ACT_POSITION, -1));
            }
        }

        public void onPickedImage(String url, boolean isoriginal) {

        }

        public void onPickedImageArray(ArrayList<String> urlarray, boolean isoriginal) {

        }

        public void onClickedPosition(int position) {
        }
    }

    /**
     * Empty or null URLs are dropped, so receivers never get an ACTION_MID_ADD without a URL.
     */
    public static void sendPhotoMidSelectBroadcast(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_MID_ADD);
        intent.putExtra(KEY_PICKED_URL, url);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendPhotoMidunSelectBroadcast(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(ACTION_MID_REMOVE);
        intent.putExtra(KEY_PICKED_URL, url);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * With addByOne each URL becomes its own ACTION_ADD broadcast, for example three URLs give
     * three Intents; otherwise one ACTION_ADD_ARRAY carries the whole list.
     */
    public static void sendPickedPhotoListBroadcast(Context context, ArrayList<String> urlList, boolean addByOne) {
        if (urlList == null || urlList.size() == 0) {
            return;
        }
        if (addByOne) {
            for (int i = 0; i < urlList.size(); i++) {
                sendPhotoPickedBroadcast(context, urlList.get(i));
            }
        } else {
            sendPhotoPickedBroadcast(context, urlList);
        }
        // Every Intent above has already copied the original flag, so resetting it here only
        // affects later picks. An empty or null list returns before this point and leaves the flag
        // unchanged.
        PhotoPickStorageManager.getInstance().setIsOriginal(false);
    }

    /**
     * Accepts either a String or an ArrayList. Objects of any other type, empty strings and empty
     * lists send nothing.
     */
    public static void sendPhotoPickedBroadcast(Context context, Object object) {
        if (object == null) {
            return;
        }
        Intent intent = null;
        if (object instanceof String) {
            if (TextUtils.isEmpty(object.toString())) {
                return;
            }
            intent = new Intent(ACTION_ADD);
            intent.putExtra(KEY_PICKED_URL, object.toString());
        } else if (object instanceof ArrayList) {
            // This cast is unchecked, so the list is assumed to hold Strings.
            ArrayList<String> temp = (ArrayList<String>) object;
            if (temp.size() > 0) {
                intent = new Intent(ACTION_ADD_ARRAY);
                intent.putExtra(KEY_PICKED_URL_ARRAY, temp);
            }
        }
        if (intent != null) {
            // Attaches the current shared original flag to whichever add Intent was built.
            intent.putExtra(ORIGINAL_KEY, PhotoPickStorageManager.getInstance().getIsOriginal());
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    /**
     * Receiver for interim select changes. Subclasses must implement both callbacks, and actions
     * other than the two ACTION_MID_* values are ignored.
     */
    public static abstract class PhoteSelectMiddleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String url = intent.getStringExtra(KEY_PICKED_URL);
            if (intent.getAction().equals(ACTION_MID_ADD)) {
                addPhotoUrl(url);
            } else if (intent.getAction().equals(ACTION_MID_REMOVE)) {
                removePhotoUrl(url);
            }
        }

        public abstract void addPhotoUrl(String url);

        public abstract void removePhotoUrl(String url);
    }

    /**
     * Sends the position as given, with no range check.
     */
    public static void sendActionPositionBroadcast(Context context, int position) {
        Intent intent = new Intent(ACTION_POSITION);
        intent.putExtra(KEY_ACT_POSITION, position);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

}
