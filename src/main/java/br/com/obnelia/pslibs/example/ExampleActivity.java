/*
 * Builds one screen whose buttons each start a library feature and write the outcome into the
 * single TextView mResult, so each answer replaces the previous one. onCreate sets up the CPF
 * field, registers the PSCard listener and binds the buttons. bindCheckoutJobs routes every
 * checkout button through withCheckout, which starts PSCheckout with the seller constants only
 * while PSCheckoutWallet.libStarted is false, before the job runs. verifyCard depends on mCard,
 * which only a successful card entry fills. Permission answers are forwarded both to the
 * PermissionManager and to one of two PSCheckout handlers, chosen by mTransparentAsked.
 */
package br.com.obnelia.pslibs.example;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import br.com.obnelia.pslibs.checkout_in_app.BuildConfig;
import br.com.obnelia.pslibs.checkout_in_app.PSCheckout;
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
import br.com.obnelia.pslibs.checkout_in_app.register.SafePayRegister;
import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterConfig;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.PSCheckoutWallet;
import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PagSeguroResponse;
import br.com.obnelia.pslibs.ui.FancyEditField;
import br.com.obnelia.pslibs.ui.FullscreenDialog;
import br.com.obnelia.pslibs.ui.PSLoadingUI;
import br.com.obnelia.pslibs.ui.PageIndicator;
import br.com.obnelia.pslibs.ui.utils.InputMask;

/**
 * Example host of the checkout library, calling it as an app would: the UI kit's views, card
 * entry and verification (PSCard), the device identification behind a permission request, and the
 * checkout jobs (wallet, direct payments, payment slip, sign-up).
 */
public class ExampleActivity extends AppCompatActivity {

    /**
     * Seller e-mail and token, used in three places: the checkout config in withCheckout, the
     * sign-up RegisterConfig and the card pre-approval validator.
     */
    public static final String SELLER_EMAIL = "vendedor@example.com";
    public static final String SELLER_TOKEN = "TOKEN-DO-VENDEDOR";
    /**
     * Request code of the phone permission request; onRequestPermissionsResult receives it back
     * with the answer.
     */
    private static final int PERMISSION_PHONE = 1;

    private TextView mResult;
    /**
     * Last card from PSCard's onSuccess. It is null until an entry succeeds, and verifyCard
     * refuses to run while it is null.
     */
    private PSCardResult mCard;
    private PermissionManager mPermissionManager;
    /**
     * True from the start of a direct card payment or a payment slip until the next permission
     * answer, which it sends to PSCheckout's transparent handler.
     */
    private boolean mTransparentAsked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.example_checkout);
        mResult = findViewById(R.id.example_result);
        ((PageIndicator) findViewById(R.id.example_page_indicator)).setIndicator(PageIndicator.PAGE_INDICATOR_02);

        FancyEditField cpf = findViewById(R.id.example_cpf);
        // The mask formats the typed text as a CPF, and validation runs only when the field loses
        // focus.
        cpf.addMask(new InputMask(InputMask.CPF_MASK));
        cpf.setValidationType(FancyEditField.ValidationType.ON_LOST_FOCUS);
        cpf.setOnValidateListener(new FancyEditField.OnValidateListener() {
            @Override
            public void validate(FancyEditField field, String valueMasked, String value) {
                // The length test uses value, not valueMasked. Any length other than 11, such as
                // 10 typed digits, sets the error message.
                if (value.length() != 11) {
                    field.setError(getString(R.string.example_cpf_incomplete));
                }
            }
        });

        // Permission requests go through this manager, which wraps the activity in an
        // ActivityWrapper. Its answers are fed back in onRequestPermissionsResult.
        mPermissionManager = new PermissionManager(new ActivityWrapper(this));
        // PSCard is set up with its listener here, before any button can call manualEntry or
        // approvalCard on the same instance.
        PSCard.getInstance().init(this, new PSCard.PSCardListener() {
            @Override
            public void onSuccess(PSCardResult result) {
                // Kept for verifyCard, which builds its validator from this result.
                mCard = result;
                // Shows the card brand and the masked final digits through a string resource with
                // two arguments.
                mResult.setText(getString(R.string.example_card_result, result.getBrand(), result.getMaskedFinalCard()));
            }

            @Override
            public void onCancelled() {
                mResult.setText(R.string.example_card_cancelled);
            }

            @Override
            public void onError(Exception e) {
                // The exception message is shown as it is, and a null message leaves the text
                // empty.
                mResult.setText(e.getMessage());
            }
        });

        findViewById(R.id.example_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the library's manual card entry. Its results come back through the PSCard
                // listener registered in onCreate, the only one the example sets.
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
                // The dialog's content can be any view; here it is a TextView built in code.
                TextView content = new TextView(ExampleActivity.this);
                content.setText(R.string.example_dialog_text);
                // The dialog is shown through DialogManager rather than by calling show() on the
                // dialog itself.
                DialogManager.getInstance().show(new FullscreenDialog.Builder(ExampleActivity.this)
                        .setTitle(R.string.example_dialog).setView(content).create());
            }
        });
        findViewById(R.id.example_loading).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PSLoadingUI loading = new PSLoadingUI(ExampleActivity.this);
                // The dialog is not stored anywhere, so nothing in the example closes it; setting
                // it cancelable lets the user dismiss it.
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
        bindCheckoutJobs();
    }

    /** Checkout jobs: the wallet, direct payments, the payment slip and sign-up, each on its button. */
    private void bindCheckoutJobs() {
        // PSCheckout::showListCards serves as the Runnable, which makes it a static method taking
        // no arguments.
        findViewById(R.id.example_wallet_cards).setOnClickListener(v -> withCheckout(PSCheckout::showListCards));
        findViewById(R.id.example_wallet_pay).setOnClickListener(v -> withCheckout(this::payWallet));
        findViewById(R.id.example_pay_card).setOnClickListener(v -> withCheckout(this::payByCard));
        findViewById(R.id.example_installments).setOnClickListener(v -> withCheckout(this::installmentsAndAddress));
        findViewById(R.id.example_billet).setOnClickListener(v -> withCheckout(this::billet));
        // Sign-up screens go into example_container, with the seller constants and the app name in
        // the RegisterConfig. The callback receives data and a status, and only the status is
        // shown.
        findViewById(R.id.example_sign_up).setOnClickListener(v -> withCheckout(() -> SafePayRegister.start(
                findViewById(R.id.example_container), new RegisterConfig.Builder().setRegisterType(16)
                        .setAppName(getString(R.string.app_name)).setSeller(SELLER_EMAIL, SELLER_TOKEN).create(),
                (data, status) -> {
                    // the flow has ended: its screens leave the example, and the next sign-up starts anew
                    SafePayRegister.reset(findViewById(R.id.example_container));
                    show("cadastro", status);
                })));
    }

    /** The checkout is initialised with the seller's credentials before its first job. */
    private void withCheckout(Runnable job) {
        // libStarted guards the setup, so PSCheckout.init runs for the first job and later buttons
        // reuse that setup.
        if (!PSCheckoutWallet.libStarted) {
            PSCheckoutConfig config = new PSCheckoutConfig();
            config.setSellerEmail(SELLER_EMAIL);
            config.setSellerToken(SELLER_TOKEN);
            // The library places its screens in this container, the same example_container that
            // sign-up and card approval use.
            config.setContainer(R.id.example_container);
            // No environment is set, so this config's getEnvironment() returns null.
            PSCheckout.init(this, config);
        }
        // The job runs right after the setup, within the same click.
        job.run();
    }

    private void show(String job, Object result) {
        // The result goes through a string resource format, so any object can be passed; what
        // appears for an object is its toString().
        mResult.setText(getString(R.string.example_result_status, job, result));
    }

    private void payWallet() {
        // Builds one request with a reference code and a single item, given as description,
        // quantity as text, amount and id.
        PSCheckout.payWallet(new PSCheckoutRequest().withReferenceCode("EX-1").withNewItem("Caneta", "1", 5.0, "1"),
                new PSCheckoutListener() {
                    // Success shows the transaction id and failure shows the error code and
                    // message. The two progress callbacks do nothing.
                    public void onSuccess(PagSeguroResponse response, Activity activity) { show("carteira", response.getTransactionId()); }
                    public void onFailure(PagSeguroResponse response, Activity activity) { show("carteira", response.getErrorCode() + " " + response.getMessage()); }
                    public void onProgress(Activity activity) { }
                    public void onCloseProgress(Activity activity) { }
                });
    }

    /**
     * Written with its full name because the wallet's PSCheckoutListener is imported under the
     * same simple name.
     */
    private br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener transparentResult(final String job) {
        return new br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener() {
            // Success and failure both show the whole response object, labelled with the job name
            // passed in.
            public void onSuccess(PSCheckoutResponse response) { show(job, response); }
            public void onFailure(PSCheckoutResponse response) { show(job, response); }
            public void onProcessing() { }
        };
    }

    private void payByCard() {
        // Set before the payment call so that a permission answer this call leads to is sent to
        // the transparent handler.
        mTransparentAsked = true;
        // Card data, amount, description, installments and quantity all go into one request, and
        // the activity is passed as the third argument.
        PSCheckout.payTransparentGateway(new br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest()
                .setCreditCard("4111111111111111").setExpMonth("12").setExpYear("30").setCvv("123")
                .setAmountPayment(10.0).setDescriptionPayment("Caneta").setInstallments(1).setQuantity("1"), transparentResult("cartão"), this);
    }

    private void installmentsAndAddress() {
        // Installments are requested for a card number and an amount written as text. Only the
        // number of options that came back is shown.
        PSCheckout.getInstallments("4111111111111111", "100.00", new PSInstallmentsListener() {
            public void onSuccess(PSInstallmentsResponse response) { show("parcelas", response.getInstallments().size()); }
            public void onFailure(String message) { show("parcelas", message); }
        });
        // Started right after the installment request without waiting for it. Both answers write
        // into mResult, so whichever finishes last stays on screen.
        PSCheckout.searchPostalCode("01310100", new PSSearchAddressListener() {
            public void onSuccess(PostalCodeResponseVO address) { show("CEP", address.getAddress() + ", " + address.getCity()); }
            public void onFailure(String message) { show("CEP", message); }
        });
    }

    private void billet() {
        // Same flag as in payByCard, so a permission answer caused by the slip goes to the
        // transparent handler.
        mTransparentAsked = true;
        // Buyer, address and payment data are all set on one PSBilletRequest, and the activity is
        // passed last.
        PSCheckout.generateBooklet(new PSBilletRequest().setName("Maria Souza").setEmail("maria@example.com")
                .setDocumentNumber("52998224725").setAreaCode("11").setPhoneNumber("999998888").setPostalCode("01310100")
                .setCountry("BRA").setState("SP").setCity("São Paulo").setDistrict("Bela Vista").setStreet("Avenida Paulista")
                .setAddressNumber("1000").setTotalValue(10.0).setAmount(10.0).setQuantity(1).setDescriptionPayment("Caneta"),
                new PSBilletListener() {
                    public void onSuccess(PaymentResponseVO slip) {
                        // The slip is saved in the app's private files directory under its code
                        // plus ".txt".
                        final File file = new File(getFilesDir(), slip.getCode() + ".txt");
                        // The download address is the PRODUCTION base URL followed by
                        // "transparent/billet/" and the slip code, whatever environment the
                        // checkout was started with.
                        PSCheckout.downloadBillet(Environment.PRODUCTION.getBaseURL() + "transparent/billet/" + slip.getCode(),
                                file.getPath(), new PSDownloadBilletListener() {
                                    // Shows the file name next to the boolean the download
                                    // reports.
                                    public void onSuccess(boolean written) { show("boleto", file.getName() + " " + written); }
                                    public void onFailure(Exception e) { show("boleto", e.getMessage()); }
                                });
                    }
                    public void onFailure(Exception e) { show("boleto", e.getMessage()); }
                }, this);
    }

    @Override
    public void onBackPressed() {
        // The activity's own back handling runs only when PSCheckout.onBackPressed returns true,
        // and a false result skips it.
        if (PSCheckout.onBackPressed(this)) super.onBackPressed();
    }

    private void verifyCard() {
        // There is nothing to verify until a card entry has succeeded.
        if (mCard == null) {
            mResult.setText(R.string.example_no_card);
            return;
        }
        // The validator combines the seller constants with the stored card's brand, holder name,
        // validity date, transient token and final digits. The third argument is passed as null.
        PSCardCreateValidatorPreApproval validator = new PSCardCreateValidatorPreApproval(SELLER_EMAIL, SELLER_TOKEN,
                null, mCard.getBrand(), mCard.getHolderName(), mCard.getDateValidity(),
                mCard.getDfTransientToken(), mCard.getFinalCard());
        // Approval screens are placed in example_container, and each of the six outcomes goes
        // through showApproval.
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
        // Every outcome pops the top back-stack entry before writing the text. popBackStack is
        // queued rather than run at once, so the text can change before the pop takes effect.
        getSupportFragmentManager().popBackStack();
        mResult.setText(text);
    }

    /** Asks for the phone permission (explained first when Android says so), then identifies the device. */
    private void identifyDevice() {
        // The request carries the code PERMISSION_PHONE, the single READ_PHONE_STATE permission,
        // the reason text and the listener, and build() is called last.
        mPermissionManager.request(new PermissionRequest.Builder(PERMISSION_PHONE)
                .addPermission(Manifest.permission.READ_PHONE_STATE)
                .setDescription(getString(R.string.example_permission_reason))
                .setListener(new PermissionResultListener() {
                    @Override
                    public void onGranted() {
                        // The library name and version, joined by a colon, label the
                        // identification, and the third argument is null.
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
                        // Any rejection gives the same message; the list of rejected permissions
                        // is not shown.
                        mResult.setText(R.string.example_permission_denied);
                    }
                }).build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // parseResult passes the answer to the listener registered in identifyDevice.
        mPermissionManager.parseResult(requestCode, permissions, grantResults);
        // Each answer goes to the checkout flow that asked: a direct payment or slip, else the wallet.
        if (mTransparentAsked) {
            // The flag is cleared first, so only one answer goes to the transparent handler and
            // later ones, the phone permission included, go to the wallet handler. Every answer
            // therefore reaches both the PermissionManager and exactly one PSCheckout handler.
            mTransparentAsked = false;
            PSCheckout.onRequestPermissionsResultTransparent(this, requestCode, permissions, grantResults);
        } else {
            PSCheckout.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        }
    }
}
