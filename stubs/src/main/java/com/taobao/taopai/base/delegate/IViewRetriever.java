// Stand-in for the Taopai SDK: something that hands out its view.
package com.taobao.taopai.base.delegate;

import android.view.View;

public interface IViewRetriever {
    View getView();
}
