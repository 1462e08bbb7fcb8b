package com.youku.laifeng.messagesupport.model;

import java.util.List;

/**
 * A parsed notification answer: its items, the rows made from them and the server's read cursor.
 */
public class UserMsgJsonBean {
    public long readedCursor;
    public List<UserMsgContentBean> list;
    public List<NotifyDataBean> dataBeanlist;
}
