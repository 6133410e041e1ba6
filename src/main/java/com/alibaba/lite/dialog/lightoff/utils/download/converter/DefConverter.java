/*
 * Identity converter that hands back the downloaded file itself.
 */
package com.alibaba.lite.dialog.lightoff.utils.download.converter;

import java.io.File;

public class DefConverter implements IConverter<File> {

    @Override
    public File convert(File file) {
        return file;
    }
}
