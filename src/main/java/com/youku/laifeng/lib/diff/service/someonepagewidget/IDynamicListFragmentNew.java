/*
 * Two argument-free hooks: a comment on a dynamic, and a praise click.
 */
package com.youku.laifeng.lib.diff.service.someonepagewidget;

public interface IDynamicListFragmentNew {
    void onEvent_USER_PAGE_DYNAMIC_COMMENT();

    void onEvent_USER_PAGE_DYNAMIC_CLICK_PRAISE();
}
