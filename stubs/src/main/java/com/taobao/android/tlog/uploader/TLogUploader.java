// Stand-in for the TLog uploader: there is no network here, so every upload reports an error.
package com.taobao.android.tlog.uploader;

import com.taobao.tao.log.TLog;
import com.taobao.tao.log.upload.FileUploadListener;
import com.taobao.tao.log.upload.LogUploader;

import java.util.Map;
import java.util.UUID;

public class TLogUploader implements LogUploader {
    @Override
    public void startUpload(String fileType, String[] files, Map<String, String> extraInfo, FileUploadListener listener) {
        int count = files == null ? 0 : files.length;
        TLog.logi("TLogUploader", "startUpload", fileType + " files=" + count);
        if (listener != null) {
            listener.onError(UUID.randomUUID().toString(), "NETWORK_UNAVAILABLE", "uploads are not possible in this build");
        }
    }

    @Override
    public void cancel() {
    }
}
