package com.alibaba.wireless.weex;

/**
 * The app's Weex (v1) page fragment; subclasses add page tracking through the hooks of
 * {@link WeexPageFragment}.
 */
public class AliWeexPageFragment extends WeexPageFragment {
}
