/*
 * Orders AtlasBean items by their letters string so "#" groups sort first, "@" groups last, and
 * the rest by String.compareTo.
 */
package com.telvatia.android.ui.widget.SlideBar;

import com.telvatia.android.model.AtlasBean;

import java.util.Comparator;

/**
 * 用于列表排序的比较器, "@" 排在最后, "#" 排在最前
 *
 */
public class LettersComparator implements Comparator<AtlasBean> {

    @Override
    public int compare(AtlasBean o1, AtlasBean o2) {
        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("@")
                || o2.getLetters().equals("#")) {
            return 1;
        } else if (o1.getLetters().equals("#")
                || o2.getLetters().equals("@")) {
            return -1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }

}
