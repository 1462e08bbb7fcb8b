package com.youku.lfvideo.app.modules.lobby.emot;

import java.io.Serializable;

/**
 * Serializable record of one emoticon cell: drawable id, resource name, and eventType, which is
 * FACE_TYPE_NORMAL for a face or FACE_TYPE_DEL for the delete key.
 */
public class EmoticonBean implements Serializable {

	 public static final int FACE_TYPE_NORMAL = 0;
	    public static final int FACE_TYPE_DEL = 1;
	 public int eventType;//事件类型
	 public int resId;
	 public String resName;
	 
	 public EmoticonBean() {
	 }

	 public EmoticonBean(int eventType, int resId,String resName) {
	  this.eventType = eventType;
	  this.resId = resId;
	  this.resName=resName;
	 }
	}
