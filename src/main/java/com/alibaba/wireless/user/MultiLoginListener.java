package com.alibaba.wireless.user;

import android.os.Bundle;

/**
 * A login listener of the multi-account screen that also gets a state code: 1 success, 2 cancel,
 * 0 failure, other codes logout (extras carry the logout type).
 */
public interface MultiLoginListener extends LoginListener {
    void onCallback(int stateCode, Bundle extras);
}
