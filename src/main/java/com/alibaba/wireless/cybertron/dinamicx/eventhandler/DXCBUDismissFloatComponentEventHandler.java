/*
 * Handles a DinamicX event whose first argument chooses how a floating component is closed.
 * "noDismiss" does nothing, "dismiss" posts a DismissSnackBarEvent with code 1, and any other
 * value posts one with code 3. The event goes to the EventBus of the UI component held by the
 * DinamicContext user context. The handler returns without posting when that context, the
 * component or its bus is missing.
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
 * 关闭组件eventHander
 */

public class DXCBUDismissFloatComponentEventHandler extends DXAbsEventHandler{

  public static final long DX_EVENT_CBUDISMISSFLOATCOMPONENT = 6096040116997215863L;
  private static final String CLOSE = "close";
  private static final String DISMISS = "dismiss";
  private static final String NO_DISMISS = "noDismiss";

  @Override
  public void prepareBindEventWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
    super.prepareBindEventWithArgs(objects, dxRuntimeContext);
  }

  @Override
  public void handleEvent(DXEvent dxEvent, Object[] objects, DXRuntimeContext dxRuntimeContext) {

    // With no arguments there is no mode to read, so nothing is posted.
    if (objects == null || objects.length == 0){
      return;
    }

    // String.valueOf turns a null first argument into "null", which matches neither constant and
    // so falls through to the code-3 branch.
    String dismiss = String.valueOf(objects[0]);
    if (NO_DISMISS.equals(dismiss)){
      return;
    }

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
        if (DISMISS.equals(dismiss)){
          eventBus.post(new DismissSnackBarEvent(1));
        } else {
          eventBus.post(new DismissSnackBarEvent(3));
        }
      }
    }
  }

}
