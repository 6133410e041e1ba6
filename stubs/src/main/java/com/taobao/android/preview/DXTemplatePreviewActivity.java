// Stand-in for the DinamicX devtools SDK's template preview screen: only the hook it calls once its preview engine is set up.
package com.taobao.android.preview;

import android.app.Activity;

import com.taobao.android.dinamicx.DinamicXEngineRouter;

public class DXTemplatePreviewActivity extends Activity {

    /** Told when the preview screen's engine is built, to register the app's DX extensions on it. */
    public interface DXPreviewInterface {
        void previewEngineDidInitialized(DinamicXEngineRouter engineRouter);
    }
}
