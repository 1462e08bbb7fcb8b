/*
 * Draws a white arc that starts at the top of a circle and sweeps clockwise by an angle set
 * through setPosY, and each call redraws the view.
 */
package com.youku.lfvideo.app.modules.lobby.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.youku.laifeng.baselib.utils.Utils;

public class LoadingView extends View {

    private Paint paint = new Paint();
    private RectF oval = new RectF();

    private float degrees;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        // setShadowLayer on drawing other than text needs a software layer on hardware-accelerated
        // views, so the layer type is switched where the API allows it.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, paint);
        }
        paint.setShadowLayer(0, 5, 5, Color.argb(160, 255, 255, 255));
        paint.setStrokeWidth(7);
        paint.setStyle(Paint.Style.STROKE);

        // The oval runs from 6px to 80dp minus 5px on both axes, keeping the 7px stroke inside an
        // 80dp square.
        oval.set(6, 6, Utils.DpToPx(80) - 5, Utils.DpToPx(80) - 5);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (oval != null) {
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // A start angle of -90 begins the arc at twelve o'clock, and a sweep above 360 draws
            // nothing.
            if (degrees <= 360) {
                canvas.drawArc(oval, -90, degrees, false, paint);
            }
        }
    }

    public void setPosY(float posY) {
        // The input is doubled: 90 gives a half circle, 180 a full circle, and any value over 180
        // hides the arc.
        degrees = posY * 2;
        invalidate();
    }
}
