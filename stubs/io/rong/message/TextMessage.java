// Replacement for RongCloud IM (io.rong.message.TextMessage): not the real SDK.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

/**
 * Only content and extra are held in this stub, unlike the SDK's TextMessage, which also has
 * setContent and encodes itself to JSON bytes through encode().
 */
public class TextMessage extends MessageContent {
    private String mContent;
    private String mExtra;

    public static TextMessage obtain(String content) {
        TextMessage message = new TextMessage();
        message.mContent = content;
        return message;
    }

    public String getContent() {
        return mContent;
    }

    public String getExtra() {
        return mExtra;
    }

    public void setExtra(String extra) {
        mExtra = extra;
    }
}
