// Stand-in for the live-room SDK: loads a view's data with the options given and reports it to its listener.
package com.taobao.taolive.sdk.core.interfaces;

import java.util.Map;

public interface IDataProvider {
    interface IDataLoadListener {
        void onDataLoadSuccess(Object data);

        void onExtraDataLoadSuccess(Object data);

        void onDataLoadFail(Object errMsg);
    }

    void setDataLoadListener(IDataLoadListener listener);

    void setOptions(Map<String, String> options);

    void requestData();

    void destroy();
}
