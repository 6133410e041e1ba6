// Stand-in for the live-room SDK's room interaction requests: a studio message is sent to the room's topic through the message service.
package com.taobao.taolive.sdk.business;

import com.taobao.tao.powermsg.common.IPowerMsgCallback;
import com.taobao.tao.powermsg.common.PowerMessage;
import com.taobao.tao.powermsg.common.PowerMsgService;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class InteractBusiness {
    private InteractBusiness() {
    }

    public static void sendStudioMessage(String topic, int type, String data, Map<String, String> extra,
                                         IPowerMsgCallback callback) {
        PowerMessage msg = new PowerMessage();
        msg.bizCode = 1;
        msg.topic = topic;
        msg.type = type;
        msg.data = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
        PowerMsgService.sendMessage(1, msg, callback);
    }
}
