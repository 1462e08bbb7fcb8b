/*
 * Hosts a full-size TextureView inside a LinearLayout and hands its Surface to a single
 * SurfaceListener. The texture view carries LinearLayout.LayoutParams, which is the type
 * CommonVideoTransHelper casts them to when it sizes the picture and centres it with margins. A
 * Surface is created when the texture becomes available and is announced to the listener. When the
 * texture is destroyed, the listener is told null and the Surface is released. A listener set
 * later is handed the current surface at once.
 */
package com.youku.laifeng.playerwidget.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.LinearLayout;

import com.youku.laifeng.baselib.event.room.ViewerLiveEvents;

import de.greenrobot.event.EventBus;

/**
 * The player's view: a texture view inside a LinearLayout, whose params PlayerTransHelper sets. A
 * tap posts VideoViewClickEvent unless clicks are intercepted.
 */
public class LFPlayerView extends LinearLayout implements IPlayerView, TextureView.SurfaceTextureListener {

    /**
     * Told when the texture's surface appears or goes away (null).
     */
    public interface SurfaceListener {
        void onSurfaceChanged(Surface surface);
    }

    private final TextureView mTextureView;
    private Surface mSurface;
    private SurfaceListener mSurfaceListener;
    private boolean mIntercept;

    public LFPlayerView(Context context) {
        this(context, null);
    }

    public LFPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(this);
        addView(mTextureView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The click listener sits on this layout, not on the texture view. While mIntercept is
        // true, a tap does nothing at all.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIntercept) {
                    EventBus.getDefault().post(new ViewerLiveEvents.VideoViewClickEvent(""));
                }
            }
        });
    }

    @Override
    public View getSurfaceView() {
        return mTextureView;
    }

    public void setIntercept(boolean intercept) {
        mIntercept = intercept;
    }

    public void setSurfaceListener(SurfaceListener listener) {
        mSurfaceListener = listener;
        if (listener != null && mSurface != null) {
            listener.onSurfaceChanged(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceChanged(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The listener hears null before the Surface is released, so it can stop drawing into it
        // first. Returning true lets the TextureView release the SurfaceTexture itself.
        if (mSurfaceListener != null) {
            mSurfaceListener.onSurfaceChanged(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
