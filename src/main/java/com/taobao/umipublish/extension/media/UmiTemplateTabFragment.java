/*
 * Shows a Weex template page inside a tab and renders it only once the fragment is visible.
 * onCreateView inflates the container. onViewCreated builds the URL in initData, creates the Weex
 * instance, registers this fragment as its render listener and loads at once if the fragment is
 * visible. setUserVisibleHint forwards appear and disappear events and triggers the first load
 * when the tab becomes visible. isLoaded guards against rendering twice. onDestroyView destroys
 * the instance and clears isLoaded, so a recreated view builds and renders again.
 */
package com.taobao.umipublish.extension.media;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.lite.R;
import com.taobao.taopai.business.common.model.TaopaiParams;
import com.taobao.umipublish.util.ObjectUtil;
import com.taobao.umipublish.util.UmiLog;
import com.taobao.umipublish.util.UmiOrange;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;

public class UmiTemplateTabFragment extends Fragment implements IWXRenderListener {

    public static final String TAG = "UmiTemplateTabFragment";
    public static final String WEEX_URL = "weex_load_ur";

    private WXSDKInstance mWeexInstance;

    /**
     * Rebuilt from scratch by initData for each new view and read by loadUrl and onException.
     */
    private StringBuilder mWeexUrl = new StringBuilder();
    private FrameLayout mWeexContainer;
    private TaopaiParams mTaopaiParams;

    /**
     * Set when loadUrl starts a render for the current instance; cleared in onDestroyView.
     */
    boolean   isLoaded;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initData() {
        UmiLog.d(TAG, "init data");
        // Clearing first stops a recreated view from appending its parameters to the previous URL.
        mWeexUrl.setLength(0);
        final String akytVideo = UmiOrange.getVideoTemplateWeexUrl();
        mWeexUrl.append(akytVideo);

        Bundle bundle = getArguments();
        // Without arguments, or without a record URL, the URL stays as just the configured base.
        if (bundle == null) {
            return;
        }

        // The record URL may arrive either as a parcelable Uri or as a string, so both forms are
        // tried.
        Uri uri = bundle.getParcelable("record_url");
        if (uri == null) {
            String uriString = bundle.getString("record_url");
            if (TextUtils.isEmpty(uriString)) {
                return;
            }

            uri = Uri.parse(uriString);
        }

        mTaopaiParams = (TaopaiParams) bundle.getSerializable("pissaro_taopai_param");
        if (mTaopaiParams == null || TextUtils.isEmpty(mTaopaiParams.bizCode)) {
            // Example: with base "…?x=1", bizCode "abc" and no "from", the result is
            // "…?x=1&__bizCode__=abc&from=wt_publish&__inTab__=true&template_material_version=4".
            // Every part starts with '&', so the base is expected to already hold a '?'.
            mWeexUrl.append("&__bizCode__=wireless_wt_video_publish");
        } else {
            mWeexUrl.append("&__bizCode__=").append(mTaopaiParams.bizCode);
        }

        String fromKey = "from";
        String from = uri.getQueryParameter(fromKey);
        if (TextUtils.isEmpty(from)){
            mWeexUrl.append("&from=wt_publish");
        } else {
            mWeexUrl.append("&from=").append(from);
        }

        mWeexUrl.append("&__inTab__=true");

        mWeexUrl.append("&template_material_version=4");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup view, Bundle b) {
        // The layout is inflated without a parent, and the fragment manager attaches the returned
        // root.
        View root = inflater.inflate(R.layout.lay_umi_template_tab_main, null);
        mWeexContainer = (FrameLayout) root.findViewById(R.id.weex_container);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle b) {
        super.onViewCreated(view, b);
        initData();

        // An instance left over from before is reused, and a new one is made only after
        // onDestroyView has cleared it.
        if (mWeexInstance == null) {
            mWeexInstance = new WXSDKInstance(getContext());
        }
        mWeexInstance.registerRenderListener(this);
        // getUserVisibleHint defaults to true, so a fragment not driven by visibility hints loads
        // at once.
        if (getUserVisibleHint()) {
            loadUrl();
        }
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Receives the Weex root view and places it in the inflated container.
        if (mWeexContainer != null) {
            mWeexContainer.addView(view);
        }
    }

    private void loadUrl() {
        isLoaded = true;
        String url = mWeexUrl.toString();
        // An empty string is only possible when the base is empty, so the configured URL is read
        // again directly.
        if (TextUtils.isEmpty(url)) {
            url = UmiOrange.getVideoTemplateWeexUrl();
        }
        // No options and no init data are passed, so the page receives its parameters only through
        // the query string.
        mWeexInstance.renderByUrl(url, url, null, null, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        UmiLog.d(TAG, "template weex render success");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        UmiLog.d(TAG, "template weex refresh success");
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        errCode = ObjectUtil.defaultIfNull(errCode, "");
        msg = ObjectUtil.defaultIfNull(msg, "");
        String url = ObjectUtil.defaultIfNull(mWeexUrl.toString(), "");
        UmiLog.d(TAG, "weex throw exception:  error_code=" + errCode + "    error_msg=" + msg + "   url=" + url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWeexInstance != null) {
            mWeexInstance.destroy();
            // Clearing the field makes setUserVisibleHint ignore visibility changes until a new
            // view creates an instance.
            mWeexInstance = null;
        }
        isLoaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the view exists, super only records the hint, and onViewCreated checks it later.
        if (mWeexInstance == null) {
            return;
        }

        if (isVisibleToUser) {
            mWeexInstance.onViewAppear();
            // The first time the tab becomes visible, the render starts here if onViewCreated did
            // not already start it.
            if (!isLoaded) {
                loadUrl();
            }
        } else {
            mWeexInstance.onViewDisappear();
        }
    }

}
