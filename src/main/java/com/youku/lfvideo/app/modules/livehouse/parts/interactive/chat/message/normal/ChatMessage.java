/*
 * Chat message whose text has expression codes converted through ExpressionDict. Users above level
 * 9 get one conversion and the rest get the low-level one. The spannable form passes the converted
 * text and a code pattern to RegularExpressionUtil.getExpressionString with no directory.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.normal;

import android.text.SpannableString;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.MessageType;
import com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message.NormalMessage;

public class ChatMessage extends NormalMessage {

    
    public ChatMessage(String src) {
        super(src);
    }

    @Override
    public MessageType getType() {
        return MessageType.CHAT;
    }

    @Override
    protected SpannableString getSpannableContent() {
        String content = getStringContent();
        // Matches f or g followed by 000–099 or 100–107, e.g. f012 or g105, but not f108.
        String regular = "f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7]";
        SpannableString spannableContent = RegularExpressionUtil.getExpressionString(content, regular, null);
        return spannableContent;
    }
    
    @Override
    protected String getStringContent() {
        String content = "";
        boolean highLevel;
        try {
            // Level comes from body key "l". An empty or non-numeric value throws and counts as
            // low level; e.g. "10" is high, "9" is low.
            highLevel = Integer.valueOf(getUserLevel()) > 9;
        } catch (NumberFormatException e) {
            highLevel = false;
        }
        if (highLevel) {
            content = ExpressionDict.getInstance().getConvertStringWithRealName(mContent);
        }else {// 1-9
            content = ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(mContent);
        }
        return content;
    }
}
