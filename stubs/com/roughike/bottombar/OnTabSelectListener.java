package com.roughike.bottombar;

import android.support.annotation.IdRes;

/** Stand-in for roughike BottomBar's OnTabSelectListener (the library isn't served here). */
public interface OnTabSelectListener {
    void onTabSelected(@IdRes int tabId);
}
