/*
 * Text message row: it picks the receive or send layout from the message direction at
 * construction. On each bind it converts expression names in the text and turns matching face
 * codes into expression spans through RegularExpressionUtil.
 */
package com.youku.laifeng.messagesupport.chat.widget;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.messagesupport.R;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;

import io.rong.imlib.model.Message.MessageDirection;
import io.rong.message.TextMessage;

public class ChatRowViewText extends ChatRowView {

    /**
     * Has no initializer, so the value set by onFindBubbleView during the superclass constructor
     * is not reset when this class's field initializers run afterwards.
     */
    private TextView mBubbleTextView;

    public ChatRowViewText(Context context, UIMessage whisperMessage, int position, BaseAdapter adapter) {
        super(context, whisperMessage, position, adapter);
    }

    @Override
    protected void onInflateLayout() {
        // The direction is fixed at construction, so showing a message of the other direction
        // needs a new row view.
        LayoutInflater.from(mContext).inflate(mMessage.getMessageDirection() == MessageDirection.RECEIVE
                ? R.layout.lf_view_chat_row_text_receive : R.layout.lf_view_chat_row_text_send, this);
    }

    @Override
    protected void onFindBubbleView() {
        mBubbleTextView = (TextView) findViewById(R.id.bubbleTextView);
    }

    @Override
    protected void onSetUpContentView() {
        if (null != mBubbleTextView) {
            // The content is cast to TextMessage, so this row requires text content.
            String str = ((TextMessage) mMessage.getContent()).getContent();
            str = ExpressionDict.getInstance().getConvertStringWithRealName(str);
            // Matches f000 to f099 and f100 to f107, and the same ranges with g. For example, f042
            // and g107 match but f108 does not.
            String imFace = "f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7]";
            SpannableString spannableString;
            spannableString = RegularExpressionUtil.getExpressionString(str, imFace, null);
            mBubbleTextView.setText(spannableString);
        }

    }

}
