/*
 * WindVane web fragment for a given URL whose pageAppear and pageDisAppear overrides have empty
 * bodies, so the parent class's page appear and disappear handling is skipped.
 */
package com.alibaba.wireless.detail_dx.dxui.comment;

import android.os.Bundle;

import com.alibaba.wireless.windvane.web.fragment.AliWindvaneFragment;

/**
 * 不发送页面可见通知的 AliWindvaneFragment，pageAppear / pageDisAppear 均为空实现。
 */
public class AliWindvaneNoTrackFragment extends AliWindvaneFragment {
    /**
     * Builds the fragment with the URL stored in its arguments bundle under
     * AliWindvaneFragment.URL.
     */
    public static AliWindvaneNoTrackFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        AliWindvaneNoTrackFragment fragment = new AliWindvaneNoTrackFragment();
        bundle.putString(AliWindvaneFragment.URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void pageAppear() {
    }

    @Override
    public void pageDisAppear(boolean isChanged) {
    }
}
