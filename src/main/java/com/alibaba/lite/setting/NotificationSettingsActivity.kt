/*
 * Builds the notification settings screen in Compose and hosts it in an activity. On first
 * composition it asks MessageSwitchService for the stored message switch, and shows a toggle bound
 * to that value plus a row that opens the system notification settings. Two pieces of state drive
 * the toggle: the loaded switch value, and a pending flag that covers the time between a save
 * request and its callback. The close icon finishes the hosting activity. The activity turns off
 * decor fitting, so the content pads itself away from the system bars.
 */
package com.alibaba.lite.setting

import android.app.Activity
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.view.WindowCompat
import com.alibaba.lite.R
import com.alibaba.lite.notification.permission.NotifyPermissionChecker
import com.alibaba.lite.setting.service.MessageSwitchService
import com.alibaba.lite.util.DataTrackUtil

@Composable
fun NotificationSettingsContent() {
    val context = LocalContext.current
    // Null means the query has not answered yet, and the toggle shows unchecked until then.
    var messageSwitch by remember { mutableStateOf<Boolean?>(null) }
    // Set when a save starts and cleared in the save callback whatever its result, so the toggle
    // stays disabled for exactly one request.
    var pending by remember { mutableStateOf(false) }

    // The Unit key runs the query once when the composable enters composition, not on every
    // recomposition.
    LaunchedEffect (Unit) {
        MessageSwitchService.queryMessageSwitch(context) {
            messageSwitch = it
            Log.d("MessageSwitchService", "messageSwitch: $messageSwitch")
        }
    }

    // systemBarsPadding is what keeps the header out from under the bars, since onCreate turns off
    // decor fitting.
    Box(modifier = Modifier.fillMaxSize().systemBarsPadding()) {
        Column(modifier = Modifier.fillMaxSize()) {
            Box(modifier = Modifier.fillMaxWidth().height(44.dp).padding(start = 12.dp, end = 12.dp)) {
                Text(
                    text = "消息通知",
                    modifier = Modifier.align(Alignment.CenterStart),
                    color = Color.Black,
                    fontSize = 24.sp
                )

                Image(
                    painter = painterResource(R.drawable.common_close),
                    contentDescription = null,
                    modifier = Modifier.width(24.dp).height(24.dp)
                        .align(Alignment.CenterEnd)
                        .clickable {
                            // LocalContext is not always an Activity, and with any other context
                            // the close icon does nothing.
                            if (context is Activity) {
                                context.finish()
                            }
                        },
                    contentScale = ContentScale.Crop
                )
            }

            // weight(1f) gives this list all the height left below the 44dp header.
            Column(modifier = Modifier.fillMaxWidth().weight(1f).padding(top = 12.dp, bottom = 12.dp)) {
                SwitchListItem(
                        title = "接收应用消息提示",
                        checked = messageSwitch ?: false,
                        disabled = pending,
                        onCheckedChange = { value ->
                            // ignore toggles while a save is still in flight
                            if (pending) return@SwitchListItem
                            pending = true
                            DataTrackUtil.click("/1688ai.mysettings.msg.receivemsgtoggle", mutableMapOf("isChecked" to value.toString()))
                            MessageSwitchService.saveMessageSwitch(context, value) { success ->
                                pending = false
                                // On failure messageSwitch is not written, so the toggle falls
                                // back to its old value. For example, switching off to on with a
                                // failed save leaves it shown as off.
                                if (success) {
                                    messageSwitch = value
                                }
                            }
                        }
                )

                // This row only records a click and opens the system screen, and it never touches
                // messageSwitch.
                ListItem("通知权限管理") {
                    DataTrackUtil.click("/1688ai.mysettings.msg.ossetting")
                    NotifyPermissionChecker.gotoNotificationSetting(context)
                }
            }
        }
    }
}

/** The notification settings screen: NotificationSettingsContent, drawn under the status bar. */
class NotificationSettingsActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With decor fitting off, the window draws behind the status and navigation bars.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            SetStatusBarContentColor(true)
            NotificationSettingsContent()
        }
    }
}
