// Stand-in for the media SDK's adapters: where it reads remote config.
package com.taobao.adapter;

public interface ConfigAdapter {
    String getConfig(String groupName, String key, String defaultVal);
}
