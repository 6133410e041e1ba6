// Stand-in for the mtop SDK: settings of one Mtop instance, including its filter chains.
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.framework.manager.FilterManager;
import mtopsdk.framework.manager.impl.InnerFilterManagerImpl;
import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public final String instanceId;
    public Context context;
    public String ttid;
    public String appKey;
    public String appVersion;
    public int onlineAppKeyIndex;
    public int dailyAppkeyIndex;
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
    public volatile FilterManager filterManager = new InnerFilterManagerImpl();
    public volatile boolean logSwitch;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}
