// Stand-in for the DinamicX SDK: value of an engine call together with its error and timing.
package com.taobao.android.dinamicx;

import java.util.HashMap;
import java.util.Map;

public class DXResult<T> {
    public T result;
    private DXError dxError;
    public DXPerformInfo dxPrefInfo;
    public Map<String, String> perfromTrackData = new HashMap<>();
    public int hitStatus = -1;

    public DXResult() {
    }

    public DXResult(T result) {
        this.result = result;
    }

    public DXResult(DXError dxError) {
        this.dxError = dxError;
    }

    public DXResult(T result, DXError dxError) {
        this.result = result;
        this.dxError = dxError;
    }

    public DXError getDxError() { return dxError; }
    public void setDxError(DXError dxError) { this.dxError = dxError; }

    public boolean hasError() {
        return dxError != null && dxError.dxErrorInfoList != null && !dxError.dxErrorInfoList.isEmpty();
    }
}
