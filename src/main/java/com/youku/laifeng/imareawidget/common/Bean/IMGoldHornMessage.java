package com.youku.laifeng.imareawidget.common.Bean;

/**
 * The answer to a gold horn sent up, shaped as a chat line's; "cd" 0 also means it was paid.
 */
public class IMGoldHornMessage extends IMChatMessage {
}
