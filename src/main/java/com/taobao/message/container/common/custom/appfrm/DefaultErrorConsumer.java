/*
 * Rx error handler that logs the throwable's text under the given tag, or under DEFAULT_TAG when
 * that tag is null or empty. When Env.isDebug() is true, it then rethrows the error wrapped in an
 * Exception.
 */
package com.taobao.message.container.common.custom.appfrm;

import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Consumer;

public class DefaultErrorConsumer implements Consumer<Throwable> {
    private static final String DEFAULT_TAG = "DefaultErrorConsumer";
    private String mTag;

    public DefaultErrorConsumer(String tag) {
        this.mTag = tag;
    }

    @Override
    public void accept(Throwable throwable) throws Exception {
        MessageLog.e(TextUtils.isEmpty(mTag) ? DEFAULT_TAG : mTag, throwable.toString());
        if (Env.isDebug()) {
            throw new Exception(throwable);
        }
    }
}
