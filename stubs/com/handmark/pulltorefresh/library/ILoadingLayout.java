// Replacement for handmark Android-PullToRefresh (the header's labels): not the real library.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {
    void setLastUpdatedLabel(CharSequence label);
}
