/*
 * Decides whether the running app's version name is at least the version given as the first
 * expression argument. It answers false whenever the context, package info, argument or either
 * parsed version is missing or too short. Both versions are split on dots, and only the segments
 * that parse as integers are kept. The first three numbers are then compared in order.
 */
package com.alibaba.lite.launch.dx

import android.content.Context
import android.content.pm.PackageManager
import com.taobao.android.dinamicx.DXRuntimeContext
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser

class DXDataParserAppVersionGreaterEqual : DXAbsDinamicDataParser() {

    /**
     * Returns a Boolean boxed as Any?, and any arguments after the first are ignored.
     */
    override fun evalWithArgs(operationList: Array<Any?>?, runtimeParam: DXRuntimeContext?): Any? {
        // 检查参数和上下文
        if (operationList.isNullOrEmpty() || runtimeParam == null) return false

        val context = runtimeParam.context ?: return false
        val packageManager = context.packageManager ?: return false

        // 获取当前版本
        val currentVersionName = runtimeParam.context.packageName?.let {
            // A null versionName makes the let block yield null, which the elvis turns into a
            // false result.
            packageManager.getPackageInfo(it, 0).versionName
        } ?: return false

        // 解析当前版本号为整数列表 (兼容非数字字符)
        val currentVersion = currentVersionName.split('.').mapNotNull { it.toIntOrNull() }

        // 获取目标版本字符串
        val targetArg = operationList.getOrNull(0)
        // A non-string first argument, such as a number, is rejected rather than converted.
        if (targetArg !is String) return false

        // 解析目标版本号为整数列表
        val targetVersion = targetArg.split('.').mapNotNull { it.toIntOrNull() }

        // 确保两个版本号都至少有3位
        if (currentVersion.size < 3 || targetVersion.size < 3) return false

        // 逐位比较版本号
        return when {
            // Dropped non-numeric segments shift later ones forward, so "1.2b.3.4" compares as
            // 1.3.4. For example, current 10.2.5 against target 10.3.0 differs at the second
            // number, and 2 > 3 gives false. Current 10.3.0 against 10.3.0 reaches the last
            // branch, where 0 >= 0 gives true.
            currentVersion[0] != targetVersion[0] ->
                currentVersion[0] > targetVersion[0]
            currentVersion[1] != targetVersion[1] ->
                currentVersion[1] > targetVersion[1]
            else ->
                currentVersion[2] >= targetVersion[2]
        }
    }

    /**
     * Constant identifier on the companion object so callers can refer to this parser; its value
     * is used as given.
     */
    companion object {
        // 自定义解析器ID
        const val DX_PARSER_APPVERSIONGREATEREQUAL = 857469757958849759L
    }
}
