package com.youku.laifeng.usercard.live.portrait.util;

/**
 * The rights a user holds, as bits of one number (SaveRoleAndRightUtil.getRight()).
 */
public class RoleAndAuthorityUtil {
    public static final int authority_delete = 1;
    public static final int authority_kick = 1 << 1;

    public static boolean haveAuthority(int rights, int authority) {
        return (rights & authority) != 0;
    }
}
