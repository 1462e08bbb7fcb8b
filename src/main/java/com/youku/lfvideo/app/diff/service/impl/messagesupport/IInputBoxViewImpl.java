/*
 * Reports a private chat send to LFStatistics as the event private_chat_send, one call per
 * invocation.
 */
package com.youku.lfvideo.app.diff.service.impl.messagesupport;

import android.content.Context;

import com.youku.laifeng.lib.diff.service.messagesupport.IInputBoxView;
import com.youku.lfvideo.app.application.manager.LFStatistics;

/**
 * 统计事件实现
 */
public class IInputBoxViewImpl implements IInputBoxView {

    @Override
    public void OnEvent_PRIVATE_CHAT_SEND(Context context) {
        LFStatistics.onEvent("private_chat_send");
    }
}
