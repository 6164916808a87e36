package br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl;

import android.view.View;

import androidx.fragment.app.Fragment;

import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.FlowPresenter;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity.PSCardScanActivity;
import br.com.obnelia.pslibs.ui.PSLoadingUI;

/**
 * Base reference class for all application fragments
 * Make easier access to some objects and make it less repetitive in other modules
 */

public class BaseFragment extends Fragment {

    /**
     * Actual presender instance that manages all application flow
     * @return pressenter
     */
    FlowPresenter getFlowPresenter() {
        // Assumes the host activity is PSCardScanActivity; any other host throws
        // ClassCastException.
        return ((PSCardScanActivity) getActivity()).getFlowPresenter();
    }

    /**
     * Root view object for all fragments, acess element directly, without
     * big effort
     */
    public View rootView;

    /**
     * Returns the subclass-assigned root instead of the framework view. It is null until a
     * subclass sets rootView in onCreateView.
     */
    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Loading overlay shown while the app needs to load something
     */
    protected PSLoadingUI mLoading;

    /**
     * Used like variable to restore data from orientation modifications
     */
    protected String oldTitle;

}
