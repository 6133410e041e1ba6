/*
 * Picks the label shown for each saved login session in the inherited account list, using the nick
 * and falling back to the email when the nick is empty.
 */
package com.alibaba.wireless.common.user.mobile.data.b2b;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ListView;

import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.taobao.login4android.membercenter.account.adapter.NewAccountAdapter;

import java.util.List;

public class B2BAccountAdapter extends NewAccountAdapter {

    public B2BAccountAdapter(Context context, ListView listView,
                             List<SessionModel> mNowLoginHistory) {
        super(context, listView, mNowLoginHistory);
    }

    @Override
    protected String getAccount(SessionModel model) {
        String account = model.nick;
        if (TextUtils.isEmpty(account)) {
            account = model.email;
        }
        // Appending an empty string turns a null email into the text "null" instead of returning
        // null, so a session with an empty nick and a null email shows "null".
        return account + "";
    }

}
