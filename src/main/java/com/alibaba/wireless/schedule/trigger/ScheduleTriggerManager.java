/*
 * Static entry points that each build a trigger point with a fixed code and pass it to
 * ScheduleManager. ScheduleManager then runs every registered task whose matchers accept that
 * point. Navigation triggers carry the Uri and Intent in a NavTriggerPoint.
 */
package com.alibaba.wireless.schedule.trigger;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.wireless.schedule.ScheduleManager;

import java.util.HashMap;
import java.util.Map;

public class ScheduleTriggerManager {

	/**
	 * 应用启动
	 */
	public static void appLaunchTrigger() {
		TriggerPoint tp = new TriggerPoint(0);

		ScheduleManager.getInstance().trigger(tp);
	}

	/**
	 * 容器启动
	 */
	public static void containerLaunchTrigger(String type) {
		// The container type goes into the parameter map under the key "type". A null type is
		// still stored, since HashMap accepts null values.
		Map<String, Object> pars = new HashMap<String, Object>();
		pars.put("type", type);

		TriggerPoint tp = new TriggerPoint(1, pars);
		ScheduleManager.getInstance().trigger(tp);
	}

	/**
	 * 导航发起
	 */
	public static void navStartTrigger(Uri uri, Intent intent) {
		// Navigation triggers differ only in their code: 2, 5, 6, 7 or 8. The Uri and Intent are
		// passed on as given.
		NavTriggerPoint tp = new NavTriggerPoint(2, uri, intent);

		ScheduleManager.getInstance().trigger(tp);
	}

	/**
	 * h5发起
	 */
	public static void navH5StartTrigger(Uri uri, Intent intent) {
		NavTriggerPoint tp = new NavTriggerPoint(5, uri, intent);

		ScheduleManager.getInstance().trigger(tp);
	}

	public static void navWeexRocStartTrigger(Uri uri, Intent intent) {
		NavTriggerPoint tp = new NavTriggerPoint(6, uri, intent);

		ScheduleManager.getInstance().trigger(tp);
	}

	public static void navWeexAirStartTrigger(Uri uri, Intent intent) {
		NavTriggerPoint tp = new NavTriggerPoint(7, uri, intent);

		ScheduleManager.getInstance().trigger(tp);
	}

	public static void navNativeStartTrigger(Uri uri, Intent intent) {
		NavTriggerPoint tp = new NavTriggerPoint(8, uri, intent);

		ScheduleManager.getInstance().trigger(tp);
	}

}
