/*
 * Embeds the same web controller in a fragment, reading the page URL from the "URL" argument. The
 * controller is built and loaded in onCreateView, receives the fragment's lifecycle callbacks and
 * activity results, and is destroyed together with the view.
 */
package com.alibaba.wireless.windvane.lite;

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

import com.alibaba.lite.R;
import com.alibaba.wireless.windvane.lite.controller.AliWVLiteWebViewController;
import com.alibaba.wireless.windvane.web.controller.AliWVContainerUIModel;
import com.alibaba.wireless.windvane.web.controller.IWebViewController;

public class AliWVLiteFragment extends Fragment {
    public static final String TAG = "AliWVLiteFragment";

    /**
     * Typed by its interface; it is null whenever no URL was given or the view has been destroyed.
     */
    private IWebViewController<ConstraintLayout> mWebViewController;

    public static AliWVLiteFragment newInstance(Bundle args) {
        // With null args the fragment has no arguments, so onCreateView loads nothing.
        if (args == null) {
            return new AliWVLiteFragment();
        }

        // Copies the caller's mappings, so later changes to args do not alter this fragment's
        // arguments.
        Bundle bundle = new Bundle(args);
        AliWVLiteFragment aliWVFragment = new AliWVLiteFragment();
        aliWVFragment.setArguments(bundle);
        return aliWVFragment;
    }

    public static AliWVLiteFragment newInstance(String url) {
        AliWVLiteFragment aliWVFragment = new AliWVLiteFragment();

        Bundle args = new Bundle();
        // Uses the same "URL" key that onCreateView reads.
        args.putString("URL", url);
        aliWVFragment.setArguments(args);
        return aliWVFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_ali_windvane_lite, container, false);
        // If the layout root is not a ConstraintLayout, no view is returned and no controller is
        // created.
        if (!(view instanceof ConstraintLayout)) {
            return null;
        }

        ConstraintLayout rlRoot = (ConstraintLayout) view;
        Bundle args = getArguments();
        if (args != null) {
            String url = args.getString("URL");
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                AliWVContainerUIModel containerUIModel = new AliWVContainerUIModel();
                mWebViewController = new AliWVLiteWebViewController();
                // Unlike the activity, the fragment supplies its own container UI model to the
                // controller.
                mWebViewController.onCreate(rlRoot, uri, containerUIModel);

                mWebViewController.loadUrl(url);
            }
        }

        return rlRoot;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mWebViewController != null) {
            mWebViewController.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebViewController != null) {
            mWebViewController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWebViewController != null) {
            mWebViewController.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWebViewController != null) {
            mWebViewController.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        // Destroyed with the view rather than the fragment; if the view is recreated, onCreateView
        // builds a new controller.
        super.onDestroyView();
        if (mWebViewController != null) {
            mWebViewController.onDestroy();
            mWebViewController = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mWebViewController != null) {
            mWebViewController.onActivityResult(requestCode, resultCode, data);
        }
    }
}
