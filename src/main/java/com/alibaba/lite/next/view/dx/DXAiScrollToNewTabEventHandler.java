/*
 * Handles a DinamicX event by building a TabWordDefinition from its first argument through
 * DataUtil and making it the current tab in the activity-scoped NextHomeViewModel. Nothing happens
 * unless the context is an AINewMainActivity, and any exception, including one from building the
 * tab, shows a "data is loading" toast.
 */
package com.alibaba.lite.next.view.dx;

import android.content.Context;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;

import com.alibaba.lite.activity.AINewMainActivity;
import com.alibaba.lite.next.view.tab.TabWordDefinition;
import com.alibaba.lite.next.view.util.DataUtil;
import com.alibaba.lite.next.viewmodel.NextHomeViewModel;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

public class DXAiScrollToNewTabEventHandler extends DXAbsEventHandler {
    public static final long DX_EVENT_AISCROLLTONEWTAB = 3319242829128148045L;

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext runtimeContext) {
        super.prepareBindEventWithArgs(args, runtimeContext);
    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext runtimeContext) {
        // A missing runtime context or empty args return silently, before the try, so no toast is
        // shown.
        if (runtimeContext == null || args == null || args.length < 1){
            return;
        }
        try {
            Context context = runtimeContext.getContext();
            if (context instanceof AINewMainActivity) {
                // Building the tab comes before the view model lookup, so a failure here leaves
                // the current tab unchanged.
                TabWordDefinition item = DataUtil.INSTANCE.buildBusinessOppTabForDxEvent(args[0]);
                NextHomeViewModel viewModel = ViewModelProviders.of(((AINewMainActivity) context)).get(NextHomeViewModel.class);
                viewModel.updateCurrentTab(item);
            }
        } catch (Exception e) {
            // runtimeContext is known to be non-null here, but its context may still be null.
            Toast.makeText(runtimeContext.getContext(), "数据正在加载中", Toast.LENGTH_SHORT).show();
        }
    }

}
