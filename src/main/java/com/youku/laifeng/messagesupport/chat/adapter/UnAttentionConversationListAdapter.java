package com.youku.laifeng.messagesupport.chat.adapter;

import android.content.Context;

/**
 * Rows of the conversations with users not followed; they look like the followed ones.
 */
public class UnAttentionConversationListAdapter extends ChatAttentionListAdapter {

    public UnAttentionConversationListAdapter(Context context) {
        super(context);
    }
}
