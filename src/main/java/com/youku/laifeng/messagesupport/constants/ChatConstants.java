/*
 * Integer constants shared by the message module: message kinds, response result codes and chat
 * message types, all plain static finals with no behaviour.
 */
package com.youku.laifeng.messagesupport.constants;

public class ChatConstants {

    /**
     * 主播消息类：本地对方消息实现
     */
    public static final int MESSAGE_TYPE_FRIEND = 1;

    /**
     * 主播消息类：本地陌生人消息实现
     */
    public static final int MESSAGE_TYPE_STRANGE = 0;


    /**
     * 主播消息类：关注
     */
    public static final int MESSAGE_TYPE_ATTENTION = 2;

    /**
     * 主播消息类：新增粉丝
     */
    public static final int MESSAGE_TYPE_FANS = 3;

    /**
     * 主播消息类：系统消息
     */
    public static final int MESSAGE_TYPE_SYSTEM = 4;

    /**
     * 主播消息类：动态消息
     */
    public static final int MESSAGE_TYPE_FEED = 5;


    /**
     * Groups reuse the same numbers; for example RES_CODE_FAILED and MESSAGE_TYPE_FRIEND are both
     * 1, so an int can only be read against the group it came from.
     */
    public final static int RES_CODE_SUCCESS = 0;
    //主播消息用的
    public final static int RES_CODE_FAILED = 1;//失败 ,错误消息为实际的错误描述;
    public final static int RES_CODE_IM_CONTENT_NEED = 2;
    public final static int RES_CODE_BLOCK_USER = 3;
    public final static int RES_CODE_BLACK_USER = 4;
    //im认证失败
    public final static int RES_CODE_IM_AUTH = 5;
    //内容过滤
    public final static int RES_CODE_CONTENT_FILTERED = 6;
    //垃圾消息，禁言
    public final static int RES_CODE_SPAM_USER = 7;
    public static final int RES_CODE_USER_BLACK = 8;

    /**
     * 聊天的类型
     */
    public final static int CHAT_MESSAGE_TYPE_NORMAL = 1;//一般

    public final static int CHAT_MESSAGE_TYPE_BLACK_PROMPT = 2;//被拉黑后的提示
}
