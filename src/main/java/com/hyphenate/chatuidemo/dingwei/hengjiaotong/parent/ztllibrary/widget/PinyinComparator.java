/*
 * Orders SortModel rows by their sort-letter keys for an index list.
 */
package com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.widget;

import com.hyphenate.chatuidemo.dingwei.hengjiaotong.parent.ztllibrary.model.SortModel;

import java.util.Comparator;

/** Orders by sort letters, "@" first and "#" last. */
public class PinyinComparator implements Comparator<SortModel> {

    @Override
    public int compare(SortModel o1, SortModel o2) {
        int r1 = rank(o1.getSortLetters()), r2 = rank(o2.getSortLetters());
        if (r1 != r2) return r1 - r2;
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }

    private static int rank(String letters) {
        // Ranking is needed because "#" sorts before "A" as a character; within rank 1, "ZHANG"
        // precedes "ZHAO" by plain string order.
        return letters.equals("@") ? 0 : letters.equals("#") ? 2 : 1;
    }
}
