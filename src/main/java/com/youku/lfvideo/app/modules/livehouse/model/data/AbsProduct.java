/*
 * Empty abstract root type; its protected constructor allows only subclass instances.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

/**
 * 本类设计为抽象类，其子类都是model，这里是总类
 * 本数据Model包括Data和Bean，具体子类是描述model的概念
 */
public abstract class AbsProduct {
    protected AbsProduct() {}
}
