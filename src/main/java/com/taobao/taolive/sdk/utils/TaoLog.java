/*
 * Static logging front end that writes each message to both Android logcat and TLog under the
 * fixed module name. A process-wide switch, flipped by setLogSwitcher, gates the writes, and null
 * tags or messages are dropped silently.
 */
package com.taobao.taolive.sdk.utils;

import android.util.Log;

import com.taobao.tao.log.TLog;

public class TaoLog {
	private static final String MODULE = "TaoLog";
	private static boolean isPrintLog = true;
	
	public static boolean getLogStatus() {
		return isPrintLog;
	}
	
	public static void setLogSwitcher(boolean mIsPrintLog) {
		isPrintLog = mIsPrintLog;
	}

	public static void Logd(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}
		if (isPrintLog) {
			Log.d(tag, msg);
			TLog.logd(MODULE, tag, msg);
		}
	}
	
	public static void Loge(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}
		if (isPrintLog) {
			Log.e(tag, msg);
			TLog.loge(MODULE, tag, msg);
		}
	}

	public static void Logi(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}
		if (isPrintLog) {
			Log.i(tag, msg);
			TLog.logi(MODULE, tag, msg);
		}
	}

	public static void Logv(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}
		if (isPrintLog) {
			Log.v(tag, msg);
			TLog.logv(MODULE, tag, msg);
		}
	}

	/**
	 * Unlike the other levels, warnings go only to logcat and never to TLog.
	 */
	public static void Logw(String tag, String msg) {
		if (tag == null || msg == null) {
			return;
		}
		if (isPrintLog) {
			Log.w(tag, msg);
		}
	}
}
