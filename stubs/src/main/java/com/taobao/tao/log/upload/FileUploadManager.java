// Stand-in for the TLog SDK: asks the installed LogUploader to send the log files of a time window.
package com.taobao.tao.log.upload;

import com.taobao.tao.log.TLogInitializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FileUploadManager {
    /** One upload request, kept so tests can read what was asked for. */
    public static final class Request {
        public final long start;
        public final long end;
        public final String level;
        public final String bizCode;
        public final Map<String, String> info;

        Request(long start, long end, String level, String bizCode, Map<String, String> info) {
            this.start = start;
            this.end = end;
            this.level = level;
            this.bizCode = bizCode;
            this.info = info == null ? new HashMap<>() : new HashMap<>(info);
        }
    }

    private static final List<Request> REQUESTS = new ArrayList<>();

    public static List<Request> getRequests() {
        synchronized (REQUESTS) {
            return new ArrayList<>(REQUESTS);
        }
    }

    public static void uploadTLogFileByTime(long start, long end, String level, String bizCode,
                                            Map<String, String> info, FileUploadListener listener) {
        synchronized (REQUESTS) {
            REQUESTS.add(new Request(start, end, level, bizCode, info));
        }
        Map<String, String> extra = new HashMap<>();
        if (info != null) extra.putAll(info);
        extra.put("startTime", String.valueOf(start));
        extra.put("endTime", String.valueOf(end));
        extra.put("level", String.valueOf(level));
        extra.put("bizCode", String.valueOf(bizCode));
        upload("tlog", new String[0], extra, listener);
    }

    static void upload(String type, String[] files, Map<String, String> extra, FileUploadListener listener) {
        LogUploader uploader = TLogInitializer.getInstance().getLogUploader();
        if (uploader != null) {
            uploader.startUpload(type, files, extra, listener);
        } else if (listener != null) {
            listener.onError(UUID.randomUUID().toString(), "NO_UPLOADER", "no log uploader installed");
        }
    }
}
