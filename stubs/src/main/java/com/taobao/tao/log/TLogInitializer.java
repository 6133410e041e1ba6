// Stand-in for the TLog SDK: holds the settings the app gives TLog; init() opens local logging.
package com.taobao.tao.log;

import android.app.Application;
import android.content.Context;

import com.taobao.tao.log.message.MessageSender;
import com.taobao.tao.log.upload.LogUploader;

/**
 * Unlike the SDK, init() starts no file writer or uploader: it only sets the initialized flag and
 * turns TLogController on. Settings such as buffer size, log size, compression, slicing, keys and
 * the uploader are only stored. Of them, TLog here reads just the log level, which falls back to V
 * when given null, and a level set after init applies from the next line on.
 */
public class TLogInitializer {
    private static final TLogInitializer INSTANCE = new TLogInitializer();

    public static TLogInitializer getInstance() {
        return INSTANCE;
    }

    private volatile boolean debugMode;
    private volatile boolean initialized;
    private LogLevel logLevel = LogLevel.V;
    private String accsServiceId;
    private String ossBucketName;
    private Context context;
    private Application application;
    private String namePrefix;
    private String logDirName;
    private String appKey;
    private String appVersion;
    private String securityKey;
    private String rsaPublishKey;
    private String userNick;
    private String utdid;
    private String appId;
    private String packageName;
    private String processName;
    private int bufferSize;
    private long logMaxSize;
    private boolean zstd;
    private boolean slice;
    private int sliceSize;
    private int sliceTotalSize;
    private int maxLogDays;
    private LogUploader logUploader;
    private MessageSender messageSender;

    public TLogInitializer builder(Context context, LogLevel level, String logDirName, String namePrefix,
                                   String appKey, String appVersion) {
        this.context = context;
        this.logLevel = level == null ? LogLevel.V : level;
        this.logDirName = logDirName;
        this.namePrefix = namePrefix;
        this.appKey = appKey;
        this.appVersion = appVersion;
        return this;
    }

    public void init() {
        initialized = true;
        TLogController.getInstance().openLog(true);
    }

    public boolean isInitialized() { return initialized; }

    public TLogInitializer setDebugMode(boolean debug) { this.debugMode = debug; return this; }
    public boolean isDebugable() { return debugMode; }
    public LogLevel getLogLevel() { return logLevel; }
    public void setLogLevel(LogLevel level) { this.logLevel = level == null ? LogLevel.V : level; }

    public String getAccsServiceId() { return accsServiceId; }
    public void setAccsServiceId(String id) { this.accsServiceId = id; }
    public String getOssBucketName() { return ossBucketName; }
    public void setOssBucketName(String name) { this.ossBucketName = name; }

    public TLogInitializer setApplication(Application application) { this.application = application; return this; }
    public Application getApplication() { return application; }
    public Context getContext() { return context; }
    public TLogInitializer setSecurityKey(String key) { this.securityKey = key; return this; }
    public TLogInitializer changeRsaPublishKey(String key) { this.rsaPublishKey = key; return this; }
    public TLogInitializer setUserNick(String nick) { this.userNick = nick; return this; }
    public String getUserNick() { return userNick; }
    public TLogInitializer setUtdid(String utdid) { this.utdid = utdid; return this; }
    public String getUtdid() { return utdid; }
    public TLogInitializer setAppId(String appId) { this.appId = appId; return this; }
    public String getAppId() { return appId; }
    public String getAppKey() { return appKey; }
    public String getAppVersion() { return appVersion; }
    public String getNamePrefix() { return namePrefix; }
    public String getLogDirName() { return logDirName; }
    public TLogInitializer setBufferSize(int size) { this.bufferSize = size; return this; }
    public TLogInitializer setPackageName(String name) { this.packageName = name; return this; }
    public TLogInitializer setProcessName(String name) { this.processName = name; return this; }
    public String getProcessName() { return processName; }
    public TLogInitializer setLogMaxSize(long size) { this.logMaxSize = size; return this; }
    public TLogInitializer enableZstd(boolean enable) { this.zstd = enable; return this; }
    public TLogInitializer enableSlice(boolean enable) { this.slice = enable; return this; }
    public TLogInitializer setSliceSize(int size) { this.sliceSize = size; return this; }
    public TLogInitializer setSliceTotalSize(int size) { this.sliceTotalSize = size; return this; }
    public TLogInitializer setMaxLogDays(int days) { this.maxLogDays = days; return this; }
    public int getMaxLogDays() { return maxLogDays; }

    public void setLogUploader(LogUploader uploader) { this.logUploader = uploader; }
    public LogUploader getLogUploader() { return logUploader; }
    public void setMessageSender(MessageSender sender) { this.messageSender = sender; }
    public MessageSender getMessageSender() { return messageSender; }
}
