// Stand-in for the TLog SDK: result of a log file upload.
package com.taobao.tao.log.upload;

public interface FileUploadListener {
    void onSucessed(String taskId, String filePath);

    void onError(String taskId, String errorCode, String detail);
}
