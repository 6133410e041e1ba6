package com.alibaba.lite.dialog.lightoff.utils.download;

import java.io.File;

/**
 * Callbacks for reading one stored resource: file found or missing.
 */
public interface IResReadListener<T> {

    void onResourceRead(String sPath, File sFile);


    void onResourceNotFound(String sPath);

}
