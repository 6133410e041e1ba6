/*
 * Builds a navigation URI that carries a second, encoded URL as its contentUrl query parameter,
 * and navigates to it through Navn. Both linkUrl and contentUrl must be non-empty. Each gets its
 * own params object appended as key=value pairs, and the finished content URL is percent-encoded
 * with Uri.encode before being attached to the link.
 */
package com.alibaba.wireless.yuanbao.event;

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

public class AiOpenPopupAbility extends AKBaseAbility {

    public static final long AIOPENPOPUP = 2763673599865765499l;
    @Override
    protected AKAbilityExecuteResult onExecuteWithData(AKBaseAbilityData akBaseAbilityData, AKAbilityRuntimeContext akAbilityRuntimeContext, AKIAbilityCallback akIAbilityCallback) {
        String contentUrl = akBaseAbilityData.getString("contentUrl");
        String linkUrl = akBaseAbilityData.getString("linkUrl");
        JSONObject contentUrlParams = akBaseAbilityData.getJSONObject("contentUrlParams");
        JSONObject linkUrlParams = akBaseAbilityData.getJSONObject("linkUrlParams");
        if (!TextUtils.isEmpty(linkUrl) && !TextUtils.isEmpty(contentUrl)) {
            StringBuilder linkStringBuilder = new StringBuilder(linkUrl);
            // The link keeps the trailing '&' from its pairs so that contentUrl= follows as the
            // next pair; with no linkUrlParams it follows the '?' directly. Keys and values are
            // appended as raw text without encoding.
            linkStringBuilder.append("?");
            if (linkUrlParams != null) {
                for (String key : linkUrlParams.keySet()) {
                    linkStringBuilder.append(key).append("=").append(linkUrlParams.getString(key)).append("&");
                }
            }

            StringBuilder contentStringBuilder = new StringBuilder(contentUrl);
            contentStringBuilder.append("?");
            if (contentUrlParams != null) {
                for (String key : contentUrlParams.keySet()) {
                    contentStringBuilder.append(key).append("=").append(contentUrlParams.getString(key)).append("&");
                }

                // Only the content URL drops its final '&'. An empty but non-null params object
                // leaves the trailing '?', as does a null one, because that branch is skipped.
                if (contentStringBuilder.charAt(contentStringBuilder.length() - 1) == '&') {
                    contentStringBuilder.deleteCharAt(contentStringBuilder.length() - 1);
                }
            }
            // Example: link L with {a:1} and content C with {b:2} gives C?b=2, then
            // L?a=1&contentUrl=C%3Fb%3D2.
            linkStringBuilder.append("contentUrl=").append(Uri.encode(contentStringBuilder.toString()));
            Navn.from().to(Uri.parse(linkStringBuilder.toString()));

        }
        return new AKAbilityFinishedResult();
    }

    public static class Builder implements AKIBuilderAbility {
        public Builder() {
        }

        @Override
        public AiOpenPopupAbility build(Object object) {
            return new AiOpenPopupAbility();
        }
    }
}
