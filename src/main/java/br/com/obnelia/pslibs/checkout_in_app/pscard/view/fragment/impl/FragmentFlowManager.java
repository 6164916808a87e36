/*
 * Shows fragments one at a time in a single container and walks back through them. Each
 * replaceFragment sets the shared bundle as the new fragment's arguments, slides the fragment in
 * and adds the swap to the back stack. closeCurrent and restartLib later pop those entries.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.obnelia.pslibs.checkout_in_app.R;

/**
 * This class is responsible go forward/backwards the fragments.
 *
 */
public class FragmentFlowManager {

    /**
     * The same bundle object is handed to every fragment this manager shows.
     */
    private Bundle libBundle;

    private FragmentManager mFragmentManager;
    private int mContainer;

    public FragmentFlowManager(FragmentManager fragmentManager, int container, Bundle bundle) {
        this.mFragmentManager = fragmentManager;
        this.mContainer = container;
        this.libBundle = bundle;
    }

    public void replaceFragment(Fragment newFragment, String TAG) {
        newFragment.setArguments(libBundle);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        ft.replace(mContainer, newFragment, TAG);
        ft.addToBackStack(null);
        // Commits even after the activity state is saved, where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment newFragment, Bundle bundle, String TAG) {
        // Merges the extra keys into the shared bundle, so they also reach fragments shown by
        // later calls.
        libBundle.putAll(bundle);
        newFragment.setArguments(libBundle);
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        ft.replace(mContainer, newFragment, TAG);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public void closeCurrent() {
        mFragmentManager.popBackStack();
    }

    public void restartLib() {
        // Pops back to the second entry, inclusive, leaving only the first one. At least two
        // back-stack entries must exist.
        FragmentManager.BackStackEntry first = mFragmentManager.getBackStackEntryAt(1);
        mFragmentManager.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

}
