/*
 * Hosts a page given by the launching Intent's data URI in a rendering fragment placed into
 * fl_render, and swaps in a web fragment when that fragment reports a downgrade. onCreate runs a
 * fixed sequence in which the URI is read first; the transition, status-bar, header, fragment and
 * XState steps all read weexUrl and do nothing when it is empty. Query parameters on that URL
 * choose the enter and exit animation, the dark status bar and whether the native header is
 * hidden. EventBus events update the header, and a newListenBack event decides whether the back
 * key is sent to the page as a NewNativeBack event instead of closing the activity.
 */
package com.alibaba.wireless.weex2.container;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.lite.R;
import com.alibaba.wireless.AlibabaBaseLibActivity;
import com.alibaba.wireless.common.NotchUtils;
import com.alibaba.wireless.core.util.Global;
import com.alibaba.wireless.ut.util.CamelCaseUtil;
import com.alibaba.wireless.util.DisplayUtil;
import com.alibaba.wireless.util.ToastUtil;
import com.alibaba.wireless.weex2.module.FakeAliWVContext;
import com.alibaba.wireless.weex2.monitor.Weex2Trace;
import com.alibaba.wireless.weex2.widget.header.Weex2Header;
import com.alibaba.wireless.windvane.AliWvAppMgr;
import com.alibaba.wireless.windvane.core.AliWvContext;
import com.alibaba.wireless.windvane.forwing.model.EventModel;
import com.alibaba.wireless.windvane.web.fragment.AliWindvaneFragment;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.xstate.XState;

/**
 * 独立的weex容器
 */
public class Weex2Activity extends AlibabaBaseLibActivity implements OnMSDowngradeListener {

    public static final String KEY_WH_WEEX = "wh_weex";

    protected static final String TAG = "WeexActivity";

    /**
     * 当前页面要展示的weex页面的链接
     */
    protected String weexUrl;
    /**
     * 当前页面要展示的weex页面的链接
     */
    protected String webUrl;
    /**
     * Header view found in the layout; it stays null when weexUrl is empty or the layout has no
     * weex2_header, so each use checks it.
     */
    protected Weex2Header header;
    /**
     * weex 容器
     */
    protected WeexV2Fragment weexPageFragment;
    /**
     * Web fragment that replaces the rendering fragment in onDowngrade; while it is non-null,
     * back-key events go to its WebView instead of weexPageFragment.
     */
    protected AliWindvaneFragment downgradeFragment;
    /**
     * Set in onPause and cleared in onResume; events arriving while paused are dropped by
     * onEventMainThread, header updates included.
     */
    protected boolean isPaused = false;
    /**
     * Created in initFakeAliWVContext and handed to AliWvAppMgr; onDestroy passes the same
     * instance back to clearAliWvContext.
     */
    protected AliWvContext fakeAliWvContext;
    /**
     * When true, the back key is consumed and forwarded to the page as NewNativeBack; it is set
     * only from a newListenBack event's isListen value.
     */
    protected boolean isListenBack = false;
    /**
     * Overwritten by the transAnimation query parameter, so it becomes null when the URL lacks it;
     * only "none" and "fade" change the animations in setPendingTransition and finish.
     */
    protected String transAnimation = "default";
    /**
     * Set by fullScreen when __darkmode__ is 1; onCreate then paints fl_render black.
     */
    private boolean darkMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 注册EventBus，处理Header相关事件
        if (!EventBus.getDefault().isRegistered(Weex2Activity.this)) {
            EventBus.getDefault().register(Weex2Activity.this);
        }
        // Must run first because each of the following steps reads weexUrl.
        parseIntent();
        setPendingTransition();
        fullScreen(this);
        // Subclasses may override getLayoutId, but the layout must contain fl_render because the
        // fragment and the dark background are both placed there.
        setContentView(getLayoutId());// layout_id中必须要有fl_render
        // Hook that runs after the base layout is set and before the header is looked up, so a
        // subclass can replace the whole content view.
        overrideContentView();
        initHeader();
        addWXFragment();
        initFakeAliWVContext();
        injectXState();
        // darkMode is only known after fullScreen has run, so this check has to stay after it.
        if (darkMode){
            View wrapFrameLayout = findViewById(R.id.fl_render);
            wrapFrameLayout.setBackgroundColor(Color.BLACK);
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_weex2;
    }

    protected void overrideContentView(){
    }

    /**
     * 解析 Intent 上携带的 uri 的参数
     */
    protected void parseIntent() {
        Uri uri = getIntent().getData();
        // Without a data URI weexUrl stays null and all URL-dependent setup in onCreate is
        // skipped, leaving an empty container.
        if (null == uri) {
            if (Global.isDebug()) {
                ToastUtil.showToast("Intent.Uri为空");
            }
            return;
        }
        // Both fields start as the same full URI string, query included.
        weexUrl = webUrl = uri.toString();
    }

    protected void addWXFragment() {
        if (TextUtils.isEmpty(weexUrl)) {
            return;
        }
        Map<String, String> mockNav = new HashMap<String, String>();
        // NavStart from the caller marks navigation start, with the current time as default; a
        // caller passing 1000 makes both timing entries the string "1000".
        long navStart = getIntent().getLongExtra("NavStart", System.currentTimeMillis());
        mockNav.put("wxNavigationStart", "" + navStart);
        mockNav.put("ContainerStart", navStart + "");
        weexPageFragment = WeexV2Fragment.newInstance(weexUrl, webUrl, null, mockNav);
        // The activity itself receives the downgrade callback, which swaps this fragment for a web
        // one.
        weexPageFragment.setOnDowngradeListener(this);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.fl_render, weexPageFragment, WeexV2Fragment.FRAGMENT_TAG);
        beginTransaction.commit();
    }

    protected void initHeader() {
        if (TextUtils.isEmpty(weexUrl)) {
            return;
        }
        Uri uri = Uri.parse(weexUrl);
        String existTitle = uri.getQueryParameter("__existtitle__");
        // __existtitle__=1 means the page brings its own title bar, so the native header and its
        // container are hidden; any other value or no parameter shows the header.
        boolean show_titlebar = "1".equalsIgnoreCase(existTitle);
        header = (Weex2Header) findViewById(R.id.weex2_header);
        if(header!=null) {
            FrameLayout header_container = (FrameLayout) findViewById(R.id.header_container);
            if (!show_titlebar) {
                // The header height is the status bar plus 48dp because fullScreen lays the window
                // out beneath the status bar.
                int height = NotchUtils.getStatusBarHeight(this) + DisplayUtil.dipToPixel(48.0F);
                ViewGroup.LayoutParams layoutParmas = header_container.getLayoutParams();
                layoutParmas.height = height;
                header.setVisibility(View.VISIBLE);
                header_container.requestLayout();
            } else {
                header.setVisibility(View.GONE);
                header_container.setVisibility(View.GONE);
            }
        }
    }

    protected void initFakeAliWVContext() {
        //模拟windvane环境
        fakeAliWvContext = new FakeAliWVContext(this);
        // Makes this activity's context the app-wide one held by AliWvAppMgr until onDestroy
        // clears it.
        AliWvAppMgr.getInstance().setAliWvContext(fakeAliWvContext);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThread(EventModel eventModel) {
        // While paused, events are dropped rather than queued, so a header change sent then is not
        // applied on resume.
        if (isPaused || eventModel == null) {
            return;
        }
        if (header != null) {
            header.onEventMainThread(eventModel);
        }
        String dataString = eventModel.getDataString();
        String name = eventModel.getName();
        // A newListenBack event whose JSON data has isListen switches back-key interception; for
        // example {"isListen":true} makes onKeyDown consume the back key.
        if (TextUtils.equals("newListenBack", name) && dataString != null) {
            JSONObject jsonObject = JSONObject.parseObject(dataString);
            if (jsonObject == null) {
                return;
            }
            if (jsonObject.containsKey("isListen")) {
                isListenBack = jsonObject.getBoolean("isListen");
            }
        }
    }

    /**
     * Rewrites the URL arguments of the existing fragment and asks it to reload instead of
     * creating a new fragment; does nothing if no fragment was created.
     */
    public void reload(String url) {
        if (weexPageFragment != null) {
            Bundle bundle = weexPageFragment.getArguments();
            bundle.putString(WeexV2Fragment.KEY_WLM_URL, url);
            bundle.putString(WeexV2Fragment.KEY_BUNDLE_URL ,url);
            weexPageFragment.reloadInstance(null);
        }
    }

    /**
     * Null when no rendering fragment exists, for example when the intent had no URI.
     */
    public Weex2Trace getTrace() {
        if (weexPageFragment != null) {
            return weexPageFragment.getTrace();
        } else {
            return null;
        }
    }

    protected void fullScreen(Activity activity) {
        if (TextUtils.isEmpty(weexUrl)) {
            return;
        }
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        Uri uri = Uri.parse(weexUrl);
        boolean useDarkMode = "1".equalsIgnoreCase(uri.getQueryParameter("__darkmode__"));
        // Both branches lay content out under the status bar; without __darkmode__=1 the
        // light-status-bar flag is added so status-bar icons are drawn dark.
        int option = 0;
        if (useDarkMode){
            option |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN; //全屏
            darkMode = true;
        } else {
            option |= (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        decorView.setSystemUiVisibility(option);
        // 设定状态栏的颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is required for setStatusBarColor to take effect, and
        // transparency lets the page show beneath the bar.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    private void injectXState() {
        if (TextUtils.isEmpty(weexUrl)) {
            return;
        }
        // 保存 Weex 页面的地址信息
        Uri uri = Uri.parse(weexUrl);
        // Stores the page URL with its query parameters removed.
        String url = uri.buildUpon().clearQuery().build().toString();
        XState.setValue("PageUrl", url);
    }

    private void setPendingTransition() {
        if (TextUtils.isEmpty(weexUrl)) {
            return;
        }
        Uri uri = Uri.parse(weexUrl);
        // A missing parameter leaves transAnimation null and keeps the default animation.
        transAnimation = uri.getQueryParameter("transAnimation");
        if ("none".equals(transAnimation)) {
            overridePendingTransition(0, 0);
        } else if ("fade".equals(transAnimation)) {
            overridePendingTransition(R.anim.weex2_alpha_in, R.anim.weex2_alpha_out);
        }
    }

    @Override
    public void onDowngrade() {
        if (Global.isDebug()) {
            ToastUtil.showToast("weex2降级为h5渲染");
        }
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        downgradeFragment = AliWindvaneFragment.newInstance(weexUrl);
        // replace removes the rendering fragment from fl_render, but weexPageFragment still refers
        // to it, so onActivityResult keeps forwarding to it while back events go to
        // downgradeFragment first.
        beginTransaction.replace(R.id.fl_render, downgradeFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Global.isDebug()) {
            Log.i(TAG, "onKeyDown");
        }
        // The back key is swallowed only while isListenBack is set, and true is returned even when
        // neither fragment exists.
        if (isListenBack && keyCode == KeyEvent.KEYCODE_BACK) {
            if (downgradeFragment != null) {
                downgradeFragment.getWebView().fireEvent("NewNativeBack", null);
            } else if (weexPageFragment != null) {
                weexPageFragment.fireEvent("NewNativeBack", null);
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards each result to the rendering fragment, if one was created.
        if (weexPageFragment != null) {
            weexPageFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so it replaces the default exit animation, using the same
        // transAnimation rules as setPendingTransition.
        if ("none".equals(transAnimation)) {
            overridePendingTransition(0, 0); //禁掉页面的切场动画
        } else if ("fade".equals(transAnimation)) {
            overridePendingTransition(R.anim.weex2_alpha_in, R.anim.weex2_alpha_out);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops event delivery to the destroyed activity; the context is then
        // removed from AliWvAppMgr using the instance initFakeAliWVContext installed.
        super.onDestroy();
        // 取消注册EventBus
        if (EventBus.getDefault().isRegistered(Weex2Activity.this)) {
            EventBus.getDefault().unregister(Weex2Activity.this);
        }
        //清除模拟的windvane环境
        AliWvAppMgr.getInstance().clearAliWvContext(fakeAliWvContext);
    }

    @Override
    public String getSimpleActivityName() {
        // Names the activity after its URI converted by CamelCaseUtil, so each page URL gets its
        // own name; without a URI the base name is used.
        Uri uri = getIntent().getData();
        if (uri != null) {
            return CamelCaseUtil.urlToCamelCase(uri.toString());
        }
        return super.getSimpleActivityName();
    }
}
