/*
 * Base class for the wallet fragments. It keeps the root view that subclasses inflate. In
 * initComponents it reads the container id from the arguments and builds a FragmentFlowManager and
 * a BasePresenter, which subclasses reach through getFlowManager and getPresenter. getView returns
 * rootView, so a subclass must set rootView before it calls initComponents or getView.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.BasePresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.util.FragmentFlowManager;
import br.com.obnelia.pslibs.ui.PSLoadingUI;

public class BaseFragment extends Fragment
{
    public View rootView;

    private FragmentFlowManager flowManager;

    private transient BasePresenter basePresenter;

    /**
     * Read from the arguments as an int; it stays 0 when the arguments are null or lack the key.
     */
    protected transient int pagSeguroContainer;

    protected String oldTitle;

    protected PSLoadingUI mLoading;

    @Override
    public void onStop() {
        super.onStop();
    }

    public void initComponents()
    {
        if( getArguments() != null )
            loadParams( getArguments() );

        // loadParams must run first, because the flow manager takes the container id it sets.
        // getArguments may be null here.
        flowManager = new FragmentFlowManager( getActivity().getSupportFragmentManager(), pagSeguroContainer, getArguments() );
        basePresenter = new BasePresenter( getContext(), flowManager );
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public View getView() {
        // Returns the view the subclass assigned instead of the framework's view; getFragmentView
        // gives the framework one.
        return rootView;
    }

    View getFragmentView() {
        return super.getView();
    }

    private void loadParams( Bundle inState )
    {
        if( inState != null )
        {
            pagSeguroContainer = inState.getInt("pagSeguroContainer");
        }
    }

    public void onHomeButtonPressed() {

    }

    public boolean onBackPressed() {
        // Any fragment that does not override this returns true.
        return true;
    }

    protected void stopLoading() {
        // Dismisses only when a loading UI has been assigned.
        if( mLoading != null )
            mLoading.dismiss();
    }


    public FragmentFlowManager getFlowManager()
    {
        return flowManager;
    }

    public BasePresenter getPresenter() {
        return basePresenter;
    }
}
