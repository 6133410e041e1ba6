package com.alibaba.wireless.weex;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.taobao.weex.WXSDKInstance;

/**
 * Fragment host of a Weex (v1) page. Its arguments name the bundle to run
 * ({@link #FRAGMENT_ARG_BUNDLE_URL}) and the page URL it stands for
 * ({@link #FRAGMENT_ARG_RENDER_URL}). It owns the page's {@link WXSDKInstance} and tells
 * subclasses when the page appears and disappears and when its name and properties should be
 * updated.
 */
public class WeexPageFragment extends Fragment {
    public static final String FRAGMENT_ARG_BUNDLE_URL = "arg_bundle_url";
    public static final String FRAGMENT_ARG_RENDER_URL = "arg_render_url";

    protected WXSDKInstance mWXSDKInstance;
    protected FrameLayout mContainer;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mContainer = new FrameLayout(inflater.getContext());
        mContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWXSDKInstance = new WXSDKInstance(inflater.getContext());
        return mContainer;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updatePageName();
        updatePageProperties();
    }

    /** The page URL this fragment shows (the render URL, else the bundle URL). */
    public String getUrl() {
        Bundle args = getArguments();
        if (args == null) {
            return null;
        }
        String renderUrl = args.getString(FRAGMENT_ARG_RENDER_URL);
        return renderUrl != null ? renderUrl : args.getString(FRAGMENT_ARG_BUNDLE_URL);
    }

    public String getBundleUrl() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(FRAGMENT_ARG_BUNDLE_URL);
    }

    public WXSDKInstance getWXSDKInstance() {
        return mWXSDKInstance;
    }

    @Override
    public void onResume() {
        super.onResume();
        pageAppear();
    }

    @Override
    public void onPause() {
        super.onPause();
        pageDisappear();
    }

    /** The page became visible. */
    public void pageAppear() {
    }

    /** The page stopped being visible. */
    protected void pageDisappear() {
    }

    /** Hook to set the page's tracking name once the view exists. */
    protected void updatePageName() {
    }

    /** Hook to read page properties (e.g. spm) once the view exists. */
    protected void updatePageProperties() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mWXSDKInstance = null;
        mContainer = null;
    }
}
