/*
 * Reads a StrictMode violation-info object by reflection through ObjectInvoker. It copies the
 * violation throwable, penalty mask, stack trace and duration into plain fields and sorts the
 * violation into a coarse category string. All reading happens once in the constructor, and the
 * getters only return what was stored.
 */
package com.alibaba.wireless.watcher.strictmode;

import android.os.Build;
import android.os.strictmode.CleartextNetworkViolation;
import android.os.strictmode.ContentUriWithoutPermissionViolation;
import android.os.strictmode.CustomViolation;
import android.os.strictmode.DiskReadViolation;
import android.os.strictmode.DiskWriteViolation;
import android.os.strictmode.FileUriExposedViolation;
import android.os.strictmode.InstanceCountViolation;
import android.os.strictmode.IntentReceiverLeakedViolation;
import android.os.strictmode.LeakedClosableViolation;
import android.os.strictmode.NetworkViolation;
import android.os.strictmode.NonSdkApiUsedViolation;
import android.os.strictmode.ResourceMismatchViolation;
import android.os.strictmode.ServiceConnectionLeakedViolation;
import android.os.strictmode.SqliteObjectLeakedViolation;
import android.os.strictmode.UnbufferedIoViolation;
import android.os.strictmode.UntaggedSocketViolation;
import android.os.strictmode.WebViewMethodCalledOnWrongThreadViolation;
import android.text.TextUtils;
import android.util.Log;

import com.taobao.monitor.olympic.utils.ObjectInvoker;

public class ViolationInfoWrapper {

    private static final String TAG = "APM.ViolationInfo";

    public ViolationInfoWrapper(Object info) {
        init(info);
    }

    private int mPenaltyMask;
    private String mType;
    private String mStackTrace;
    private int mDurationMillis;
    private Throwable mThrowable;

    /**
     * The steps run in order inside one try. A failure at any step is logged and leaves that field
     * and all later ones at their defaults (null or 0), while earlier fields keep the values
     * already read.
     */
    private void init(Object info) {
        try {
            ObjectInvoker invoker = ObjectInvoker.wrap(info);
            mThrowable = (Throwable) invoker.get("mViolation").toObject();
            mType = violation2Type(mThrowable);
            // Set only after the throwable and type are read. The mask therefore stays 0 if those
            // steps fail and stays -1 if only the mask read fails.
            mPenaltyMask = -1;
            if (Build.VERSION.SDK_INT >= 29) {
                // Casting to Integer and unboxing throws NullPointerException when the field
                // yields null, and the catch below absorbs it.
                mPenaltyMask = (Integer) invoker.get("mPenaltyMask").toObject();
            } else {
                // Android 10之前没有提供该属性
                mPenaltyMask = (Integer) invoker.get("mPolicy").toObject();
            }
            mStackTrace = (String) invoker.get("mStackTrace").toObject();
            // When the field is null or empty, the stack trace falls back to the result of the
            // object's getStackTrace method.
            if (TextUtils.isEmpty(mStackTrace)) {
                mStackTrace = (String) invoker.invoke("getStackTrace").toObject();
            }
            mDurationMillis = (Integer) invoker.get("durationMillis").toObject();
        } catch (Exception e) {
            Log.e(TAG, "init error " + e.toString());
        }
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public String getType() {
        return mType;
    }

    public int getPenaltyMask() {
        return mPenaltyMask;
    }

    public String getStackTrace() {
        return mStackTrace;
    }

    public int getDurationMillis() {
        return mDurationMillis;
    }


    /**
     * Checks run in order and the first matching group wins. A null violation matches no
     * instanceof test and ends in the default.
     */
    private String violation2Type(Throwable violation) {
        // The android.os.strictmode violation classes exist only from API 28 (P), so older systems
        // get a fixed marker instead of an instanceof check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return "LESS_THAN_P";
        }

        if (violation instanceof CustomViolation
                || violation instanceof DiskWriteViolation
                || violation instanceof DiskReadViolation
                || violation instanceof NetworkViolation
                || violation instanceof UnbufferedIoViolation) {
            return "ST_MAIN_THREAD_IO";
        }

        if (violation instanceof IntentReceiverLeakedViolation
                || violation instanceof ServiceConnectionLeakedViolation
                || violation instanceof InstanceCountViolation) {
            return "ST_MEM_LEAK";
        }

        if (violation instanceof LeakedClosableViolation
                || violation instanceof SqliteObjectLeakedViolation) {
            return "ST_RESOURCE_LEAK";
        }

        // This explicit group returns the same value as the fallback below, so adding or removing
        // a class here does not change the result.
        if (violation instanceof FileUriExposedViolation
                || violation instanceof CleartextNetworkViolation
                || violation instanceof ContentUriWithoutPermissionViolation
                || violation instanceof NonSdkApiUsedViolation
                || violation instanceof ResourceMismatchViolation
                || violation instanceof UntaggedSocketViolation
                || violation instanceof WebViewMethodCalledOnWrongThreadViolation) {
            return "ST_SECURITY_GUARD";
        }

        // Any other violation is reported under the same category
        return "ST_SECURITY_GUARD";
    }
}
