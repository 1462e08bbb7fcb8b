package com.youku.laifeng.imareawidget.portrait.input;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The level meter beside the hold-to-talk button: bars as high as the last volume (0 to 30).
 */
public class VisualizerView extends View {
    private static final int MAX_VOLUME = 30;
    private static final int BARS = 5;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mVolume;

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFF0BA9B1);
    }

    public void updateVisualizer(byte[] data, int volume) {
        mVolume = Math.max(0, Math.min(MAX_VOLUME, volume));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float barWidth = getWidth() / (BARS * 2f);
        for (int i = 0; i < BARS; i++) {
            // Each bar stands a step taller than the one on its left.
            float height = getHeight() * mVolume / MAX_VOLUME * (i + 1) / BARS;
            float left = i * 2 * barWidth;
            canvas.drawRect(left, (getHeight() - height) / 2, left + barWidth, (getHeight() + height) / 2, mPaint);
        }
    }
}
