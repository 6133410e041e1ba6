/*
 * Builds the settings screens in Compose from one page frame (a title bar with a close icon, a
 * scrolling list and an optional bottom bar), plain link rows and switch rows. The main page leads
 * to account, distribution, notification and feedback pages and to the privacy and about pages;
 * the privacy page leads on to the permission page, which reads each grant state while composing.
 * Web links go through openUrl to the app's router, while page changes go through the
 * NavController. The log-out button signs every account out, and once the sign-out callback
 * arrives it closes the activity and opens the login page.
 */
package com.alibaba.lite.setting

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.navigation.NavController
import com.alibaba.lite.R
import com.alibaba.lite.notification.permission.NotifyPermissionChecker
import com.alibaba.wireless.event.util.NotificationsUtils
import com.alibaba.wireless.nav.Navn
import com.alibaba.wireless.user.AliMemberHelper
import com.alibaba.wireless.user.DefaultLoginListener
import com.alibaba.wireless.util.AppUtil
import com.alibaba.wireless.util.ToastUtil
import com.taobao.login4android.membercenter.account.AccountListComponent

/**
 * The settings screen: a NavHost whose pages are main (the list and "log out"), about, privacy and
 * permission. Its content draws under the status bar; each page pads itself below it.
 */
class MySettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is switched on before the content is set, so the pages' own insets padding
        // is what keeps them clear of the system bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent(content = `ComposableSingletons$MySettingsActivityKt`.lambda_1)
    }
}

/** Dark status bar icons and text when [dark] is true, light ones otherwise. */
@Composable
fun SetStatusBarContentColor(dark: Boolean) {
    // The view is read during composition because the window can only be reached through the
    // view's context.
    val view = LocalView.current
    // SideEffect runs after each successful composition, so the status bar appearance follows
    // every change of dark.
    SideEffect {
        // A context that is not an Activity gives no window, and the call then does nothing.
        val window = (view.context as? Activity)?.window ?: return@SideEffect
        WindowCompat.getInsetsController(window, view).isAppearanceLightStatusBars = dark
    }
}

/**
 * Root settings page. Its close icon finishes the whole activity instead of popping back, and a
 * log-out button stays pinned under the list.
 */
@Composable
fun MainContainer(navController: NavController) {
    val context = LocalContext.current
    SettingsPage("设置", onClose = { (context as? Activity)?.finish() }, bottomBar = {
        OutlinedButton(
            onClick = { logOut(context as? Activity) },
            modifier = Modifier.fillMaxWidth().padding(horizontal = 18.dp, vertical = 10.dp).height(42.dp),
            shape = RoundedCornerShape(4.dp),
            border = BorderStroke(0.5.dp, Color(0x33000000)),
            content = `ComposableSingletons$MySettingsActivityKt`.lambda_2
        )
    }) {
        // A context that is not an Activity is passed on as null here.
        ListItem("切换账号") { AliMemberHelper.getService().openMultiLogin(context as? Activity) }
        ListItem("账号与安全") { AccountListComponent.openAccountManagerPage(context as Activity) }
        ListItem("分销管理") { openUrl(context, BizUrlConstants.PUHUO_MANAGE_URL) }
        ListItem("铺货工具") { openUrl(context, BizUrlConstants.PUHUO_TOOL_URL) }
        ListItem("消息通知") { openUrl(context, NotificationsUtils.IN_APP_SETTING_URL) }
        ListItem("意见反馈") { openUrl(context, BizUrlConstants.FEEDBACK_URL) }
        // The route strings "privacy" and "about" must match the destination names registered with
        // the NavController, or navigate fails.
        ListItem("隐私") { navController.navigate("privacy") }
        ListItem("关于我们") { navController.navigate("about") }
    }
}

/**
 * About page: a version row that does nothing, a customer service number that opens the dialer,
 * and two web links; close pops back one page.
 */
@Composable
fun AboutAppScreen(navController: NavController) {
    val context = LocalContext.current
    SettingsPage("关于我们", onClose = { navController.popBackStack() }) {
        // The empty handler still leaves the row clickable, so it shows a ripple but does nothing.
        ListItem("当前版本", AppUtil.getVersionName()) {}
        // Dialling needs no permission: ACTION_DIAL only fills in the number.
        ListItem("客服电话", "4008001688") {
            context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:4008001688")))
        }
        ListItem("证照信息") { openUrl(context, BizUrlConstants.CERTIFICATE_INFO_URL) }
        ListItem("1688AI版服务条款") { openUrl(context, BizUrlConstants.TERMS_OF_SERVICE_URL) }
    }
}

/**
 * Privacy page: one row goes on to the "permission" route and the others open web pages; close
 * pops back one page.
 */
@Composable
fun PrivacyScreen(navController: NavController) {
    val context = LocalContext.current
    SettingsPage("隐私", onClose = { navController.popBackStack() }) {
        ListItem("系统权限管理") { navController.navigate("permission") }
        ListItem("隐私声明") { openUrl(context, BizUrlConstants.PRIVACY_POLICY_URL) }
        ListItem("个人信息收集清单") { openUrl(context, BizUrlConstants.COLLECT_PERSONAL_LIST_URL) }
        ListItem("第三方共享个人信息清单") { openUrl(context, BizUrlConstants.SHARE_PERSONAL_LIST_URL) }
        ListItem("隐私中心") { openUrl(context, BizUrlConstants.PRIVACY_CENTER_URL) }
    }
}

/** The system permissions the app asks for, each with whether it is granted; a tap opens the system's page for it. */
@Composable
fun PermissionScreen(navController: NavController) {
    val context = LocalContext.current
    // The album row checks READ_MEDIA_IMAGES from API 33 and WRITE_EXTERNAL_STORAGE below it. On
    // an API 30 device, for example, it reads "已开启" only when the write permission is held.
    val images = if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_IMAGES
        else Manifest.permission.WRITE_EXTERNAL_STORAGE
    SettingsPage("系统权限管理", onClose = { navController.popBackStack() }) {
        for ((title, permission) in listOf("相机" to Manifest.permission.CAMERA, "相册" to images)) {
            // The grant state is read while composing and nothing observable triggers a new read,
            // so the label shows the state as of the last composition of this page.
            val granted = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            ListItem(title, if (granted) "已开启" else "去设置") {
                // Both the camera row and the album row open this app's details page in system
                // settings, where the user grants or revokes them.
                context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null)))
            }
        }
        // Notification state and its settings page come from NotifyPermissionChecker, not from a
        // runtime permission check.
        ListItem("通知", if (NotifyPermissionChecker.checkNotifyPermission(context)) "已开启" else "去设置") {
            NotifyPermissionChecker.gotoNotificationSetting(context)
        }
        ListItem("权限说明") { openUrl(context, BizUrlConstants.PRIVACY_CENTER_PERMISSION_URL) }
    }
}

/** A 56 dp row: the title, an optional text at the end, and the enter arrow; then a divider. */
@Composable
fun ListItem(title: String, rightText: String = "", onClick: () -> Unit) {
    // clickable comes before padding, so the whole 56 dp row, its side padding included, responds
    // to taps.
    Row(
        modifier = Modifier.fillMaxWidth().height(56.dp).clickable(onClick = onClick).padding(horizontal = 18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the title all the leftover width, which pushes the optional text and
        // the arrow to the end.
        Text(title, modifier = Modifier.weight(1f), color = Color(0xDE000000), fontSize = 16.sp)
        // With the default empty rightText only the arrow shows.
        if (rightText.isNotEmpty()) {
            Text(rightText, color = Color(0x73000000), fontSize = 14.sp)
        }
        Image(painterResource(R.drawable.v6_myali_icon_enter), contentDescription = null, modifier = Modifier.size(16.dp))
    }
    HorizontalDivider(modifier = Modifier.padding(horizontal = 18.dp), thickness = 0.5.dp, color = Color(0x14000000))
}

/** A 56 dp row with the title and a switch; [disabled] greys the switch out and stops its toggles. */
@Composable
fun SwitchListItem(title: String, checked: Boolean, disabled: Boolean, onCheckedChange: (Boolean) -> Unit) {
    // The row itself is not clickable, so only the switch reacts to touches.
    Row(
        modifier = Modifier.fillMaxWidth().height(56.dp).padding(horizontal = 18.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(title, modifier = Modifier.weight(1f), color = Color(0xDE000000), fontSize = 16.sp)
        // The switch keeps no state of its own: it shows checked and reports toggles, so the
        // caller must update checked for it to move.
        Switch(
            checked = checked,
            onCheckedChange = onCheckedChange,
            enabled = !disabled,
            thumbContent = `ComposableSingletons$MySettingsActivityKt`.lambda_3,
            colors = SwitchDefaults.colors(checkedTrackColor = Color(0xFFFF6A00), uncheckedTrackColor = Color(0xFFCCCCCC))
        )
    }
    HorizontalDivider(modifier = Modifier.padding(horizontal = 18.dp), thickness = 0.5.dp, color = Color(0x14000000))
}

/**
 * A page below the status bar: a 44 dp title bar with a close icon, the scrolling list of [items], and
 * the [bottomBar] pinned under it.
 */
@Composable
private fun SettingsPage(title: String, onClose: () -> Unit, bottomBar: (@Composable () -> Unit)? = null, items: @Composable () -> Unit) {
    // systemBarsPadding keeps the title bar below the status bar and the bottom bar above the
    // navigation bar.
    Column(modifier = Modifier.fillMaxSize().systemBarsPadding()) {
        Box(modifier = Modifier.fillMaxWidth().height(44.dp).padding(start = 12.dp, end = 12.dp)) {
            Text(title, modifier = Modifier.align(Alignment.CenterStart), color = Color.Black, fontSize = 24.sp)
            Image(
                painter = painterResource(R.drawable.common_close),
                contentDescription = "关闭",
                modifier = Modifier.size(24.dp).align(Alignment.CenterEnd).clickable(onClick = onClose)
            )
        }
        // weight(1f) gives the list all the height left between the title bar and the bottom bar,
        // so only the list scrolls. The padding follows verticalScroll, so it scrolls with the
        // rows.
        Column(modifier = Modifier.fillMaxWidth().weight(1f).verticalScroll(rememberScrollState())
            .padding(top = 12.dp, bottom = 12.dp)) {
            items()
        }
        // Pages that pass no bottom bar get nothing here.
        bottomBar?.invoke()
    }
}

/**
 * Every web row goes through here, so a single router call decides how each URL opens.
 */
private fun openUrl(context: Context, url: String) {
    Navn.from(context).to(Uri.parse(url))
}

/**
 * Signs out every account. When the sign-out is done (weedout) the screen closes and the login page
 * opens; the listener is registered first so that callback is not missed.
 */
private fun logOut(activity: Activity?) {
    val service = AliMemberHelper.getService()
    service.addLoginListener(object : DefaultLoginListener(true) {
        override fun weedout() {
            ToastUtil.showToast("退出登录成功")
            // With a null activity only the toast and the login call run.
            activity?.finish()
            // Opening the login page comes after finish, so the settings screen is gone when the
            // login page appears.
            service.loginWithParams(true, null)
        }
    })
    service.logoutAll()
}
