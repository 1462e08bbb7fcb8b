/*
 * Abstract base joining the product root type with the string-parser contract.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

/**
 * 此类全是数据类解析，不是模型
 */
public abstract class AbsData extends AbsProduct implements IDataParser {
    protected AbsData() {}
}
