// Stand-in for the login SDK: opens its account pages; here both show AccountListActivity (the stored accounts).
package com.taobao.login4android.membercenter.account;

import android.app.Activity;
import android.content.Intent;

public class AccountListComponent {
    public static final String EXTRA_PAGE = "accountPage";

    public static void openMultiAccountPage(Activity activity) {
        open(activity, "multiAccount");
    }

    public static void openAccountManagerPage(Activity activity) {
        open(activity, "accountManager");
    }

    private static void open(Activity activity, String page) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AccountListActivity.class);
        intent.putExtra(EXTRA_PAGE, page);
        activity.startActivity(intent);
    }
}
