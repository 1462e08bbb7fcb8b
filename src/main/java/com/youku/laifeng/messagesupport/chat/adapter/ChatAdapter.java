/*
 * Backs a chat list view with an in-memory list of UIMessage entries that grows by appending new
 * messages at the end and inserting history near the top. Send results arrive through updateView,
 * which finds messages by id and records their status, code and result text. Each mutating call
 * updates the list first and then calls notifyDataSetChanged so the list redraws. getView uses
 * getItemViewType to choose between a text row, built by createRowView and rebound on every reuse,
 * and a prompt row that is built once and never rebound.
 */
package com.youku.laifeng.messagesupport.chat.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.youku.laifeng.baseutil.utils.MyLog;
import com.youku.laifeng.messagesupport.chat.callback.BlackPromptClickListener;
import com.youku.laifeng.messagesupport.chat.callback.MessageListItemClickListener;
import com.youku.laifeng.messagesupport.chat.model.UIMessage;
import com.youku.laifeng.messagesupport.chat.widget.BlackPromptView;
import com.youku.laifeng.messagesupport.chat.widget.ChatRowView;
import com.youku.laifeng.messagesupport.chat.widget.ChatRowViewText;
import com.youku.laifeng.messagesupport.rongcloud.IM_Events;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
    private static final String TAG = "ChatAdapter";
    /**
     * The three view-type values run from 0 to 2, matching the count of 3 returned by
     * getViewTypeCount, so the list can use them as indices for its view-recycling pools.
     */
    private static final int MESSAGE_TYPE_SEND_TEXT = 0;
    private static final int MESSAGE_TYPE_RECE_TEXT = 1;
    private static final int MESSAGE_TYPE_BLACK_PROMPT = 2;
    private Context mContext;
    /**
     * Created once and never replaced; every list change goes through the methods below.
     */
    private List<UIMessage> mMessageList = new ArrayList<UIMessage>();
    private MessageListItemClickListener mItemClickListener = null;
    private BlackPromptClickListener mBlackPromptClickListener = null;

    public ChatAdapter(Context context) {
        this.mContext = context;
    }

    public void setMessageItemClickListener(MessageListItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setBlackPromptClickListener(BlackPromptClickListener listener) {
        mBlackPromptClickListener = listener;
    }

    /**
     * Clears the friend-auth flag on every stored message, not only on matching ones, and then
     * redraws.
     */
    public void updateIMAuthFriendFalse() {
        for (UIMessage uiMessage : mMessageList) {
            uiMessage.setImAuthFriend(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Only the final item is checked. If the list is empty, or the last item was received, this
     * returns null even when an earlier message was sent.
     */
    public UIMessage getLastSentMessage() {
        if (mMessageList != null && mMessageList.size() > 0) {
            UIMessage uiMessage = mMessageList.get(getCount() - 1);
            if (uiMessage.getMessageDirection() == Message.MessageDirection.SEND) {
                return uiMessage;
            }
        }
        return null;
    }

    /**
     * Appends to the current list instead of replacing it, so passing the same list twice stores
     * each entry twice.
     */
    public void setMessageList(List<UIMessage> messageList) {
        this.mMessageList.addAll(messageList);
        this.notifyDataSetChanged();
    }

    public void addNewMessage(UIMessage uiMessage) {
        this.mMessageList.add(uiMessage);
        this.notifyDataSetChanged();
    }

    public void addHistoryMessages(List<UIMessage> list) {
        // Older messages go below the prompt row that heads the chat.
        mMessageList.addAll(!mMessageList.isEmpty() && mMessageList.get(0).getType() == 2 ? 1 : 0, list);
        notifyDataSetChanged();
    }

    public void updateView(IM_Events.IM_Message_Send_Result event) {
        MyLog.i(TAG, "updateView>>>>" + "message id = " + event.messageId);
        MyLog.i(TAG, "updateView>>>>" + "message code = " + event.code);
        // Scans the whole list without stopping at the first match, so every entry with this id is
        // updated.
        for (int i = 0; i < mMessageList.size(); i++) {
            if (mMessageList.get(i).getMessageId() == event.messageId) {
                UIMessage uiMessage = mMessageList.get(i);
                // Code 0 marks the message SENT. Codes 1 to 8 each mark it FAILED and set a fixed
                // result text. Any other code leaves the status and text unchanged.
                if (event.code == 0) {
                    uiMessage.setSentStatus(Message.SentStatus.SENT);
                } else if (event.code == 1) {
                    uiMessage.setSentStatus(Message.SentStatus.FAILED);
                    uiMessage.setResultText("\u53d1\u9001\u5931\u8d25");
                } else if (event.code == 2) {
                    uiMessage.setSentStatus(Message.SentStatus.FAILED);
                    uiMessage.setResultText("\u6d88\u606f\u4e0d\u80fd\u4e3a\u7a7a");
                } else if (event.code == 3) {
                    uiMessage.setSentStatus(Message.SentStatus.FAILED);
                    uiMessage.setResultText("\u60a8\u5df2\u88ab\u5c01\u7981,\u6682\u65f6\u4e0d\u80fd\u53d1\u79c1\u4fe1~");
                } else if (event.code == 4) {
                    uiMessage.setSentStatus(Message.SentStatus.FAILED);
                    uiMessage.setResultText("\u60a8\u5df2\u88ab\u5bf9\u65b9\u62c9\u9ed1~");
                } else if (event.code == 5) {
                    uiMessage.setSentStatus(Message.SentStatus.FAILED);
                    uiMessage.setResultText("\u53d1\u9001\u5931\u8d25\uff0c\u5bf9\u65b9\u8bbe\u7f6e\u4ec5\u63a5\u53d7TA\u5173\u6ce8\u8005\u79c1\u804a");
                } else if (event.code == 6) {
                    uiMessage.setSentStatus(Message.SentStatus.FAILED);
                    uiMessage.setResultText("\u6d88\u606f\u88ab\u8fc7\u6ee4");
                } else if (event.code == 7) {
                    uiMessage.setSentStatus(Message.SentStatus.FAILED);
                    uiMessage.setResultText("\u60a8\u8fd8\u6ca1\u6709\u7ed1\u5b9a\u8ba4\u8bc1\u624b\u673a\uff0c\u9a6c\u4e0a\u8ba4\u8bc1");
                } else if (event.code == 8) {
                    uiMessage.setSentStatus(Message.SentStatus.FAILED);
                    uiMessage.setResultText("\u60a8\u5df2\u5c06\u5bf9\u65b9\u62c9\u9ed1");
                }
                // The code and auth flag are stored for every matched message, whatever branch ran
                // above.
                uiMessage.setResultCode(event.code);
                uiMessage.setImAuthFriend(event.imAuthFriend);
            }
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.mMessageList.size();
    }

    @Override
    public Object getItem(int i) {
        return mMessageList == null ? 0 : mMessageList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view type is computed from the same position, so the cast and the row kind always
        // agree with the item.
        UIMessage uiMessage = (UIMessage) getItem(position);
        View chatRowView = convertView;
        int itemViewType = getItemViewType(position);
        // A new row is built only when the list has no recycled view to offer for this type.
        if (chatRowView == null) {
            switch (itemViewType) {
                case MESSAGE_TYPE_SEND_TEXT:
                case MESSAGE_TYPE_RECE_TEXT:
                    chatRowView = createRowView(mContext, uiMessage, position);
                    ((ChatRowView) chatRowView).setUpView(uiMessage, mItemClickListener, position);
                    break;
                case MESSAGE_TYPE_BLACK_PROMPT:
                    chatRowView = new BlackPromptView(mContext, mBlackPromptClickListener);
                    break;
            }
        } else {
            switch (itemViewType) {
                case MESSAGE_TYPE_SEND_TEXT:
                case MESSAGE_TYPE_RECE_TEXT:
                    ((ChatRowView) chatRowView).setUpView(uiMessage, mItemClickListener, position);
                    break;
                // Prompt rows hold no per-item data, so a recycled one is returned as it is.
                default:
                    break;
            }
        }
        return chatRowView;
    }

    private ChatRowView createRowView(Context context, UIMessage uiMessage, int pos) {
        ChatRowView chatRowView = null;
        // Only TextMessage content produces a row here; any other content leaves the result null.
        if (uiMessage.getContent() instanceof TextMessage) {
            chatRowView = new ChatRowViewText(context, uiMessage, pos, this);
        }
        return chatRowView;
    }

    @Override
    public int getViewTypeCount() {
        // 有几种类型
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 with TextMessage content maps by direction: RECEIVE gives 1 and anything else
        // gives 0. Type 2 gives 2, and every other case gives -1.
        UIMessage uiMessage = (UIMessage) getItem(position);
        if (uiMessage == null) {
            return -1;
        }
        if (uiMessage.getType() == 1) {
            if (uiMessage.getContent() instanceof TextMessage) {
                return uiMessage.getMessageDirection() == Message.MessageDirection.RECEIVE ? MESSAGE_TYPE_RECE_TEXT
                        : MESSAGE_TYPE_SEND_TEXT;
            }
        } else if (uiMessage.getType() == 2) {
            return MESSAGE_TYPE_BLACK_PROMPT;
        }
        return -1;
    }
}
