/*
 * Handles a DinamicX event by posting a DismissSnackBarEvent with code 3 to the EventBus of the UI
 * component behind the DinamicContext user context, and it reads no event arguments. It returns
 * without posting when the user context is not a DinamicContext, or when the component or its bus
 * is null.
 */
package com.alibaba.wireless.cybertron.dinamicx.eventhandler;

import com.alibaba.wireless.cybertron.event.DismissSnackBarEvent;
import com.alibaba.wireless.roc.component.RocUIComponent;
import com.alibaba.wireless.roc.dinamicx.DinamicContext;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import de.greenrobot.event.EventBus;

/**
 *
 * 关闭弹窗组件eventHander
 */

public class DXCBUDismissPopupWindowEventHandler extends DXAbsEventHandler{

  public static final long DX_EVENT_CBUDISMISSPOPUPWINDOW = 8057147733217149015L;

  @Override
  public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
    super.prepareBindEventWithArgs(objects, dxRuntimeContext);
  }

  @Override
  public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {

    if (dxRuntimeContext != null && dxRuntimeContext.getDxUserContext() instanceof DinamicContext ) {
      final DinamicContext userContext = (DinamicContext)dxRuntimeContext.getDxUserContext();
      if (userContext instanceof DinamicContext){

        RocUIComponent uiComponent = userContext.getUiComponent();
        if (uiComponent == null){
          return ;
        }

        EventBus eventBus = uiComponent.getEventBus();
        if (eventBus == null){
          return ;
        }
        // Code 3 is the same value that the float-component handler posts for any argument other
        // than "dismiss" or "noDismiss".
        eventBus.post(new DismissSnackBarEvent(3));
      }
    }
  }

}
