/*
 * Shows a rotating loading image while a presenter validates a card that was just registered, and
 * turns the presenter's results into dialogs, snackbars or back-stack pops. onCreateView inflates
 * the layout and runs initComponents, which builds the presenter from the base presenter and the
 * pre-approval string in the arguments. It then starts validation once per fragment instance,
 * guarded by startScreen. Text passed in through setSnackMessage or setErrorMessageDefault waits
 * in snackMessage until the next onResume shows it.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.AddCardAfterRegisterPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.AddCardAfterRegisterPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.AddCardAfterRegisterView;

import com.google.android.material.snackbar.Snackbar;

public class AddCardAfterRegisterFragment extends BaseFragment implements AddCardAfterRegisterView
{
    private AlertDialog.Builder dialog;

    /**
     * Set when validation starts. The field outlives view recreation, so coming back to this
     * screen does not validate the new card a second time.
     */
    private boolean startScreen;

    private ImageView imgLoading;

    private AddCardAfterRegisterPresenter presenter;

    /**
     * Holds pending snackbar text, or null when nothing is queued.
     */
    private String snackMessage = null;

    @Override
    public void initComponents()
    {
        // Must run first, so the base presenter exists before getPresenter hands it to the new
        // presenter.
        super.initComponents();
        // getView returns BaseFragment's rootView, so onCreateView has to assign rootView before
        // this runs.
        imgLoading = getView().findViewById(R.id.img_loading);
        presenter = new AddCardAfterRegisterPresenterImpl();
        presenter.setBasePresenter( getPresenter() );
        presenter.attachView(this);
        // getArguments is used without a null check, so the fragment must be created with
        // arguments.
        presenter.setRegisterData( getArguments().getString( "VALIDATOR_PRE_APPROVAL" ) );
        startLoading();
    }

    private void startLoading()
    {
        // post waits until the image view is attached before it loads and starts the rotation.
        imgLoading.post(new Runnable(){
            @Override
            public void run()
            {
                Animation circleRotationAnimation = AnimationUtils.loadAnimation(imgLoading.getContext(),R.anim.anim_loading_rotation);

                imgLoading.startAnimation(circleRotationAnimation);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate( R.layout.add_card_after_register_screen, null );
        initComponents();
        if( !startScreen ) // Evita a 2a chamada para a validacao do novo cartão no retorno para esta tela!
            approvalCard();

        return rootView;
    }


    private void approvalCard()
    {
        // The flag is set before the presenter call, so any later pass through onCreateView skips
        // validation.
        startScreen = true;
        // Clears any stale message, so only this attempt's result reaches the snackbar.
        snackMessage = null;
        presenter.approvalCard();
    }

    @Override
    public void onResume() {
        super.onResume();
       // Shows a message that was queued while the fragment was not resumed, then clears it so it
       // appears only once.
       if (snackMessage!=null) {
            Snackbar.make(getView(), snackMessage, Snackbar.LENGTH_SHORT).show();
            snackMessage = null;
        }

    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void setSnackMessage(String message) {
        snackMessage = message;
    }

    @Override
    public void showRefusedCard()
    {
        dialog = new AlertDialog.Builder( getContext() );
        dialog.setTitle( "Cartão recusado" );
        dialog.setMessage("Cadastre outro cartão");
        dialog.setCancelable(false);
        // The dialog is not cancelable, so OK is its only exit. OK asks the presenter for a new
        // scan and pops this screen at once.
        dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                presenter.scanCard();
                getActivity().getSupportFragmentManager().popBackStackImmediate();
            }
        });
        dialog.show();
    }

    @Override
    public int getPagSeguroContainer() {
        return pagSeguroContainer;
    }

    public void setPagSeguroContainer(int pagSeguroContainer) {
        this.pagSeguroContainer = pagSeguroContainer;
    }

    @Override
    public void showTimeOut()
    {
        dialog = new AlertDialog.Builder( getContext() );
        dialog.setMessage(R.string.timeout_validator_transaction);
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK",new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which)
            {
                // Resets the card component, retries, then raises the retry count by one; for
                // example, 0 becomes 1 after the first timeout.
                presenter.psCardClearAndInit();
                presenter.retryApprovalCard();
                presenter.setRetryCheckPreApprovalCount( presenter.getRetryCheckPreApprovalCount() + 1 );
            }
        });
        dialog.show();
    }


    @Override
    public void callPopBackStack() {
        getActivity().getSupportFragmentManager().popBackStackImmediate();
    }

    @Override
    public void setErrorMessageDefault() {
        // Only queued here; the snackbar appears on the next onResume.
        snackMessage = getResources().getString(R.string.snackbar_message_error_card_register);
    }

}
