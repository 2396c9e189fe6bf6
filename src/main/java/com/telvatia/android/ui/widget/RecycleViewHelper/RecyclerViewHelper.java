/*
 * Configures a RecyclerView through one private setUp, which every public entry calls with its own
 * layout manager: a vertical list, a vertical list that doesn't scroll by itself, a horizontal
 * list, or a grid. setUp installs the manager, then the fixed-size flag, then an optional divider
 * and the refresh colours, and attaches the adapter last. A divider is added only for a positive
 * pixel height, so the short vertical call, the horizontal call and the grid call get none. The
 * nested Divider reserves space below rows in getItemOffsets and paints into that same space in
 * onDraw, so both use the same "not the last item" test.
 */
package com.telvatia.android.ui.widget.RecycleViewHelper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.telvatia.android.R;

/**
 * One place to set up the app's lists: a LinearLayoutManager (vertical or horizontal) or a grid,
 * an optional divider of a given height and colour between rows, and the refresh layout's colours.
 * The boolean of each call is passed to RecyclerView.setHasFixedSize.
 */
public class RecyclerViewHelper {

    /**
     * Delegates with a divider height of 0, so no divider is added and R.color.line_color is never
     * resolved.
     */
    public static void initRecyclerViewV(Context context, RecyclerView view, SwipeRefreshLayout refreshLayout,
                                         boolean fixedSize, RecyclerView.Adapter adapter) {
        initRecyclerViewV(context, view, refreshLayout, fixedSize, 0, R.color.line_color, adapter);
    }

    public static void initRecyclerViewV(Context context, RecyclerView view, SwipeRefreshLayout refreshLayout,
                                         boolean fixedSize, int dividerPx, @ColorRes int dividerColor,
                                         RecyclerView.Adapter adapter) {
        setUp(context, view, refreshLayout, fixedSize, dividerPx, dividerColor, adapter,
                new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * For a list inside a (Nested)ScrollView: the list doesn't scroll by itself, the page does.
     */
    public static void initRecyclerViewVNoScroll(Context context, RecyclerView view, SwipeRefreshLayout refreshLayout,
                                                 boolean fixedSize, int dividerPx, @ColorRes int dividerColor,
                                                 RecyclerView.Adapter adapter) {
        // Anonymous subclass whose canScrollVertically returns false, so this RecyclerView never
        // scrolls vertical drags itself.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        // Nested scrolling is turned off too, so the list doesn't take part in the scroll parent's
        // nested-scroll handling and the page scrolls as one.
        view.setNestedScrollingEnabled(false);
        setUp(context, view, refreshLayout, fixedSize, dividerPx, dividerColor, adapter, manager);
    }

    public static void initRecyclerViewH(Context context, RecyclerView view, boolean fixedSize, RecyclerView.Adapter adapter) {
        // No refresh layout and a zero divider height, so setUp skips both branches and the colour
        // argument 0 is never resolved.
        setUp(context, view, null, fixedSize, 0, 0, adapter,
                new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public static void initRecyclerViewG(Context context, RecyclerView view, boolean fixedSize, RecyclerView.Adapter adapter, int span) {
        // span goes to GridLayoutManager unchecked; like the horizontal call, no divider and no
        // refresh colours.
        setUp(context, view, null, fixedSize, 0, 0, adapter, new GridLayoutManager(context, span));
    }

    private static void setUp(Context context, RecyclerView view, SwipeRefreshLayout refreshLayout, boolean fixedSize,
                              int dividerPx, int dividerColor, RecyclerView.Adapter adapter, RecyclerView.LayoutManager manager) {
        // The adapter is attached only after the manager, the fixed-size flag and any decoration
        // are in place.
        view.setLayoutManager(manager);
        view.setHasFixedSize(fixedSize);
        // A height of zero or below adds nothing; dividerColor is only resolved through
        // getResources().getColor inside this branch.
        if (dividerPx > 0) {
            view.addItemDecoration(new Divider(dividerPx, context.getResources().getColor(dividerColor)));
        }
        if (refreshLayout != null) {
            // The refresh spinner always uses base_yellow; dividerColor has no effect on it.
            refreshLayout.setColorSchemeResources(R.color.base_yellow);
        }
        view.setAdapter(adapter);
    }

    /**
     * A bar of the given height and colour below every row but the last.
     */
    private static class Divider extends RecyclerView.ItemDecoration {
        /**
         * Thickness in pixels, used both as the bottom offset and as the painted bar's height.
         */
        private final int height;
        private final Paint paint = new Paint();

        Divider(int height, int color) {
            this.height = height;
            paint.setColor(color);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // A child whose adapter position can't be resolved gets no offset; every other item
            // except the one at itemCount - 1 gets height px below it. Example: with 5 items,
            // positions 0 to 3 get the gap and position 4 doesn't.
            int position = parent.getChildAdapterPosition(view);
            if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                outRect.set(0, 0, 0, height);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
                    // The bar runs across the parent's width minus its horizontal padding and
                    // fills from the child's bottom edge down by height px, the space
                    // getItemOffsets reserved.
                    c.drawRect(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(),
                            child.getBottom() + height, paint);
                }
            }
        }
    }
}
