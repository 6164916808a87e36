/*
 * Shows the registration success screen with a message built from the EMAIL argument, and closes
 * the register flow when the finish button is pressed. If CARD_OK is false or missing, closing
 * waits behind a non-cancelable alert saying no card was registered. Both values come from
 * getArguments, so the fragment needs an arguments bundle.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import br.com.obnelia.pslibs.checkout_in_app.R;

public class SuccessRegisterFragment extends BaseFragment {

    public static final String TAG = "SuccessRegisterFragment";

    private TextView tvEmail;
    private Button mFinishButton;
    private boolean cardOK;

    @Override
    public void initComponents() {
        super.initComponents();

        tvEmail = (TextView) rootView.findViewById(R.id.register_success_details_text);
        mFinishButton = (Button) rootView.findViewById(R.id.finish_button);

        // Defaults to false, so a bundle without this key takes the no-card alert path.
        cardOK = getArguments().getBoolean("CARD_OK", false);

        mFinishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (cardOK) {
                    getPresenter().registerPresenter().closeRegister();
                } else {

                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext());
                    alertDialog.setMessage(R.string.success_account_no_card_register);
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            getPresenter().registerPresenter().closeRegister();

                            dialog.dismiss();
                        }
                    });

                    // Because the alert cannot be cancelled, OK is the only way out, and OK always
                    // closes the register.
                    alertDialog.setCancelable(false);
                    alertDialog.show();

                }
            }

        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initComponents needs rootView, and tvEmail exists only after initComponents has run.
        rootView = inflater.inflate(R.layout.register_success_screen, container, false);
        initComponents();

        String email = getArguments().getString("EMAIL");
        // The email from the arguments replaces the {0} placeholder in the success text.
        String details = getResources().getString(R.string.register_screen_success_details).replace("{0}", email);
        tvEmail.setText(details);

        return rootView;
    }

}
