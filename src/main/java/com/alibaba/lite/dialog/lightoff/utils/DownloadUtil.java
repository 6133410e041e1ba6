/*
 * Saves a list of image URLs to the device after first asking for the storage permission that fits
 * the running Android version. On grant it shows a loading dialog, hands the list to
 * DistributeDownloader and shows a success or failure toast when its callback fires; on denial it
 * sends the user to the system settings screen.
 */
package com.alibaba.lite.dialog.lightoff.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;

import com.alibaba.lite.dialog.lightoff.utils.download.DistributeDownloader;
import com.alibaba.wireless.permission.PermissionHelper;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.widget.dialog.LoadingDialog;

import java.util.List;

public class DownloadUtil {

    public static void downLoadPicWithPermission(Activity context,List<String> imgList) {

        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        // API level 33 and up ask for image-media read access instead of the
        // write-external-storage permission used below that level.
        if (Build.VERSION.SDK_INT >= 33) {
            permission = "android.permission.READ_MEDIA_IMAGES";
        }

        PermissionHelper.buildPermissionTask(AppUtil.getApplication(), new String[]{permission})
                .setDescStr("为帮助您使用下载功能，您需要授权我们使用您的存储权限，拒绝后1688将无法为您提供该项服务。")
                // 按钮颜色
                .setButtonColor(Color.parseColor("#FF6000"))
                // true 支持返回退出
                .setCancellable(true)
                // 申请单个权限成功执行操作
                .setTaskOnPermissionGranted(() -> downLoadRes(context,imgList))
                // 申请单个权限失败，打开系统设置
                .setTaskOnPermissionDenied(() -> PermissionHelper.requestPermissionViaSettingScreen(context, "未取得您的存储权限。请在应用权限设置中打开权限。", true))
                .execute();
    }

    private static void downLoadRes(Activity context,List<String> imgList) {
        // An empty list shows no dialog and starts no download; the list itself must not be null.
        if (!imgList.isEmpty()) {
            LoadingDialog loadingDialog = LoadingDialog.show(context, "图片下载中，请稍后...", true);
            DistributeDownloader.getInstance().downloadResource(imgList, (success, infos) -> {
                loadingDialog.dismiss();
                // Success needs both the flag and at least one returned info; the dialog is
                // dismissed first on either path.
                if (success && !infos.isEmpty()) {
                    ToastUtil.showToast("已保存素材至相册");
                } else {
                    ToastUtil.showToast("图片下载失败，请稍后重试");
                }
            });
        }
    }
}
