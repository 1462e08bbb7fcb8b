package com.youku.laifeng.imareawidget.common.Bean;

/**
 * The answer to a chat line sent up: body "_sid" of the request, "cd" 0 when sent, else "m" says
 * why not.
 */
public class IMChatMessage {
    public Body body;

    public static class Body {
        public String _sid;
        public int cd;
        public String m;
    }
}
