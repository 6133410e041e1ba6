// Stand-in for the mtop SDK: what a request filter tells the chain (go on or stop).
package mtopsdk.framework.domain;

public interface FilterResult {
    String CONTINUE = "CONTINUE";
    String STOP = "STOP";
}
