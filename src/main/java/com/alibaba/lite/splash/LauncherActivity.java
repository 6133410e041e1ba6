/*
 * Entry activity that puts launch behind privacy consent and an optional activation code before
 * opening AINewMainActivity. When the activity is not its task's root and the link is not the
 * plugin scheme, onCreate only routes a push and finishes. Otherwise each onResume or onNewIntent
 * opens the privacy window, and confirming runs the SDK initialization in initAndCheckIntent.
 * checkInternalTest then either lets goToHome run at once or shows an activation dialog whose
 * callbacks call goToHome or finish. goToHome forwards this Intent's data, action and extras, plus
 * a target_url taken from plugin links.
 */
package com.alibaba.lite.splash;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lite.accs.AccsEventRepository;
import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.base.mtop.NetworkMonitorFilter;
import com.alibaba.lite.base.sls.SLSLog;
import com.alibaba.lite.common.sls.SLSInitConfig;
import com.alibaba.lite.common.sls.SLSLauncher;
import com.alibaba.lite.config.ActivationManager;
import com.alibaba.lite.flow.FlowMonitor;
import com.alibaba.lite.launch.core.AppInitializer;
import com.alibaba.lite.msg.util.MessageReadUtil;
import com.alibaba.lite.network.NetworkStatusTracker;
import com.alibaba.lite.spm.SpmInfoKt;
import com.alibaba.lite.util.DataTrackUtil;
import com.alibaba.lite.util.StringListUtil;
import com.alibaba.lite.weex2.AppWeexEngineAutoInit;
import com.alibaba.wireless.actwindow.ContainerAdapterService;
import com.alibaba.wireless.detail_ng.widget.odyacht.ODPopPageAdapter;
import com.alibaba.wireless.nav.Interceptor;
import com.alibaba.wireless.nav.Navn;
import com.alibaba.wireless.net.NetDataListener;
import com.alibaba.wireless.net.NetResult;
import com.alibaba.wireless.popwindow.core.PopPageAdapter;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import mtopsdk.mtop.intf.Mtop;

public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Not being task root means this activity was started on top of an existing task; that
        // branch routes a push at once, records the link and finishes inside onCreate, which skips
        // onResume and so the whole consent and init flow. A plugin-scheme link takes the full
        // path even then.
        if (isTaskRoot() || isFlowScheme(getIntent())) {
            if (isPushIntent(getIntent())) {
                // 延迟处理推送跳转
                Handler_.getInstance().postDelayed(() -> {
                    directGoToTargetUrlIfNeed(getIntent());
                    recordStartApp();
                }, 1000);
            }
            SpmInfoKt.registerSpm();
        } else {
            if (isPushIntent(getIntent())) {
                directGoToTargetUrlIfNeed(getIntent());
            }
            recordStartApp();
            finish();
        }
    }

    public boolean isFlowScheme(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String path = uri.getPath();
        return "ai1688".equals(scheme) && "aiappnext.example".equals(host) && "/plugin".equals(path);
    }

    public String getFlowTargetUrl(Intent intent) {
        Uri uri = intent.getData();
        if (uri == null) {
            return "";
        }
        // Returns null rather than "" when the link has no url parameter; goToHome checks with
        // isEmpty, so both cases add nothing.
        return uri.getQueryParameter("url");
    }

    /**
     * Presence of the extra is enough, even with an empty value; an exception while reading extras
     * counts as no push.
     */
    public boolean isPushIntent(Intent intent) {
        try {
            if (intent != null && intent.hasExtra("target_url")) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private void directGoToTargetUrlIfNeed(Intent intent) {
        try {
            if (intent != null && intent.hasExtra("target_url")) {
                String url = intent.getStringExtra("target_url");
                // The click event is logged for every Intent with target_url, whether or not
                // routing follows; absent fields go in as null values.
                HashMap<String, String> utMap = new HashMap<>();
                utMap.put("messageId", intent.getStringExtra("messageId"));
                utMap.put("url", url);
                utMap.put("title", intent.getStringExtra("title"));
                utMap.put("content", intent.getStringExtra("content"));
                utMap.put("object_type", intent.getStringExtra("object_type"));
                utMap.put("task_id", intent.getStringExtra("task_id"));
                DataTrackUtil.click("/1688ai.osmessage.msg.msg", utMap);
                if (!TextUtils.isEmpty(url)) {
                    // Only an http(s) link on a host that the router's white list takes (none before the launch tasks ran).
                    Uri uri = Uri.parse(url);
                    Interceptor whiteList = Navn.from().getInterceptor("white_list");
                    // The link opens only when every check passes; a missing white_list
                    // interceptor, or one whose shouldIntercept returns true, drops it silently.
                    if (("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) && !TextUtils.isEmpty(uri.getHost())
                            && whiteList != null && !whiteList.shouldIntercept(this, uri, null)) {
                        Navn.from().to(uri);
                    }
                }
                String messageId = intent.getStringExtra("messageId");
                String messageIdNeedReportRead = intent.getStringExtra("messageIdNeedReportRead");
                // The read report goes out only when messageIdNeedReportRead is exactly "true";
                // its listener ignores progress and result.
                if (!TextUtils.isEmpty(messageId) && "true".equals(messageIdNeedReportRead)) {
                    // 上报已读
                    MessageReadUtil.markMessageAsRead(messageId, new NetDataListener() {
                        @Override
                        public void onProgress(String binderId, int type, int index) {

                        }

                        @Override
                        public void onDataArrive(NetResult netResult) {

                        }
                    });
                }
            }
        } catch (Exception e) {
        }
    }

    private void recordStartApp() {
        Intent intent = getIntent();
        // Only links are counted: an Intent without a data URI string records nothing.
        if (intent != null && !TextUtils.isEmpty(intent.getDataString())) {
            FlowMonitor.getInstance().onStartAppByLink(intent.getDataString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, and onNewIntent runs the same check, so the consent flow is
        // entered again each time.
        check(false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        check(true);
    }

    protected void check(boolean fromNewIntent) {
        showPrivacyWindow();
    }

    private void showPrivacyWindow() {
        PrivacyProtocolWindow privacyProtocolWindow = new PrivacyProtocolWindow(this);
        privacyProtocolWindow.showPrivacyDialog(new OnPrivacyResultCallBack() {
            @Override
            public void onConfirmPrivacyProtocol(boolean isPrivacyReaded) {
                // Stored consent arrives as true and maps to isFirstOpen false; a fresh agreement
                // arrives as false and maps to true.
                initAndCheckIntent(!isPrivacyReaded);
            }

            @Override
            public void onRejectPrivacyProtocol() {
                finish();
            }
        });
    }

    /**
     * Runs only after consent, with initialization completed before checkInternalTest reads
     * activation state; recordStartApp and goToHome run here only when no activation dialog is
     * needed, and in the dialog path only its callback navigates.
     */
    private void initAndCheckIntent(boolean isFirstOpen) {
        // 初始化应用
        AppInitializer.INSTANCE.attach(getApplication());
        AppInitializer.INSTANCE.init();
        ActivationManager.getInstance().updateActivationConfig();
        FlowMonitor.getInstance().trackAppLaunch();
        AppWeexEngineAutoInit.init(getApplication());
        AccsEventRepository.INSTANCE.initialize(getApplication());
        NetworkStatusTracker.INSTANCE.startListen(getApplication());
        ContainerAdapterService.registerAdapter(PopPageAdapter.class, ODPopPageAdapter.class);
        initSLS();
        addMtopFilter();
        if (checkInternalTest()) {
            recordStartApp();
            goToHome();
        }
    }

    private boolean checkInternalTest() {
        // Returns true to navigate at once when already activated or when isEnableActivation is
        // false; false means a dialog is showing and its callbacks own navigation or finishing.
        if (ActivationManager.getInstance().isActivated(this)) {
            return true;
        }
        if (!ActivationManager.getInstance().isEnableActivation()) {
            return true;
        }
        ActivationWindow activationWindow = new ActivationWindow(this);
        activationWindow.showActivationDialog(code -> {
            Map<String, String> utParams = new HashMap<>();
            utParams.put("codeInput", code);
            DataTrack.getInstance().viewClick(null, "activateClick", utParams);
            // Codes are tried in a fixed order: the permanent list, then acceptance of any input
            // saved as "skipActivation" if isEnableActivation has turned false since the dialog
            // opened, then the temporary list; e.g. a wrong code while activation is still enabled
            // reaches the failure branch.
            if (StringListUtil.isInListAndMatchReg(code, ActivationManager.getInstance().getAvailableActivationCode())) {
                // 通过激活码激活
                utParams.put("activateType", "normal");
                DataTrack.getInstance().viewClick(null, "activateSuccess", utParams);
                ActivationManager.getInstance().saveActivationStatus(this, code);
                goToHome();
            } else if (!ActivationManager.getInstance().isEnableActivation()) {
                // 无需通过激活码激活
                utParams.put("activateType", "auto");
                DataTrack.getInstance().viewClick(null, "activateSuccess", utParams);
                ActivationManager.getInstance().saveActivationStatus(this, "skipActivation");
                ToastUtil.showToast("自动激活成功");
                goToHome();
            } else if (StringListUtil.isInListAndMatchReg(code, ActivationManager.getInstance().getAvailableTmpActivationCode())) {
                // 临时激活码
                utParams.put("activateType", "tmp");
                DataTrack.getInstance().viewClick(null, "activateSuccess", utParams);
                ActivationManager.getInstance().saveTmpActivationStatus(this, code);
                goToHome();
            } else {
                // 激活码错误
                DataTrack.getInstance().viewClick(null, "activateFail", utParams);
                ToastUtil.showToast("请输入正确激活码");
                // Repeats the config update made before the check, so the next submission is
                // tested against the refreshed state.
                ActivationManager.getInstance().updateActivationConfig();
            }
            // The dialog callbacks are Kotlin function types, so these Java lambdas must return
            // Unit.INSTANCE.
            return Unit.INSTANCE;
        }, () -> {
            // 取消
            DataTrack.getInstance().viewClick("activateCancel");
            finish();
            return Unit.INSTANCE;
        });
        return false;
    }

    protected void goToHome() {
        Intent i = new Intent();
        // The new Intent carries this Intent's data, action and extras, so the main activity still
        // sees the original link and any push fields.
        i.setData(getIntent().getData());
        i.setAction(getIntent().getAction());
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            i.putExtras(bundle);
        }
        if (isFlowScheme(getIntent())) {
            String targetUrl = getFlowTargetUrl(getIntent());
            if (!TextUtils.isEmpty(targetUrl)) {
                i.putExtra("target_url", targetUrl);
            }
        }
        i.setClass(this, AINewMainActivity.class);
        startActivity(i);
        finish();
    }

    private void initSLS() {
        // 阿里云日志-Android
        SLSLog.init(new SLSInitConfig(getApplication()));
        SLSLauncher.init();
    }

    private void addMtopFilter() {
        // The filter goes after the existing ones on the "INNER" instance; if that instance, its
        // config or its filter manager is null, nothing is added.
        Mtop mtop = Mtop.instance("INNER", getApplication());
        if (mtop != null && mtop.getMtopConfig() != null && mtop.getMtopConfig().filterManager != null) {
            mtop.getMtopConfig().filterManager.addAfter(new NetworkMonitorFilter());
        }
    }
}
