/*
 * Shows a tappable payment bar that starts a one-item wallet payment and offers a change-card link
 * that opens the wallet's card list. configurePayment stores the product data and listener,
 * initialises the wallet library with the seller credentials and container, and then refreshes the
 * card display. payWallet reads the fields that configurePayment sets, so configurePayment must
 * run before the bar is tapped. showCardNumber asks PSCheckout whether a user is logged in and
 * fills in the card views asynchronously.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.components;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.PSCheckout;
import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;

public class PaymentButton extends RelativeLayout {

    private RelativeLayout layout_2;
    private TextView       tvCardNumber;
    private TextView       tvChangeCard;
    private ImageView      imgCardBrand;

    /**
     * These four fields are set only by configurePayment and are read when a payment starts.
     */
    private Double         total;
    private String         description;
    private String         productId;
    private int            quantityParcel;

    private int            qtd;

    /**
     * Holds the same context that was handed to the superclass constructor.
     */
    private Context        context;

    private PSCheckoutListener psCheckoutListener;


    public PaymentButton(final Context context) {
        super(context);
        this.context = context;
        this.initialize();
    }


    public PaymentButton(final Context context, boolean isDialogMode) {
        super(context);
        this.context = context;
        initialize();
    }

    public PaymentButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initialize();
    }

    public PaymentButton(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.initialize();
    }

    private void initialize() {
        final LayoutInflater inflater;

        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.layout_payment_button, this, true);

        initComponents();

    }

    private void initComponents() {
        layout_2 = (RelativeLayout) findViewById(R.id.layout_payment);
        tvCardNumber = (TextView) findViewById(R.id.tv_number_card);
        tvChangeCard = (TextView) findViewById(R.id.tv_change_card);
        imgCardBrand = (ImageView) findViewById(R.id.iv_brand_card);

        // A tap anywhere on the payment layout starts the payment, with no confirmation step.
        this.layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              payWallet();

            }
        });

        this.tvChangeCard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                callChangeCard();
            }
        });

    }

    private void payWallet() {

                // Sends one item with a fixed reference code, and the parcel count goes in as the
                // quantity string, so a quantityParcel of 3 becomes "3".
                PSCheckoutRequest psCheckoutRequest = new PSCheckoutRequest()
                        .withReferenceCode("123")
                        .withNewItem(description, String.valueOf(quantityParcel), total, productId);

                PSCheckout.payWallet(psCheckoutRequest, psCheckoutListener);

    }


    /**
     * Copies the seller email, token and container id into a new config and initialises the wallet
     * with the given activity.
     */
    private void configLibWallet(int container, Activity activity, String sellerEmail, String sellerToken){
        PSCheckoutConfig psCheckoutConfig = new PSCheckoutConfig();
        psCheckoutConfig.setSellerEmail(sellerEmail);
        psCheckoutConfig.setSellerToken(sellerToken);
        psCheckoutConfig.setContainer(container);
        PSCheckout.initWallet(activity, psCheckoutConfig);
    }

    /**
     * Stores the payment data first, then initialises the wallet, and calls showCardNumber last so
     * the card query runs only after initWallet.
     */
    public void configurePayment(String productId, String description, Double total,  int quantityParcel, int container, Activity activity, String sellerEmail, String sellerToken,
                                 PSCheckoutListener psCheckoutListener){
        this.productId = productId;
        this.description = description;
        this.total = total;
        this.quantityParcel = quantityParcel;
        this.psCheckoutListener = psCheckoutListener;

        configLibWallet(container, activity, sellerEmail, sellerToken);
        showCardNumber();
    }


    private void callChangeCard() {

        PSCheckout.showListCards();

    }

    /**
     * Public so the host can refresh the card display, for example after a login or a card change.
     */
    public void showCardNumber() {

        if (PSCheckout.isLoggedUser()) {
            // The result arrives through a callback. On failure or a null card nothing changes, so
            // the views keep their previous text and visibility.
            PSCheckout.getMainCard(new MainCardCallback() {
                @Override
                public void onSuccess(PSWalletMainCardVO mainCardVO) {
                    if(mainCardVO != null) {
                        // The text is the card's final digits after a masked prefix; a final value
                        // of 1234 shows as " **** 1234".
                        tvCardNumber.setText(" **** " + mainCardVO.getFinalCard());
                        imgCardBrand.setImageResource(PSCardUtil.getCreditCardResourceFromFlag(mainCardVO.getCodTemplate(), false, false));
                        tvCardNumber.setVisibility(VISIBLE);
                        tvChangeCard.setVisibility(VISIBLE);
                        imgCardBrand.setVisibility(VISIBLE);
                    }

                }

                @Override
                public void onFail() {

                }
            });

        } else {
            // With no logged-in user, the card number, change link and brand icon are all removed
            // from the layout.
            this.tvCardNumber.setVisibility(GONE);
            this.tvChangeCard.setVisibility(GONE);
            this.imgCardBrand.setVisibility(GONE);
        }
    }

}
