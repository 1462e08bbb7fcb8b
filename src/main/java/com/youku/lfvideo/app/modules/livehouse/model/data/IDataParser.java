/*
 * Contract for objects filled from a source string through parser; every implementation is also
 * Serializable.
 */
package com.youku.lfvideo.app.modules.livehouse.model.data;

import java.io.Serializable;

public interface IDataParser extends Serializable {

    public void parser(String source);

}
