/*
 * A Weex page fragment that reports page enter and page leave to DataTrack according to its
 * user-visible hint. While the page is visible it installs a global nav bar setter on WXSDKEngine,
 * and it sets that setter back to null when the page leaves, so only the visible page handles push
 * requests. The page name comes from the "page_name" argument, falling back to the page URL, and
 * it is also used as the SPM page key.
 */
package com.alibaba.wireless.cybertron.bundle;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.nav.Nav;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.spm.SpmDataCenter;
import com.alibaba.wireless.util.Handler_;
import com.alibaba.wireless.weex.AliWeexPageFragment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.ui.component.WXComponent;

public class AliWeexPageDataTrackFragment extends AliWeexPageFragment {
    String pageName;

    /**
     * Only push is handled. It opens "url" and then "nextUrl" from the JSON parameter and returns
     * true even when parsing fails. Every other nav bar call returns false.
     */
    private IActivityNavBarSetter navAdapter = new IActivityNavBarSetter() {
        @Override
        public boolean push(String param) {
            try {
                JSONObject object = JSON.parseObject(param);
                String url = object.getString("url");
                String nextUrl = object.getString("nextUrl");
                if (!TextUtils.isEmpty(url)) {
                    Nav.from(null).to(Uri.parse(url));
                }
                if (!TextUtils.isEmpty(nextUrl)) {
                    // nextUrl is posted with a 100 ms delay, so it is opened after the first
                    // navigation has been started.
                    Handler_.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Nav.from(null).to(Uri.parse(nextUrl));
                        }
                    }, 100);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

        @Override
        public boolean pop(String param) {
            return false;
        }

        @Override
        public boolean setNavBarLeftItem(String param) {
            return false;
        }

        @Override
        public boolean setNavBarRightItem(String param) {
            return false;
        }

        @Override
        public boolean clearNavBarLeftItem(String param) {
            return false;
        }

        @Override
        public boolean clearNavBarRightItem(String param) {
            return false;
        }

        @Override
        public boolean setNavBarTitle(String param) {
            return false;
        }

        @Override
        public boolean setNavBarMoreItem(String param) {
            return false;
        }

        @Override
        public boolean clearNavBarMoreItem(String param) {
            return false;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // pageName is only set here, so any earlier call to getPageName falls back to the URL.
            pageName = bundle.getString("page_name");
        }
    }

    @Override
    protected void pageDisappear() {
        if (getUserVisibleHint() && getActivity() != null) {
            DataTrack.getInstance().pageLeave(getActivity());
            // 恢复默认
            WXSDKEngine.setActivityNavBarSetter(null);
        }
    }

    @Override
    public void pageAppear() {
        if (getUserVisibleHint() && getActivity() != null) {
            DataTrack.getInstance().pageEnter(getActivity(), getPageName());
            DataTrack.getInstance().updatePageName(getActivity(), getPageName());
            if(!TextUtils.isEmpty(getUrl())){
                DataTrack.getInstance().updatePageUrl(getActivity(), getUrl());
            }
            WXSDKEngine.setActivityNavBarSetter(navAdapter);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before the fragment is attached, super only records the hint and nothing is tracked.
        if (getActivity() == null) {
            return;
        }
        if (isVisibleToUser) {
            pageAppear();
        } else {
            // The hint has just turned false, so leave is reported here directly instead of
            // through pageDisappear, which requires the hint to be true.
            DataTrack.getInstance().pageLeave(getActivity());
            // 恢复默认
            WXSDKEngine.setActivityNavBarSetter(null);
        }
    }

    /**
     * Left empty; the page name is sent to DataTrack in pageAppear instead.
     */
    @Override
    protected void updatePageName() {

    }

    @Override
    protected void updatePageProperties() {
        WXComponent component = mWXSDKInstance.getRootComponent();
        if (component != null) {
            // A root attribute spmId of "abc" is registered as "abc.0.0" under the key "Page_"
            // plus the page name. Without a root component or spmId, nothing is registered.
            String spmId = (String) component.getAttrs().get("spmId");
            if (!TextUtils.isEmpty(spmId)) {
                String spm = spmId + ".0.0";
                String pageKey = "Page_" + getPageName();
                SpmDataCenter.getInstance().addSpm(pageKey, spm, "custom", "page");
            }
        }
    }

    private String getPageName() {
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        } else {
            return getUrl();
        }
    }
}
