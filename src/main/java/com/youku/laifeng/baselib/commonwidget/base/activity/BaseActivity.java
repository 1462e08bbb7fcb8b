package com.youku.laifeng.baselib.commonwidget.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the full-screen pages: sets the layout that currentActivityLayoutId names, after the
 * beforeSetContentViewOperation hook.
 */
public abstract class BaseActivity extends FragmentActivity {

    private boolean mKeyEventHandled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeSetContentViewOperation();
        setContentView(currentActivityLayoutId());
    }

    /**
     * Runs just before the content view is set, e.g. to change the window.
     */
    protected void beforeSetContentViewOperation() {
    }

    protected abstract int currentActivityLayoutId();

    /**
     * Whether the page shows the shared loading and retry views; the live and replay pages draw
     * their own.
     */
    public abstract boolean loadingRetrySupport();

    /**
     * Set when the next key event should take the default dispatch instead of the page's own.
     */
    public boolean keyEventHandled() {
        return mKeyEventHandled;
    }

    public void setKeyEventHandled(boolean handled) {
        mKeyEventHandled = handled;
    }
}
