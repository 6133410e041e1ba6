package com.alibaba.wireless.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Small text-file helpers (UTF-8).
 */
public final class FileUtil {

    private FileUtil() {
    }

    /**
     * The file's text with its lines joined without separators (a one-line value such as a channel
     * id comes back without its line break); null when the file is missing or can't be read.
     */
    public static String readFromFile(File file) {
        if (file == null || !file.isFile() || !file.canRead()) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
        } catch (IOException e) {
            return null;
        }
        return result.toString();
    }

    /**
     * Replaces the file's content with the text (null writes an empty file), creating missing
     * parent folders. Throws when the file can't be written.
     */
    public static void writeToFile(File file, String content) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs() && !parent.exists()) {
            throw new IOException("cannot create " + parent);
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, false), StandardCharsets.UTF_8)) {
            if (content != null) {
                writer.write(content);
            }
        }
    }
}
