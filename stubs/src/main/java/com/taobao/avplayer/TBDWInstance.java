// Stand-in for the video player SDK: the Taobao flavour of DWInstance, built with TBBuilder.
package com.taobao.avplayer;

import android.app.Activity;

public class TBDWInstance extends DWInstance {
    protected TBDWInstance(TBBuilder builder) {
        super(builder);
    }

    public static class TBBuilder extends DWInstance.Builder {
        public TBBuilder(Activity activity) {
            super(activity);
        }

        @Override
        public TBDWInstance create() {
            return new TBDWInstance(this);
        }
    }
}
