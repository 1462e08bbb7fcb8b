/*
 * Holds a notice string, taken as is without JSON parsing, and reports itself as NOTICE; setNotice
 * can replace the text later.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.chat.message;

public class NoticeMessage extends Message {

    private String mNotice;
    
    public NoticeMessage(String str) {
        mNotice = str;
    }
    
    @Override
    public MessageType getType() {
        return MessageType.NOTICE;
    }

    public void setNotice(String notice) {
        mNotice = notice;
    }
    
    public String getNotice() {
        return mNotice;
    }
}
