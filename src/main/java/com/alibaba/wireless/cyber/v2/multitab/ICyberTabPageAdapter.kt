package com.alibaba.wireless.cyber.v2.multitab

import androidx.fragment.app.Fragment

/**
 * Lets callers fetch the live fragment at a tab position, else null.
 */
interface ICyberTabPageAdapter {
    fun getFragment(position: Int): Fragment?
}
