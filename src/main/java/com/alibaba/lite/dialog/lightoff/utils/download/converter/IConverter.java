package com.alibaba.lite.dialog.lightoff.utils.download.converter;

import java.io.File;

/**
 * Turns a downloaded file into the caller's chosen result type.
 */
public interface IConverter<T> {

    T convert(File file);

}
