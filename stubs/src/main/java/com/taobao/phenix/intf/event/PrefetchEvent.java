// Stand-in for the Phenix image loader: loads local images (res://, file://) on the caller thread; remote urls get no network, so they only show the placeholder and report failure.
package com.taobao.phenix.intf.event;

import java.util.ArrayList;
import java.util.List;

public class PrefetchEvent extends PhenixEvent {
    public boolean allSucceeded;
    public List<String> listOfSucceeded = new ArrayList<>();
    public List<String> listOfFailed = new ArrayList<>();
    public int totalCount;
    public int completeCount;
}
