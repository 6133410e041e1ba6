// Stand-in for Orange: a client-side value that config conditions may be matched against.
package com.taobao.orange;

public class OCandidate {
    private final String key;
    private final String clientVal;

    public OCandidate(String key, String clientVal) {
        this.key = key;
        this.clientVal = clientVal;
    }

    public String getKey() { return key; }
    public String getClientVal() { return clientVal; }
}
