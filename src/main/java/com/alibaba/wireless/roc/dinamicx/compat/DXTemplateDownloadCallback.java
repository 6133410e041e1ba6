package com.alibaba.wireless.roc.dinamicx.compat;

import java.util.List;

/**
 * Told which of the requested templates finished downloading.
 */
public interface DXTemplateDownloadCallback {
    void onSuccess(List<DinamicTemplateCompat> finishedList);
}
