package com.youku.laifeng.baselib.support.msg;

import android.content.Context;

/**
 * Something that MessageSender delivers to: its public methods marked @Receiver(type = n) get
 * each message of type n, with a DataSet.
 */
public interface MReceiver {
    Context getContext();
}
