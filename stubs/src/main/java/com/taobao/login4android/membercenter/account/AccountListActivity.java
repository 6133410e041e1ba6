// Stand-in for the login SDK: a plain page listing the stored accounts (nick or user id), the current one marked.
package com.taobao.login4android.membercenter.account;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ali.user.mobile.rpc.login.model.SessionModel;
import com.taobao.login4android.session.SessionManager;

public class AccountListActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        SessionManager sm = SessionManager.getInstance(this);
        String current = sm.checkSessionValid() ? sm.getUserId() : null;
        for (SessionModel model : sm.getSessionList().sessionModels) {
            TextView row = new TextView(this);
            String name = model.nick != null && !model.nick.isEmpty() ? model.nick : model.userId;
            row.setText(model.userId != null && model.userId.equals(current) ? name + " ✓" : name);
            root.addView(row);
        }
        if (root.getChildCount() == 0) {
            TextView empty = new TextView(this);
            empty.setText("No accounts");
            root.addView(empty);
        }
        setContentView(root);
    }
}
