/*
 * Shows the multi-account switch list with its own layout, a close button and an "add account"
 * footer, using B2BAccountAdapter for the rows. It listens for login callbacks from B2BCallback
 * for as long as it exists, between onCreate and onDestroy. A logout of the change-account type,
 * followed by a state-1 callback, closes the activity. Errors while switching accounts are logged
 * instead of thrown, and long presses on rows are swallowed.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ali.user.mobile.log.UserTrackAdapter;
import com.alibaba.lite.R;
import com.alibaba.wireless.user.MultiLoginListener;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.membercenter.account.NewMultiAccountFragment;

public class B2BMutilLoginFragment extends NewMultiAccountFragment implements MultiLoginListener {
    ListView listView;
    /**
     * Set only by a change-account logout, and read when the next state-1 callback arrives.
     */
    private boolean isAccountChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removed again in onDestroy, so callbacks reach this fragment only while it exists.
        B2BCallback.getInstance().addLoginListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        B2BCallback.getInstance().removeLoginListener(this);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.alimember_fragment_login_multiaccount;
    }

    @Override
    public void initViews(View view) {
        super.initViews(view);
        view.findViewById(R.id.common_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        listView = view.findViewById(R.id.accountListView);
        View footerView = View.inflate(getActivity(), R.layout.alimember_fragment_login_multiaccount_footer, null);
        footerView.findViewById(R.id.btn_add_account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doAddThing();
            }
        });
        // Added after super.initViews, once the list view exists, so "add account" appears below
        // the accounts.
        listView.addFooterView(footerView);
    }

    @Override
    protected void doChange(int position) {
        try {
            // Any Throwable from the base switch is caught and logged, so a failed switch leaves
            // the screen open.
            super.doChange(position);
        } catch (Throwable throwable) {
            Log.e("B2BMutilLoginFragment", "doChange:" + throwable);
        }
    }

    @Override
    protected void initAdapter() {
        // The adapter gets this class's listView but is set on the base class's mAccountListView.
        // The tracking event records the account count, e.g. "size=3".
        mAdapter = new B2BAccountAdapter(mAttachedActivity, listView, mListAccounts);
        mAccountListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        UserTrackAdapter.sendUT("Page_AccountManager", "OnlineAccountList", "size=" + mListAccounts.size(), null);
    }

    @Override
    public void success() {

    }

    @Override
    public void failured() {

    }

    @Override
    public void weedout() {

    }

    @Override
    public boolean isOnlyCallback() {
        return false;
    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning true consumes the long press, so no further long-click handling happens for a
        // row.
        return true;
    }


    @Override
    public void onCallback(int stateCode, Bundle extras) {
        // State 3 with the change-account logout type marks a switch in progress; a later state 1
        // then closes the activity if it is still attached.
        if (stateCode == 3) {
            if (extras != null && LoginConstants.LogoutType.CHANGE_ACCOUNT.getType().equals(extras.getString("logoutType"))) {
                isAccountChanged = true;
            }
        } else if (stateCode == 1) {
            if (isAccountChanged && getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
