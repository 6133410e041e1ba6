// Stand-in for the WindVane hybrid container: plugin registry, JS bridge callbacks and a system-WebView based container.
package android.taobao.windvane.webview;

/** UI state of one container: whether the loading view may show and whether it is shown. */
public class WVUIModel {
    private boolean showLoading = true;
    private boolean loadingShown;
    private android.view.View loadingView;
    private android.view.View errorView;
    private boolean errorShown;
    private android.content.Context context;
    private android.view.View hostView;

    public WVUIModel() {
    }

    /** A model for the container view {@code hostView} shown in {@code context}. */
    public WVUIModel(android.content.Context context, android.view.View hostView) {
        this.context = context;
        this.hostView = hostView;
    }

    public android.content.Context getContext() {
        return context;
    }

    public android.view.View getHostView() {
        return hostView;
    }

    public void setLoadingView(android.view.View view) {
        loadingView = view;
    }

    public android.view.View getLoadingView() {
        return loadingView;
    }

    public void setErrorView(android.view.View view) {
        errorView = view;
    }

    public android.view.View getErrorView() {
        return errorView;
    }

    /** Shows the error view (when one is set) and remembers that the error page is up. */
    public void loadErrorPage() {
        errorShown = true;
        if (errorView != null) {
            errorView.setVisibility(android.view.View.VISIBLE);
        }
    }

    public void hideErrorPage() {
        errorShown = false;
        if (errorView != null) {
            errorView.setVisibility(android.view.View.GONE);
        }
    }

    public boolean isErrorPageShown() {
        return errorShown;
    }

    public void enableShowLoading() {
        showLoading = true;
    }

    public void disableShowLoading() {
        showLoading = false;
        loadingShown = false;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void showLoadingView() {
        if (showLoading) {
            loadingShown = true;
            if (loadingView != null) {
                loadingView.setVisibility(android.view.View.VISIBLE);
            }
        }
    }

    public void hideLoadingView() {
        loadingShown = false;
        if (loadingView != null) {
            loadingView.setVisibility(android.view.View.GONE);
        }
    }

    public boolean isLoadingViewShown() {
        return loadingShown;
    }
}
