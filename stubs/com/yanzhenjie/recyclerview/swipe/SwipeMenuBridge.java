package com.yanzhenjie.recyclerview.swipe;

/** Stand-in for recyclerview-swipe 1.2's SwipeMenuBridge (the 1.2 API isn't served here): handed to a menu click, closes the open menu. */
public class SwipeMenuBridge {
    private final SwipeMenuRecyclerView recyclerView;

    SwipeMenuBridge(SwipeMenuRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void closeMenu() {
        recyclerView.closeMenu();
    }
}
