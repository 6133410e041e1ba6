// Stand-in for the Umi publisher SDK: the activity a TNode action runs in.
package com.taobao.umipublish.tnode.module;

import android.content.Context;
import android.content.ContextWrapper;

import androidx.fragment.app.FragmentActivity;

import com.taobao.tao.flexbox.layoutmanager.ac.TNodeActionService;

public class ModuleUtil {
    public static FragmentActivity getFragmentActivityByContext(TNodeActionService.TNodeModuleActionContext context) {
        Context c = context == null ? null : context.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof FragmentActivity) {
                return (FragmentActivity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }
}
