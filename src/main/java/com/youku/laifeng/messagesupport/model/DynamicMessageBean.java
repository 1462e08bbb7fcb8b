/*
 * Serializable data holder for one dynamic message. It carries two long ids, btype, a type code, a
 * status, a template number and a nested content bean with the author, text, link and timestamps.
 * All fields are public. They are set either one by one after the no-argument constructor or all
 * at once through the full constructor, and nothing here validates them.
 */
package com.youku.laifeng.messagesupport.model;

import java.io.Serializable;

public class DynamicMessageBean implements Serializable {
    // Dynamic Message Type
    public final static int DYNAMIC_MESSAGE_TYPE_COMMEND_REPLY_SPONSOR = 10;
    /**
     * The type codes are not contiguous (5, 6, 8, 9, 10), so code that maps them must not assume a
     * range. -1 stands apart from all of them.
     */
    public final static int DYNAMIC_MESSAGE_TYPE_COMMEND_SPONSOR = 9;
    public final static int DYNAMIC_MESSAGE_TYPE_LIKE = 8;
    public final static int DYNAMIC_MESSAGE_TYPE_COMMEND_REPLY_SHOWKEYWORD = 6;
    public final static int DYNAMIC_MESSAGE_TYPE_COMMEND_REPLY = 5;
    public final static int DYNAMIC_MESSAGE_TYPE_UNKNOWN = -1;

    public static final String FRAME_1_3_KEY = "desc";

    // Dynamic Status
    public final static int DYNAMIC_MESSAGE_STATUS_DELETED = 0;
    public final static int DYNAMIC_MESSAGE_STATUS_NORMAL = 1;

    // Template Type
    public final static int DYNAMIC_TEMPLATE_1 = 1;
    public final static int DYNAMIC_TEMPLATE_2 = 2;
    public final static int DYNAMIC_TEMPLATE_3 = 3;
    public final static int DYNAMIC_TEMPLATE_4 = 4;

    public long bid;
    public long id;
    public int btype;
    public int type;
    public int status;
    public int template;
    public DynamicMessageContentBean content;

    /**
     * Takes id before bid, the reverse of the field order, so positional callers must keep that
     * order or the two ids swap without any error.
     */
    public DynamicMessageBean(long id, long bid, int btype, int type, int status, int template, DynamicMessageContentBean content) {
        this.id = id;
        this.bid = bid;
        this.btype = btype;
        this.type = type;
        this.status = status;
        this.template = template;
        this.content = content;
    }

    /**
     * Leaves every field at its default value: 0, or null for content.
     */
    public DynamicMessageBean() {

    }

    @Override
    public String toString() {
        return "DynamicMessageBean{" +
                "bid=" + bid +
                ", id=" + id +
                ", btype=" + btype +
                ", type=" + type +
                ", status=" + status +
                ", template=" + template +
                ", content=" + content +
                '}';
    }

    /**
     * Serializable payload nested inside a dynamic message; like the outer bean it has public
     * fields and no checks.
     */
    public static class DynamicMessageContentBean implements Serializable {
        public String body;
        public long uid;
        public String furl;
        public String nn;
        public String frame;
        public String exp;
        public long eid;
        public int etype;
        public String link;
        public long tt;

        /**
         * The parameter order differs from the field order: uid comes first and body fourth, so
         * positional calls must follow the signature, not the declarations.
         */
        public DynamicMessageContentBean(long uid, String furl, String nn, String body, String frame, String exp, long eid, int etype, String link, long tt) {
            this.uid = uid;
            this.furl = furl;
            this.nn = nn;
            this.body = body;
            this.frame = frame;
            this.exp = exp;
            this.eid = eid;
            this.etype = etype;
            this.link = link;
            this.tt = tt;
        }

        public DynamicMessageContentBean() {
        }

        @Override
        public String toString() {
            return "DynamicMessageContentBean{" +
                    "body='" + body + '\'' +
                    ", uid=" + uid +
                    ", furl='" + furl + '\'' +
                    ", nn='" + nn + '\'' +
                    ", frame='" + frame + '\'' +
                    ", exp='" + exp + '\'' +
                    ", eid=" + eid +
                    ", etype=" + etype +
                    ", link='" + link + '\'' +
                    ", tt=" + tt +
                    '}';
        }
    }
}
