/*
 * Scans a credit card through the PSCard singleton as soon as the screen is set up. A successful
 * scan stores its result in the shared RegisterData and moves on to AddressScreen. An error or
 * cancel shows a message, enables continue so the flow can go on without a card, and offers a
 * retry link for a limited number of retries. Detaching from the window clears the singleton and
 * drops the listener.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.view.screen;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.register.presenter.impl.FlowStatePresenter;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;

/**
 * Register credit card screen
 */
public class CardRegisterScreen extends RegisterScreen {

    private PSCard psCard;
    private View containerLoading;
    private TextView tvCardRegisterMessage;
    private TextView tryAgain;
    /**
     * Counts retries. After the third failed retry it equals 3, so showMessage leaves the retry
     * link hidden.
     */
    private int retryQuantity = 0;
    private View v;

    /* Constructor */
    public CardRegisterScreen(Context context, FlowStatePresenter statePresenter, boolean back) {
        super(context, statePresenter, back);
    }

    @Override
    protected int getProgress() {
        return 3;
    }

    @Override
    protected int getStep() {
        return 261;
    }

    @Override
    protected int getLayout() {
        return R.layout.card_register;
    }

    @Override
    protected void setup() {
        bindViews();
        initScan();
        v = this;
    }

    private void bindViews() {
        tvCardRegisterMessage = (TextView) findViewById(R.id.card_register_message);
        tryAgain = (TextView) findViewById(R.id.register_card_try_again);
        tryAgain.setOnClickListener(onTryAgain);
        containerLoading = findViewById(R.id.img_loading);

        mContinueButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextScreen();
            }
        });
    }

    /**
     * Starts a new scan and swaps the message and retry link for the loading view until the
     * listener reports back.
     */
    View.OnClickListener onTryAgain = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            psCard.scan();
            tryAgain.setVisibility(View.GONE);
            tvCardRegisterMessage.setVisibility(View.GONE);
            containerLoading.setVisibility(View.VISIBLE);
            retryQuantity++;
        }
    };

    private void initScan() {
        psCard = PSCard.getInstance();
        // The context is cast to Activity, so this screen has to be created with an Activity
        // context.
        psCard.init((Activity) getContext(), psCardListener);
        psCard.setPageIndicator(getProgress());
        psCard.scan();
    }

    private void nextScreen() {
        changeScreen(new AddressScreen(getContext(), mState, false));
    }

    private void showMessage(int message) {
        // Continue is enabled on any failure, letting the user go on to the address step without a
        // scanned card.
        mContinueButton.setEnabled(true);

        // The retry link returns only while fewer than three retries have been made.
        if (retryQuantity < 3) {
            tryAgain.setVisibility(View.VISIBLE);
        }

        tvCardRegisterMessage.setVisibility(View.VISIBLE);
        containerLoading.setVisibility(View.GONE);
        tvCardRegisterMessage.setText(message);
    }

    PSCard.PSCardListener psCardListener = new PSCard.PSCardListener() {
        @Override
        public void onSuccess(PSCardResult result) {
            // The scan result is stored in the RegisterData that later screens read through
            // mState.
            RegisterData data = mState.getData();
            data.setPsCardResult(result);
            nextScreen();
        }

        @Override
        public void onError(Exception ex) {
            showMessage(R.string.card_register_error);
        }

        @Override
        public void onCancelled() {
            showMessage(R.string.card_register_cancel);
        }
    };


    @Override
    protected void onDetachedFromWindow() {
        // Releases the shared PSCard instance and the listener once the screen leaves the window.
        PSCard.clearInstance();
        psCardListener = null;
        super.onDetachedFromWindow();
    }

}
