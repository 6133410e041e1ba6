/*
 * Reads a downloaded file as text for the IConverter contract.
 */
package com.alibaba.lite.dialog.lightoff.utils.download.converter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class ContentConverter implements IConverter<String> {


    @Override
    public String convert(File file) {
        // Returns "" for a null or missing file. Each line gets "\r\n" appended, including the
        // last, so a file holding a, newline, b yields "a\r\nb\r\n". If an IOException occurs, the
        // text read so far is returned. FileReader uses the platform default charset.
        if (file != null && file.exists()) {
            StringBuilder builder = new StringBuilder();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader(file));
                String line = null;
                while ((line = bufferedReader.readLine()) != null) {
                    builder.append(line).append("\r\n");
                }
                bufferedReader.close();
                return builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return builder.toString();
        }
        return "";
    }
}
