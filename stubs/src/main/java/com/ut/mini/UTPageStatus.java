// Stand-in for UT analytics: special states of a page.
package com.ut.mini;

public enum UTPageStatus {
    UT_H5_IN_WebView
}
