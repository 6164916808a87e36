/*
 * Hosts the card entry flow: on creation it starts a session through a new FlowPresenter and, on a
 * first launch, shows EntryManualFragment with an empty CardValue. onScan starts the card.io
 * scanner, and onActivityResult turns its outcome into either a new entry fragment, with or
 * without the scanned number, or a cancellation. Leaving through back, or getting a result with no
 * scan data, reports onCancelled to the listener held by the PSCard singleton.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.FlowPresenter;
import br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment.impl.EntryManualFragment;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.CardValue;

import butterknife.ButterKnife;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

public class PSCardScanActivity extends AppCompatActivity {


    public static final String EXTRA_FRAGMENT = "EXTRA_FRAGMENT";

    /**
     * Sent with the scan request, but onActivityResult does not compare requestCode against it, so
     * any result reaching this activity is treated as a scan outcome.
     */
    private int MY_SCAN_REQUEST_CODE = 100;
    private Toolbar toolbar;
    private FlowPresenter flowPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ButterKnife.bind(this);

        // Toolbar
        toolbar = findViewById(R.id.toolbar_pscard);
        setSupportActionBar(toolbar);

        flowPresenter = new FlowPresenter();
        flowPresenter.startDFSession();

        // On recreation the fragment manager restores the fragment already added, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            CardValue cardValue = new CardValue();
            openManualEntry(cardValue);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void onScan() {
        Intent scanIntent = new Intent(this, CardIOActivity.class);
        // Every require flag is off and confirmation is suppressed, so the scanner asks for no
        // extra fields and returns straight after a read without a confirmation screen.
        scanIntent.putExtra("io.card.payment.requireExpiry", false);
        scanIntent.putExtra("io.card.payment.requireCVV", false);
        scanIntent.putExtra("io.card.payment.requirePostalCode", false);
        scanIntent.putExtra("io.card.payment.restrictPostalCodeToNumericOnly", false);
        scanIntent.putExtra("io.card.payment.requireCardholderName", false);
        scanIntent.putExtra("io.card.payment.scanExpiry", true);
        scanIntent.putExtra("io.card.payment.intentSenderIsPayPal", false);
        scanIntent.putExtra("io.card.payment.suppressConfirmation", true);
        scanIntent.putExtra("io.card.payment.guideColor", Color.WHITE);
        scanIntent.putExtra("io.card.payment.suppressManual", false);
        scanIntent.putExtra("io.card.payment.keepApplicationTheme", true);
        scanIntent.putExtra("io.card.payment.hideLogo", true);

        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    public FlowPresenter getFlowPresenter() {
        return flowPresenter;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner cannot run on this device (no camera), so the fragment opens for manual entry
        // without a card argument.
        if (resultCode == CardIOActivity.RESULT_SCAN_NOT_AVAILABLE) {
            openManualEntry(null);
        } else {
            if ((data != null && data.hasExtra("io.card.payment.scanResult"))) {
                CreditCard scanResult = data.getParcelableExtra("io.card.payment.scanResult");

                CardValue cardValue = new CardValue();
                // Only the number is carried over; other fields read by the scanner, such as
                // expiry, are not copied into CardValue.
                cardValue.setCardNumber(scanResult.cardNumber);
                openManualEntry(cardValue);
            }else {
                // Any result without scan data, whatever its resultCode, closes the activity and
                // reports cancellation.
                finish();
                PSCard.getInstance().getmPsCardListener().onCancelled();
            }

        }
    }

    View.OnClickListener onEntryManual = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Toast.makeText(getApplicationContext(), "Click", Toast.LENGTH_SHORT).show();
        }
    };



    private void openManualEntry(CardValue cardValue) {
        EntryManualFragment entryManualFragment = new EntryManualFragment();
        Bundle bundle = new Bundle();
        if (cardValue != null) {
            bundle.putParcelable(EXTRA_FRAGMENT, cardValue);
        }
        // The page indicator from the launching intent is forwarded on every opening, defaulting
        // to 0 when absent.
        bundle.putInt("PAGE_INDICATOR", getIntent().getIntExtra("PAGE_INDICATOR", 0));
        entryManualFragment.setArguments(bundle);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, entryManualFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        PSCard.getInstance().getmPsCardListener().onCancelled();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, getFlowPresenter returns null.
        flowPresenter = null;
    }
}
