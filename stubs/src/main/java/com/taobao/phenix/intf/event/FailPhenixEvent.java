// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.intf.event;

public class FailPhenixEvent extends PhenixEvent {
    private int resultCode;
    private String resultMessage;

    public FailPhenixEvent(String url, int resultCode, String resultMessage) {
        this.url = url;
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public int getResultCode() { return resultCode; }
    public void setResultCode(int code) { this.resultCode = code; }
    public String getResultMessage() { return resultMessage; }
}
