/*
 * Reads live-room switches and tuning values from the Orange config group "tblive". Each call
 * fetches a string with a hard-coded default and parses it via StringUtil, so remote changes apply
 * on the next call. Two methods add randomness from a time-seeded Random.
 */
package com.taobao.taolive.sdk.utils;

import android.text.TextUtils;

import com.taobao.orange.OrangeConfig;

import java.util.Random;

public class TaoLiveConfig {
	
	private static final String TBLIVE_ORANGE_GROUP = "tblive";
	private static final String TBLIVE_ORANGE_HOST_WHITELIST = "HostWhiteList";
	private static final String TBLIVE_ORANGE_ENABLE_HTTP_DNS = "enableHttpDNS";
	private static final String TBLIVE_ORANGE_SMALL_WINDOW = "small_window_switch";
	private static final String TBLIVE_ORANGE_USE_REPLAY_MESSAGE = "UseReplayMessage2";
	private static final String TBLIVE_ORANGE_ENABLE_AUDIO_ONLY = "EnableAudioOnly";
	private static final String TBLIVE_SWITCHSTREAM_RANDOM_INTERVAL = "SwitchStreamRandomInterval";
	private static final String TBLIVE_SWITCHSTREAM_SMOOTH_RATE = "SwitchStreamTypeSmoothRate";
	private static final String TAOLIVE_ROOM_BACK_CLOSE_PLAYER = "BackgroundClosePlayer";

	public static boolean isSmallWindow() {
		String ret = OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_SMALL_WINDOW, "true");

		return StringUtil.parseBoolean(ret);
	}

	/**
	 * True only if the host is non-empty, the whitelist contains it as a substring (so "a.com"
	 * matches inside "cdn.a.com"), and enableHttpDNS parses as true.
	 */
	public static boolean isHostInWhiteList(String host) {
		if (TextUtils.isEmpty(host)) {
			return false;
		}
		String wlist = OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_HOST_WHITELIST, "");
		String ret = OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_ORANGE_ENABLE_HTTP_DNS, "true");
		return !TextUtils.isEmpty(wlist) && wlist.contains(host) && StringUtil.parseBoolean(ret);
	}

	public static int getSwitchStreamRandomInterval() {
		String ret = OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_SWITCHSTREAM_RANDOM_INTERVAL, "5");
		// The config value is in seconds and is converted to milliseconds: the default "5" gives
		// 5000, so the result lies in 0..4999. Non-positive values return 0 because nextInt
		// rejects a bound below 1.
		int interval = StringUtil.parserTypeInt(ret) * 1000;
		if (interval <= 0) return 0;
		Random rand = new Random(System.currentTimeMillis());
		return rand.nextInt(interval);
	}

	public static boolean randomSwitchStreamSmooth() {
		String ret = OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TBLIVE_SWITCHSTREAM_SMOOTH_RATE, "0.0f");
		float factor = StringUtil.parseFloat(ret);
		if (factor == 0) return false;
		Random rand = new Random(System.currentTimeMillis());
		// nextFloat is in [0,1), so a factor of 0.3 returns true about 30% of the time.
		return rand.nextFloat() <= factor;
	}

	public static final boolean isRealsePlayer(){
		String ret = OrangeConfig.getInstance().getConfig(TBLIVE_ORANGE_GROUP, TAOLIVE_ROOM_BACK_CLOSE_PLAYER, "true");
		return StringUtil.parseBoolean(ret);
	}

	public static boolean useNewPlayer(){
		return false;
	}
}
