/*
 * Builds a fixed prompt row whose text holds two recolored, non-underlined link ranges. Tapping
 * the first range calls reportPromptClick and tapping the second calls blackPromptClick, both on
 * the listener given to the constructor.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.callback.BlackPromptClickListener;

public class BlackPromptView extends LinearLayout {

    private TextView mPromptTextView;
    /**
     * Stored by the constructor before initView runs. The spans read it only when a link is
     * tapped.
     */
    private BlackPromptClickListener mListener = null;

    public BlackPromptView(Context context,BlackPromptClickListener listener) {
        super(context);
        mListener = listener;
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.lf_view_chat_row_black_prompt,this);
        mPromptTextView = (TextView) findViewById(R.id.promptTextView);

        // The offsets 50–52 and 53–55 used below are hard-coded against this exact literal.
        // Rewording it moves the links, and any range past the end makes setSpan throw.
        SpannableString spannableString = new SpannableString("[ 重要提示 ]如果私聊会话太多，可以在“设置”里设置仅\n接受我关注人的私聊，如遇骚扰信息，可将对方举报或拉黑");

        setColorSpan(spannableString,50,52,context);
        setColorSpan(spannableString,53,55,context);
        // Each clickable span covers the same range as one of the color spans above, so the
        // recolored characters are exactly the tappable ones.
        clickableSpan(spannableString,reportClickableSpan,50,52);
        clickableSpan(spannableString,blackClickableSpan,53,55);

        mPromptTextView.setText(spannableString);
        // LinkMovementMethod routes touches on the text to the ClickableSpan onClick methods.
        // Without it the spans only draw.
        mPromptTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void setColorSpan(SpannableString span,int start,int end,Context mContext){
        // A new span object is made for each call because setting an already attached span on a
        // Spannable moves it rather than adding a second range.
        ForegroundColorSpan mYellowColorTextSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.lf_color_6d869f));
        span.setSpan(mYellowColorTextSpan , start, end, Spanned
                .SPAN_EXCLUSIVE_EXCLUSIVE); // 设置指定位置文字的颜色
    }

    private void clickableSpan(SpannableString span,ClickableSpan clickableSpan,int start,int end){
        span.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Field initializers run after super() but before the constructor body, so this span already
     * exists when the constructor calls initView.
     */
    private ClickableSpan reportClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                mListener.reportPromptClick();
            }

            // Not calling super skips the default link color and underline, so only the separate
            // color span colors these characters.
            @Override public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        };

    private ClickableSpan blackClickableSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            mListener.blackPromptClick();
        }

        @Override public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    };


}
