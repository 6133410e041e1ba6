/*
 * Pop-up panel that inflates a fixed layout and keeps the base class behaviour: no listeners of
 * its own, a no-op show and dismiss, and a handler that ignores its data.
 */
package com.alibaba.wireless.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.lite.R;

public class AlibabaScreenPopView extends AlibabaInflateView {

    public AlibabaScreenPopView(Context context) {
        super(context);
    }

    public AlibabaScreenPopView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlibabaScreenPopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int onCreateView() {
        return R.layout.divine_common_screen_pop;
    }

}
