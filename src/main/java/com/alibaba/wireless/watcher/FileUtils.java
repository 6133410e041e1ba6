/*
 * Serializes an object to JSON with fastjson and writes it to a named file in the app's external
 * files directory, under the "Escape" subfolder.
 */
package com.alibaba.wireless.watcher;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.util.AppUtil;
import com.alibaba.wireless.util.FileUtil;

import java.io.File;

public class FileUtils {

    private static final String TAG = "Escape";

    public static void saveAsFile(Object saveMap, String fileName) {
        File externalFilesDir = AppUtil.getApplication().getExternalFilesDir(TAG);
        // getExternalFilesDir can return null, for example when storage is unavailable; nothing is
        // written then.
        if (externalFilesDir != null) {
            // Gives up silently if the folder is missing and cannot be created.
            if (!externalFilesDir.exists() && !externalFilesDir.mkdirs()) {
                return;
            }
            File file = new File(externalFilesDir, fileName);
            try {
                FileUtil.writeToFile(file, JSON.toJSONString(saveMap));
                Log.i(TAG, "saveAsFile success: " + file.getAbsolutePath());
            } catch (Exception e) {
                // Write failures are only logged and never reach the caller.
                Log.e(TAG, fileName + " saveAsFile error", e);
            }
        }
    }
}
