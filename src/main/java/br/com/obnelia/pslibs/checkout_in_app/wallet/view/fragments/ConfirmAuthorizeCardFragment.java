/*
 * Confirmation screen for verifying a card. The setters supply the pre-approval data, the CVV and
 * a PSCardNoVerifiedListener, and initComponents passes them to a presenter. initComponents also
 * shows the holder number and the brand icon. The setters must be called before the view is
 * created, since initComponents reads those fields. The conclude button starts approval. Error and
 * cancel callbacks queue a snackbar message and a deferred pop for onResume. The success dialog
 * pops four back-stack entries and calls the listener's onSuccess; the error, refusal and timeout
 * dialogs pop three and call onFail.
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
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCardNoVerifiedListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.ConfirmAuthorizeCardPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.ConfirmAuthorizeCardPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ConfirmAuthorizeCardView;

import com.google.android.material.snackbar.Snackbar;

public class ConfirmAuthorizeCardFragment extends BaseFragment implements ConfirmAuthorizeCardView
{
    static final String TAG = "ConfirmAuthorizeCardFragment";

    private TextView tvFinalCard;

    private ImageView imgCardBrand;

    private TextView tvCardMessage;

    private Button btnConclude;

    private PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval;

    private String cvv;

    private PSCardNoVerifiedListener psCardNoVerifiedListener;

    private AlertDialog.Builder dialog;

    private String snackMessage = null;

    private boolean backControl = false;

    private ConfirmAuthorizeCardPresenter presenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Saves the current title into oldTitle before replacing it.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle(R.string.verify_card_screen);
    }

    @Override
    public void initComponents()
    {
        super.initComponents();
        presenter = new ConfirmAuthorizeCardPresenterImpl();
        presenter.attachView(this);
        // These values come from the setters; any setter not called leaves null to pass on.
        presenter.setPsCardCreateValidatorPreApproval(psCardCreateValidatorPreApproval);
        presenter.setCvv(cvv);
        presenter.setPsCardNoVerifiedListener(psCardNoVerifiedListener);
        presenter.setPagSeguroContainer(pagSeguroContainer);
        // Runs once the presenter holds its data and before the pre-approval object is read below.
        presenter.psCardInit();
        btnConclude =  rootView.findViewById(R.id.conclude_button);
        btnConclude.setOnClickListener(onConfirmCard);
        tvFinalCard = rootView.findViewById(R.id.tv_final_card);
        imgCardBrand = rootView.findViewById(R.id.img_card_brand);
        tvCardMessage = rootView.findViewById(R.id.tv_card_message);
        String message = getResources().getString(R.string.add_card_confirm_text);
        // {card} becomes the holder number, and the word aplicativo becomes the library's app-name
        // string.
        message = message.replace("{card}",presenter.getPsCardCreateValidatorPreApproval().getHolderNumber());
        message = message.replace("aplicativo",getResources().getString(R.string.ps_lib_app_name));
        tvCardMessage.setText(message);
        tvFinalCard.setText(presenter.getPsCardCreateValidatorPreApproval().getHolderNumber());
        String flag = presenter.getPsCardCreateValidatorPreApproval().getCreditCardBrand();
        // "American Express", in any letter case, becomes "amex" for the icon lookup; other brands
        // pass through as they are. The brand must be non-null, because equalsIgnoreCase is called
        // on it.
        if (presenter.getPsCardCreateValidatorPreApproval().getCreditCardBrand().equalsIgnoreCase("american express"))
            flag = "amex";
        imgCardBrand.setImageResource( PSCardUtil.getCreditCardResourceFromFlag( flag, false, false));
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
       // rootView must be assigned before initComponents looks up views in it.
       rootView = inflater.inflate( R.layout.add_confirm_card_screen, container, false );
            initComponents();

        return rootView;
    }

    @Override
    public void onResume() {
        // Carries out a deferred pop once the fragment is resumed, then shows any queued message a
        // single time.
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
        // Clears any leftover message before the new attempt.
        snackMessage = null;
        presenter.approvalCard();
    }

    private void buildAlert(String title, String message) {

        // Rebuilt on each call into the shared field; a null title leaves the dialog untitled.
        dialog = new AlertDialog.Builder(getContext());
        if (title != null)
            dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
    }

    public void setPsCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval) {
        this.psCardCreateValidatorPreApproval = psCardCreateValidatorPreApproval;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public void setPsCardNoVerifiedListener(PSCardNoVerifiedListener psCardNoVerifiedListener) {
        this.psCardNoVerifiedListener = psCardNoVerifiedListener;
    }

    @Override
    public void onCardError() {
        snackMessage = getResources().getString(R.string.snackbar_message_error_card_register);
        // The pop waits until the next onResume.
        backControl = true;
    }

    @Override
    public void onCardCancelled() {
        snackMessage = getResources().getString(R.string.snackbar_message_cancel_card_register);
        backControl = true;
    }

    @Override
    public void showDialogSuccess()
    {
        // Inflated with no parent, as the dialog's custom content.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.authorize_success, null);
        // This builder is never marked non-cancelable, so the dialog can be dismissed without OK,
        // and then onSuccess is not called.
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setView(view);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                // The four pops remove the four newest back-stack entries before the listener's
                // onSuccess runs.
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                presenter.getPsCardNoVerifiedListener().onSuccess();
            }
        });
        alert.show();
    }

    @Override
    public void showRegisterCardError() {
        // Register error, refusal and timeout all use showDialog, so each ends in onFail.
        showDialog( null,getString(R.string.snackbar_message_error_card_register) );
    }

    @Override
    public void showRefusedCard() {
        showDialog(getString(R.string.refused_card), getString(R.string.card_register_other));
    }

    @Override
    public void showTimeOut() {
        showDialog( null, getString(R.string.timeout_validator_transaction) );
    }

    private void showDialog(String title,String message)
    {
        buildAlert(title, message);
        // OK pops three entries, one fewer than the success path, then calls the listener's
        // onFail.
        dialog.setPositiveButton(getString(R.string.text_ok),new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                getActivity().getSupportFragmentManager().popBackStack();
                presenter.getPsCardNoVerifiedListener().onFail();
            }
        });
        dialog.show();
    }
}
