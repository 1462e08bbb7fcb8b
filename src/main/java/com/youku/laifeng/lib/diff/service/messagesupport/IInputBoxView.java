/*
 * A single event hook, taking a Context, for a private chat send.
 */
package com.youku.laifeng.lib.diff.service.messagesupport;

import android.content.Context;

public interface IInputBoxView {
    void OnEvent_PRIVATE_CHAT_SEND(Context context);
}
