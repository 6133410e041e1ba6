/*
 * Pass-through parser: the URL string is kept as given, and both decideUrl forms return it
 * unchanged, ignoring webp, mode and strategy.
 */
package com.alibaba.wireless.image.quality;

import android.net.Uri;

import com.taobao.tao.image.ImageStrategyConfig;

public class DefaultUrlParser extends AbstractImageUrlParser {

	@Override
	public void parseUrl(Uri uri, int requestWidth, int requestHeight) {
		baseurl = uri.toString();
	}

	@Override
	public String decideUrl(boolean enableWebp, int stragegyMode) {
		return baseurl;
	}

	@Override
	public String decideUrl(boolean enableWebp, int stragegyMode,
			ImageStrategyConfig strategy) {
		return baseurl;
	}

}
