/*
 * Comparator that sorts city models by their index letter and puts "#" after every letter.
 */
package com.youku.lfvideo.app.modules.lobby.location.util;

import com.youku.lfvideo.app.modules.lobby.location.model.SortModel;

import java.util.Comparator;

/**
 * Orders cities by their index letter, A to Z, with "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        boolean other1 = "#".equals(o1.getLetters());
        boolean other2 = "#".equals(o2.getLetters());
        if (other1 || other2) {
            // Either side is "#": two "#" tie, and a lone "#" sorts after. For example, "#"
            // against "B" gives 1 and "B" against "#" gives -1.
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return o1.getLetters().compareTo(o2.getLetters());
    }
}
