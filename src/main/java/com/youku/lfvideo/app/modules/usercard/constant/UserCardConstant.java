/*
 * Groups int codes for user roles (normal, anchor, super) and for card styles (normal, multi). It
 * also holds string keys named for card info, card style, star index and room id.
 */
package com.youku.lfvideo.app.modules.usercard.constant;

public class UserCardConstant {

    public static final int USER_CARD_ROLE_NORMAL = 0;
    public static final int USER_CARD_ROLE_ANCHOR = 1;
    public static final int USER_CARD_ROLE_SUPER = 2;

    public static final int STYLE_NORMAL = 0;
    public static final int STYLE_MULTI = 1;

    public static final String CARD_INFO = "card_info";
    public static final String CARD_STYLE = "card_style";
    public static final String STAR_INDEX = "star_index";
    public static final String ROOM_ID = "room_id";

}
