/*
 * Serializable data holder with a single public string field mn.
 */
package com.youku.lfvideo.app.components.utils;

import java.io.Serializable;

public class LFJavaScriptMethodCheckMethodInfo implements Serializable {
	public String mn;

	public LFJavaScriptMethodCheckMethodInfo() {
	}

}
