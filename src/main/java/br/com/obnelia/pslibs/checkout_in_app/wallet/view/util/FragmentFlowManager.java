/*
 * Swaps fragments into one container view of a FragmentManager, and pops them off its back stack.
 * Each replace gives the new fragment the shared Bundle passed at construction as its arguments
 * and adds the transaction to the back stack, so Back or closeCurrent undoes it. The replace
 * variants differ in three ways: whether the slide animations are set, whether a caller Bundle is
 * merged into the shared one first, and whether the commit may happen after the activity state is
 * saved. The pop methods remove one level, everything above the first entry, or every entry.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.BaseFragment;

import java.util.List;

public class FragmentFlowManager {

    private int mContainer;
    private FragmentManager mFragmentManager;
    /**
     * Bundle given to every fragment this manager shows. The Bundle-taking overloads merge into
     * this same object, so keys they add stay in place for every later replace on this manager.
     */
    private Bundle libBundle;

    // region Initializer
    public FragmentFlowManager(FragmentManager fragmentManager, int container, Bundle bundle) {
        this.mFragmentManager = fragmentManager;
        this.mContainer = container;
        this.libBundle = bundle;
    }
    // endregion

    // region Fragments handle

    public void replaceFragment(Fragment newFragment, String tag) {

        newFragment.setArguments(libBundle);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // The four animations are enter and exit for this forward replace, then popEnter and
        // popExit, which play when this entry is popped.
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        ft.replace(mContainer, newFragment, tag);
        // A null name means the entry can only be undone by a plain pop such as closeCurrent or
        // Back, not by name.
        ft.addToBackStack(null);
        ft.commit();
    }

    public void replaceFragmentWithoutAnimation(Fragment newFragment, String tag) {

        newFragment.setArguments(libBundle);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(mContainer, newFragment, tag);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void replaceFragment(Fragment newFragment, Bundle bundle, String tag) {

        // putAll overwrites equal keys. If libBundle holds "pagSeguroContainer" = 5 and the
        // caller's bundle holds it = 7, the fragment sees 7, and so does every later fragment.
        libBundle.putAll(bundle);
        newFragment.setArguments(libBundle);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        ft.replace(mContainer, newFragment, tag);
        ft.addToBackStack(null);
        ft.commit();
    }

    public void replaceFragmentStateLoss(Fragment newFragment, Bundle bundle, String tag) {

        libBundle.putAll(bundle);
        newFragment.setArguments(libBundle);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        ft.replace(mContainer, newFragment, tag);
        ft.addToBackStack(null);
        // commitAllowingStateLoss does not throw when the activity has already saved its state,
        // but the transaction may be lost if the activity is restored.
        ft.commitAllowingStateLoss();
    }

    public void replaceFragmentStateLoss(Fragment newFragment, String tag) {

        newFragment.setArguments(libBundle);

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        ft.replace(mContainer, newFragment, tag);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    public void closeCurrent() {
        mFragmentManager.popBackStack();
    }

    public void registerBackToLogin() {
        FragmentManager mng = mFragmentManager;
        // Index 1 is the second entry, so the back stack must hold at least two entries when this
        // is called.
        FragmentManager.BackStackEntry first = mng.getBackStackEntryAt(1);
        // INCLUSIVE pops entry 1 and everything above it, leaving only entry 0 on the stack.
        mng.popBackStack(first.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Pops every back-stack entry if any attached fragment is a BaseFragment; otherwise does
     * nothing. popBackStack is asynchronous.
     */
    public void closeAllFragments() {
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseFragment) {
                // A null name with INCLUSIVE clears the whole back stack. The break makes sure the
                // pop is requested only once, however many BaseFragments are attached.
                mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
            }
        }
    }

    public void removeFragment(Fragment fragment) {

        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left, R.anim.slide_in_right, R.anim.slide_out_right);
        // A removal is not added to the back stack, so Back will not bring the fragment back. Only
        // the exit animation plays here.
        ft.remove(fragment);
        ft.commit();
    }

    // endregion
}
