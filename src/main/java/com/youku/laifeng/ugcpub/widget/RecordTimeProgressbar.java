/*
 * Draws a recording-time bar: a thin background track, a rounded bar filled up to the current
 * time, tick marks at segment boundaries, a marker at the minimum time, a cursor at the current
 * position, and a bubble above it showing the elapsed m:ss. start() begins polling: a runnable on
 * a WeakHandler asks the RecordProcessListener for the current time every mRefreshTime
 * milliseconds, redraws, and reports when the minimum and maximum are reached. pause() and reset()
 * cancel that polling. start() after a pause stores the current time as a boundary in mGapList,
 * and deleteGap() pops the latest boundary to roll the time back. Every horizontal position scales
 * a time against mMaxTime across the width between left and right padding.
 */
package com.youku.laifeng.ugcpub.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.badoo.mobile.util.WeakHandler;
import com.youku.laifeng.ugcpub.R;

import java.util.LinkedList;

/**
 * 录播的时间进度条
 */

public class RecordTimeProgressbar extends View {

    /**
     * Kept for dip2px conversions made after construction, such as the bubble corner radius in
     * drawText.
     */
    private Context     mContext;

    // ----------------------- 进度条数据 ----------------------------

    /** 进度条的最短录制时间 */
    private long        mMinTime;
    /** 进度条的最长录制时间 */
    private long        mMaxTime;
    /** 当前录制时间 */
    private long        mCurrentTime;
    /** 刷新的时间间隔 */
    private long        mRefreshTime;

    /** 进度条的高度 */
    private float       mProgressHeight;
    /** 进度条背景的高度 */
    private float       mProgressBgHeight;

    /** 当前进度指针的宽度 */
    private float       mCurrentWidth;
    /** 录制间隔宽度 */
    private float       mGapWidth;
    /** 最小时间标记的宽度 */
    private float       mMinFlagWidth;

    // ----------------------- 进度条参数 ----------------------------

    /** 已录制部分的颜色 */
    private int         mRecordedColor;
    /** 未录制部分的颜色 */
    private int         mBackgroundColor;
    /** 录制间隔的颜色 */
    private int         mGapColor;
    /** 当前进度指针的颜色 */
    private int         mCurrentColor;
    /** 最小时间标记的颜色 */
    private int         mMinFlagColor;

    /** 文字颜色 */
    private int         mTextColor;
    /** 文字背景颜色 */
    private int         mTextBackgroundColor;

    /** 文字的大小 */
    private float       mTextSize;
    /** 文字与进度条的间距 */
    private float       mTextMargin;
    /** 文字左右的padding */
    private float       mTextXPadding;
    /** 文字上下的padding */
    private float       mTextYPadding;

    // ----------------------- 绘制样式 ----------------------------

    /** 已录制部分画笔 */
    private Paint        mRecordedColorPaint;
    /** 未录制部分画笔 */
    private Paint        mBackgroundColorPaint;
    /** 录制间隔画笔 */
    private Paint        mGapColorPaint;
    /** 当前进度指针的画笔 */
    private Paint        mCurrentColorPaint;
    /** 最小时间标记画笔 */
    private Paint        mMinFlagColorPaint;

    /** 文字画笔 */
    private Paint        mTextPaint;
    /** 文字背景画笔 */
    private Paint        mTextBackgroundPaint;

    // ----------------------- 录制控制 ----------------------------

    private boolean     isPaused   = true;

    /** 是否绘制文字 */
    private boolean     drawText   = true;

    /**
     * 录制间隔的List
     */
    private LinkedList<Long> mGapList = new LinkedList<Long>();

    /**
     * Runs mProgressRunnable. Every cancel path calls removeCallbacksAndMessages(null), which
     * drops all pending posts on this handler, including the polling runnable.
     */
    private WeakHandler    mHandler   = new WeakHandler();


    // ----------------------- 默认值 ----------------------------

    // 默认的刷新时间
    private static final int DEFAULT_REFRESH_TIME     = 100;

    // 默认的当前录制的时间
    private static final int DEFAULT_CURRENT_TIME     = 0;

    // 默认的最长录制时间
    private static final int DEFAULT_MAX_TIME         = 60 * 1000;

    // 默认的最短录制时间
    private static final int DEFAULT_MIN_TIME         = 3 * 1000;

    // 默认的已录制的颜色
    private static final int DEFAULT_RECORDED_COLOR   = 0xFFFFD855;

    // 默认的未录制的颜色
    private static final int DEFAULT_BACKGROUND_COLOR = 0x4C000000;

    // 默认的录制间隔的颜色
    private static final int DEFAULT_GAP_COLOR        = 0x4C000000;

    // 默认的当前录制位置的颜色
    private static final int DEFAULT_CURRENT_COLOR    = 0xFF64DCFF;

    // 默认的最小时间标记的颜色
    private static final int DEFAULT_MIN_FLAG_COLOR   = 0xFFFFD855;

    // 默认的文字颜色
    private static final int DEFAULT_TEXT_COLOR       = 0xFFFFFFFF;

    // 默认的文字背景颜色
    private static final int DEFAULT_TEXT_BACKGROUND_COLOR = 0x33000000;

    // ----------------------- 控制 ----------------------------

    /** 当前是否到达了最长时间 */
    private boolean reachMax = false;

    // 当前录制进度的更新任务
    private Runnable mProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Returning here does not repost, so the bar freezes. start() posts again only while
            // isPaused is true, so a pause() must come first.
            if (mListener == null) {
                return;
            }
            // The listener supplies the time in milliseconds; the view only mirrors it and
            // redraws.
            mCurrentTime = mListener.updateCurrentTime();
            invalidate();

            // Nothing guards this call, so reachMinProgress repeats on every tick once the minimum
            // is passed. With a 100 ms refresh and a 3000 ms minimum, it fires at 3000, 3100, 3200
            // and so on.
            if (mCurrentTime >= mMinTime) {
                mListener.reachMinProgress();
            }

            // Polling stops once the maximum is reached. The reachMax flag keeps reachMaxProgress
            // to a single call until deleteGap or reset clears it.
            if (mCurrentTime >= mMaxTime) {
                if (!reachMax) {
                    reachMax = true;
                    mListener.reachMaxProgress();
                }
            } else {
                // Reposts itself only while below the maximum, which keeps the polling loop alive.
                mHandler.postDelayed(mProgressRunnable, mRefreshTime);
            }
        }
    };

    // ----------------------- 监听器 ----------------------------

    private RecordProcessListener mListener;

    public RecordTimeProgressbar(Context context) {
        this(context, null);
    }

    public RecordTimeProgressbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecordTimeProgressbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Each attribute missing from the RecordProgressBar styleable falls back to a DEFAULT_
        // constant or a dp value converted by dip2px. Times are read with getInt, so XML values
        // are integer milliseconds.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs,
                                                                     R.styleable.RecordProgressBar,
                                                                     defStyleAttr,
                                                                     0);

        mRefreshTime = array.getInt(R.styleable.RecordProgressBar_progress_refresh_time,
                                    DEFAULT_REFRESH_TIME);
        mCurrentTime = array.getInt(R.styleable.RecordProgressBar_progress_current_time,
                                    DEFAULT_CURRENT_TIME);

        mMaxTime = array.getInt(R.styleable.RecordProgressBar_progress_max_time, DEFAULT_MAX_TIME);

        mMinTime = array.getInt(R.styleable.RecordProgressBar_progress_min_time, DEFAULT_MIN_TIME);

        mProgressHeight = array.getDimension(R.styleable.RecordProgressBar_progress_height,
                                             dip2px(mContext, 5));

        mProgressBgHeight = array.getDimension(R.styleable.RecordProgressBar_progress_bg_height,
                                               dip2px(mContext, 1));

        mCurrentWidth = array.getDimension(R.styleable.RecordProgressBar_progress_current_width,
                                          dip2px(mContext, 2.5f));
        mGapWidth = array.getDimension(R.styleable.RecordProgressBar_progress_gap_width,
                                       dip2px(mContext, 1));
        mMinFlagWidth = array.getDimension(R.styleable.RecordProgressBar_progress_min_flag_width,
                                           dip2px(mContext, 1));

        mRecordedColor = array.getColor(R.styleable.RecordProgressBar_progress_recorded_color,
                                        DEFAULT_RECORDED_COLOR);

        mBackgroundColor = array.getColor(R.styleable.RecordProgressBar_progress_background_color,
                                          DEFAULT_BACKGROUND_COLOR);

        mGapColor = array.getColor(R.styleable.RecordProgressBar_progress_gap_color,
                                   DEFAULT_GAP_COLOR);

        mCurrentColor = array.getColor(R.styleable.RecordProgressBar_progress_current_color,
                                    DEFAULT_CURRENT_COLOR);

        mMinFlagColor = array.getColor(R.styleable.RecordProgressBar_progress_min_flag_color,
                                       DEFAULT_MIN_FLAG_COLOR);

        mTextColor = array.getColor(R.styleable.RecordProgressBar_progress_text_color,
                                    DEFAULT_TEXT_COLOR);
        mTextBackgroundColor = array.getColor(R.styleable.RecordProgressBar_progress_text_background_color,
                                              DEFAULT_TEXT_BACKGROUND_COLOR);


        mTextSize = array.getDimension(R.styleable.RecordProgressBar_progress_text_size,
                                       dip2px(mContext, 12));

        mTextMargin = array.getDimension(R.styleable.RecordProgressBar_progress_text_margin,
                                         dip2px(mContext, 6));

        mTextXPadding = array.getDimension(R.styleable.RecordProgressBar_progress_text_padding_x,
                                           dip2px(mContext, 6));

        mTextYPadding = array.getDimension(R.styleable.RecordProgressBar_progress_text_padding_y,
                                           dip2px(mContext, 2));
        // All values are read before recycling; the TypedArray must not be touched after this
        // call.
        array.recycle();

        // The paints take the colours read above only once; no setter changes them later.
        initPaints();
    }

    /**
     * 获得当前记录的最小时间
     * @return
     */
    public long getMinTime() {
        return mMinTime;
    }

    /**
     * 设置当前的最小时间
     * @param minTime
     */
    public void setMinTime(long minTime) {
        // Only redraws. Whether the minimum was passed is re-checked on the next polling tick.
        mMinTime = minTime;
        invalidate();
    }

    /**
     * 获取当前录制的最大时间
     * @return
     */
    public long getMaxTime() {
        return mMaxTime;
    }

    /**
     * 设置当前录制的最大时间
     * @param maxTime
     */
    public void setMaxTime(long maxTime) {
        // Changes the scale of every drawn position, because each x coordinate divides by
        // mMaxTime.
        mMaxTime = maxTime;
        invalidate();
    }

    /**
     * 获得当前录制的时间
     * @return
     */
    public long getCurrentTime() {
        return mCurrentTime;
    }

    /**
     * 设置当前的录制时间
     * @param currentTime
     */
    public void setCurrentTime(long currentTime) {
        // While polling runs, the next tick overwrites this value with the listener's time.
        mCurrentTime = currentTime;
        invalidate();
    }

    /**
     * 设置刷新的时间间隔
     * @param refreshTime
     */
    public void setRefreshTime(long refreshTime) {
        // Applies from the next post onward; a runnable already posted keeps its old delay.
        mRefreshTime = refreshTime;
    }

    public long getRefreshTime() {
        return mRefreshTime;
    }

    /**
     * 是否超过最小时间
     * @return
     */
    public boolean passedMin() {
        return mCurrentTime >= mMinTime;
    }

    /**
     * 是否达到最大值
     * @return
     */
    public boolean reachMax() {
        // Compares times only and leaves the reachMax flag untouched.
        return mCurrentTime >= mMaxTime;
    }

    /**
     * 尚未开始录制
     * @return
     */
    public boolean isNoRecord() {
        // True only for exactly zero, as after reset(), onDetachedFromWindow() or deleteGap() with
        // no boundaries left.
        return mCurrentTime == 0;
    }

    /**
     * 设置录制的回调监听
     * @param listener
     */
    public void setRecordListener(RecordProcessListener listener) {
        mListener = listener;
    }

    // -------------------- Util --------------------

    // 初始化样式
    private void initPaints() {
        mRecordedColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRecordedColorPaint.setColor(mRecordedColor);

        mBackgroundColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBackgroundColorPaint.setColor(mBackgroundColor);

        mGapColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGapColorPaint.setColor(mGapColor);

        mCurrentColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCurrentColorPaint.setColor(mCurrentColor);

        mMinFlagColorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMinFlagColorPaint.setColor(mMinFlagColor);

        mTextBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextBackgroundPaint.setColor(mTextBackgroundColor);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
    }

    // 获取最小宽度
    @Override
    protected int getSuggestedMinimumWidth() {
        // Bubble width for a one-character-wide text. For example, a 12dp text size plus two 6dp
        // paddings gives 24dp, in pixels.
        return (int) (mTextXPadding * 2 + mTextSize);
    }

    // 获取最小高度
    @Override
    protected int getSuggestedMinimumHeight() {
        // Bubble height plus the margin plus the bar height. With the defaults that is 2*2 + 12 +
        // 6 + 5 = 27dp, in pixels.
        return (int) (mTextYPadding * 2 + mTextSize + mTextMargin + mProgressHeight);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measure(widthMeasureSpec, true), measure(heightMeasureSpec, false));
    }

    // 测量宽度或高度
    private int measure(int measureSpec, boolean isWidth) {
        // EXACTLY takes the spec size. Otherwise the result is the suggested minimum plus padding.
        // Under AT_MOST, the width takes the larger of that and the available size, so
        // wrap_content fills the parent width, while the height takes the smaller. For example, an
        // AT_MOST width of 1080 with a result of 72 gives 1080. UNSPECIFIED returns the suggested
        // size plus padding.
        int result = 0;
        // 获得当前模式
        int mode = MeasureSpec.getMode(measureSpec);

        // 获得总的尺寸
        int size = MeasureSpec.getSize(measureSpec);

        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop()
                + getPaddingBottom();

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? getSuggestedMinimumWidth() : getSuggestedMinimumHeight();
            result += padding;
            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }
        return result;
    }

    /**
     * 是否显示文字提示
     * @param drawText
     */
    public void setDrawText(boolean drawText) {
        // Does not invalidate; the change shows on the next draw.
        this.drawText = drawText;
    }

    /**
     * Later shapes paint over earlier ones, so gap ticks sit on the filled bar and the markers on
     * top. The bubble shows only after time passes 0, the minimum marker hides once the minimum is
     * reached, and the cursor hides at 0 and at or past the maximum.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景
        drawBackground(canvas);
        // 绘制已录制的部分
        drawRecorded(canvas);
        // 绘制当前的间隔部分
        drawGaps(canvas);
        // 绘制文字
        if (drawText && mCurrentTime > 0) {
            drawText(canvas);
        }
        // 绘制最小时间标记
        if (mCurrentTime < mMinTime) {
            drawMinFlag(canvas);
        }
        // 绘制当前进度标记
        if (mCurrentTime > 0 && mCurrentTime < mMaxTime) {
            drawCurrent(canvas);
        }
    }

    /**
     * 绘制背景
     * @param canvas
     */
    private void drawBackground(Canvas canvas) {
        // The track is mProgressBgHeight tall and centred on the bar, which sits at the bottom.
        // With height 100, bar 5 and track 1, the track runs from 97 to 98, around the bar centre
        // at 97.5.
        RectF backgroundRect = new RectF();
        backgroundRect.left = getPaddingLeft();
        backgroundRect.top = getHeight() - (mProgressHeight + mProgressBgHeight) / 2;
        // The left paddings cancel, so the right edge is the width minus the right padding.
        backgroundRect.right = getWidth() - getPaddingLeft() - getPaddingRight() + getPaddingLeft();
        backgroundRect.bottom = getHeight() - (mProgressHeight - mProgressBgHeight) / 2;
        canvas.drawRect(backgroundRect, mBackgroundColorPaint);
    }

    /**
     * 绘制已录制的部分
     * @param canvas
     */
    private void drawRecorded(Canvas canvas) {
        RectF recordedRect = new RectF();
        recordedRect.left = getPaddingLeft();
        recordedRect.top = getHeight() - mProgressHeight;
        // The product is computed in long before the cast, so it cannot overflow an int. For
        // example, an inner width of 1000px, a current time of 15000 and a maximum of 60000 fill
        // 250px past the left padding.
        recordedRect.right = (float) ((getWidth() - getPaddingLeft() - getPaddingRight()) * mCurrentTime) / mMaxTime
               + getPaddingLeft();
        recordedRect.bottom = getHeight();
        // The corner radius equals the bar height, so both ends of the fill are rounded.
        canvas.drawRoundRect(recordedRect, mProgressHeight, mProgressHeight, mRecordedColorPaint);
    }

    /**
     * 绘制间隔部分
     * @param canvas
     */
    private void drawGaps(Canvas canvas) {
        // Each stored boundary time becomes a tick mGapWidth wide, centred on its scaled position.
        for (long gapProgress : mGapList) {
            float start = (float) ((getWidth() - getPaddingLeft() - getPaddingRight()) * gapProgress)
                          / mMaxTime + getPaddingLeft();

            RectF gapRect = new RectF();
            gapRect.left = start - mGapWidth / 2;
            gapRect.top = getHeight() - mProgressHeight;
            gapRect.right = start + mGapWidth / 2;
            gapRect.bottom = getHeight();
            canvas.drawRect(gapRect, mGapColorPaint);
        }
    }

    /**
     * 绘制最小时间标记
     * @param canvas
     */
    private void drawMinFlag(Canvas canvas) {
        // Uses the same time-to-x mapping. A minimum of 3000 with a maximum of 60000 over 1000px
        // puts the marker 50px past the left padding.
        float start = (float) ((getWidth() - getPaddingLeft() - getPaddingRight()) * mMinTime) / mMaxTime
                + getPaddingLeft();

        RectF gapRect = new RectF();
        gapRect.left = start - mMinFlagWidth / 2;
        gapRect.top = getHeight() - mProgressHeight;
        gapRect.right = start + mMinFlagWidth / 2;
        gapRect.bottom = getHeight();
        canvas.drawRect(gapRect, mMinFlagColorPaint);
    }

    /**
     * 绘制进度标记
     * @param canvas
     */
    private void drawCurrent(Canvas canvas) {
        float start = (float) ((getWidth() - getPaddingLeft() - getPaddingRight()) * mCurrentTime) / mMaxTime
                + getPaddingLeft();

        RectF currentRect = new RectF();
        // The cursor ends at the current position and extends mCurrentWidth to the left, so it
        // lies inside the filled part.
        currentRect.left = start - mCurrentWidth;
        currentRect.top = getHeight() - mProgressHeight;
        currentRect.right = start;
        currentRect.bottom = getHeight();
        canvas.drawRect(currentRect, mCurrentColorPaint);
    }

    /**
     * 绘制文字
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        // The bubble is centred over the current position, then clamped at both ends.
        float start = (float) ((getWidth() - getPaddingLeft() - getPaddingRight()) * mCurrentTime) / mMaxTime
                + getPaddingLeft();

        String text = formatCurrentTime();
        // 测量文字占用的宽度
        float textWidth = mTextPaint.measureText(text);
        // 测量背景占用的宽度
        float textBackgroundWidth = textWidth + 2 * mTextXPadding;
        // 测量背景占用的高度
        float textBackgroundHeigh = mTextSize + 2 * mTextYPadding;

        // 确保背景不超出左边界
        start = start < textBackgroundWidth / 2 ? textBackgroundWidth / 2 : start;
        // 确保背景不超出右边界
        start = start > getWidth() - getPaddingRight() - textBackgroundWidth / 2 ? getWidth()
                - getPaddingRight() - textBackgroundWidth / 2 : start;
        // 绘制背景
        RectF backgroundRect = new RectF();
        backgroundRect.left = start - textBackgroundWidth / 2;
        // The bubble hangs from the top padding, while the bar sits at the bottom;
        // getSuggestedMinimumHeight reserves room for both.
        backgroundRect.top = getPaddingTop();
        backgroundRect.right = textBackgroundWidth / 2 + start;
        backgroundRect.bottom = getPaddingTop() + textBackgroundHeigh;

        float round = dip2px(mContext, 2);
        canvas.drawRoundRect(backgroundRect, round, round, mTextBackgroundPaint);

        // 绘制文字
        float textXstart = start - textWidth / 2;
        // ascent is negative, so subtracting half of (descent + ascent) puts the text's vertical
        // middle on the bubble's centre line.
        float textYstart = getPaddingTop() + textBackgroundHeigh / 2 - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textXstart, textYstart, mTextPaint);
    }

    /**
     * 格式化当前进度
     * @return
     */
    private String formatCurrentTime() {
        // Truncates to whole seconds and pads only the seconds. 5000 gives "0:05", 75400 gives
        // "1:15" and 600000 gives "10:00".
        int second = (int) (mCurrentTime / 1000);
        int minutes = second / 60;
        int secondMode = second % 60;
        return minutes + ":" + (secondMode <= 9 ? "0" + secondMode : secondMode);
    }

    // -------------------- 录制时的逻辑处理 --------------------

    /**
     * 暂停录制
     */
    public void pause() {
        // Syncs the time from the listener even when already paused, so the bar shows the final
        // time.
        if (mListener != null) {
            mCurrentTime = mListener.updateCurrentTime();
            invalidate();
        }

        // Cancels only when running; repeated pauses are no-ops apart from the sync above.
        if (!isPaused) {
            mHandler.removeCallbacksAndMessages(null);
            isPaused = true;
        }
    }

    /**
     * 开始录制
     */
    public void start() {
        // The guard keeps a repeated start() from stacking posts or recording duplicate
        // boundaries.
        if (isPaused) {
            // Resuming from a non-zero time records a segment boundary; the first start from 0
            // records none.
            if (mCurrentTime != 0) {
                mGapList.add(mCurrentTime);
            }

            // The first tick comes after one refresh interval, not immediately.
            mHandler.postDelayed(mProgressRunnable, mRefreshTime);
            isPaused = false;
        }
    }

    /**
     * 删除一段录制的时间
     */
    public void deleteGap() {
        // Clearing reachMax lets reachMaxProgress fire again after the time is rolled back.
        reachMax = false;
        if (mGapList.size() > 0) {
            // Rewinds to the most recent boundary. With boundaries [5000, 12000] and a time of
            // 20000, the time becomes 12000 and the list [5000]. Polling is not cancelled, so if
            // it is running, the next tick replaces this time with the listener's.
            long lastGapProgress = mGapList.getLast();
            mGapList.removeLast();
            mCurrentTime = lastGapProgress;
            invalidate();
        } else {
            // With no boundaries left, the whole recording is undone, and the listener hears
            // reachZeroProgress.
            mCurrentTime = 0;
            invalidate();
            if (mListener != null) {
                mListener.reachZeroProgress();
            }
        }
    }

    /**
     * 重置当前的录制状态
     */
    public void reset() {
        // Clears the segments, time and reachMax but leaves mMaxTime as it is.
        mHandler.removeCallbacksAndMessages(null);
        reachMax = false;
        mGapList.clear();

        mCurrentTime = 0;
        invalidate();
        isPaused = true;
    }

    /**
     * 当前录制已经达到了最大值
     */
    public void setReachMaxTime() {
        // Shrinks mMaxTime to the current time so the fill spans the full width, stops polling and
        // notifies once. isPaused stays false, so start() will not post again until pause() or
        // reset().
        if (!reachMax) {
            reachMax = true;
            mMaxTime = mCurrentTime;
            invalidate();
            mHandler.removeCallbacksAndMessages(null);

            if (mListener != null) {
                mListener.reachMaxProgress();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels polling and clears the segments and time, but leaves reachMax and mMaxTime as
        // they are and does not redraw.
        mHandler.removeCallbacksAndMessages(null);
        mGapList.clear();
        mCurrentTime = 0;
        isPaused = true;
        super.onDetachedFromWindow();
    }

    /**
     * 将dp转换为px
     * @param context
     * @param dipValue dp
     * @return px的数值
     */
    private int dip2px(Context context, float dipValue) {
        // Rounds half up. 2.5dp at density 3 gives 7.5 + 0.5, truncated to 8.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * 录制过程中的回调接口
     */
    public interface RecordProcessListener {
        /**
         * Polled on every tick and in pause(). reachMaxProgress fires once per reachMax cycle,
         * reachMinProgress fires on every tick past the minimum, and reachZeroProgress comes from
         * deleteGap().
         */
        long updateCurrentTime();
        void reachMaxProgress();
        void reachMinProgress();
        void reachZeroProgress();
    }
}
