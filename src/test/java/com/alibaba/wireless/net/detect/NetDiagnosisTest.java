package com.alibaba.wireless.net.detect;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.lite.R;
import com.alibaba.wireless.windvane.view.AliWebErrorView;
import com.taobao.orange.OrangeConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.shadow.api.Shadow;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;

import anet.channel.status.NetworkStatusHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The network diagnosis page: opened from a failed web page, the pop window runs the diagnosis against the hosts of the
 * networkDiagnosis settings (here this machine) and shows the verdict.
 */
@RunWith(RobolectricTestRunner.class)
public class NetDiagnosisTest {

    private static final String NS = "networkDiagnosis";
    private String oldMtopHost;
    private String oldCdnHost;
    private ServerSocket server;

    @Before
    public void setUp() throws Exception {
        AliNetDiagnosisManager.init();
        oldMtopHost = AliNetDiagnosisConfig.getMTOPHost();
        oldCdnHost = AliNetDiagnosisConfig.getCDNHost();
        // On Wi-Fi the verdict comes from the probes (on mobile it comes from the network type alone).
        NetworkStatusHelper.setStatus(NetworkStatusHelper.NetworkStatus.WIFI);
        server = new ServerSocket(0, 50, InetAddress.getByName("localhost"));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        NetworkStatusHelper.setStatus(null);
        OrangeConfig.getInstance().setConfig(NS, "mtop_host", oldMtopHost);
        OrangeConfig.getInstance().setConfig(NS, "cdn_host", oldCdnHost);
        OrangeConfig.getInstance().setConfig(NS, "mtop_host", null);
        OrangeConfig.getInstance().setConfig(NS, "cdn_host", null);
    }

    /** Opens the diagnosis window from a web page's error view, lets its task run and returns the window once the page shows a verdict. */
    private Dialog diagnose(String mtopHost, String cdnHost) {
        OrangeConfig.getInstance().setConfig(NS, "mtop_host", mtopHost);
        OrangeConfig.getInstance().setConfig(NS, "cdn_host", cdnHost);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A web page that failed to load offers the diagnosis on its error view.
        View errorView = new AliWebErrorView(activity).showDiagnosisEntrance(true).getView();
        activity.setContentView(errorView);
        errorView.findViewById(R.id.btn_net_diagnosis_entry).performClick();
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        looper.idle();
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue("the diagnosis window is shown", window != null && window.isShowing());
        // The page starts the task one second after it shows.
        looper.idleFor(Duration.ofSeconds(1));
        long deadline = System.currentTimeMillis() + 15_000;
        View task = window.findViewById(R.id.net_diagnosis_task_container);
        View solution = window.findViewById(R.id.network_diagnosis_solution_container);
        View buttons = window.findViewById(R.id.bottom_button_container);
        while (buttons.getVisibility() != View.VISIBLE && solution.getVisibility() != View.VISIBLE
                && System.currentTimeMillis() < deadline) {
            looper.poll(deadline - System.currentTimeMillis());
            looper.idle();
        }
        assertTrue("the page shows a verdict", buttons.getVisibility() == View.VISIBLE || solution.getVisibility() == View.VISIBLE);
        return window;
    }

    private static String text(Dialog window, int id) {
        return ((TextView) window.findViewById(id)).getText().toString();
    }

    @Test
    public void reachableHostsGiveANormalNetworkAndBackClosesThePage() throws Exception {
        String host = "localhost:" + server.getLocalPort();
        Dialog window = diagnose(host, host);
        assertEquals("您的网络正常", text(window, R.id.tv_network_diagnosis_state));
        assertEquals(View.GONE, window.findViewById(R.id.network_diagnosis_solution_container).getVisibility());
        // The probes really connected to the configured host.
        server.setSoTimeout(1000);
        server.accept().close();

        window.findViewById(R.id.net_diagnosis_btn_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("back closes the window", !window.isShowing());
    }

    @Test
    public void closedHostsGiveNoNetworkAndTheSolutionText() throws Exception {
        String closed = "localhost:" + server.getLocalPort();
        server.close();
        Dialog window = diagnose(closed, closed);
        assertEquals(View.GONE, window.findViewById(R.id.net_diagnosis_task_container).getVisibility());
        assertEquals(View.GONE, window.findViewById(R.id.bottom_button_container).getVisibility());
        assertTrue(text(window, R.id.tv_network_diagnosis_resolution).startsWith("您的设备未启用移动网络或 Wi-Fi 网络"));
    }
}
