// Stand-in for the mtop SDK: a named gateway client instance; requests go to the in-process LocalMtopServer.
package mtopsdk.mtop.intf;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.IMTOPDataObject;
import mtopsdk.mtop.domain.MtopRequest;
import mtopsdk.mtop.global.MtopConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One instance per id ("INNER", "SSR", ...). It keeps the settings the app gives it (ttid, env,
 * device id, session); it is "inited" once created with a context.
 */
public class Mtop {

    public interface Id {
        String INNER = "INNER";
        String OPEN = "OPEN";
        String PRODUCT = "PRODUCT";
        String SSR = "SSR";
    }

    private static final Map<String, Mtop> INSTANCES = new ConcurrentHashMap<>();

    private final String instanceId;
    private final MtopConfig mtopConfig;
    private volatile boolean inited;
    private volatile String deviceId;
    private volatile String sid;
    private volatile String userId;

    private Mtop(String instanceId) {
        this.instanceId = instanceId;
        this.mtopConfig = new MtopConfig(instanceId);
    }

    public static Mtop instance(String instanceId, Context context) {
        return instance(instanceId, context, null);
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        String id = instanceId == null || instanceId.isEmpty() ? Id.INNER : instanceId;
        Mtop mtop = INSTANCES.get(id);
        if (mtop == null) {
            Mtop created = new Mtop(id);
            mtop = INSTANCES.putIfAbsent(id, created);
            if (mtop == null) {
                mtop = created;
            }
        }
        synchronized (mtop) {
            if (context != null && mtop.mtopConfig.context == null) {
                mtop.mtopConfig.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
                mtop.inited = true;
            }
            if (ttid != null) {
                mtop.mtopConfig.ttid = ttid;
            }
        }
        return mtop;
    }

    /** The instance with this id, or null when none was created. */
    public static Mtop getMtopInstance(String instanceId) {
        return INSTANCES.get(instanceId);
    }

    public String getInstanceId() {
        return instanceId;
    }

    public MtopConfig getMtopConfig() {
        return mtopConfig;
    }

    public boolean isInited() {
        return inited;
    }

    public Mtop registerTtid(String ttid) {
        mtopConfig.ttid = ttid;
        return this;
    }

    public String getTtid() {
        return mtopConfig.ttid;
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            mtopConfig.envMode = envMode;
        }
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return mtopConfig.envMode;
    }

    public Mtop logSwitch(boolean on) {
        mtopConfig.logSwitch = on;
        return this;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public Mtop registerDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Mtop registerSessionInfo(String sid, String userId) {
        this.sid = sid;
        this.userId = userId;
        return this;
    }

    public Mtop registerSessionInfo(String sid, String ecode, String userId) {
        return registerSessionInfo(sid, userId);
    }

    public Mtop logout() {
        this.sid = null;
        this.userId = null;
        return this;
    }

    public String getSid() {
        return sid;
    }

    public String getMultiAccountSid(String userInfo) {
        return sid;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSessionValid() {
        return sid != null && !sid.isEmpty();
    }

    public MtopBuilder build(IMTOPDataObject request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }

    /** Forgets every instance (for tests). */
    public static void resetForTest() {
        INSTANCES.clear();
    }
}
