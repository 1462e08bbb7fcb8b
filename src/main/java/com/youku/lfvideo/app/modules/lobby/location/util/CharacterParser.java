package com.youku.lfvideo.app.modules.lobby.location.util;

import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into lower-case pinyin without tones or spaces, e.g. "北京" gives
 * "beijing"; other characters stay as they are.
 */
public class CharacterParser {

    private static CharacterParser sInstance;
    private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");

    public static synchronized CharacterParser getInstance() {
        if (sInstance == null) {
            sInstance = new CharacterParser();
        }
        return sInstance;
    }

    public String getSelling(String chs) {
        return mTransliterator.transliterate(chs).replace(" ", "");
    }
}
