/*
 * Shows a registration error message, read from the "ERROR" argument. Its finish button closes
 * registration through the presenter, and the home action sends the flow back to login.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;

public class FailRegisterFragment extends BaseFragment {

    public static final String TAG = "FailRegisterFragment";

    private Button mFinishButton;
    private TextView mDetails;

    /**
     * rootView must already be inflated, as onCreateView does just before calling this.
     */
    public void initComponents() {
        super.initComponents();
        mDetails = (TextView) rootView.findViewById(R.id.register_details_text);
        mFinishButton = (Button) rootView.findViewById(R.id.finish_button);
        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPresenter().registerPresenter().closeRegister();
            }
        });
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.register_error_screen, container, false);
        initComponents();
        // The arguments bundle must be set, or getArguments returns null here.
        String error = getArguments().getString("ERROR");
        mDetails.setText(error);
        return rootView;
    }


    @Override
    public void onHomeButtonPressed() {
        // The home button returns to login rather than popping a single screen.
        getFlowManager().registerBackToLogin();
    }

}
