package com.alibaba.wireless.widget.view;

/**
 * The state-view types a common-view host can show. A type is the class name of the view that
 * draws the state; the host builds it with its (Context) constructor.
 */
public final class CommonViewContexts {

    private static final String PKG = "com.alibaba.wireless.widget.view.";

    public static final String LOADING = PKG + "AlibabaLoadingView";
    public static final String LOADING_NEW = PKG + "AlibabaLoadingViewNew";
    public static final String LOADING_ICON_BLACK = PKG + "AlibabaLoadingIconBlack";
    public static final String NO_DATA = PKG + "AlibabaNoDataView";
    public static final String NO_NET = PKG + "AlibabaNoNetView";
    public static final String GPS_FAILED = PKG + "AlibabaGPSFailView";
    public static final String GPS_NO_OPEN = PKG + "AlibabaGPSCloseView";
    public static final String SCREEN_POP = PKG + "AlibabaScreenPopView";

    private CommonViewContexts() {
    }
}
