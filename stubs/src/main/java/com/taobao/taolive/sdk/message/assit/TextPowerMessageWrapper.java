// Stand-in for the live-room SDK: a text message built from a live message.
package com.taobao.taolive.sdk.message.assit;

import com.taobao.tao.powermsg.common.TextPowerMessage;

public class TextPowerMessageWrapper extends TextPowerMessage {
}
