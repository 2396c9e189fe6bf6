/*
 * setDropDownMenu builds the tab row and stacks the content, the mask and the popup frame inside
 * the container. Taps then go through switchMenu, which always closes the open popup first and
 * then either opens another popup or calls a callback. Two child indices are kept: the tab last
 * tapped and the tab whose popup is open, each -1 when there is none.
 */
package com.telvatia.android.ui.widget.DropDownMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvatia.android.R;

import java.util.List;

/**
 * A row of filter tabs over a content area. A tap on a tab opens that tab's popup view over the
 * content (with a dimming mask; a tap on the mask or on the open tab closes it). The second and
 * third tabs may instead hand the tap to a callback (to open a chooser screen).
 * The tab row holds the tabs with a divider between each two, so tab i is child 2 * i; the
 * *ByPosition methods take that child index. setTabText writes on the tab last tapped.
 */
public class DropDownMenu extends LinearLayout {
    private final LinearLayout tabMenuView;
    private final FrameLayout containerView;
    private FrameLayout popupMenuViews;
    private View maskView;
    /**
     * Child index of the tab last tapped; it is kept after the popup closes, so setTabText can
     * still reach that tab.
     */
    private int currentTabPosition = -1;
    /**
     * Child index of the tab whose popup is shown, or -1 while everything is closed.
     */
    private int openTabPosition = -1;
    private SecondTabOnclckCallBack secondTabOnclckCallBack;
    private ThirdTabOnclckCallBack thirdTabOnclckCallBack;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(getResources().getColor(R.color.white));
        // A fixed 44dp tab row, then a 1px underline, then the container filling the rest.
        addView(tabMenuView, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        View underLine = new View(context);
        underLine.setBackgroundColor(getResources().getColor(R.color.line_color));
        addView(underLine, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // Tab i opens popup i, so each tab needs exactly one popup.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        // A second call replaces the tabs and all of the container's children.
        tabMenuView.removeAllViews();
        for (int i = 0; i < tabTexts.size(); i++) {
            // The last tab gets no divider after it, so three tabs become tab, divider, tab,
            // divider, tab, at child indices 0, 2 and 4.
            addTab(tabTexts.get(i), i == tabTexts.size() - 1);
        }
        containerView.removeAllViews();
        // FrameLayout draws later children on top, so the content at index 0 lies under the mask
        // and the popups added after it.
        containerView.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setBackgroundColor(getResources().getColor(R.color.dialog_mask));
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        // Mask and popups start hidden; only switchMenu shows them.
        maskView.setVisibility(GONE);
        containerView.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        // The wrapped height lets a popup cover only the top of the content, with the mask visible
        // below it.
        containerView.addView(popupMenuViews, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (View popup : popupViews) {
            popup.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            popup.setBackgroundColor(getResources().getColor(R.color.white));
            popup.setVisibility(GONE);
            popupMenuViews.addView(popup);
        }
    }

    private void addTab(String text, boolean last) {
        final TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(14);
        tab.setTextColor(getResources().getColor(R.color.font_666));
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMenu(tab);
            }
        });
        tabMenuView.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f));
        if (!last) {
            View divider = new View(getContext());
            divider.setBackgroundColor(getResources().getColor(R.color.line_color));
            LayoutParams params = new LayoutParams(1, LayoutParams.MATCH_PARENT);
            params.topMargin = params.bottomMargin = dp(12);
            tabMenuView.addView(divider, params);
        }
    }

    private void switchMenu(View target) {
        // wasOpen must be read before closeMenu resets openTabPosition, which is why a tap on the
        // open tab only closes it.
        int position = tabMenuView.indexOfChild(target);
        boolean wasOpen = position == openTabPosition;
        closeMenu();
        // Set for callback taps too, so the result of a chooser screen can be written to that tab
        // through setTabText.
        currentTabPosition = position;
        // When a callback is set, the tabs at child 2 and 4 never open their popup.
        if (position == 2 && secondTabOnclckCallBack != null) {
            secondTabOnclckCallBack.secondTabOnclick();
        } else if (position == 4 && thirdTabOnclckCallBack != null) {
            thirdTabOnclckCallBack.thirdTabOnclick();
        } else if (!wasOpen) {
            // Halving maps the child index to the popup index: child 4 is popup 2.
            popupMenuViews.getChildAt(position / 2).setVisibility(VISIBLE);
            popupMenuViews.setVisibility(VISIBLE);
            maskView.setVisibility(VISIBLE);
            ((TextView) target).setTextColor(getResources().getColor(R.color.base_yellow));
            // The accent colour set above marks the open tab, and closeMenu restores the plain
            // colour through this index.
            openTabPosition = position;
        }
    }

    /**
     * Hides the open popup. The tab last tapped stays the one setTabText writes on.
     */
    public void closeMenu() {
        // Also returns here before setDropDownMenu has created the mask and the popup frame.
        if (openTabPosition == -1) {
            return;
        }
        ((TextView) tabMenuView.getChildAt(openTabPosition)).setTextColor(getResources().getColor(R.color.font_666));
        popupMenuViews.getChildAt(openTabPosition / 2).setVisibility(GONE);
        popupMenuViews.setVisibility(GONE);
        maskView.setVisibility(GONE);
        openTabPosition = -1;
    }

    public void setTabText(String text) {
        if (currentTabPosition != -1) {
            ((TextView) tabMenuView.getChildAt(currentTabPosition)).setText(text);
        }
    }

    /**
     * Odd positions are dividers, which are plain Views, so the cast fails for them.
     */
    public String getTabTextByPosition(int position) {
        return ((TextView) tabMenuView.getChildAt(position)).getText().toString();
    }

    public void setTabTextByPosition(String text, int position) {
        ((TextView) tabMenuView.getChildAt(position)).setText(text);
    }

    public void setSecondTabListener(SecondTabOnclckCallBack callBack) {
        this.secondTabOnclckCallBack = callBack;
    }

    public void setThirdTabOnclckCallBack(ThirdTabOnclckCallBack callBack) {
        this.thirdTabOnclckCallBack = callBack;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 12dp at density 1.33 is 15.96, plus 0.5 gives 16.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface SecondTabOnclckCallBack {
        void secondTabOnclick();
    }

    public interface ThirdTabOnclckCallBack {
        void thirdTabOnclick();
    }
}
