// Stand-in for Alibaba UT analytics (com.ut.mini.UTPageStatus): not the real SDK.
package com.ut.mini;

public enum UTPageStatus {
    UT_H5_IN_WebView
}
