package com.alibaba.wireless.roc.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Tab page for a roc Weex URL ("__weex__=true"). Its arguments are the URL's parameters plus the
 * URL itself under "__url__"; the page is a container the Weex render attaches to.
 */
public class WeexRocFragment extends Fragment {

    public static final String KEY_URL = "__url__";

    public static WeexRocFragment newInstance(Bundle bundle) {
        WeexRocFragment fragment = new WeexRocFragment();
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    /**
     * The page URL, or null without arguments.
     */
    public String getUrl() {
        Bundle args = getArguments();
        return args == null ? null : args.getString(KEY_URL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }
}
