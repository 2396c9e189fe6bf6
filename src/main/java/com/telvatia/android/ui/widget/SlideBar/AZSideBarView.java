/*
 * Fixes the index bar's entries to 27 strings, "#" then A to Z, right after construction; the
 * one-argument constructor goes through the two-argument one, so every instance starts with this
 * list.
 */
package com.telvatia.android.ui.widget.SlideBar;

import android.content.Context;
import android.util.AttributeSet;

import com.telvatia.android.ui.widget.Slidebar;

import java.util.Arrays;

/**
 * The A–Z index bar, "#" first as LettersComparator sorts the atlas list.
 */
public class AZSideBarView extends Slidebar {

    public AZSideBarView(Context context) {
        this(context, null);
    }

    public AZSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlphabet(Arrays.asList("#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"));
    }
}
