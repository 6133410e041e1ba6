package androidx.fragment.app;

import android.view.View;
import android.view.ViewGroup;

/**
 * Reaches the fragment's own view and the container it was added to (fields the fragment keeps
 * package-private), so that a bar can wrap the fragment's view in a new parent.
 */
public class FragmentWrapper {
    private final Fragment mFragment;

    public FragmentWrapper(Fragment fragment) {
        mFragment = fragment;
    }

    public View getView() {
        return mFragment.mView;
    }

    public ViewGroup getContainer() {
        return mFragment.mContainer;
    }

    /** Makes this view the fragment's view, after it has replaced the old one in the container. */
    public void setmView(View view) {
        mFragment.mView = view;
    }
}
