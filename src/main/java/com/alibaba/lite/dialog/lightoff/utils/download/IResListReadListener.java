package com.alibaba.lite.dialog.lightoff.utils.download;

import java.io.File;
import java.util.Map;

/**
 * Receives a batch of resources read from storage, keyed to files.
 */
public interface IResListReadListener {

    void readResourceList(Map<String, File> files);

}
