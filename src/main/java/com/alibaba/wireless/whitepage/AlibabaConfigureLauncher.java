/*
 * When execute is called, registers one fixed list of activity class names through
 * PageConfigure.addBlackPage and a second list through addSimplePage, black pages first. What each
 * list changes is decided inside PageConfigure.
 */
package com.alibaba.wireless.whitepage;

import com.taobao.monitor.terminator.Executor;
import com.taobao.monitor.terminator.configure.PageConfigure;

public class AlibabaConfigureLauncher implements Executor {
    @Override
    public void execute() {
        initBlackPages();
        initSimplePages();
    }

    private void initBlackPages() {
        // Entries are fully qualified class name strings with no compile-time link to the classes.
        // If an activity is renamed or moved, its entry silently stops matching.
        String[] blackPages = {"com.alibaba.wireless.microsupply.flutter.CustomALiFlutterActivity", "com.alibaba.wireless.microsupply.flutter.TransparentAliFlutterActivity", "com.alibaba.wireless.launch.LandingActivity", "com.alibaba.wireless.launch.LauncherActivity", "com.alibaba.wireless.seller.launch.MainActivity", "com.alibaba.wireless.seller.launch.LandingActivity"};
        for (String PageName : blackPages) {
            PageConfigure.addBlackPage(PageName);
        }
    }

    private void initSimplePages() {
        // To add a page to this list, append its fully qualified activity class name; nothing
        // checks that the class exists.
        String[] simplePages = {"com.alibaba.wireless.photopicker.ui.PreViewActivity", "com.alibaba.wireless.UnifyLoginActivity", "com.alibaba.wireless.permission.PermissionAskActivity", "com.alibaba.wireless.share.ShareActivity", "com.alibaba.wireless.divine_imagesearch.capture.imageedit.ImageAnalyseActivity", "com.alibaba.wireless.microsupply.flutter.FlutterSoLoadingActivity"};
        for (String PageName : simplePages) {
            PageConfigure.addSimplePage(PageName);
        }
    }
}
