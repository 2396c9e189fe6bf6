package com.yanzhenjie.recyclerview.swipe;

import android.view.View;

/** Stand-in for recyclerview-swipe 1.2's SwipeItemClickListener (the 1.2 API isn't served here): a tap on a row. */
public interface SwipeItemClickListener {
    void onItemClick(View itemView, int position);
}
