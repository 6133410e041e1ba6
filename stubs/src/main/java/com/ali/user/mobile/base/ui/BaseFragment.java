// Stand-in for the login UI SDK: base of its pages; inflates getLayoutContent(), calls initViews, finds its widgets by resource name.
package com.ali.user.mobile.base.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.log.UserTrackAdapter;

public class BaseFragment extends Fragment implements View.OnClickListener {
    protected Activity mAttachedActivity;
    protected String mSource;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mAttachedActivity = (Activity) context;
            if (mSource == null && mAttachedActivity.getIntent() != null) {
                mSource = mAttachedActivity.getIntent().getStringExtra("source");
            }
        }
    }

    /** Layout of the page; 0 gives an empty page. */
    protected int getLayoutContent() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layout = getLayoutContent();
        View view = layout != 0 ? inflater.inflate(layout, container, false) : new FrameLayout(inflater.getContext());
        initViews(view);
        return view;
    }

    protected void initViews(View view) {
    }

    public String getPageName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onClick(View v) {
    }

    /** Tracks a control tap on this page. */
    protected void addControl(String controlName) {
        UserTrackAdapter.sendUT(getPageName(), controlName);
    }

    protected int getLoginSite() {
        return DataProviderFactory.getDataProvider().getSite();
    }

    /** The view with this id name in the app's resources, or null. */
    protected <T extends View> T findByName(View root, String idName) {
        if (root == null) {
            return null;
        }
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return id == 0 ? null : root.findViewById(id);
    }

    protected int idOf(String idName) {
        Context context = getContext();
        return context == null ? 0 : context.getResources().getIdentifier(idName, "id", context.getPackageName());
    }
}
