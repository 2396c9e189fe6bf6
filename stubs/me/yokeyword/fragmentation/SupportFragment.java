package me.yokeyword.fragmentation;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for Fragmentation's SupportFragment (the library isn't served here): a support
 * Fragment that tells whether the user sees it and can close the soft keyboard.
 */
public class SupportFragment extends Fragment {

    /**
     * True while resumed and neither this fragment nor a parent is hidden or marked invisible (as
     * in a ViewPager page that is not current).
     */
    public boolean isSupportVisible() {
        if (!isResumed()) {
            return false;
        }
        for (Fragment fragment = this; fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment.isHidden() || !fragment.getUserVisibleHint()) {
                return false;
            }
        }
        return true;
    }

    public void hideSoftInput() {
        Activity activity = getActivity();
        View view = getView();
        if (activity == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
