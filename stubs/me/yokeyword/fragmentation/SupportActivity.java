package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

/**
 * Stand-in for Fragmentation's SupportActivity (the library isn't served here): an
 * AppCompatActivity that keeps several root fragments in one container and shows one at a time.
 */
public class SupportActivity extends AppCompatActivity {

    /**
     * Adds the fragments to the container, tagged by class name so findFragment finds them after a
     * restore, and hides all but the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... toFragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            transaction.add(containerId, toFragments[i], toFragments[i].getClass().getName());
            if (i != showPosition) {
                transaction.hide(toFragments[i]);
            }
        }
        transaction.commit();
    }

    /**
     * Shows the fragment and hides the others of its container; each one whose state changes gets
     * onHiddenChanged.
     */
    public void showHideFragment(SupportFragment showFragment) {
        FragmentManager manager = getSupportFragmentManager();
        manager.executePendingTransactions();
        FragmentTransaction transaction = manager.beginTransaction().show(showFragment);
        for (Fragment fragment : manager.getFragments()) {
            if (fragment != showFragment && fragment.getId() == showFragment.getId() && !fragment.isHidden()) {
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    public <T extends SupportFragment> T findFragment(Class<T> fragmentClass) {
        return fragmentClass.cast(getSupportFragmentManager().findFragmentByTag(fragmentClass.getName()));
    }

    @Override
    public void onBackPressed() {
        onBackPressedSupport();
    }

    /**
     * Back: pops the fragment back stack if it has entries, else finishes. Subclasses override it
     * and call super to go on.
     */
    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
