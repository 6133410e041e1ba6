/*
 * Subclasses TBSender and calls super.call first, so the base stage handling still runs. It then
 * passes each Stage to every listener registered through the static addWhitePageErrorListener.
 * Only when the stage has an error code does it build a detail map of page, timing, network and
 * error data and log it through DLog.e. Listeners are shared across all instances, and no code
 * here removes them.
 */
package com.alibaba.wireless.whitepage;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.dlog.DLog;
import com.taobao.monitor.terminator.TBSender;
import com.taobao.monitor.terminator.impl.Stage;
import com.taobao.monitor.terminator.network.NetworkStatus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class WhitePageErrorLogger extends TBSender {
    /**
     * CopyOnWriteArrayList lets listeners be added from any thread while call iterates over a
     * snapshot, so a listener added during a dispatch first hears the next stage. Adding the same
     * listener twice makes it run twice.
     */
    private static final List<WhitePageErrorListener> listeners = new CopyOnWriteArrayList<>();

    public static void addWhitePageErrorListener(WhitePageErrorListener listener) {
        listeners.add(listener);
    }

    @Override
    public void call(Stage stage) {
        super.call(stage);
        for (WhitePageErrorListener listener : listeners) {
            // Nothing catches here, so a throwing listener stops later listeners and skips the
            // DLog report.
            listener.listen(stage);
        }
        if (stage.hasErrorCode()) {
            Map<String, String> detailMap = new HashMap<>();
            detailMap.put("pageName", stage.getPageName());
            detailMap.put("pageUrl", stage.getPageUrl());
            detailMap.put("redirectUrl", stage.getRedirectUrl());
            detailMap.put("pageType", stage.getPageType());
            detailMap.put("duration", String.valueOf(stage.getDuration()));
            detailMap.put("appearance", JSON.toJSONString(stage.getAppearance()));
            // The current NetworkStatus reading at report time, kept next to the stage's own
            // weak-net flag below.
            detailMap.put("hasWeakNet", String.valueOf(NetworkStatus.instance().isWeakNet()));
            // JSON.toJSONString on a Boolean yields "true" or "false", the same text
            // String.valueOf gives above.
            detailMap.put("hasWeakNetOrigin", JSON.toJSONString(Boolean.valueOf(stage.hasWeakNet())));
            detailMap.put("hasNetErrors", JSON.toJSONString(Boolean.valueOf(stage.hasNetErrors())));
            detailMap.put("errors", JSON.toJSONString(stage.getErrors()));
            detailMap.put("netErrors", JSON.toJSONString(stage.getNetErrors()));
            detailMap.put("reasons", JSON.toJSONString(stage.getReasons()));
            DLog.e("WhitePageErrorLogger", "10000", detailMap, stage.getPageName());
        }
    }
}
