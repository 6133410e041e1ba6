/*
 * Lists the stages a desktop run can be in as singleton objects, from START through the six dialog
 * stages, status sync and PREVIEW.
 */
package com.alibaba.lite.clouddesktop

sealed class DesktopRunStatus {
    object START : DesktopRunStatus()
    object SHOW_ACCOUNT_LOGIN_DIALOG : DesktopRunStatus()
    object SHOW_SMSCODE_LOGIN_DIALOG : DesktopRunStatus()
    object SHOW_QR_CODE_DIALOG : DesktopRunStatus()
    object SHOW_PHONE_VERIFY_DIALOG : DesktopRunStatus()
    object SHOW_USER_CONFIRM_DIALOG : DesktopRunStatus()
    object SHOW_ISV_VERIFY_DIALOG : DesktopRunStatus()
    object SYNC_STAUS : DesktopRunStatus()
    object PREVIEW : DesktopRunStatus()
}
