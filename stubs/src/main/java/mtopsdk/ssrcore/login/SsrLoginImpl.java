// Stand-in for the mtop SSR SDK: the SSR instance's sign-in; not signed in until a test's own call signs in.
package mtopsdk.ssrcore.login;

import android.content.Context;

import com.taobao.tao.remotebusiness.login.IRemoteLogin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SsrLoginImpl implements IRemoteLogin {
    private static final Map<String, SsrLoginImpl> INSTANCES = new ConcurrentHashMap<>();

    private final String instanceId;
    private volatile boolean sessionValid;

    private SsrLoginImpl(String instanceId) {
        this.instanceId = instanceId;
    }

    public static SsrLoginImpl getSsrLoginImpl(Context context, String instanceId) {
        return INSTANCES.computeIfAbsent(instanceId == null ? "SSR" : instanceId, SsrLoginImpl::new);
    }

    public String getInstanceId() {
        return instanceId;
    }

    /** Marks the session valid or not (tests sign in through this). */
    public void setSessionValid(boolean valid) {
        this.sessionValid = valid;
    }

    @Override
    public boolean isSessionValid() {
        return sessionValid;
    }

    @Override
    public boolean isLogining() {
        return false;
    }

    /** There is no sign-in UI here: the attempt fails at once unless the session is already valid. */
    @Override
    public void login(onLoginListener listener, boolean showLoginUI) {
        if (listener == null) {
            return;
        }
        if (sessionValid) {
            listener.onLoginSuccess();
        } else {
            listener.onLoginFail();
        }
    }
}
