// Stand-in for the network SDK's diagnosis task: the callbacks a caller overrides, handed to AliNetExceptionDetector through diagnosisCallback.
package com.alibaba.wireless.net.detect;

import com.alibaba.fastjson.JSONObject;

public abstract class AliNetworkDiagnosisTask {

    /** What the detector calls; it forwards to this task's methods. */
    public final AliNetExceptionDetector.DiagnosisCallback diagnosisCallback = new AliNetExceptionDetector.DiagnosisCallback() {
        @Override
        public void onStart() {
            AliNetworkDiagnosisTask.this.onStart();
        }

        @Override
        public void onProgress(int progress) {
            AliNetworkDiagnosisTask.this.onProgress(progress);
        }

        @Override
        public void onError(String errMsg) {
            AliNetworkDiagnosisTask.this.onError(errMsg);
        }

        @Override
        public void onFinish(JSONObject result) {
            AliNetworkDiagnosisTask.this.onFinish(result);
        }
    };

    /** The business host the caller had trouble with; null when it names none. */
    public String getBizHost() {
        return null;
    }

    public abstract void onStart();

    /** 0..100. */
    public abstract void onProgress(int progress);

    public abstract void onError(String errMsg);

    public abstract void onFinish(JSONObject result);
}
