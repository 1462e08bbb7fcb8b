/*
 * Updates a relation extra from an id and a type string, and offers a teardown hook.
 */
package com.youku.laifeng.lib.diff.service.usercontentwidget;

public interface IMineRongCloud {
    void updateRelationIMExtra(String id, String type);

    void destoryRongCloud();
}
