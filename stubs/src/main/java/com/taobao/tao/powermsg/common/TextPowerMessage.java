// Stand-in for the PowerMsg live-message SDK: a text message (type 101) with its extra values.
package com.taobao.tao.powermsg.common;

import java.util.Map;

public class TextPowerMessage extends PowerMessage {
    public String text;
    public Map<String, String> value;
}
