/*
 * Builds the emoticon list by reading drawable resource ids through reflection on the generated
 * R.drawable class. It collects 24 image entries with eventType 0. When asked, it then appends one
 * delete entry with eventType 1, so callers can tell the two kinds apart.
 */
package com.youku.laifeng.ugcpub.util;

import com.youku.laifeng.ugcpub.R;
import com.youku.laifeng.ugcpub.model.EmoticonBean;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class EmoticonsUtils{

    public static ArrayList<EmoticonBean> initEmoticonsFromDrawable(boolean showDelBtn, String delRes) throws  Exception{
        int size = 24;
        ArrayList<EmoticonBean> dataList = new ArrayList<EmoticonBean>();
        Class clz = R.drawable.class;
        EmoticonBean eb;
        for(int i = 0; i < size; ++i){
            eb = new EmoticonBean();
            Field field = null;
            // Names are "f" plus the index zero-padded to three digits: i = 7 gives "f007" and i =
            // 15 gives "f015". A missing field throws NoSuchFieldException out of the method.
            if(i < 10){
                field = clz.getDeclaredField("f00" + i);
                eb.resName = "f00" + i;
            }else if(i >= 10 && i < 100){
                field = clz.getDeclaredField("f0" + i);
                eb.resName = "f0" + i;
            }else if(i >= 100){
                field  = clz.getDeclaredField("f" + i);
                eb.resName = "f" + i;
            }

            // get(null) reads the static int field, and toString plus parseInt turn the boxed
            // value back into an int.
            int j = Integer.parseInt(field.get(null).toString());
            eb.resId = j;
            eb.eventType = 0;
            dataList.add(eb);
        }

        if(showDelBtn){
            Field field = clz.getDeclaredField(delRes);
            int j = Integer.parseInt(field.get(null).toString());
            eb = new EmoticonBean();
            eb.resId = j;
            eb.resName = delRes;
            eb.eventType = 1;
            dataList.add(eb);
        }



        return dataList;
    }
}
