package com.alibaba.wireless.cybertron.bundle;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment that loads its data only once it is both visible and created: fetchData runs the first
 * time isVisibleToUser and the activity-created state are both true (or again when forced).
 * Subclasses may set isVisibleToUser themselves, e.g. to preload, and then call prepareFetchData.
 */
public abstract class LazyFragment extends Fragment {

    protected boolean isViewInitiated;
    protected boolean isVisibleToUser;
    protected boolean isDataInitiated;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    public abstract void fetchData();

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    /**
     * Runs fetchData when the fragment is visible and created, and it has not fetched yet or
     * forceUpdate is set. Returns whether it ran.
     */
    public boolean prepareFetchData(boolean forceUpdate) {
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            isDataInitiated = true;
            fetchData();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewInitiated = false;
    }
}
