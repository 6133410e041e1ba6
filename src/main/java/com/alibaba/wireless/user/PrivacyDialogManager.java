/*
 * Decides whether the privacy dialog should be shown. It uses the flag and the last-dialog time
 * kept in PreLoginInfoStorage, and an agree timestamp that must be set through the static setter
 * before the check.
 */
package com.alibaba.wireless.user;

public class PrivacyDialogManager {
    private static boolean showPrivacyDialog = true;
    private static long agreePrivacyTimeStampOrange;

    private static class PrivacyDialogManagerInstance {
        private final static PrivacyDialogManager single = new PrivacyDialogManager();
    }

    public static PrivacyDialogManager getInstance() {
        return PrivacyDialogManagerInstance.single;
    }

    public static void setAgreePrivacyTimeStampOrange(long agreePrivacyTimeStamp) {
        PrivacyDialogManager.agreePrivacyTimeStampOrange = agreePrivacyTimeStamp;
    }

    public boolean isShowPrivacyDialog() {
        showPrivacyDialog = PreLoginInfoStorage.getInstance().getShowPrivacyDialog();
        if (showPrivacyDialog) {
            return true;
        }
        // With the flag false: a saved time of 0 shows the dialog, and a time older than 3 days
        // (259,200,000 ms, which fits in int) also shows it. Within those 3 days the dialog is
        // shown only if the agree timestamp is later than the saved time. Example: dialog at T and
        // agree time T+1000 ms, checked at T+1 day, gives true; an agree time of 0 gives false.
        long privacyDialogTime = PreLoginInfoStorage.getInstance().getLastPrivacyDialogTime();
        if (privacyDialogTime == 0) {
            return true;
        } else if (System.currentTimeMillis() - privacyDialogTime <= 1000 * 60 * 60 * 24 * 3) {
            // 三天内：仅当同意隐私的时间戳更新时再弹
            if (agreePrivacyTimeStampOrange > privacyDialogTime){
                return  true;
            }
            return false;
        } else {
            return true;
        }
    }

}
