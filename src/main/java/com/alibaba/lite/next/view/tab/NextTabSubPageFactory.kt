/*
 * Chooses the fragment class for a tab page. Parameters that mention
 * "business_opportunity_recommend" get NextSubBusinessFragment, and everything else gets
 * NextSubPageFragment. The string-based override checks only param. The Tab-based overload also
 * matches the "商机推荐" title and gives the business fragment defaultProtocolV2 instead of
 * defaultProtocol.
 */
package com.alibaba.lite.next.view.tab

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.alibaba.wireless.cyber.v2.model.Protocol
import com.alibaba.wireless.cyber.v2.model.Tab
import com.alibaba.wireless.cyber.v2.multitab.CyberTabSubPageFactory

class NextTabSubPageFactory : CyberTabSubPageFactory() {
    override fun createSubPage(
        position: Int,
        biz: String?,
        subBiz: String?,
        scene: String?,
        param: String?,
        defaultProtocol: Protocol?,
        defaultProtocolRoot: String
    ): Fragment {
        // The match is a plain substring test, so the type appearing anywhere in param is enough;
        // a null param gives a NextSubPageFragment.
        return if (param != null && param.contains("business_opportunity_recommend")) {
            NextSubBusinessFragment.newInstance(biz, subBiz, scene, param, defaultProtocol)
        } else {
            NextSubPageFragment.newInstance(biz, subBiz, scene, param, defaultProtocol)
        }
    }

    fun createSubPage(
        position: Int,
        tab: Tab? = null,
        defaultProtocol: Protocol?,
        defaultProtocolV2: Protocol?,
        defaultProtocolRoot: String = ""
    ): Fragment {
        return if ((tab?.param != null && tab.param!!.contains("business_opportunity_recommend"))
            || TextUtils.equals("商机推荐", tab?.title)
        ) {
            NextSubBusinessFragment.newInstance(position, tab, defaultProtocolV2)
        } else {
            NextSubPageFragment.newInstance(position, tab, defaultProtocol)
        }
    }
}
