// Stand-in for the TNode engine (a page engine, not rebuilt): the native module action API: an action's
// context (its arguments, where it runs, its callback) and its error.
package com.taobao.tao.flexbox.layoutmanager.ac;

import android.content.Context;

public class TNodeActionService {

    public interface IActionServiceNativeModule {
    }

    public interface ActionCallback {
        void onSuccess(TNodeModuleActionContext context, Object result);

        void onFail(TNodeModuleActionContext context, ActionServiceError error);
    }

    public static class ActionServiceError {
        public final String errorCode;
        public final String errorMsg;
        public final String data;

        public ActionServiceError(String errorCode, String errorMsg, String data) {
            this.errorCode = errorCode;
            this.errorMsg = errorMsg;
            this.data = data;
        }
    }

    public static class TNodeModuleActionContext {
        public Object args;
        public ActionCallback callback;
        private final Context context;

        public TNodeModuleActionContext(Context context, Object args, ActionCallback callback) {
            this.context = context;
            this.args = args;
            this.callback = callback;
        }

        public Context getContext() {
            return context;
        }
    }
}
