/*
 * Replaces the box's filters with one that drops emoji-like characters from each insertion.
 */
package com.youku.lfvideo.app.modules.livehouse.parts.interactive.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An edit box that drops emoji (characters outside the basic plane and the symbol blocks) as
 * they are typed or pasted.
 */
public class ForbidInputEmojiEditText extends EditText {

    public ForbidInputEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // While nothing is dropped, kept stays null, and returning null lets the insertion
                // go in unchanged. At the first dropped char, kept is seeded with the chars before
                // it, and later kept chars are appended. Example: "a😀b" is a, two surrogates, b,
                // which gives "ab".
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    if (isEmoji(source.charAt(i))) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(source.charAt(i));
                    }
                }
                return kept;
            }
        }});
    }

    private static boolean isEmoji(char c) {
        // A character above the basic plane arrives as two surrogates, and both halves are
        // dropped. 0xFE0F and 0x200D are the variation selector and zero-width joiner.
        return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF) || c == 0xFE0F || c == 0x200D;
    }
}
