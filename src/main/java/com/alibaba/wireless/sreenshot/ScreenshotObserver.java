/*
 * Turns screenshot events into callbacks once the image file has finished writing. onEvent drops
 * other events, empty or pending paths and repeats within 500 ms. It then polls the file size on a
 * pool thread before calling the callback.
 */
package com.alibaba.wireless.sreenshot;

import android.text.TextUtils;

import com.alibaba.wireless.core.util.AliThreadPool;

import java.io.File;

public class ScreenshotObserver extends FileContentObserver {
    ScreenshotChangeCallback callback;

    private int timeDiff = 500;
    private long recordTime = 0;

    public ScreenshotObserver(ScreenshotChangeCallback screenshotChangeCallback) {
        this.callback = screenshotChangeCallback;
    }

    @Override
    void onEvent(int event, final String path) {
        if((event ==  ONE_EVENT) && !TextUtils.isEmpty(path) && !path.contains(".pending-")){
            try {
                long currentTime = System.currentTimeMillis();
                // recordTime is updated before the existence check, so even a missing file starts
                // a new 500 ms quiet window.
                if (currentTime - recordTime <= timeDiff){
                    return;
                }
                recordTime = currentTime;
                if(!new File(path).exists()){
                    return;
                }

                AliThreadPool.runNow(new Runnable() {
                    @Override
                    public void run() {
                        //循环等待文件写入完毕；判断文件大小是否变化，无变化表示写入成功
                        int iter = 0;
                        long lastSize = -1;
                        //  超过2s 则直接回调
                        while (lastSize != new File(path).length() && iter <= 20) {
                            lastSize = new File(path).length();
                            try {
                                Thread.sleep(100);
                            } catch (Throwable e) {
                            }
                            iter++;
                        }
                        callback.screenshotCallback(path);
                    }
                });
            } catch (Throwable e){

            }

        }
    }
}
