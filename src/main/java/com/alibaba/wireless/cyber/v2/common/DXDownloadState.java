package com.alibaba.wireless.cyber.v2.common;

/**
 * Why a template download was reported: SUCCESS (downloaded as asked); FAILED; FAILED_BUT_EXIST (the download failed but the
 * exact version is on disk); DOWNGRADE (only an older version is usable).
 */
public enum DXDownloadState {
    SUCCESS,
    FAILED,
    FAILED_BUT_EXIST,
    DOWNGRADE
}
