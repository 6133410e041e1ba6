/*
 * Writes a debug log line saying whether a component of a given type rendered, tagged with the
 * module name and the type, e.g. "RocComponentModule-weex2".
 */
package com.alibaba.wireless.roc.monitor;

import androidx.annotation.StringDef;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.core.util.Log;

public class ComponentMonitor {
	private static final String MODULE = "RocComponentModule";
	private static final String MONITOR_MODULE = "RocComponentRender";
	private static final String MONITOR_ALARM_POINT = "RocComponentALARM";

	/**
	 * Limits the type argument to the declared constants, currently only "weex2", through Android
	 * lint checks.
	 */
	@StringDef({ComponentType.WEEX2})
	public @interface ComponentType {
		String WEEX2 = "weex2";
	}

	public static void trackComponentRender(@ComponentType String type, boolean success, JSONObject args, String msg) {
		JSONObject monitorArgs = new JSONObject();
		monitorArgs.putAll(args);
		monitorArgs.put("type", type);
		log(type, success, args, msg);
	}

	/**
	 * args must not be null, because its JSON text is built into the message.
	 */
	public static void log(@ComponentType String type, boolean success, JSONObject args, String msg) {
		Log.d(MODULE + "-" + type, "success: " + success + " ,args: " + args.toJSONString() + " ,msg: " + msg);
	}

}
