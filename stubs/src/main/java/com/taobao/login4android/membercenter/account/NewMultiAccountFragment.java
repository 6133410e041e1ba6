// Stand-in for the login SDK: its account-switch page; lists the stored accounts, a tap switches to one, add opens the login page.
package com.taobao.login4android.membercenter.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ali.user.mobile.base.ui.BaseFragment;
import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.taobao.login4android.Login;
import com.taobao.login4android.broadcast.LoginAction;
import com.taobao.login4android.broadcast.LoginBroadcastHelper;
import com.taobao.login4android.constants.LoginConstants;
import com.taobao.login4android.login.LoginController;
import com.taobao.login4android.membercenter.account.adapter.NewAccountAdapter;
import com.taobao.login4android.session.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class NewMultiAccountFragment extends BaseFragment
        implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    protected ListView mAccountListView;
    protected List<SessionModel> mListAccounts = new ArrayList<>();
    protected NewAccountAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initAdapter();
        return view;
    }

    /** Finds the list (id name accountListView) and reads the stored accounts. */
    @Override
    protected void initViews(View view) {
        mListAccounts = SessionManager.getInstance(view.getContext()).getSessionList().sessionModels;
        mAccountListView = findByName(view, "accountListView");
        if (mAccountListView != null) {
            mAccountListView.setOnItemClickListener(this);
            mAccountListView.setOnItemLongClickListener(this);
        }
    }

    protected void initAdapter() {
        mAdapter = new NewAccountAdapter(mAttachedActivity, mAccountListView, mListAccounts);
        mAccountListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position < mListAccounts.size()) {
            doChange(position);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        return false;
    }

    /**
     * Switches to the stored account at position: the current session ends as an account change,
     * then the stored one is signed in again with its saved token.
     */
    protected void doChange(int position) {
        SessionModel model = mListAccounts.get(position);
        SessionManager.getInstance(getContext()).clearSessionInfo();
        Bundle extras = new Bundle();
        extras.putString("logoutType", LoginConstants.LogoutType.CHANGE_ACCOUNT.getType());
        LoginBroadcastHelper.sendLoginBroadcast(getContext(), LoginAction.NOTIFY_LOGOUT, extras);
        Login.signIn(model.userId, model.nick, model.sid, model.autoLoginToken, null);
    }

    /** Adds an account: opens the login page. */
    protected void doAddThing() {
        LoginController.getInstance().openLoginPage(getContext());
    }
}
