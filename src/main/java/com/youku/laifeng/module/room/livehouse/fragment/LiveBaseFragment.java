package com.youku.laifeng.module.room.livehouse.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.youku.laifeng.module.room.livehouse.controller.viewer.ViewerLiveDataHandler;

import de.greenrobot.event.EventBus;

/**
 * Base of the fragments a live room page hosts. The page's controller hands in the data handler
 * before the fragment is attached, and passes key presses and the page's end on to it.
 */
public abstract class LiveBaseFragment<T extends ViewerLiveDataHandler> extends Fragment {

    protected T mDataHandler;

    public void setDataHandler(T dataHandler) {
        mDataHandler = dataHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (supportEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        release();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Whether the fragment gets EventBus events from its creation to its destruction.
     */
    protected abstract boolean supportEventBus();

    /**
     * The fragment's place among the room's fragments.
     */
    protected abstract int getIndex();

    /**
     * Called when the page is finishing.
     */
    public abstract void exit();

    /**
     * Frees what the fragment holds, when it is destroyed.
     */
    protected void release() {
    }

    /**
     * The resources that this module's drawables and strings come from.
     */
    protected Resources getResourcesForThis() {
        return getActivity().getResources();
    }

    /**
     * True when the press was handled.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Back on the room's main screen leaves the room.
     */
    protected boolean checkQuit() {
        if (getActivity() != null) {
            getActivity().finish();
        }
        return true;
    }
}
