package com.yanzhenjie.recyclerview.swipe;

/** Stand-in for recyclerview-swipe 1.2's SwipeMenuItemClickListener (the 1.2 API isn't served here): a tap on a menu item of the row at the adapter position. */
public interface SwipeMenuItemClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int position);
}
