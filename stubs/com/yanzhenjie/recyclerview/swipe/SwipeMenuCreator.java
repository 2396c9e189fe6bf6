package com.yanzhenjie.recyclerview.swipe;

/** Stand-in for recyclerview-swipe 1.2's SwipeMenuCreator (the 1.2 API isn't served here): fills the menus of the row at the position. */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position);
}
