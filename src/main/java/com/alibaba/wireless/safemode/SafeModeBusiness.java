package com.alibaba.wireless.safemode;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.alibaba.motu.crashreporter.utrestapi.UTRestReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SafeModeBusiness {
    protected Context mContext = null;
    protected Excutor mExcutor = null;
    protected Clear mClear = null;
    protected SafeModeHandler mHandler;
    protected String mVersion;
    protected HashMap<String, String> mUTInfo = new HashMap<String, String>();

    static final int CLEAR_TIMEOUT = 1;

    protected static final String TAG = "Galio.SafeMode";

    public SafeModeBusiness(Context context, String version, boolean launch, SafeModeCallback mCallback) {
        mContext = context;

        mExcutor = new Excutor();

        mVersion = version;

        mClear = new Clear(context);

        mUTInfo.put("launch", launch + "");
        mUTInfo.put("version", mVersion);

        // Bound to the main looper, so the CLEAR_TIMEOUT message is handled on the UI thread.
        mHandler = new SafeModeHandler(Looper.getMainLooper(), mCallback);
    }

    public void startLauncher(boolean timeout) {
        // NEW_TASK is required because mContext is the application context, not an Activity.
        // CLEAR_TOP removes activities above an existing launcher instance.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(intent);
        // The process is killed only after sendLog returns, so the report goes out first. Send
        // failures are ignored, so the kill always runs.
        mExcutor.execute(new Runnable() {
            public void run() {
                try {
                    UTRestReq.sendLog(mContext, 0, "Page_SafeMode", 65105, "", "", "",
                            mUTInfo);
                } catch (Exception e) {
                }

                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    public void startCommitUTAsync() {
        mExcutor.execute(new Runnable() {
            @Override
            public void run() {
                commitUT(mContext, "EnterSafeMode");
            }
        });
    }

    /**
     * Whichever comes first, the clear finishing or the CLEAR_TIMEOUT message after 30 000 ms,
     * triggers onFinish. A finished clear removes the pending timeout.
     */
    public void startFixAsync() {
        mExcutor.execute(new Runnable() {

            @Override
            public void run() {
                commitUT(mContext, "ClearFiles");
                mClear.clear();
                mHandler.removeMessages(CLEAR_TIMEOUT);
                mHandler.onFinish();
            }
        });

        //设置超时方案
        mHandler.sendEmptyMessageDelayed(CLEAR_TIMEOUT, 30 * 1000);
    }

    /**
     * 统计UT数据
     */
    private void commitUT(Context context, String msg) {
        // Any failure is swallowed so that reporting can never interrupt safe mode.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("monitorPoint", "Launch");
            jsonObject.put("successCount", "0");
            jsonObject.put("failCount", "1");
            jsonObject.put("page", "Page_Panic");

            List<JSONObject> errors = new ArrayList<JSONObject>();
            JSONObject error = new JSONObject();
            error.put("errorCode", "1");
            error.put("errorCount", "1");
            error.put("errorMsg", msg);

            errors.add(error);
            jsonObject.put("errors", errors);

            List<JSONObject> objs = new ArrayList<JSONObject>();
            objs.add(jsonObject);

            Map<String, String> dimenMaps = new HashMap<String, String>();
            // objs is an ArrayList, so the value is its toString, which brackets the single
            // object, e.g. "[{...errorMsg...ClearFiles...}]".
            dimenMaps.put("alarmData", objs.toString());
            UTRestReq.sendLog(context, 0, "Page_Panic", 65501, "", "", "",
                    dimenMaps);
        } catch (Exception e) {
        }
    }

    class SafeModeHandler extends Handler {
        private SafeModeCallback mCallback;

        public SafeModeHandler(Looper looper, SafeModeCallback callback) {
            super(looper);
            mCallback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CLEAR_TIMEOUT) {
                Log.e(TAG, "Fix Timeout");
                onFinish();

                // Recorded after onFinish. "30000" matches the 30 * 1000 ms delay set in
                // startFixAsync.
                mUTInfo.put("timeout", "30000");
            } else {
                super.handleMessage(msg);
            }
        }

        public void onFinish() {
            mCallback.onFinish();
        }
    }
}
