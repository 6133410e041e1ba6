/*
 * Opens a popup by navigating to linkUrl, with the content page passed as its encoded contentUrl
 * query parameter. Each URL gets its extra parameters appended first, and navigation goes through
 * Navn.
 */
package com.alibaba.wireless.detail_ng.event.eventchain;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.Navn;
import com.taobao.android.abilitykit.AKAbilityExecuteResult;
import com.taobao.android.abilitykit.AKAbilityFinishedResult;
import com.taobao.android.abilitykit.AKAbilityRuntimeContext;
import com.taobao.android.abilitykit.AKBaseAbility;
import com.taobao.android.abilitykit.AKBaseAbilityData;
import com.taobao.android.abilitykit.AKIAbilityCallback;
import com.taobao.android.abilitykit.AKIBuilderAbility;

public class OdOpenPopupAbility extends AKBaseAbility {
	public static final long ODOPENPOPUP = 4511966838310724996L;


	@Override
	protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
		String contentUrl = akBaseAbilityData.getString("contentUrl");
		String linkUrl = akBaseAbilityData.getString("linkUrl");
		JSONObject contentUrlParams = akBaseAbilityData.getJSONObject("contentUrlParams");
		JSONObject linkUrlParams = akBaseAbilityData.getJSONObject("linkUrlParams");
		// Both URLs are required. If either is null or empty, nothing opens, though the step still
		// finishes.
		if (!TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(contentUrl)) {
			StringBuilder linkUrlBuilder = new StringBuilder(linkUrl);
			// Appends '&' to extend an existing query or '?' to start one. The '&' left after each
			// parameter leaves the builder ready for contentUrl below.
			if (linkUrl.contains("?")) {
				linkUrlBuilder.append("&");
			} else {
				linkUrlBuilder.append("?");
			}
			if (linkUrlParams != null) {
				for (String key : linkUrlParams.keySet()) {
					// Keys and values are appended as given, without encoding.
					linkUrlBuilder.append(key);
					linkUrlBuilder.append("=");
					linkUrlBuilder.append(linkUrlParams.getString(key));
					linkUrlBuilder.append("&");
				}
			}

			StringBuilder contentUrlBuilder = new StringBuilder(contentUrl);
			if (contentUrl.contains("?")) {
				contentUrlBuilder.append("&");
			} else {
				contentUrlBuilder.append("?");
			}
			if (contentUrlParams != null) {
				for (String key : contentUrlParams.keySet()) {
					contentUrlBuilder.append(key);
					contentUrlBuilder.append("=");
					contentUrlBuilder.append(contentUrlParams.getString(key));
					contentUrlBuilder.append("&");
				}
			}
			if (contentUrlBuilder.charAt(contentUrlBuilder.length() - 1) == '&') {
				contentUrlBuilder.deleteCharAt(contentUrlBuilder.length() - 1);
			}
			linkUrlBuilder.append("contentUrl=").append(Uri.encode(contentUrlBuilder.toString()));
			Navn.from().to(Uri.parse(linkUrlBuilder.toString()));
		}

		return new AKAbilityFinishedResult();
	}

	public static class Builder implements AKIBuilderAbility {

		@Override
		public OdOpenPopupAbility build(Object extra) {
			return new OdOpenPopupAbility();
		}
	}
}
