// Stand-in for the Taopai SDK: a screen that checks the parameters it was started with.
package com.taobao.taopai.business;

import android.content.Intent;

public interface ICheckParamsAvailable {
    /** Whether the screen can run with this intent's parameters. */
    boolean isParamsAvailable(Intent intent);
}
