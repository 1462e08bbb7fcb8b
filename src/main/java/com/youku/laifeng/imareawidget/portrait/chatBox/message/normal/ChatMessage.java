/*
 * Parses a room chat message and adds two forms of its content. The text form converts expression
 * names through ExpressionDict, with the full set or the low-level set chosen by the sender's
 * level. The spannable form passes that text to RegularExpressionUtil with a pattern for the
 * expression codes.
 */
package com.youku.laifeng.imareawidget.portrait.chatBox.message.normal;

import android.text.SpannableString;

import com.youku.laifeng.baselib.commonwidget.expression.ExpressionDict;
import com.youku.laifeng.baselib.commonwidget.expression.RegularExpressionUtil;
import com.youku.laifeng.imareawidget.portrait.chatBox.message.MessageType;
import com.youku.laifeng.imareawidget.portrait.chatBox.message.NormalMessage;

/**
 * Class＋说明：聊天消息
 */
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
        // Matches expression codes f000 to f107 and g000 to g107.
        String regular = "f0[0-9]{2}|f10[0-7]|g0[0-9]{2}|g10[0-7]";
        return RegularExpressionUtil.getExpressionString(getStringContent(), regular, null);
    }

    @Override
    protected String getStringContent() {
        // Levels above 9 may use every expression, levels up to 9 only the low-level ones.
        String level = getUserLevel();
        // A level of "12" takes the full set; a level of "9" or a missing level ("") takes the
        // low-level set.
        if (level.length() > 0 && Integer.valueOf(level) > 9) {
            return ExpressionDict.getInstance().getConvertStringWithRealName(mContent);
        }
        return ExpressionDict.getInstance().getConvertStringWithRealNameLowLv(mContent);
    }
}
