// Stand-in for Orange: told when a namespace changes (old form).
package com.taobao.orange;

public interface OrangeConfigListener {
    void onConfigUpdate(String namespace);
}
