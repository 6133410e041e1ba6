// Stand-in for the live-room SDK: a viewer's level shown in the room.
package com.taobao.taolive.sdk.model.common;

import java.util.Map;

public class UserLevelAvatar {
    public String userid;
    public String nick;
    public Map<String, Object> identify;
}
