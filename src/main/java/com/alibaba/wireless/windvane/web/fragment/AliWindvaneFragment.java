package com.alibaba.wireless.windvane.web.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.wireless.windvane.web.AliWebView;
import com.alibaba.wireless.windvane.web.controller.AliWVContainerUIModel;
import com.alibaba.wireless.windvane.web.controller.AliWVWebViewController;

/**
 * A web page as a fragment: loads the URL from its arguments ({@link #URL}) in an
 * {@link AliWebView} and forwards the lifecycle to the web view. It reports itself visible with
 * {@link #pageAppear()} on resume and hidden with {@link #pageDisAppear(boolean)} on pause.
 */
public class AliWindvaneFragment extends Fragment {
    public static final String URL = "URL";

    private Controller mController;
    private boolean mAppeared;

    /** Gives this fragment the web view its controller created. */
    private static class Controller extends AliWVWebViewController {
        AliWebView getAliWebView() {
            return mWebView instanceof AliWebView ? (AliWebView) mWebView : null;
        }
    }

    public static AliWindvaneFragment newInstance(String url) {
        AliWindvaneFragment fragment = new AliWindvaneFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ConstraintLayout root = new ConstraintLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        String url = getUrl();
        if (!TextUtils.isEmpty(url)) {
            mController = new Controller();
            mController.onCreate(root, Uri.parse(url), new AliWVContainerUIModel());
            mController.loadUrl(url);
        }
        return root;
    }

    public String getUrl() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(URL);
    }

    /** The page's web view; null before the view is created or without a URL. */
    public AliWebView getWebView() {
        return mController == null ? null : mController.getAliWebView();
    }

    public boolean isPageAppeared() {
        return mAppeared;
    }

    /** The page became visible to the user. */
    public void pageAppear() {
        mAppeared = true;
    }

    /** The page stopped being visible; {@code isChanged} tells whether another page replaced it. */
    public void pageDisAppear(boolean isChanged) {
        mAppeared = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mController != null) {
            mController.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mController != null) {
            mController.onResume();
        }
        pageAppear();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mController != null) {
            mController.onPause();
        }
        pageDisAppear(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mController != null) {
            mController.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mController != null) {
            mController.onDestroy();
            mController = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mController != null) {
            mController.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Back inside the page's history; true when the page went back. */
    public boolean backHistory() {
        return mController != null && mController.backHistory();
    }
}
