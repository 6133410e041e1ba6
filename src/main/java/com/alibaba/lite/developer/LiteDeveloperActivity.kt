/*
 * Supplies the app-specific rows of the developer settings screen that DeveloperSettingActivity
 * renders, returned from otherSettingData as one group of SettingModel entries. Rows built with a
 * View.OnClickListener act when tapped. They start an explicit activity, hand a fixed URI to Navn,
 * open LightOffDialog, or call NotifyPermissionChecker. Rows built with a starting Boolean and an
 * OnCheckCallback are switches, and their callbacks save the new state to SharedPreferences and in
 * some cases also set a runtime flag. The keys isDinamicToolOpen, isCyberHomePageOpen and
 * jsErrorAlertSwitch are read at the top of otherSettingData and written by their callbacks, so a
 * later call shows the saved state.
 */
package com.alibaba.lite.developer

import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View

import com.alibaba.lite.dialog.lightoff.LightOffDialog
import com.alibaba.lite.dialog.lightoff.bean.LightOffParams
import com.alibaba.lite.dialog.lightoff.bean.PageItem
import com.alibaba.lite.notification.permission.NotifyPermissionChecker
import com.alibaba.wireless.core.util.Global
import com.alibaba.wireless.cyber.v2.common.DEBUG_OPEN
import com.alibaba.wireless.developer.core.DeveloperSettingActivity
import com.alibaba.wireless.developer.core.bean.ItemModel
import com.alibaba.wireless.developer.core.bean.SettingModel
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.ToastUtil
import com.alibaba.wireless.windvane.sp.WVSp

/**
 * Overrides only otherSettingData, so layout, lifecycle and the drawing of the returned list are
 * left to DeveloperSettingActivity.
 */
class LiteDeveloperActivity : DeveloperSettingActivity() {
    /**
     * Builds a fresh list on every call. Each listener is an anonymous object that captures this
     * activity, sp and initDataSp, and the rows are added in source order.
     */
    override fun otherSettingData(): MutableList<ItemModel?> {
        // This file holds isDinamicToolOpen, isCyberHomePageOpen and
        // isGray. Values are read once when the list is built, so switches show what was saved at
        // that moment, not later changes.
        val sp = AppUtil.getApplication().getSharedPreferences("isDinamicToolOpen", Context.MODE_PRIVATE)
        // The debug-tool switch starts off when this key has never been written. The same
        // preferences file also receives the isGray key from the grey-environment switch.
        val isDinamicToolOpen = sp.getBoolean("isDinamicToolOpen", false)
        // Defaults to true, so on a fresh install the CyberPage home switch starts checked until
        // it is turned off.
        val isCyberHomePageOpen = sp.getBoolean("isCyberHomePageOpen", true)
        // A second preferences file; only its jsErrorAlertSwitch key is read and written here, and
        // its other keys are left untouched.
        val initDataSp = AppUtil.getApplication().getSharedPreferences("init_data_config", Context.MODE_PRIVATE)
        val isJSErrorAlertOpen = initDataSp.getBoolean("jsErrorAlertSwitch", false)

        // Returns a single ItemModel group. The nullable element types must match the base
        // method's signature exactly, because MutableList is invariant.
        return mutableListOf<ItemModel?>(
            ItemModel("其他设置", mutableListOf<SettingModel?>(
                SettingModel("RPA测试入口", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // The explicit class name set below decides which activity opens, and once
                        // a component is set the action string plays no part in resolution. If the
                        // class is not declared in the manifest, startActivity throws
                        // ActivityNotFoundException, which this listener does not catch.
                        val intent = Intent()
                        intent.setAction("com.alibaba.lite.rpa.test")
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setClassName(this@LiteDeveloperActivity.packageName,
                            "com.alibaba.lite.activity.test.RPAClearTestActivity")
                        this@LiteDeveloperActivity.startActivity(intent)
                    }
                }),

                SettingModel("扫码", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent()
                        // Same explicit-intent pattern as the RPA row, aimed at the scan screen in
                        // this package.
                        intent.setAction("com.alibaba.lite.action.developer.ma")
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setClassName(this@LiteDeveloperActivity.packageName,
                            "com.alibaba.lite.developer.LiteDeveloperMaActivity")
                        this@LiteDeveloperActivity.startActivity(intent)
                    }
                }),

                SettingModel("MTOP 抓包", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent()
                        // Same explicit-intent pattern, aimed at EasyMockSettingActivity in this
                        // package.
                        intent.setAction("com.alibaba.lite.action.developer.easymock")
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setClassName(this@LiteDeveloperActivity.packageName,
                            "com.alibaba.lite.developer.EasyMockSettingActivity")
                        this@LiteDeveloperActivity.startActivity(intent)
                    }
                }),

                SettingModel(
                    "灰度环境(Cyber & H5)", Global.isGray(), object : OnCheckCallback {
                        // Applies the choice to Global at once and also saves it under isGray in
                        // the sp file. The switch's starting value comes from Global.isGray() and
                        // not from that saved key. Returning isChecked hands the requested state
                        // back unchanged.
                        override fun onCheckCallback(isChecked: Boolean): Boolean {
                            Global.setGray(isChecked)
                            sp!!.edit().putBoolean("isGray", isChecked).apply()
                            return isChecked
                        }
                    }),

                SettingModel(
                    "线上H5灰度", WVSp.getInstance().isAirDomainForceGrey,
                    object : OnCheckCallback {
                        // Only WVSp holds this setting: nothing is written to sp, and the starting
                        // state is read from WVSp when the list is built.
                        override fun onCheckCallback(isChecked: Boolean): Boolean {
                            WVSp.getInstance().setAirDomainForceGrey(isChecked)
                            return isChecked
                        }
                    }),

                SettingModel("语音输入", object : View.OnClickListener {
                    override fun onClick(view: View?) {

                    }
                }),

                SettingModel("路由跳转", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val intent = Intent()
                        // Same explicit-intent pattern, aimed at DebugRouteActivity in this
                        // package.
                        intent.setAction("com.alibaba.lite.action.developer.debugroute")
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setClassName(this@LiteDeveloperActivity.packageName,
                            "com.alibaba.lite.developer.DebugRouteActivity")
                        this@LiteDeveloperActivity.startActivity(intent)
                    }
                }),

                SettingModel("WindVaneJSBridge Demo", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Every URI row follows this pattern: a new Navn from Navn.from() receives
                        // a fixed, already-encoded URI, and the row does no checks on it before
                        // handing it over.
                        val navn = Navn.from()
                        navn.to(Uri.parse("https://h5.corp.example/dev/jsbridge.html?__existtitle__=1"))
                    }
                }),

                SettingModel("半浮层测试", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        // The contentUrl here is encoded twice, since its escapes begin with %25.
                        // The route-replacement row below encodes its contentUrl once. Each form
                        // is passed on exactly as written.
                        navn.to(Uri.parse("http://semifloat.m.1688.com/index.htm?version=1.0&contentType=h5&contentUrl=https%253A%252F%252Fmarket.wapa.mall.example%252Fapp%252Fdevsop%252Fload-analysis%252Findex.html%253Fspm%253Ddefwork.home.0.0.1a5a5c4bzIcQ6M%2523%252Fsemifloat&cornerRadius=25&status=half&supportStatus=half%7Cfull&seekBarColor=33000000&maskColor=B2000000&showNow=true&supportSlidOff=true&showGuide=true"))
                    }
                }),

                SettingModel("Deep Research测试", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("https://researchreport.lite.1688.com?reportId=111"))
                    }
                }),

                SettingModel("更多菜单测试", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("https://moremenu.lite.1688.com/"))
                    }
                }),

                SettingModel("新详情容器测试(路由替换)", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        // The offerList parameter is a percent-encoded JSON array whose entries
                        // each carry offerId, offerImg and offerPrice. It holds two entries here
                        // and three in the multi-offer row.
                        navn.to(Uri.parse("https://semifloat.m.1688.com/index.htm?version=1.0&contentType=h5&contentUrl=https%3A%2F%2Fpre-air.shop.example%2Fkapp%2Fshare-boost%2Fshare-page%2Fx-detail%3FofferId%3D935047219537%26origin%3Dsearch%26__existtitle__%3D1%26src_ut_trace_id%3Dundefined%26src_ut_session_id%3Dundefined%26src_ut_server_track_id%3Dundefined&cornerRadius=5&status=half&supportStatus=full%7Chalf&seekBarColor=33000000&maskColor=B2000000&showNow=true&supportSlidOff=true&showGuide=false&hideNavBar=false&half=0.8&offerList=%5B%7B%22offerId%22%3A%22935047219537%22%2C%22offerImg%22%3A%22https%3A%2F%2Fcbu01.cdn.example%2Fimg%2Fibank%2FO1CN013fJCDV1FkV0zTyx7n_%21%216000000000525-0-cib.jpg%22%2C%22offerPrice%22%3A%222.11%22%7D%2C%7B%22offerId%22%3A%22921542126319%22%2C%22offerImg%22%3A%22https%3A%2F%2Fcbu01.cdn.example%2Fimg%2Fibank%2FO1CN01iGaOpD2J0Tpnhen3P_%21%212209318069359-0-cib.jpg%22%2C%22offerPrice%22%3A%221.34%22%7D%5D"))
                    }
                }),

                SettingModel("新详情容器测试(单商品)", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        // Same float detail form as the multi-offer row but with no offerList, so
                        // only the one offer id in the path is passed.
                        navn.to(Uri.parse("https://detail.1688.com/offer/935047219537.html?showType=float"))
                    }
                }),

                SettingModel("新详情容器测试(多商品)", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("https://detail.1688.com/offer/921542126319.html?showType=float&offerList=%5B%7B%22offerId%22%3A%22935047219537%22%2C%22offerImg%22%3A%22https%3A%2F%2Fcbu01.cdn.example%2Fimg%2Fibank%2FO1CN013fJCDV1FkV0zTyx7n_%21%216000000000525-0-cib.jpg%22%2C%22offerPrice%22%3A%222.11%22%7D%2C%7B%22offerId%22%3A%22921542126319%22%2C%22offerImg%22%3A%22https%3A%2F%2Fcbu01.cdn.example%2Fimg%2Fibank%2FO1CN01iGaOpD2J0Tpnhen3P_%21%212209318069359-0-cib.jpg%22%2C%22offerPrice%22%3A%221.34%22%7D%2C%7B%22offerId%22%3A%22829916858999%22%2C%22offerImg%22%3A%22https%3A%2F%2Fcbu01.cdn.example%2Fimg%2Fibank%2FO1CN01hLQsIU1Bs2zIoh5pb_%21%210-0-cib.jpg%22%2C%22offerPrice%22%3A%221.23%22%7D%5D"))
                    }
                }),

                SettingModel("OD测试-771637424590", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("http://native.market.example/detail/page/index.html?offerId=771637424590"))
                    }
                }),

                SettingModel("跳转主客测试", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Targets an activity in another application's package through an explicit
                        // ComponentName. It opens only if that app is installed and the activity
                        // is exported.
                        val intent = Intent()
                        intent.setComponent(ComponentName("com.alibaba.wireless",
                            "com.alibaba.wireless.divine_imagesearch.capture.SearchImageCaptureActivity"))
                        // NO_HISTORY keeps the started activity out of the back stack once the
                        // user leaves it. NO_ANIMATION, together with overridePendingTransition(0,
                        // 0), suppresses the transition on both sides.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                        // Only ActivityNotFoundException is caught, so when the other app is
                        // absent the tap does nothing visible.
                        try {
                            // The unqualified startActivity and overridePendingTransition resolve
                            // to the enclosing activity, because the listener object has no such
                            // members.
                            startActivity(intent)
                            overridePendingTransition(0, 0)
                        } catch (e: ActivityNotFoundException) {
                        }
                    }
                }),


                SettingModel("OD加购测试-线上品", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        // The two add-to-cart rows differ only in the offerId inside the encoded
                        // contentUrl.
                        navn.to(Uri.parse("http://popups.m.1688.com/index.htm?version=2.0&contentType=h5&navhide=forward&orientation=fromBottom&showNow=true&windowMaskColor=000000&windowMaskAlpha=0.7&widthRatio=1&heightRatio=1&contentUrl=https%3A%2F%2Fair.shop.example%2Fkapp%2Fctf%2Fsku-container%2Findex%3FcornerRadius%3D12x12x12x12%26__immersive__%3D1%26widthRatio%3D1%26_wvUseWKWebView%3Dtrue%26needLogin%3Dtrue%26scene%3DnativeOD%26__existtitle__%3D1%26spm%3Dbottombar%2Fh5quickorder.1%26actionType%3DaddCart%26status_bar_transparent%3Dtrue%26offerId%3D865275403757%26disableNav%3DYES%26__removesafearea__%3D1%26heightRatio%3D1%26fromkv%3Dofferdetail%3Aapp%3BipvId%3A213e3fad17544646166482929e1e26%26heightRatio%3D1%26yacht%3Dtrue"))
                    }
                }),
                SettingModel("OD加购测试-测试品", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("http://popups.m.1688.com/index.htm?version=2.0&contentType=h5&navhide=forward&orientation=fromBottom&showNow=true&windowMaskColor=000000&windowMaskAlpha=0.7&widthRatio=1&heightRatio=1&contentUrl=https%3A%2F%2Fair.shop.example%2Fkapp%2Fctf%2Fsku-container%2Findex%3FcornerRadius%3D12x12x12x12%26__immersive__%3D1%26widthRatio%3D1%26_wvUseWKWebView%3Dtrue%26needLogin%3Dtrue%26scene%3DnativeOD%26__existtitle__%3D1%26spm%3Dbottombar%2Fh5quickorder.1%26actionType%3DaddCart%26status_bar_transparent%3Dtrue%26offerId%3D779495526315%26disableNav%3DYES%26__removesafearea__%3D1%26heightRatio%3D1%26fromkv%3Dofferdetail%3Aapp%3BipvId%3A213e3fad17544646166482929e1e26%26heightRatio%3D1%26yacht%3Dtrue"))
                    }
                }),

                SettingModel("OD测试-928182039700", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("http://native.market.example/detail/page/index.html?offerId=928182039700"))
                    }
                }),

                SettingModel("OD测试-897788290760", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("http://native.market.example/detail/page/index.html?offerId=897788290760"))
                    }
                }),

                SettingModel("黑灯页测试", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Fills LightOffParams by hand with six image URLs and fixed scene,
                        // business and action names, then opens the dialog over this activity.
                        var lightOffParams = LightOffParams()
                        // The loop below numbers the six images 0 to 5, so 3 falls within that
                        // range.
                        lightOffParams.defaultIndex = 3
                        var list: MutableList<String?>? = arrayListOf<String?>(
                            "https://cbu01.cdn.example/img/ibank/O1CN01M4zi8X2I3r8rqVk3e_!!2216204429231-0-cib.jpg",
                            "https://cbu01.cdn.example/img/ibank/O1CN01GhXAfg2I3r8r5cc0Z_!!2216204429231-0-cib.jpg",
                            "https://cbu01.cdn.example/img/ibank/O1CN019aMALZ2I3r8r2jlI8_!!2216204429231-0-cib.jpg",
                            "https://cbu01.cdn.example/img/ibank/O1CN015Po34f2I3r8oqtBOC_!!2216204429231-0-cib.jpg",
                            "https://cbu01.cdn.example/img/ibank/O1CN01H7KhCY2I3r8juBDys_!!2216204429231-0-cib.jpg",
                            "https://cbu01.cdn.example/img/ibank/O1CN01EOghCv2I3r8oqsubp_!!2216204429231-0-cib.jpg"
                        )
                        lightOffParams.isIswlImage = false
                        lightOffParams.scene = "lightoff"
                        lightOffParams.bizName = "IMAGE"
                        lightOffParams.actionName = "COLLECT_AI_GENERATE_IMAGE"
                        lightOffParams.searchKeyWords = "测试AI创款"
                        var mediaList: ArrayList<PageItem?> = ArrayList<PageItem?>()
                        var index: Int = 0
                        // Post-increment gives the first URL index 0 and the sixth index 5. The
                        // list is declared nullable but always holds the literal above, so the !!
                        // cannot fail here.
                        for (media in list!!) {
                            mediaList.add(PageItem(media, index++))
                        }
                        lightOffParams.mediaList = mediaList
                        // Receives this activity and the filled params. Nothing from the dialog is
                        // returned to this screen.
                        LightOffDialog.showLightOff(this@LiteDeveloperActivity, lightOffParams)
                    }
                }),

                SettingModel("Cyber Debug工具", isDinamicToolOpen,
                    object : OnCheckCallback {
                        override fun onCheckCallback(isChecked: Boolean): Boolean {
                            // DEBUG_OPEN is a top-level mutable flag imported from the Cyber
                            // common package, so the change takes effect in memory at once. The
                            // saved key restores the switch position the next time the list is
                            // built.
                            DEBUG_OPEN = isChecked
                            sp!!.edit().putBoolean("isDinamicToolOpen", isChecked)
                                .apply()
                            return isChecked
                        }
                    }),

                SettingModel("Cyber Debug信息", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("http://cyber.shop.example/dev_info"))
                    }
                }),

                SettingModel("Cyber 测试页面", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("https://cybert.m.1688.com/common/index.html?biz=default&subBiz=default&scene=demo&param=%7B%22data%22%3A%22test%22%7D&defaultSceneName=pegasus_3944014"))
                    }
                }),

                SettingModel("首页订阅测试页面", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        navn.to(Uri.parse("https://cybert.m.1688.com/common/index.html?biz=1688ai&scene=1688ai&param=%7B%22data%22%3A%22test%22%7D&defaultSceneName=pegasus_3977312"))
                    }
                }),

                SettingModel("miniSearch测试页面", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        val navn = Navn.from()
                        // Uri.parse does not encode, so the non-ASCII keyword travels in raw form.
                        navn.to(Uri.parse("https://minisearch.lite.1688.com/index.html?keywords=皮鞋"))
                    }
                }),

                SettingModel("切换首页为CyberPage", isCyberHomePageOpen,
                    object : OnCheckCallback {
                        override fun onCheckCallback(isChecked: Boolean): Boolean {
                            // Only the preference is written; nothing here switches the home page
                            // now. The change shows up wherever the isCyberHomePageOpen key is
                            // read again, such as the next build of this list.
                            sp.edit().putBoolean("isCyberHomePageOpen", isChecked).apply()
                            return isChecked
                        }
                    }),

                SettingModel("是否开启通知权限", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Checks the permission at tap time and appends the result to the fixed
                        // label in a toast.
                        val tips =
                            "是否开启通知权限:" + NotifyPermissionChecker.checkNotifyPermission(this@LiteDeveloperActivity)
                        ToastUtil.showToast(tips)
                    }
                }),

                SettingModel("开启通知权限", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Delegates to NotifyPermissionChecker with this activity as context; no
                        // outcome comes back to this screen.
                        NotifyPermissionChecker.requestNotifyPermission(this@LiteDeveloperActivity)
                    }
                }),

                SettingModel("跳转开启系统通知", object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Delegates to NotifyPermissionChecker with this activity as context; no
                        // outcome comes back to this screen.
                        NotifyPermissionChecker.gotoNotificationSetting(this@LiteDeveloperActivity)
                    }
                }),

                SettingModel("开启JSError信息弹窗", isJSErrorAlertOpen,
                    object : OnCheckCallback {
                        override fun onCheckCallback(isChecked: Boolean): Boolean {
                            // Writes to init_data_config, the same file read into
                            // isJSErrorAlertOpen, so the switch shows the saved state the next
                            // time the list is built.
                            initDataSp.edit().putBoolean("jsErrorAlertSwitch", isChecked).apply()
                            return isChecked
                        }
                    }),
            ))
        )
    }
}
