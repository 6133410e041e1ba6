// Stand-in for the UGC vision effect SDK: file copy, delete and stream close.
package com.taobao.ugcvision.liteeffect;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Utils {
    /** Copies the file into the folder (made if missing); null when it can't. */
    public static File copyFile(File file, File dir) {
        if (file == null || !file.isFile() || (!dir.isDirectory() && !dir.mkdirs())) {
            return null;
        }
        File copy = new File(dir, file.getName());
        try {
            Files.copy(file.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return copy;
        } catch (IOException e) {
            return null;
        }
    }

    public static void deleteFiles(File... files) {
        for (File file : files) {
            if (file != null) {
                file.delete();
            }
        }
    }

    public static void deleteFiles(String... paths) {
        for (String path : paths) {
            if (path != null) {
                new File(path).delete();
            }
        }
    }

    /** Closes each stream that is there; a failing close is passed over. */
    public static void close(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            try {
                if (closeable != null) {
                    closeable.close();
                }
            } catch (IOException ignored) {
            }
        }
    }
}
