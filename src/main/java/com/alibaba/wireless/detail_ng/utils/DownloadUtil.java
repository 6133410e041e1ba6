/*
 * Downloads a list of image URLs to the device after asking for the storage or media permission,
 * showing a loading dialog and a result toast. The public entry builds a permission task; only on
 * grant does the private download step run, which shows the dialog, hands the list to
 * DistributeDownloader and closes the dialog in its callback.
 */
package com.alibaba.wireless.detail_ng.utils;

import android.Manifest;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

import com.alibaba.wireless.container.res.downloader.DistributeDownloader;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.dialog.LoadingDialog;

import java.util.List;

public class DownloadUtil {


    /**
     * 申请权限
     * 
     * @param activity
     * @param pics
     */
    public static void downLoadPicWithPermission(Activity activity, List<String> pics) {
        String permission;
        // From API 33 the media image read permission is requested; older versions ask for
        // external storage write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }

        PermissionHelper.buildPermissionTask(AppUtil.getApplication(), new String[] { permission })
                .setDescStr("为帮助您使用下载功能，您需要授权我们使用您的存储权限，拒绝后1688将无法为您提供该项服务。")
                .setButtonColor(Color.parseColor("#FF6000")).setCancellable(true).setTaskOnPermissionGranted(() -> {
                    downLoadRes(activity, pics);
                }).setTaskOnPermissionDenied(() -> {
                    // On denial nothing is downloaded and the user is pointed to the permission
                    // settings screen.
                    PermissionHelper.requestPermissionViaSettingScreen(activity, "未取得您的存储权限。请在应用权限设置中打开权限。", true);
                })
            .execute();
    }



    /**
     * 下载资源
     * 
     * @param activity
     * @param pics
     */
    private static void downLoadRes(Activity activity, List<String> pics) {
        // An empty list does nothing, not even showing the dialog.
        if (!pics.isEmpty()) {
            LoadingDialog loadingDialog = LoadingDialog.show(activity, "图片下载中，请稍后...", true);
            DistributeDownloader.getInstance().downloadResource(pics, (success, images) -> {
                // Runs for every result. The dialog always closes; the toast says whether any image
                // was saved.
                loadingDialog.dismiss();
                // A success flag with an empty image list still gets the failure toast.
                if (success && !images.isEmpty()) {
                    ToastUtil.showToast("已保存素材至相册");
                } else {
                    ToastUtil.showToast("图片下载失败，请稍后重试");
                }
            });
        }
    }
}
