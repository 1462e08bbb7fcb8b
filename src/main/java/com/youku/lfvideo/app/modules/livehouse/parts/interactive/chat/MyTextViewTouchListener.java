/*
 * Turns taps on clickable spans inside a chat TextView into clicks, and highlights the pressed
 * span while the finger is down. Each event maps the touch point to a text offset through the
 * layout and looks up a ClickableSpan at that offset. On down it paints a background over the
 * span's range, tints any ChatImageSpan in it, and remembers that range and the down point. On up,
 * cancel or outside it clears the highlight and calls onClick only if the finger stayed within
 * touch slop. The fields carry this state from one event to the next, so clearing relies on the
 * range stored by the earlier highlight.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat;

import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.youku.lfvideo.core.R;

public class MyTextViewTouchListener implements View.OnTouchListener {

    /**
     * Span being highlighted; null when no highlight is pending.
     */
    private ClickableSpan clickableSpan;
    private SpannableString buffer;
    private TextView mTextView;
    /**
     * Down position in layout coordinates, compared with the up position to tell a tap from a
     * drag.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Highlighted character range in the buffer; -1 for both means nothing is highlighted.
     */
    private int mStart = -1;
    private int mEnd = -1;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean ret = false;
        mTextView = (TextView) v;
        // Rebuilt from the view's current text on every event and written back with setText, so
        // highlight changes reach the screen.
        buffer = new SpannableString(mTextView.getText());
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Moves from view coordinates to layout coordinates by removing padding and adding scroll,
        // e.g. a touch at x=50 with 20 px left padding and no scroll gives layout x=30.
        x -= mTextView.getTotalPaddingLeft();
        y -= mTextView.getTotalPaddingTop();

        x += mTextView.getScrollX();
        y += mTextView.getScrollY();

        Layout layout = mTextView.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // Zero-width query returns spans covering the offset; when several overlap, only the first
        // is used.
        ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
        if (link.length != 0) {
            if (action == MotionEvent.ACTION_DOWN) {
                clickableSpan = link[0];
                setClickSpanBackground();
                mDownX = x;
                mDownY = y;

                mTextView.setText(buffer);
            }
            else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
                clearClickSpanBackground();
                int distanceX = x - mDownX;
                int distanceY = y - mDownY;
                // Tap test: with a slop of 8 px, a move of (5, -3) still clicks, while a move of
                // 10 on either axis does not.
                final int clickSlop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();

                if (Math.abs(distanceX) <= clickSlop && Math.abs(distanceY) <= clickSlop) {
                    // Clicks the span under the up position, not the one stored on down.
                    link[0].onClick(mTextView);
                }

                mTextView.setText(buffer);
            }
            // Consuming the event keeps the rest of the gesture coming here while it is over a
            // span.
            ret = true;
        }
        else {
            // A touch away from any span clears a highlight left by an earlier down, e.g. when the
            // finger slid off the span, and returns false so the view handles the touch.
            clearClickSpanBackground();
            mTextView.setText(buffer);
            ret = false;
        }
        return ret;
    }

    private void setClickSpanBackground() {
        // Offsets are -1 if the span is not in this buffer, and the guard below then skips the
        // highlight.
        mStart = buffer.getSpanStart(clickableSpan);
        mEnd = buffer.getSpanEnd(clickableSpan);
        if (mStart >= 0 && mEnd >= mStart) {
            // 设置点击突出的颜色
            buffer.setSpan(new BackgroundColorSpan(mTextView.getResources().getColor(R.color.lf_color_0e000000)), mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each image span in the range is detached, tinted and re-attached at its same start
            // and end.
            ChatImageSpan[] chatImageSpans = buffer.getSpans(mStart, mEnd, ChatImageSpan.class);
            for (ChatImageSpan span : chatImageSpans) {
                int imageStart = buffer.getSpanStart(span);
                int imageEnd = buffer.getSpanEnd(span);

                buffer.removeSpan(span);

                span.setTintColor(mTextView.getResources().getColor(R.color.lf_color_0e000000));

                buffer.setSpan(span, imageStart, imageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void clearClickSpanBackground() {
        // Also checks the range against the buffer length, because the text may have changed since
        // the down event.
        if (clickableSpan != null && mStart >= 0 && mEnd >= mStart && mEnd <= buffer.length()) {
            // Covers the range with a transparent background span rather than removing the earlier
            // highlight span.
            buffer.setSpan(new BackgroundColorSpan(mTextView.getResources().getColor(R.color.lf_transparent)), mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ChatImageSpan[] ChatImageSpans = buffer.getSpans(mStart, mEnd, ChatImageSpan.class);
            for (ChatImageSpan span : ChatImageSpans) {
                int imageStart = buffer.getSpanStart(span);
                int imageEnd = buffer.getSpanEnd(span);

                buffer.removeSpan(span);
                
                span.setTintFlag(false);
                
                buffer.setSpan(span, imageStart, imageEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            // Resetting here makes a second call do nothing until the next highlight.
            clickableSpan = null;
            mStart = -1;
            mEnd = -1;
        }
    }
}
