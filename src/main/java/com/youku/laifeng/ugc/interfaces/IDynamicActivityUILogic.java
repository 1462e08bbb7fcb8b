package com.youku.laifeng.ugc.interfaces;

/**
 * What a page holding a fans-wall list offers the list: its bottom bar, the comment input and
 * whether its header is stuck.
 */
public interface IDynamicActivityUILogic {

    void showBottomLayout();

    void hideBottomLayout();

    void showBottomSignButtonToGo();

    void showBottomGoToSignButton();

    void closeCommentInputSoft();

    boolean isStick();
}
