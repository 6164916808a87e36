/*
 * Confirmation screen for a scanned card. It shows the card value and brand icon, and its conclude
 * button asks a presenter to approve the card. onCreate saves the activity's title and home-as-up
 * flag before replacing them, and onDestroy restores both. Presenter callbacks either queue a
 * snackbar message plus a deferred pop through backControl, both handled in the next onResume, or
 * show a non-cancelable dialog whose OK pops the back stack. The scan result comes from the
 * arguments, so those arguments are required.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.ConfirmAddCardPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.ConfirmAddCardPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ConfirmAddCardView;

import com.google.android.material.snackbar.Snackbar;

public class ConfirmAddCardFragment extends BaseFragment implements ConfirmAddCardView
{
    public static final String TAG = "ConfirmAddCardFragment";

    private TextView tvFinalCard;

    private ImageView imgCardBrand;

    private TextView tvCardMessage;

    private Button btnConclude;

    private AlertDialog.Builder dialog;

    private String snackMessage = null;

    private boolean backControl = false;

    private boolean oldHomeAsUp = false;

    private ConfirmAddCardPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        // Tests the home-as-up bit in the display options, so onDestroy can restore the earlier
        // state.
        oldHomeAsUp = (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
        actionBar.setDisplayHomeAsUpEnabled(true);
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle(R.string.select_card_screen);
    }

    @Override
    public void onDestroy() {
        // Skips the restore when the fragment is no longer attached to an activity.
        if (getActivity() != null) {
            getActivity().setTitle(oldTitle);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(oldHomeAsUp);
        }
        super.onDestroy();
    }

    @Override
    public void initComponents()
    {
        super.initComponents();
        presenter = new ConfirmAddCardPresenterImpl();
        presenter.attachView(this);
        // Initialises the card component before the scan result is set and read below.
        presenter.psCardInit();
        btnConclude =  rootView.findViewById(R.id.conclude_button);
        btnConclude.setOnClickListener(onConfirmCard);
        tvFinalCard = rootView.findViewById(R.id.tv_final_card);
        imgCardBrand = rootView.findViewById(R.id.img_card_brand);
        tvCardMessage = rootView.findViewById(R.id.tv_card_message);
        // The scan result must be set here, because getPsCardResult is read just below.
        presenter.setPsCardResult( getArguments().getString("PSCardResult") );
        presenter.setPagSeguroContainer( pagSeguroContainer );
        String message = getResources().getString(R.string.add_card_confirm_text);
        // Puts getFinalCard's value in place of {card}; for a value of 1234, "final {card}"
        // becomes "final 1234". The word aplicativo is then replaced with the library's app-name
        // string.
        message = message.replace("{card}",presenter.getPsCardResult().getFinalCard());
        message = message.replace("aplicativo",getResources().getString(R.string.ps_lib_app_name));
        tvCardMessage.setText(message);
        tvFinalCard.setText(presenter.getPsCardResult().getFinalCard());
        imgCardBrand.setImageResource( PSCardUtil.getCreditCardResourceFromFlag(presenter.getPsCardResult().getBrand(),false,false) );
    }

    View.OnClickListener onConfirmCard = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            approvalCard();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
       // Inflated without being attached; rootView must be set before initComponents reads views
       // from it.
       rootView = inflater.inflate( R.layout.add_confirm_card_screen, container, false );
            initComponents();

        return rootView;
    }

    @Override
    public void onResume() {
        // Carries out a pop that onCardError or onCardCancelled asked for, now that the fragment
        // is resumed, then clears the request.
        if (backControl) {
            getActivity().getSupportFragmentManager().popBackStack();
            backControl = false;
        }
        if (snackMessage!=null) {
            Snackbar.make(rootView, snackMessage, Snackbar.LENGTH_SHORT).show();
            snackMessage = null;
        }
        super.onResume();
    }

    private void approvalCard()
    {
        // Drops any leftover message, so only this attempt's outcome is shown.
        snackMessage = null;
        presenter.approvalCard();
    }

    /**
     * Writes into the shared dialog field; a null title leaves the dialog untitled. Callers add
     * the button and call show.
     */
    private void buildAlert(String title, String message) {

        dialog = new AlertDialog.Builder(getContext());
        if (title != null)
            dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    @Override
    public void onCardError() {
        setSnackMessage(getResources().getString(R.string.snackbar_message_error_card_register));
        // The pop is deferred to onResume instead of done here.
        backControl = true;
    }

    @Override
    public void onCardCancelled() {
        setSnackMessage(getResources().getString(R.string.snackbar_message_cancel_card_register));
        backControl = true;
    }

    @Override
    public void onMessageSuccess() {
        // Only queues the message; no pop is scheduled.
        setSnackMessage(getResources().getString(R.string.snackbar_message_success_card_register));
    }

    @Override
    public void setSnackMessage(String message) {
        this.snackMessage = message;
    }

    @Override
    public void callPopBackStack() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @Override
    public void showFail() {
        showDialogError(getString(R.string.snackbar_message_error_card_register));
    }

    @Override
    public void showTimeOut() {
        showDialogError(getString(R.string.timeout_validator_transaction));
    }

    public void showDialogError(String s) {
        buildAlert(null, s);
        dialog.setPositiveButton(getString(R.string.text_ok),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                // The two pops remove the two newest back-stack entries.
                callPopBackStack();
                callPopBackStack();
            }
        });
        dialog.show();

    }

    @Override
    public void showRefusedCard() {
        buildAlert(getString(R.string.refused_card), getString(R.string.card_register_other));
        dialog.setPositiveButton(getString(R.string.text_ok),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                // Cancels any pending deferred pop so the next onResume does not run it. It then
                // pops once and starts a new scan.
                backControl = false;
                callPopBackStack();
                presenter.psCardScan();
            }
        });
        dialog.show();
    }
}
