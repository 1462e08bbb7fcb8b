/*
 * Builds the emoticon list by looking up drawable ids through reflection on the resource class, by
 * field name, rather than referencing each id directly.
 */
package com.youku.lfvideo.app.modules.lobby.emot;

import com.youku.laifeng.baselib.R;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class EmoticonsUtils {
	
	/**
	 * Any missing field throws and aborts the whole list. When isShowDelBtn is true the delete key
	 * is appended as the 25th entry, after all the faces.
	 */
	public static ArrayList<EmoticonBean> initEmoticonsFromDrawable(boolean isShowDelBtn,String delResName) throws Exception {
		ArrayList<EmoticonBean> emoticonLists = new ArrayList<EmoticonBean>();
		Field field;
		int resId = -1;
		// Reads exactly 24 faces; names are zero-padded to three digits, so i = 7 gives f007 and i
		// = 15 gives f015.
		for (int i = 0; i < 24; i++) {
			EmoticonBean bean=new EmoticonBean();
			if (i < 10) {
				field = R.drawable.class.getDeclaredField("f" + "00" + i);
				bean.resName="f"+"00"+i;
				// The static field holds an int id; it is read by turning the boxed value into
				// text and parsing it back.
				resId = Integer.parseInt(field.get(null).toString());
			} else if (i >= 10 && i < 100) {
				field = R.drawable.class.getDeclaredField("f" + "0" + i);
				bean.resName="f"+"0"+i;
				resId = Integer.parseInt(field.get(null).toString());
			} else if (i >= 100) {
				field = R.drawable.class.getDeclaredField("f" + i);
				bean.resName="f"+i;
				resId = Integer.parseInt(field.get(null).toString());
			}
			
			bean.resId=resId;
			bean.eventType = EmoticonBean.FACE_TYPE_NORMAL;
			emoticonLists.add(bean);
		}

		// add 删除按钮
		if (isShowDelBtn) {
			Field field2 = R.drawable.class.getDeclaredField(delResName);
			int resId2 = -1;
			resId2 = Integer.parseInt(field2.get(null).toString());
			EmoticonBean emoBean = new EmoticonBean();
			emoBean.resId = resId2;
			emoBean.resName = delResName;
			emoBean.eventType = EmoticonBean.FACE_TYPE_DEL;
			emoticonLists.add(emoBean);
		}

		return emoticonLists;
	}

}
