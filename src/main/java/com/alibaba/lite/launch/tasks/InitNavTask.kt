/*
 * Launcher task that builds the full list of route interceptors and registers each one with Navn
 * under the key that interceptor reports. It reads nothing from the application or parameters, so
 * adding a route only means adding an instance to the list.
 */
package com.alibaba.lite.launch.tasks

import android.app.Application

import com.alibaba.lite.launch.nav.AICloudDesktopInterceptor
import com.alibaba.lite.launch.nav.AINewInputInterceptor
import com.alibaba.lite.launch.nav.AINewTradeUrlInterceptor
import com.alibaba.lite.launch.nav.SmartDetailInterceptor
import com.alibaba.lite.launch.nav.AIResearchInputInterceptor
import com.alibaba.lite.launch.nav.AccountInterceptor
import com.alibaba.lite.launch.nav.AliWVLiteInterceptor
import com.alibaba.lite.launch.nav.ChatInterceptor
import com.alibaba.lite.launch.nav.DeveloperSettingsInterceptor
import com.alibaba.lite.launch.nav.ImagePickerInterceptor
import com.alibaba.lite.launch.nav.ImageSearchInterceptor
import com.alibaba.lite.launch.nav.JumpUrlInterceptor
import com.alibaba.lite.launch.nav.KuiklyPageInterceptor
import com.alibaba.lite.launch.nav.KuiklyPopupInterceptor
import com.alibaba.lite.launch.nav.MorePopupInterceptor
import com.alibaba.lite.launch.nav.NextAiCreateInterceptor
import com.alibaba.lite.launch.nav.NextCollectInterceptor
import com.alibaba.lite.launch.nav.NextHomeInterceptor
import com.alibaba.lite.launch.nav.NextInputInterceptor
import com.alibaba.lite.launch.nav.NotificationSettingsInterceptor
import com.alibaba.lite.launch.nav.ResearchReportInterceptor
import com.alibaba.lite.launch.nav.SearchInterceptor
import com.alibaba.lite.launch.nav.WhiteListInterceptor
import com.alibaba.wireless.PopWindowCoreInterceptor
import com.alibaba.wireless.detail_flow.halfscreen.native_bottomsheet.ArkContainerInterceptor
import com.alibaba.wireless.detail_ng.nav.ODInterceptor
import com.alibaba.wireless.nav.Interceptor
import com.alibaba.wireless.yuanbao.entry.EntryUrlInterceptor
import com.alibaba.wireless.cybertron.protocol.CybertronInterceptor
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.weex2.interceptor.Weex2Interceptor
import com.alibaba.wireless.windvane.pha.PhaContainerInterceptor
import com.taobao.android.launcher.biz.task.TaggedTask

class InitNavTask(tag: String) : TaggedTask(tag) {
    override fun run(app: Application?, params: HashMap<String, Any>?) {
        // The result of Navn.from() is fetched once, so every registration below goes to that same
        // object.
        val navn = Navn.from()
        // New interceptor instances are built on each run and registered in the written order, so
        // the three container interceptors at the end are registered after every other entry.
        listOf<Interceptor>(
            JumpUrlInterceptor(),
            NextHomeInterceptor(),
            AINewInputInterceptor(),
            AINewTradeUrlInterceptor(),
            AICloudDesktopInterceptor(),
            NextInputInterceptor(),
            NextAiCreateInterceptor(),
            ImageSearchInterceptor(),
            NextCollectInterceptor(),
            PopWindowCoreInterceptor(),
            DeveloperSettingsInterceptor(),
            KuiklyPageInterceptor(),
            KuiklyPopupInterceptor(),
            ImagePickerInterceptor(),
            NotificationSettingsInterceptor(),
            AccountInterceptor(),
            ChatInterceptor(),
            AliWVLiteInterceptor(),
            WhiteListInterceptor(),
            ODInterceptor(),
            // the half-screen detail container (popContainer.example): opens the detail page of its content's offer
            ArkContainerInterceptor(),
            SearchInterceptor(),
            ResearchReportInterceptor(),
            AIResearchInputInterceptor(),
            SmartDetailInterceptor(),
            MorePopupInterceptor(),
            EntryUrlInterceptor(),
            // ContainerIntercept's routes whose links no route above takes: Weex 2 pages, PHA pages and cybertron pages
            Weex2Interceptor(),
            PhaContainerInterceptor(),
            CybertronInterceptor()
        ).forEach {
            // The key comes from the interceptor itself; if two interceptors report the same key,
            // both are registered under it, and Navn decides how they interact.
            navn.registeInterceptor(it.key, it)
        }
    }
}
