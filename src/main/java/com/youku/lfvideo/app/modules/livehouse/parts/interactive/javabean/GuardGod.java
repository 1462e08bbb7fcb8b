package com.youku.lfvideo.app.modules.livehouse.parts.interactive.javabean;

import com.youku.laifeng.lib.roomwidgets.common.model.GuardGodModel;

/**
 * One guard of the anchor, as the room message "PurchaseGuardian" lists them in body.list.
 */
public class GuardGod extends GuardGodModel {
}
