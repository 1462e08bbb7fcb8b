/*
 * Shows a text post in a vertically stacked, centered LinearLayout, capped at three visible lines,
 * and adds a tappable label underneath when the text would need more than three lines.
 * setSayTextView rebuilds the children on each call: it converts the raw string with
 * ExpressionDict and RegularExpressionUtil, puts the result in a new TextView, then has the nested
 * LineBreaker split the converted string against a width derived from the screen and two margin
 * dimensions. LineBreaker keeps only the result of its latest breakText call, which the getters
 * then read. Tapping the label forwards to the registered showTotalContentListener, if any.
 */
package com.youku.lfvideo.app.modules.ugc.model;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.baselib.utils.UIUtil;
import com.youku.laifeng.baselib.utils.Utils;
import com.youku.laifeng.ugc.util.ChatContentSplit;
import com.youku.lfvideo.core.R;

import java.util.ArrayList;
import java.util.List;

public class CustomFanWallText extends LinearLayout {



    private static final String TAG = "CustomFanWallText";
    private Context mContext;
    private String mClickTextView;
    private String mContentTextView;
    private int mClickTextSize;
    private int mContentTextSize;
    private int mContentTextColor;
    private int mClickTextColor;
    TextView clickTextView;
    TextView textView;
    private LineBreaker mLineBreaker;
    /**
     * Plain-text form of the last non-empty content given to setSayTextView, after conversion;
     * empty content leaves the old value.
     */
    private String mAllString = "";


    /**
     * No attributes are read here, so colors and sizes keep their int default of zero and the
     * label text stays null.
     */
    public CustomFanWallText(Context context) {
        super(context);
        mLineBreaker = new LineBreaker();
        mContext = context;
        initView();
    }

    public CustomFanWallText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Missing colors fall back to white and missing sizes to 12 pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomFanWallText);
        mContentTextView = ta.getString(R.styleable.CustomFanWallText_fanWallText);
        mContentTextColor = ta.getColor(R.styleable.CustomFanWallText_fanWallTextColor, Color.WHITE);
        mContentTextSize = ta.getDimensionPixelSize(R.styleable.CustomFanWallText_fanWallTextSize, 12);
        mClickTextView = ta.getString(R.styleable.CustomFanWallText_fanWallClickText);
        mClickTextColor = ta.getColor(R.styleable.CustomFanWallText_fanWallClickTextColor, Color.WHITE);
        mClickTextSize = ta.getDimensionPixelSize(R.styleable.CustomFanWallText_fanWallClickTextSize, 12);
        mLineBreaker = new LineBreaker();
        // Recycled only after every attribute has been read, since a recycled TypedArray must not
        // be used.
        ta.recycle();
        initView();
    }

    /**
     * Sets the same field as setShowTotalContentListener, so whichever is called last wins.
     */
    public void setShowContentListener(showTotalContentListener showContentListener) {
        mShowContentListener = showContentListener;
    }

    private void initView() {
        this.setOrientation(LinearLayout.VERTICAL);
        this.setGravity(Gravity.CENTER);
    }

    public void setSayTextView(String conentString) {

        // Drops the previous content view and label so repeated calls do not stack views.
        removeAllViews();

        textView = new TextView(mContext);
        textView.setAutoLinkMask(Linkify.WEB_URLS);

        LinearLayout.LayoutParams contentlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(contentlayoutParams);
        textView.setTextColor(mContentTextColor);

        // Null or empty content shows an empty TextView with no label.
        if (TextUtils.isEmpty(conentString)) {
            textView.setText("");
            this.addView(textView);
        } else {
            String convertString = ExpressionDict.getInstance().getConvertStringWithRealName(conentString);
            SpannableString data = RegularExpressionUtil.getFaceExpressionString(convertString, 50, null);
            mAllString = data.toString();
            textView.setText(data);
            // The size is applied before breakText runs because breakText measures with this
            // view's paint; measuring earlier would use the old size.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContentTextSize);
            textView.setGravity(Gravity.FILL_VERTICAL);
            textView.setMaxLines(3);
            // Available width in pixels: screen width minus the left and right fan-wall margins,
            // each read with Utils.getXMLDef and converted with Utils.DpToPx.
            int textWidth = UIUtil.getScreenWidth(mContext) - Utils.DpToPx(Utils.getXMLDef(mContext, R.dimen.lf_fans_wall_ugc_leftmargin)) - Utils.DpToPx(Utils.getXMLDef(mContext, R.dimen.lf_fans_wall_ugc_rightmargin));
            // The limit of 3 lines matches setMaxLines above; no ellipsis strings are passed, so
            // their widths are zero and the last line keeps the full width.
            mLineBreaker.breakText(convertString, null, null, 3, textWidth, textView.getPaint());
            this.addView(textView);
            // True only when three lines filled up and characters were still left.
            if (mLineBreaker.getRequiredEllipsis()) {
                clickTextView = new TextView(mContext);
                // Fixed 70 by 35 dp box, left-aligned, 5 dp below the text.
                LinearLayout.LayoutParams clicklayoutParams = new LinearLayout.LayoutParams(Utils.DpToPx(50.0f + 20.0f), Utils.DpToPx(20.0f + 15.0f));
                clicklayoutParams.gravity = Gravity.LEFT;
                clicklayoutParams.topMargin = Utils.DpToPx(5.0f);
                clickTextView.setLayoutParams(clicklayoutParams);
                clickTextView.setTextColor(mClickTextColor);
                clickTextView.setText(mClickTextView);
                clickTextView.setGravity(Gravity.CENTER);
                clickTextView.setBackgroundResource(R.drawable.lf_selector_background_normal);
                clickTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mClickTextSize);
                clickTextView.setClickable(true);
                clickTextView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShowContentListener!=null)
                        mShowContentListener.showTotalContent();
                    }
                });
                this.addView(clickTextView);
            }
        }
    }

    private showTotalContentListener mShowContentListener;

    public void setShowTotalContentListener(showTotalContentListener showContentListener) {
        mShowContentListener = showContentListener;
    }

    public interface showTotalContentListener {
        public void showTotalContent();
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    public static float getTextWidth(String text, TextView pTv) {
        TextPaint paint = pTv.getPaint();
        // 得到使用该paint写上text的时候,像素为多少
        float len = paint.measureText(text);
        return len;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Call only after layout, since getLayout returns null before then; the top of the line after
     * the last one is the text's bottom, to which the compound padding is added.
     */
    private int getTextViewHeight(TextView pTextView) {
        Layout layout = pTextView.getLayout();
        int desired = layout.getLineTop(pTextView.getLineCount());
        int padding = pTextView.getCompoundPaddingTop() + pTextView.getCompoundPaddingBottom();
        return desired + padding;

    }

    /**
     * Provides text fitting services.
     */
    private static class LineBreaker {


        private boolean mRequiredEllipsis = false;

        /**
         * Each entry is an inclusive {start, end} index pair; a newline at the start of a line
         * yields an empty pair such as {5, 4}.
         */
        private ArrayList<int[]> mLines = new ArrayList<int[]>();

        /**
         * Measured only when mRequiredEllipsis is set.
         */
        private float mLengthLastLine;

        /**
         * Widths of ellipsisText and ellipsisMoreText; stay zero when those are null.
         */
        private float mLengthEllipsis;

        private float mLengthEllipsisMore;

        public LineBreaker() {

        }

        /**
         * 设置要换行的文本内容
         *
         * @param text      所有的文本
         * @param maxWidth  指定的宽度
         * @param textPaint 用于测量文本的画笔
         * @return 文本所需的宽度
         */
        public int breakText(CharSequence text, int maxWidth, TextPaint textPaint) {
            return breakText(text, null, null, -1, maxWidth, textPaint);
        }

        /**
         * Splits text into at most maxLines lines by measuring one character at a time and returns
         * the needed width: 0 for empty text, the full text width rounded for one line, otherwise
         * maxWidth. A maxWidth of -1 stores the whole text as one line; a negative maxLines never
         * equals the line count, so lines are then unlimited.
         */
        public int breakText(CharSequence text, String ellipsisText, String ellipsisMoreText, int maxLines, int maxWidth, TextPaint textPaint) {
            // Clears every result so nothing from an earlier call leaks into this one.
            mLines.clear();
            mRequiredEllipsis = false;
            mLengthLastLine = 0.0f;
            mLengthEllipsis = 0.0f;
            mLengthEllipsisMore = 0.0f;
            if (!TextUtils.isEmpty(text)) {
                if (maxWidth == -1) {
                    // 无限长度的情况下
                    mLines.add(new int[]{0, text.length()});
                    return (int) (textPaint.measureText(text, 0, text.length()) + 0.5f);
                } else {
                    // 需要计算每行
                    if (ellipsisText != null) {
                        mLengthEllipsis = textPaint.measureText(ellipsisText);
                    }
                    if (ellipsisMoreText != null) {
                        mLengthEllipsisMore = textPaint.measureText(ellipsisMoreText);
                    }
                    // -1 means no line is open; the next character opens one.
                    int start = -1;
                    float currentWidth = 0;
                    boolean hasNextLine = true;


                    int textLength = text.length();
                    int i;
                    // Collects the characters counted on the current line since it opened or since
                    // the last expression match.
                    StringBuffer sb = new StringBuffer();
                    for (i = 0; i < textLength; i++) {
                        if (start == -1) {
                            start = i;
                        }
                        // Checked before measuring, so the flag is set only when characters remain
                        // after the last allowed line; text ending exactly on that line leaves it
                        // false.
                        if (mLines.size() == maxLines) {
                            mRequiredEllipsis = true;
                            break;
                        }
                        // 逐个字符测量宽度
                        String ch = text.charAt(i) + "";
                        float measureText = textPaint.measureText(ch);
                        boolean isEndLine = false;

                        // Decided for the whole text, not this character, so one non-ASCII
                        // character anywhere switches every line to the second rule.
                        if (!hasChinese(text)) {
                            // 针对英文的情况
                            if (text.charAt(i) == '\n') {
                                // 如果到了换行符,就不要了
                                isEndLine = true;
                                // The newline is dropped: the line ends before it and the next
                                // line opens after it.
                                mLines.add(new int[]{start, i - 1});
                            } else if (measureText * 2 + currentWidth >= maxWidth) {
                                // A line breaks once current width plus twice this character's
                                // width reaches maxWidth; e.g. maxWidth 100, currentWidth 80,
                                // character width 10 gives 100, so the line ends here.
                                isEndLine = true;
                                // Normally this character ends the line; a space, or any character
                                // once the last line is open, steps i back so the loop revisits it
                                // as the first character of the next line.
                                if (text.charAt(i) != ' ' && hasNextLine) {
                                    // 非空格且允许断词时,在当前字符处换行
                                    mLines.add(new int[]{start, i});
                                } else {

                                    // 回退一个字符,留到下一行
                                    i--;
                                    mLines.add(new int[]{start, i});
                                }
                            }
                        } else {
                            // 针对中文的情况
                            if (text.charAt(i) == '\n') {
                                // 如果到了换行符,就不要了
                                isEndLine = true;
                                mLines.add(new int[]{start, i - 1});
                            } else if (measureText * 2 + currentWidth >= maxWidth) {
                                isEndLine = true;
                                // Here the character reaching the limit always closes the line,
                                // and its width is not counted anywhere.
                                mLines.add(new int[]{start, i});
                            }
                        }
                        if (isEndLine) {
                            start = -1;
                            currentWidth = 0;
                            sb.delete(0, sb.length());
                            // Once only the last line remains, the limit shrinks by both ellipsis
                            // widths and later breaks move the breaking character to the following
                            // line.
                            if (mLines.size() == maxLines - 1) {
                                // 将要达到,达到最后一行的时候,设置行尾的三个点+更多+的偏移量
                                maxWidth -= (mLengthEllipsis + mLengthEllipsisMore);
                                hasNextLine = false;
                            }
                        } else {
                            if (!hasChinese(text)) {
                                currentWidth += measureText;
                                sb.append(text.charAt(i));
                                // 表情文本按18dp的图片宽度计算
                                if (ChatContentSplit.isExpressionStr(sb.toString())) {
                                    // Once the gathered characters form an expression string, the
                                    // width of the literal "f001" is swapped for 18 dp.
                                    currentWidth = currentWidth + Utils.DpToPx(18.0f) - textPaint.measureText("f001") ;
                                    sb.delete(0, sb.length());
                                }
                            } else {
                                // Each character counts an extra half pixel; ten 12-pixel
                                // characters count as 125.
                                currentWidth += measureText + 0.5f;

                                sb.append(text.charAt(i));
                                if (ChatContentSplit.isExpressionStr(sb.toString())) {
                                    currentWidth = currentWidth + Utils.DpToPx(18.0f) - textPaint.measureText("f001") ;
                                    sb.delete(0, sb.length());
                                }
                            }
                            // The final character closes the open line, which no break would
                            // otherwise record.
                            if (i == text.length() - 1) {
                                // 结尾,添加start->i
                                mLines.add(new int[]{start, i});
                            }

                        }

                    }
                    if (mRequiredEllipsis) {
                        int[] lastLineLocation = mLines.get(mLines.size() - 1);
                        // measureText takes an exclusive end, hence the +1 on the inclusive end
                        // index.
                        mLengthLastLine = textPaint.measureText(text, lastLineLocation[0], lastLineLocation[1] + 1);
                    }
                    if (mLines.size() == 0) {
                        return 0;
                    } else if (mLines.size() == 1) {
                        return (int) (textPaint.measureText(text, 0, text.length()) + 0.5f);
                    } else {
                        // May already be reduced by the ellipsis widths.
                        return maxWidth;
                    }
                }
            }
            return 0;
        }

        public boolean getRequiredEllipsis() {
            return mRequiredEllipsis;
        }

        public List<int[]> getLines() {
            return mLines;
        }

        public float getLengthLastEllipsizedLine() {
            return mLengthLastLine;
        }

        public float getLengthLastEllipsizedLinePlusEllipsis() {
            return mLengthLastLine + mLengthEllipsis;
        }

        public float getLengthEllipsis() {
            return mLengthEllipsis;
        }

        public float getLengthEllipsisMore() {
            return mLengthEllipsisMore;
        }

        private boolean hasChinese(CharSequence text) {
            String s = String.valueOf(text);
            // Byte length under the default charset, UTF-8 on Android, exceeds the char count as
            // soon as any character lies outside ASCII, so this is true for any such text.
            if (s.getBytes().length == s.length()) {
                // 英文
                return false;
            } else {
                return true;
            }
        }
    }
}
