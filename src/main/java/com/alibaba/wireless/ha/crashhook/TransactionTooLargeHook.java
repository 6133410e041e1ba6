/*
 * Keeps oversized saved-instance-state Bundles out of the system by swapping them for a key into
 * an in-process cache. After an activity saves its state, the Bundle is flattened through a
 * Parcel. If the result reaches the size limit, the Bundle is cleared and holds only a random
 * UUID, while the bytes go into an LRU cache. Before the activity is created again, that UUID is
 * looked up and the cached bytes are rebuilt into the saved state. The cache is a static in-memory
 * field, so restoring works only within the same process.
 */
package com.alibaba.wireless.ha.crashhook;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

import androidx.collection.LruCache;

import java.util.UUID;

public class TransactionTooLargeHook {
    private static final String TAG = "TransactionTooLargeHook";

    private static final String BUNDLE_KEY = "TransactionTooLargeOptKey";

    /**
     * 500 * 1024 = 512000 bytes; a Bundle whose marshalled size exactly equals this is already
     * swapped out.
     */
    private static final int LIMIT_SIZE = 500 * 1024;

    /**
     * The default LruCache size counts entries, so at most 8 states are held; a ninth swap evicts
     * the least recently used, and that activity's Bundle then stays holding only the UUID.
     */
    private static final LruCache<String, byte[]> sKey2ContentMap = new LruCache<>(8);

    public static void init(final Application app) {
        // 该措施仅在 Android 10（API 29）及以上生效
        if (app == null || Build.VERSION.SDK_INT <= 28) {
            return;
        }

        app.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksImpl() {
            @Override
            public void onActivityPostSaveInstanceState(Activity activity, Bundle outState) {
                byte[] bytes = bundle2Bytes(outState);
                if (bytes != null && bytes.length >= LIMIT_SIZE) {
                    // Cleared first, so the Bundle handed back to the system keeps only the UUID
                    // key.
                    outState.clear();
                    String uuid = UUID.randomUUID().toString();
                    sKey2ContentMap.put(uuid, bytes);
                    outState.putString(BUNDLE_KEY, uuid);
                }
            }

            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                if (savedInstanceState != null) {
                    // Bundles that were never swapped lack this key and are left as received, and
                    // so are Bundles whose cache entry was evicted.
                    Object uuid = savedInstanceState.get(BUNDLE_KEY);
                    Bundle bundle = null;
                    if (uuid != null) {
                        byte[] bytes = sKey2ContentMap.get(uuid.toString());
                        if (bytes != null) {
                            // The activity's class loader is passed so that Parcelable values of
                            // app classes can be read back.
                            bundle = bytes2Bundle(bytes, activity.getClassLoader());
                        }
                    }
                    if (bundle != null) {
                        // Cleared before putAll so the UUID key does not remain alongside the
                        // restored entries.
                        savedInstanceState.clear();
                        savedInstanceState.putAll(bundle);
                    }
                }
            }
        });
    }

    /**
     * Returns null if writing or marshalling throws; the Parcel is recycled in either case.
     */
    private static byte[] bundle2Bytes(Bundle bundle) {
        byte[] bytes = null;

        Parcel output = Parcel.obtain();
        try {
            bundle.writeToParcel(output, 0);
            bytes = output.marshall();
        } catch (Throwable e) {
            Log.e(TAG, "bundle2Bytes: ", e);
            bytes = null;
        } finally {
            output.recycle();
        }
        return bytes;
    }

    private static Bundle bytes2Bundle(byte[] b, ClassLoader loader) {
        // An empty array yields null without obtaining a Parcel.
        if (b.length == 0) {
            return null;
        }
        Parcel output = Parcel.obtain();
        Bundle bundle = null;
        try {
            output.unmarshall(b, 0, b.length);
            // unmarshall leaves the read position at the end of the data, so it is rewound before
            // readBundle.
            output.setDataPosition(0);
            bundle = output.readBundle(loader);
        } catch (Throwable e) {
            Log.d(TAG, "bytes2Bundle: ", e);
            bundle = null;
        } finally {
            output.recycle();
        }

        return bundle;
    }
}
