/*
 * Validates the fields and builds an insert-contact intent with only the non-empty ones. It then
 * starts the contacts app and reports whether an app could be opened.
 */
package com.alibaba.wireless.event.handler.contact;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.alibaba.tboot.plugin.IPlugin;
import com.alibaba.tboot.plugin.PluginScope;
import com.alibaba.tboot.plugin.anno.Action;
import com.alibaba.tboot.plugin.anno.CallbackParam;
import com.alibaba.tboot.plugin.anno.ContextParam;
import com.alibaba.tboot.plugin.anno.Param;
import com.alibaba.tboot.plugin.domain.IPluginCallback;
import com.alibaba.tboot.plugin.util.PluginCallBackUtil;

/**
 * The "contact" plugin. "saveOne" hands one contact (name, phone, optional company and email) to
 * the phone's contacts app, which lets the user confirm and save it.
 */
public class AliContactsEventHandler implements IPlugin {
    public static final String NAME = "contact";

    @Action(action = "saveOne")
    public void saveOne(@ContextParam Context context,
                        @Param("name") String name,
                        @Param("phone") String phone,
                        @Param("company") String company,
                        @Param("email") String email,
                        @CallbackParam IPluginCallback callback) {
        // At least one of name and phone must be present; company and email alone fail with
        // PARAM_ERR.
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(phone)) {
            PluginCallBackUtil.callFailed(callback, "PARAM_ERR");
            return;
        }
        // The insert action with the raw contact type opens the contacts app's new-contact screen,
        // prefilled from the extras.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        if (!TextUtils.isEmpty(name)) {
            intent.putExtra(ContactsContract.Intents.Insert.NAME, name);
        }
        if (!TextUtils.isEmpty(phone)) {
            intent.putExtra(ContactsContract.Intents.Insert.PHONE, phone);
        }
        if (!TextUtils.isEmpty(company)) {
            intent.putExtra(ContactsContract.Intents.Insert.COMPANY, company);
        }
        if (!TextUtils.isEmpty(email)) {
            intent.putExtra(ContactsContract.Intents.Insert.EMAIL, email);
        }
        // Needed because the context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            // Success means only that the screen opened; whether the user saves the contact is not
            // reported.
            PluginCallBackUtil.callSuccess(callback);
        } catch (ActivityNotFoundException e) {
            PluginCallBackUtil.callFailed(callback, "NO_CONTACTS_APP");
        }
    }

    @Override
    public String getPluginName() {
        return NAME;
    }

    @Override
    public PluginScope getPluginScope() {
        return PluginScope.PLUGIN_SCOPE_GLOBAL;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
