// Stand-in for the Umi publisher SDK: one file to upload.
package com.taobao.umipublish.tnode.submit.upload;

public class UploadTask {
    private final String filePath;
    private final String fileType;
    private final long fileSize;

    public UploadTask(String filePath, String fileType, long fileSize) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileType() {
        return fileType;
    }

    public long getFileSize() {
        return fileSize;
    }
}
