// Stand-in for the TLog SDK: what uploads log files (there is no network here).
package com.taobao.tao.log.upload;

import java.util.Map;

public interface LogUploader {
    /** Uploads the given files; reports the result to the listener. */
    void startUpload(String fileType, String[] files, Map<String, String> extraInfo, FileUploadListener listener);

    void cancel();
}
