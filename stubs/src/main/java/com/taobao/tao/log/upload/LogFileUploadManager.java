// Stand-in for the TLog SDK: uploads the log files whose names start with a prefix, through the LogUploader.
package com.taobao.tao.log.upload;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogFileUploadManager {
    private final Context context;

    public LogFileUploadManager(Context context) {
        this.context = context;
    }

    public void uploadWithFilePrefix(String bizType, String filePrefix, Map<String, String> extraInfo,
                                     FileUploadListener listener) {
        List<String> files = new ArrayList<>();
        File dir = context == null ? null : context.getFilesDir();
        File[] all = dir == null ? null : dir.listFiles();
        if (all != null) {
            for (File f : all) {
                if (filePrefix != null && f.isFile() && f.getName().startsWith(filePrefix)) {
                    files.add(f.getAbsolutePath());
                }
            }
        }
        Map<String, String> extra = new HashMap<>();
        if (extraInfo != null) extra.putAll(extraInfo);
        extra.put("bizType", String.valueOf(bizType));
        FileUploadManager.upload(bizType, files.toArray(new String[0]), extra, listener);
    }
}
