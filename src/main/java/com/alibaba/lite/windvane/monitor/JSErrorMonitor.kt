/*
 * Receives WindVane JavaScript error reports and formats the URL, message and stack into one text.
 * A stored switch then decides what happens: the text is either logged, or shown in a dialog whose
 * copy button puts it on the clipboard.
 */
package com.alibaba.lite.windvane.monitor

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.taobao.windvane.monitor.WVHSCMonitorInterface
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.alibaba.wireless.util.AppUtil

class JSErrorMonitor(private val contextProvider: () -> Context) : WVHSCMonitorInterface.WVJsErrorMonitorInterface {
    /**
     * Name of the SharedPreferences file that holds the alert switch.
     */
    private val netCfgIndivSpName = "init_data_config"

    override fun onOccurJsError(url: String?, errorMessage: String?, stack: String?) {
        // 读取配置开关
        val spInd = AppUtil.getApplication().getSharedPreferences(netCfgIndivSpName, Context.MODE_PRIVATE)
        // The flag is read on every error, so a change takes effect from the next error on; a
        // missing key means log only.
        val alertSwitch = spInd.getBoolean("jsErrorAlertSwitch", false)

        val info = buildString {
            append("JS错误详情:\n\n")
            append("错误URL:\n").append(url ?: "未知").append("\n\n")
            append("错误信息:\n").append(errorMessage ?: "未知错误").append("\n\n")
            append("错误堆栈:\n").append(stack ?: "无堆栈信息")
        }

        if (!alertSwitch) {
            Log.e("JSErrorMonitor", info)
            return
        }

        // The provider is called again for each dialog, and its context must be able to show an
        // AlertDialog.
        val context = contextProvider.invoke()

        AlertDialog.Builder(context)
            .setTitle("JavaScript错误")
            .setMessage(info)
            .setPositiveButton("确定") { dialog, _ -> dialog.dismiss() }
            .setNegativeButton("复制") { dialog, _ ->
                copyToClipboard(context, info)
                dialog.dismiss()
            }
            .setCancelable(true)
            .show()
    }

    private fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("JS错误信息", text)
        clipboard.setPrimaryClip(clip)
    }
}
