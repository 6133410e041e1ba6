/*
 * A Cybertron fragment that reports page enter and page leave to DataTrack. It counts a page as
 * visible only when the pager hint is set, the fragment is not hidden and its ancestors are
 * visible, and it passes hidden and visibility changes down to child fragments. mIsEnter records
 * that an enter has been reported, so onPause reports a leave only after an enter. The page name
 * is "page_name", else the url's sceneName query, else the url itself. The spmb of the layout
 * protocol is registered as the page SPM after render and before each leave. The protocol's
 * pageLifecycleId is sent to DataTrack and stored in PagingUtils.
 */
package com.alibaba.wireless.cybertron.bundle;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.cybertron.CTSDKInstance;
import com.alibaba.wireless.cybertron.component.list.paging.PagingUtils;
import com.alibaba.wireless.ut.DataTrack;
import com.alibaba.wireless.ut.spm.SpmDataCenter;

import java.util.Set;

public class CyberDataTrackFragment extends CybertronFragment {
    String pageName;
    /**
     * Taken from the intent's "nav_url", or from "URL" if that is empty. It stays "" when both are
     * empty, and also after pageAppear has cleared them.
     */
    public String urlFromIntent = "";
    private boolean mIsEnter = false;
    private boolean isSkipTrack = false;

    @Override
    public void initBundle(Bundle bundle) {
        super.initBundle(bundle);
        // With an empty bundle, pageName and isSkipTrack keep their defaults. The activity must be
        // attached when this runs past this point.
        if (bundle == null || bundle.size() == 0) {
            return;
        }

        pageName = bundle.getString("page_name");
        // When set, both pageAppear and pageDisAppear return at once, so no enter or leave is ever
        // reported.
        isSkipTrack = bundle.getBoolean("__isSkipTrack__", false);
        if(!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("nav_url"))){
            urlFromIntent = getActivity().getIntent().getStringExtra("nav_url");
        } else if (!TextUtils.isEmpty(getActivity().getIntent().getStringExtra("URL"))) {
            urlFromIntent = getActivity().getIntent().getStringExtra("URL");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //新曝光
        mPageContext.utInfo.useNewExpose = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageAppear();
    }

    public void pageAppear() {
        if(isSkipTrack){
            return;
        }
        //getUserVisibleHint处理ViewPage包裹Fragment
        //isHidden处理Fragment嵌套Fragment
        if (getUserVisibleHint() && !isHidden() && isParentVisible() && getActivity() != null) {
            mIsEnter = true;
            //清空intent中记录的url
            getActivity().getIntent().putExtra("URL", "");
            getActivity().getIntent().putExtra("nav_url", "");

            DataTrack.getInstance().pageEnter(getActivity(), getPageName());
            DataTrack.getInstance().updatePageName(getActivity(), getPageName());
            String newUrl = this.url;
            // "tabChild" is compared as the string "true", and getArguments() must not be null
            // here. A tab child reports its own url with the parent's extra query parameters
            // merged in.
            if("true".equals(getArguments().getString("tabChild"))){
                String parentUrlFromIntent = getArguments().getString("parentUrlFromIntent");
                newUrl = urlParamCover(this.url, parentUrlFromIntent);
            }
            // The check is on this.url, not newUrl, so an empty url reports nothing even if a
            // parent URL exists.
            if(!TextUtils.isEmpty(this.url)){
                DataTrack.getInstance().updatePageProperty(getActivity(), "url", newUrl);
            }

            updatePageProperty();

        }
    }

    public void pageDisAppear(boolean force) {
        if(isSkipTrack){
            return;
        }
        // force skips the visibility check. By the time a hide or a hint change to false arrives,
        // isHidden() or getUserVisibleHint() already says not visible, so an unforced call would
        // report nothing.
        if (force || getUserVisibleHint() && !isHidden() && isParentVisible()) {
            if (getActivity() != null) {
                mIsEnter = false;
                updatePagePropertyBeforeLeave();
                DataTrack.getInstance().pageLeave(getActivity());
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            pageDisAppear(true);
        } else {
            pageAppear();
        }

        // Only children whose hint is true are told of the change, which in a pager means the
        // current tab.
        if(isAdded() && getChildFragmentManager() != null && getChildFragmentManager().getFragments() != null) {
            for (Fragment childFragment : getChildFragmentManager().getFragments()) {
                if (childFragment.getUserVisibleHint()) {
                    childFragment.onHiddenChanged(hidden);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (getActivity() == null) {
            return;
        }
        if (isVisibleToUser) {
            pageAppear();
        } else {
            pageDisAppear(true);
        }

        if(getChildFragmentManager() != null && getChildFragmentManager().getFragments() != null){
            for (Fragment childFragment : getChildFragmentManager().getFragments()) {
                // Every child is told of a hide; a show reaches only the pager's current tab, the
                // one whose menu the pager left visible.
                if (!isVisibleToUser || childFragment.isMenuVisible()) {
                    childFragment.setUserVisibleHint(isVisibleToUser);
                }
            }
        }
    }

    /**
     * Goes up the tree recursively. A CyberDataTrackFragment parent checks its hint and its own
     * ancestors but not its hidden state. Any other parent checks its hint and hidden state but
     * not its ancestors.
     */
    protected boolean isParentVisible(){
        Fragment parentFragment = getParentFragment();
        boolean parentVisible = true;
        if (null != parentFragment) {
            if (parentFragment instanceof CyberDataTrackFragment) {
                parentVisible = parentFragment.getUserVisibleHint() && ((CyberDataTrackFragment) parentFragment).isParentVisible();
            } else {
                parentVisible = parentFragment.getUserVisibleHint() && !parentFragment.isHidden();
            }
        }
        return parentVisible;
    }

    public void onPause() {
        super.onPause();
        // After a hide or hint change has already reported leave, mIsEnter is false, so the pause
        // does not report a second one.
        if(mIsEnter){
            pageDisAppear(false);
        }
    }

    @Override
    public String getPageName() {
        if (!TextUtils.isEmpty(pageName)) {
            return pageName;
        } else {
            return getSceneName();
        }
    }

    private String getSceneName() {
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            String sceneName = uri.getQueryParameter("sceneName");
            return TextUtils.isEmpty(sceneName) ? url : sceneName;
        } else {
            return url;
        }
    }

    @Override
    public void onRenderSuccess(CTSDKInstance instance, int width, int height) {
        super.onRenderSuccess(instance, width, height);
        // The SPM is registered only when shouldSetSpm() allows it. A refresh updates pageSpm but
        // does not register it; that happens in updatePagePropertyBeforeLeave.
        if (shouldSetSpm()) {
            if (instance != null && instance.getLayoutProtocolDo() != null) {
                pageSpm = instance.getLayoutProtocolDo().getSpmb();
                if (!TextUtils.isEmpty(getPageSpm())) {
                    String pageKey = "Page_" + getPageName();
                    SpmDataCenter.getInstance().addSpm(pageKey, getPageSpm(), "custom", "page");
                }
            }
        }
        updatePageProperty();
    }

    @Override
    public void onRefreshSuccess(CTSDKInstance instance, int width, int height) {
        super.onRefreshSuccess(instance, width, height);
        if (shouldSetSpm()) {
            if (instance != null && instance.getLayoutProtocolDo() != null) {
                pageSpm = instance.getLayoutProtocolDo().getSpmb();
            }
        }
        updatePageProperty();
    }

    private void updatePageProperty() {
        // Only a non-empty pageLifecycleId is sent. It also overwrites the static PagingUtils
        // field that all pages share.
        if (mInstance != null && mInstance.getLayoutProtocolDo() != null && !TextUtils.isEmpty(mInstance.getLayoutProtocolDo().pageLifecycleId)) {
            DataTrack.getInstance().updatePageProperty(getActivity(), "pageLifecycleId", mInstance.getLayoutProtocolDo().pageLifecycleId);
            PagingUtils.pageLifecycleId = mInstance.getLayoutProtocolDo().pageLifecycleId;
        }
    }

    protected void updatePagePropertyBeforeLeave() {
        if (!TextUtils.isEmpty(getPageSpm())) {
            String pageKey = "Page_" + getPageName();
            SpmDataCenter.getInstance().addSpm(pageKey, getPageSpm(), "custom", "page");
        }
    }

    //url参数覆盖，将childUrl没有但是parentUrl有并且不是spm或sceneName的参数添加到childUrl中
    private String urlParamCover(String childUrl, String parentUrl){
        try {
            if(TextUtils.isEmpty(parentUrl) || TextUtils.isEmpty(childUrl))
                return childUrl;
            Uri childUri = Uri.parse(childUrl);
            Uri parentUri = Uri.parse(parentUrl);
            Set<String> childQueryNames = childUri.getQueryParameterNames();
            Set<String> parentQueryNames = parentUri.getQueryParameterNames();
            StringBuilder builder = new StringBuilder(childUrl);
            for(String queryName:parentQueryNames){
                if(!childQueryNames.contains(queryName)){
                    if(!"spm".equals(queryName) && !"sceneName".equals(queryName)){
                        // The separator depends on the URL being built, so the first added
                        // parameter uses "?" when the child had no query and every later one uses
                        // "&".
                        if(builder.indexOf("?") >= 0) {
                            builder.append("&");
                        }else{
                            builder.append("?");
                        }
                        builder.append(queryName + "=" + Uri.encode(parentUri.getQueryParameter(queryName)));
                    }
                }
            }
            return builder.toString();
        } catch (Exception ignore) {  }
        return childUrl;
    }
}
