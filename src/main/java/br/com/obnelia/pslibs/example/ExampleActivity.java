package br.com.obnelia.pslibs.example;

import android.Manifest;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;
import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.manager.PSCard;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.ActivityWrapper;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.DialogManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaId;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionRequest;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.permissions.PermissionResultListener;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FullscreenDialog;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.PageIndicator;
import br.com.obnelia.pslibs.ui.utils.InputMask;

/**
 * Example host of the checkout library, calling it as an app would: the UI kit's views, card
 * entry and verification (PSCard), the device identification behind a permission request.
 */
public class ExampleActivity extends AppCompatActivity {

    public static final String SELLER_EMAIL = "vendedor@example.com";
    public static final String SELLER_TOKEN = "TOKEN-DO-VENDEDOR";
    private static final int PERMISSION_PHONE = 1;

    private TextView mResult;
    private PSCardResult mCard;
    private PermissionManager mPermissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_checkout);
        mResult = findViewById(R.id.example_result);
        ((PageIndicator) findViewById(R.id.example_page_indicator)).setIndicator(PageIndicator.PAGE_INDICATOR_02);

        FancyEditField cpf = findViewById(R.id.example_cpf);
        cpf.addMask(new InputMask(InputMask.CPF_MASK));
        cpf.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);
        cpf.setOnValidateListener(new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField field, String valueMasked, String value) {
                if (value.length() != 11) {
                    field.setError(getString(R.string.example_cpf_incomplete));
                }
            }
        });

        mPermissionManager = new PermissionManager(new ActivityWrapper(this));
        PSCard.getInstance().init(this, new PSCard.PSCardListener() {
            @Override
            public void onSuccess(PSCardResult result) {
                mCard = result;
                mResult.setText(getString(R.string.example_card_result, result.getBrand(), result.getMaskedFinalCard()));
            }

            @Override
            public void onCancelled() {
                mResult.setText(R.string.example_card_cancelled);
            }

            @Override
            public void onError(Exception e) {
                mResult.setText(e.getMessage());
            }
        });

        findViewById(R.id.example_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSCard.getInstance().manualEntry();
            }
        });
        findViewById(R.id.example_verify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyCard();
            }
        });
        findViewById(R.id.example_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextView content = new TextView(ExampleActivity.this);
                content.setText(R.string.example_dialog_text);
                DialogManager.getInstance().show(new FullscreenDialog.Builder(ExampleActivity.this)
                        .setTitle(R.string.example_dialog).setView(content).create());
            }
        });
        findViewById(R.id.example_loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSLoadingUI loading = new PSLoadingUI(ExampleActivity.this);
                loading.setCancelable(true);
                loading.show();
            }
        });
        findViewById(R.id.example_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                identifyDevice();
            }
        });
    }

    private void verifyCard() {
        if (mCard == null) {
            mResult.setText(R.string.example_no_card);
            return;
        }
        PSCardCreateValidatorPreApproval validator = new PSCardCreateValidatorPreApproval(SELLER_EMAIL, SELLER_TOKEN,
                null, mCard.getBrand(), mCard.getHolderName(), mCard.getDateValidity(),
                mCard.getDfTransientToken(), mCard.getFinalCard());
        PSCard.getInstance().approvalCard(validator, R.id.example_container, this, new PSCard.PSCardApprovalListener() {
            @Override
            public void onSuccess(String preApprovalCode) {
                showApproval(getString(R.string.example_card_approved));
            }

            @Override
            public void onTimeOut(String preApprovalCode) {
                showApproval(getString(R.string.example_card_timeout));
            }

            @Override
            public void onRefusedCard() {
                showApproval(getString(R.string.example_card_refused));
            }

            @Override
            public void onCancelled() {
                showApproval(getString(R.string.example_card_cancelled));
            }

            @Override
            public void onFail(String errorCode, String message) {
                showApproval(errorCode + ": " + message);
            }

            @Override
            public void onError(Exception e) {
                showApproval(e.getMessage());
            }
        });
    }

    private void showApproval(String text) {
        getSupportFragmentManager().popBackStack();
        mResult.setText(text);
    }

    /** Asks for the phone permission (explained first when Android says so), then identifies the device. */
    private void identifyDevice() {
        mPermissionManager.request(new PermissionRequest.Builder(PERMISSION_PHONE)
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .setDescription(getString(R.string.example_permission_reason))
                .setListener(new PermissionResultListener() {
                    @Override
                    public void onGranted() {
                        DnaManager.requestNewIdentification(ExampleActivity.this,
                                BuildConfig.LIB_NAME + ":" + BuildConfig.LIB_VERSION, null, new DnaManager.DnaListener() {
                                    @Override
                                    public void onDnaSuccess(DnaId dnaId) {
                                        mResult.setText(getString(R.string.example_device_id, dnaId.getId()));
                                    }

                                    @Override
                                    public void onDnaFail(String message) {
                                        mResult.setText(message);
                                    }
                                });
                    }

                    @Override
                    public void onRejected(String[] rejectedPermissions) {
                        mResult.setText(R.string.example_permission_denied);
                    }
                }).build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        mPermissionManager.parseResult(requestCode, permissions, grantResults);
    }
}
