package com.youku.laifeng.ugc.util;

/**
 * The current user's role and right on the fans wall being shown (from LF_USER_DATA_GET or
 * LF_MY_ROLES_AND_RIGHTS), kept until the page cleans them.
 */
public class SaveRoleAndRightUtil {

    private static SaveRoleAndRightUtil sInstance;

    private int mRole;
    private int mRight;

    public static synchronized SaveRoleAndRightUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SaveRoleAndRightUtil();
        }
        return sInstance;
    }

    public int getRole() {
        return mRole;
    }

    public void setRole(int role) {
        mRole = role;
    }

    public int getRight() {
        return mRight;
    }

    public void setRight(int right) {
        mRight = right;
    }

    public void clean() {
        mRole = 0;
        mRight = 0;
    }
}
