package com.alibaba.wireless.cybertron.component.tab;

import androidx.fragment.app.Fragment;

import com.alibaba.wireless.cybertron.bundle.CybertronFragment;

/**
 * Makes the page fragment of each tab for {@link ViewPagerAdapter}, by the tab's render type
 * (Cybertron, Weex, H5), and names the page those tabs live in.
 */
public interface IFragmentGenerator {
    /** A fresh Cybertron fragment; the adapter fills in its arguments. */
    CybertronFragment getCybertronFragment();

    /** A fragment made for the given tab URL, or null to fall back to {@link #getCybertronFragment()}. */
    Fragment getCybertronFragment(String url);

    Fragment getWeexFragment(String url);

    Fragment getH5Fragment(String url);

    /** The fragment that hosts the tabs. */
    Fragment getParentFragment();

    /** Lifecycle id of the hosting page, handed to every tab fragment. */
    String getPageLifeId();
}
