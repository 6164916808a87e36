/*
 * Runs card and billet payments as RxJava chains over two API instances, doing network work on io
 * threads and delivering results on the Android main thread. A card payment starts a session,
 * fetches an RSA modulus and exponent, and encrypts the card number. It then resolves the brand,
 * trades the encrypted card for a durable token and that plus the CVV for a transient token,
 * submits the payment, and polls the transaction status until it is approved, cancelled or out of
 * retries. The session token, owner id, encrypted card, listener, seller and retry counter are
 * instance fields, so each chain step reads what an earlier step or the entry method wrote.
 * Installment lookup, billet generation and download, postal code search and device identifier
 * registration are one-shot requests that report straight to their own listeners, and initApi must
 * run before any of them.
 */
package br.com.obnelia.pslibs.checkout_in_app.transparent.api;

import android.content.Context;
import android.util.Log;

import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaManager;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaServerRequest;
import br.com.obnelia.pslibs.checkout_in_app.psessentials.dna.DnaServerResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.crypt.RSACrypt;
import br.com.obnelia.pslibs.checkout_in_app.transparent.exception.CheckStatusTimeoutException;
import br.com.obnelia.pslibs.checkout_in_app.transparent.exception.InvalidCardException;
import br.com.obnelia.pslibs.checkout_in_app.transparent.exception.PaymentCanceledException;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.NotifyProcess;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSDownloadBilletListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSInstallmentsListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.listener.PSSearchAddressListener;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.ErrorCode;
import br.com.obnelia.pslibs.checkout_in_app.transparent.util.FileUtil;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.AddressVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.BaseDFResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.CardBrandResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.CreditCard;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.CreditCardHolder;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.DFStartSessionResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.InstallmentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.ItemVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.ModulusExponentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSBilletRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSCheckoutResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSInstallmentsResponse;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PSTransparentDefaultRequest;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentBilletVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentCheckStatusResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentCheckStatusVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentRequestVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentTransparentDefaultVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PaymentVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PhoneVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.PostalCodeResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SellerVO;
import br.com.obnelia.pslibs.checkout_in_app.transparent.vo.SenderVO;

import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RestClient {

    private final static String METHOD_CREDIT_CARD = "creditCard";
    private final static String METHOD_BILLET = "boleto";
    private final static String DEFAULT_MODE = "default";
    private final static String CURRENCY = "BRL";
    private final String ORIGIN = "pagseguro-checkout-wallet";
    private final String NOTIFICATION_URL_BILLET = "https://payments.example/store-qa/RetornoAutomatico-OK.jsp";

    /**
     * Delay in milliseconds between one WAITING_PAYMENT status answer and the next status request,
     * fired through Observable.timer in subscribeCheck.
     */
    private static final long TIME_INTERVAL_REQUEST_CHECK_PAYMENT_TRANSACTION = 3500;

    /**
     * Compared with <= against retryCheckApproveCard, which starts at 0, so counters 0, 1, 2 and 3
     * each schedule another check: one initial status request plus up to four retries, about 14
     * seconds of waiting in all.
     */
    private final int MAX_RETRY_CHECK_PAYMENT_TRANSACTION = 3;

    /**
     * api serves session start, payments, status checks, billets, postal codes and device ids,
     * while apiDf serves the session-bound card steps (modulus and exponent, brand, durable and
     * transient tokens).
     */
    private API api;
    private API apiDf;
    /**
     * Written by generateCrypt in the modulus step and read two steps later when the durable token
     * is requested, so the chain order must keep encryption before that call.
     */
    private String ccCrypt;
    /**
     * token and owner come from startDFSession and are passed to every later apiDf call in the
     * same payment chain.
     */
    private String token;
    private String owner;
    /**
     * Set by payGateway and payDefault before the chain starts, and read later on the main thread
     * by handleError and subscribeCheck to report the outcome.
     */
    private PSCheckoutListener psCheckoutListener;
    /**
     * Read by checkPayment to build each status request, so it must still hold the paying seller
     * while polling goes on.
     */
    private SellerVO sellerVO;
    /**
     * Counts status retries for the current transaction; subscribe() resets it to 0 when a new
     * transaction code arrives.
     */
    private int retryCheckApproveCard = 0;

    /**
     * Returns this so setup can chain, as in new RestClient().initApi(); every request method
     * dereferences api or apiDf, which stay null until this runs.
     */
    public RestClient initApi() {
        api = Configuration.getApi();
        apiDf = Configuration.getApiDF();
        return this;
    }

    /**
     * Method for pay card gateway
     *
     * @param dnaId                   Device identifier
     * @param seller                  Seller data for pay
     * @param psCheckoutRequest       Checkout request data
     * @param psCheckoutListener      Checkout listener for know what has occurred
     */
    public void payGateway(final String dnaId, final SellerVO seller, final PSCheckoutRequest psCheckoutRequest, final PSCheckoutListener psCheckoutListener) {
        // Listener and seller are stored before the chain starts because the subscribers read
        // these fields later, after the asynchronous steps finish.
        this.psCheckoutListener = psCheckoutListener;
        sellerVO = seller;
        processPay(psCheckoutRequest, dnaId);
    }

    /**
     * Method for pay card default
     *
     * @param dnaId                   Device identifier
     * @param seller                  Seller data for pay
     * @param psTransparentDefaultRequest       Default request data
     * @param psCheckoutListener      Checkout listener for know what has occurred
     */
    public void payDefault(final String dnaId, final SellerVO seller, final PSTransparentDefaultRequest psTransparentDefaultRequest, final PSCheckoutListener psCheckoutListener) {
        // Same field setup as payGateway; processPayDefault itself does not set the listener, so
        // called directly it reports through whichever listener was stored last.
        this.psCheckoutListener = psCheckoutListener;
        sellerVO = seller;
        processPayDefault(dnaId, seller, psTransparentDefaultRequest);
    }

    /**
     * Method for get device identifier
     *
     * @param context      Context
     * @param notifyProcess       Interface for listening for results
     */
    public void getDNA(final Context context, String dnaId, final NotifyProcess notifyProcess) {
        // Starts from the device data that DnaManager gathers for the context, then stamps the
        // given id and a fixed library tag on it before sending.
        DnaServerRequest dnaServerRequest = DnaManager.getDnaServerRequest(context);
        dnaServerRequest.setId(dnaId);
        dnaServerRequest.setVersionLib("checkout-in-app:0.0.3");
        // The request runs on an io thread and the callbacks run on the main thread, so
        // notifyProcess can touch UI directly.
        api.createDeviceIdentifier(dnaServerRequest).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<DnaServerResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure is reported as a null id, so NotifyProcess gets no exception and
                // must treat null as a failed registration.
                notifyProcess.notifyProcess(null);
            }

            @Override
            public void onNext(DnaServerResponse dnaServerResponse) {
                notifyProcess.notifyProcess(dnaServerResponse.getId());
            }
        });
    }

    /**
     * Card values are copied into finals up front so the anonymous flatMap steps can capture them;
     * the chain then runs each request only after the previous one emits.
     */
    private void processPay(final PSCheckoutRequest psCheckoutRequest, final String dna) {

        final String creditCard = psCheckoutRequest.getCreditCard();
        final String expMonth = psCheckoutRequest.getExpMonth();
        final String expYear = psCheckoutRequest.getExpYear();
        final String cvv = psCheckoutRequest.getCvv();
        final Double amountPayment = psCheckoutRequest.getAmountPayment();
        final String descriptionPayment = psCheckoutRequest.getDescriptionPayment();
        final int installments = psCheckoutRequest.getInstallments();
        final String quantity = psCheckoutRequest.getQuantity();

        // Every step before observeOn runs on io threads; an error or exception in any step skips
        // the remaining steps and goes to the shared subscriber's onError.
        api.startDFSession()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<DFStartSessionResponseVO, Observable<ModulusExponentVO>>() {
                    @Override
                    public Observable<ModulusExponentVO> call(DFStartSessionResponseVO dfStartSessionResponseVO) {
                        // Session values go into fields rather than locals so the later flatMap
                        // steps, which only receive the previous response, can still send them.
                        token = dfStartSessionResponseVO.getDfToken();
                        owner = dfStartSessionResponseVO.getAccessID();
                        return apiDf.modulusExponent(token, owner, ORIGIN);
                    }
                })
                .flatMap(new Func1<ModulusExponentVO, Observable<CardBrandResponseVO>>() {
                    @Override
                    public Observable<CardBrandResponseVO> call(ModulusExponentVO modulusExponentVO) {

                        // Encrypts the card number with the server-supplied RSA modulus and
                        // exponent; the result is stored in ccCrypt for the durable token step,
                        // not returned.
                        generateCrypt(creditCard, modulusExponentVO.getModulus(), modulusExponentVO.getExponent());

                        // The brand lookup sends the plain card number with the session token and
                        // owner; the encrypted form is only used for the durable token.
                        return apiDf.cardBrand(creditCard, token, owner, ORIGIN);
                    }
                })
                .flatMap(new Func1<CardBrandResponseVO, Observable<BaseDFResponseVO>>() {
                    @Override
                    public Observable<BaseDFResponseVO> call(CardBrandResponseVO cardBrandResponseVO) {
                        // validateBrand throws InvalidCardException when brand data is absent, and
                        // RxJava turns that throw into onError, which handleError maps to
                        // FAILURE_CARD_BRAND.
                        String brand = validateBrand(cardBrandResponseVO);
                        // A two-digit year is widened with a "20" prefix, so "27" becomes "2027",
                        // while "2027" or any other length is sent as given.
                        return apiDf.dfDurableToken(token, owner,
                                brand,
                                expMonth,
                                expYear.length() == 2 ? "20" + expYear : expYear,
                                true,
                                ccCrypt,
                                ORIGIN);
                    }
                })
                .flatMap(new Func1<BaseDFResponseVO, Observable<BaseDFResponseVO>>() {
                    @Override
                    public Observable<BaseDFResponseVO> call(BaseDFResponseVO baseDFResponseVO) {
                        // Binds the CVV to the durable token from the previous step to obtain a
                        // transient token for this one payment.
                        return apiDf.dfTrasientTokenCheckout(token, owner, cvv, baseDFResponseVO.getDurableToken(), ORIGIN);
                    }
                })
                .flatMap(new Func1<BaseDFResponseVO, Observable<PaymentResponseVO>>() {
                    @Override
                    public Observable<PaymentResponseVO> call(BaseDFResponseVO baseDFResponseVO) {
                        String trasientToken = baseDFResponseVO.getTransientToken();
                        // The transient token stands in for the card in the payment request, along
                        // with the seller field, amount, description, installment count, device id
                        // and quantity.
                        PaymentRequestVO paymentRequestVO = new PaymentRequestVO(trasientToken, sellerVO, amountPayment, descriptionPayment, installments, dna, quantity);
                        return api.payGateway(paymentRequestVO);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe());
    }

    /**
     * Sends one status query for the transaction; subscribeCheck decides whether to finish, fail
     * or schedule another call here.
     */
    private void checkPayment(final String transactionCode) {

        PaymentCheckStatusVO paymentCheckStatusVO = new PaymentCheckStatusVO();
        paymentCheckStatusVO.setTransactionCode(transactionCode);
        paymentCheckStatusVO.setSellerVO(sellerVO);
        api.checkPaymentStatus(paymentCheckStatusVO)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribeCheck(transactionCode));

    }

    /**
     * Shared final subscriber for both card flows: a successful payment response starts status
     * polling instead of notifying the listener right away.
     */
    private Subscriber subscribe() {
        return new Subscriber<PaymentResponseVO>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // The trace is printed and the error is then mapped to a listener failure code by
                // handleError.
                e.printStackTrace();
                handleError(e);
            }

            @Override
            public void onNext(PaymentResponseVO paymentResponseVO) {
                Log.i("SUCCESS", "TRANSACTION CODE: " + paymentResponseVO.getCode());
                // Resetting before the first check gives each new transaction the full retry
                // budget even if an earlier one used some of it.
                retryCheckApproveCard = 0;
                checkPayment(paymentResponseVO.getCode());
            }
        };
    }

    /**
     * transactionCode is captured so every outcome, and every rescheduled check, refers to the
     * same transaction.
     */
    private Subscriber subscribeCheck(final String transactionCode) {
        return new Subscriber<PaymentCheckStatusResponseVO>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                handleError(e);
            }

            @Override
            public void onNext(PaymentCheckStatusResponseVO paymentCheckStatusResponseVO) {
                // APPROVED and AVAILABLE both count as success, CANCELLED fails, and
                // WAITING_PAYMENT polls again; any other status matches no case, so no listener
                // method is called and polling stops.
                switch (paymentCheckStatusResponseVO.getStatus()) {
                    case APPROVED:
                        psCheckoutListener.onSuccess(new PSCheckoutResponse(PSCheckoutResponse.Status.SUCCESS, transactionCode, "Pagamento Aprovado"));
                        break;
                    case AVAILABLE:
                        psCheckoutListener.onSuccess(new PSCheckoutResponse(PSCheckoutResponse.Status.SUCCESS, transactionCode, "Pagamento Aprovado"));
                        break;
                    case CANCELLED:
                        // Raised as an exception object so handleError gives it the same failure
                        // path and the CANCELED_PAYMENT code.
                        handleError(new PaymentCanceledException());
                        break;
                    case WAITING_PAYMENT:
                        // Example: responses with counter 0, 1, 2 and 3 each schedule a new check
                        // and bump the counter; a fifth WAITING_PAYMENT answer sees 4 and goes to
                        // the timeout branch.
                        if (retryCheckApproveCard <= MAX_RETRY_CHECK_PAYMENT_TRANSACTION){
                            retryCheckApproveCard++;

                            // The timer tick arrives on an RxJava scheduler thread rather than the
                            // main thread; checkPayment applies observeOn again, so the listener
                            // still runs on the main thread.
                            Observable.timer(TIME_INTERVAL_REQUEST_CHECK_PAYMENT_TRANSACTION, TimeUnit.MILLISECONDS)
                                    .subscribe(new Action1<Long>() {
                                        @Override
                                        public void call(Long tick) {
                                            checkPayment(transactionCode);
                                        }
                                    });
                        }else{
                            // Reported through handleError as TIMEOUT_ERRROR once the retries are
                            // used up.
                            handleError(new CheckStatusTimeoutException());
                        }
                        break;
                }
            }
        };
    }

    /**
     * Maps a failure to one error code by its type, checked in order; the first match wins and
     * anything unmatched, including a null status or parse error, becomes UNKNOWN_ERROR.
     */
    private void handleError(Throwable e) {
        // UnknownHostException is what a failed DNS lookup throws, which here is taken as having
        // no network.
        if (e instanceof UnknownHostException) {
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL, ErrorCode.NETWORK_ERROR.getCode(), ErrorCode.NETWORK_ERROR.getMessage()));
        } else if (e instanceof InvalidCardException) {
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL, ErrorCode.FAILURE_CARD_BRAND.getCode(), ErrorCode.FAILURE_CARD_BRAND.getMessage()));
        } else if (e instanceof HttpException) {
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL, ErrorCode.FAILURE_PAYMENT.getCode(), ErrorCode.FAILURE_PAYMENT.getMessage()));
        }else if(e instanceof PaymentCanceledException){
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL, ErrorCode.CANCELED_PAYMENT.getCode(), ErrorCode.CANCELED_PAYMENT.getMessage()));
        }else if(e instanceof CheckStatusTimeoutException){
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL, ErrorCode.TIMEOUT_ERRROR.getCode(), ErrorCode.TIMEOUT_ERRROR.getMessage()));
        }else {
            psCheckoutListener.onFailure(new PSCheckoutResponse(PSCheckoutResponse.Status.FAIL, ErrorCode.UNKNOWN_ERROR.getCode(), ErrorCode.UNKNOWN_ERROR.getMessage()));
        }
    }

    /**
     * Produces the encrypted card through a new RSACrypt each call and stores it in the ccCrypt
     * field instead of returning it.
     */
    private void generateCrypt(final String cc, final String modulus, final String exponent) {
        RSACrypt rsaCrypt = new RSACrypt();
        ccCrypt = rsaCrypt.encript(cc, modulus, exponent);
    }

    /**
     * Returns the brand name only when the response, its bin and its brand are all present;
     * otherwise it throws, which inside a flatMap becomes the stream's onError.
     */
    private String validateBrand(CardBrandResponseVO cardBrandResponseVO) {
        if (cardBrandResponseVO == null || cardBrandResponseVO.getBin() == null || cardBrandResponseVO.getBin().getBrand() == null) {
            throw new InvalidCardException();
        } else {
            return cardBrandResponseVO.getBin().getBrand().getName();
        }
    }

    /**
     * Resolves the card brand from the number and puts it into the request before asking for
     * installments. It uses its own session token and owner, not the shared fields. Failures reach the
     * listener only as e.getMessage().
     */
    public void getInstallments(final String cardNumber, final PSInstallmentRequest psInstallmentRequest, final PSInstallmentsListener psInstallmentsListener) {

        api.startDFSession().subscribeOn(Schedulers.io()).flatMap(new Func1<DFStartSessionResponseVO, Observable<CardBrandResponseVO>>() {

            @Override
            public Observable<CardBrandResponseVO> call(DFStartSessionResponseVO dfStartSessionResponseVO) {
                return apiDf.cardBrand(cardNumber, dfStartSessionResponseVO.getDfToken(), dfStartSessionResponseVO.getAccessID(), ORIGIN);
            }
        }).flatMap(new Func1<CardBrandResponseVO, Observable<PSInstallmentsResponse>>() {
            @Override
            public Observable<PSInstallmentsResponse> call(CardBrandResponseVO cardBrandResponseVO) {
                // setCardBrand writes into the caller's request object, so that same request
                // carries the resolved brand after this step.
                psInstallmentRequest.setCardBrand(validateBrand(cardBrandResponseVO));
                return api.getInstallments(psInstallmentRequest);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<PSInstallmentsResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only the message string reaches the listener, so the exception type and any
                // cause are lost.
                psInstallmentsListener.onFailure(e.getMessage());
            }

            @Override
            public void onNext(PSInstallmentsResponse psInstallmentsResponse) {
                // Delivered on the main thread because of the observeOn before subscribe.
                psInstallmentsListener.onSuccess(psInstallmentsResponse);
            }
        });

    }

    /**
     * Builds the billet payment from the flat request: sender with phone and a fixed document
     * type, address, a single item, then wraps it with seller and device id before one
     * generateBillet call.
     */
    public void generateBooklet(final String dnaId, final SellerVO sellerVO, final PSBilletRequest psBilletRequest, final PSBilletListener psBilletListener) {

        PhoneVO phoneVO = new PhoneVO(psBilletRequest.getAreaCode(), psBilletRequest.getPhoneNumber());

        SenderVO senderVO = new SenderVO(psBilletRequest.getEmail(),
                psBilletRequest.getName(),
                phoneVO, "CPF",
                psBilletRequest.getDocumentNumber());

        AddressVO addressVO = new AddressVO.AddressBuilder()
                .country(psBilletRequest.getCountry())
                .state(psBilletRequest.getState())
                .city(psBilletRequest.getCity())
                .postalCode(psBilletRequest.getPostalCode())
                .district(psBilletRequest.getDistrict())
                .street(psBilletRequest.getStreet())
                .number(psBilletRequest.getAddressNumber())
                .complement(psBilletRequest.getAddressComplement())
                .build();

        // The quantity is sent as a string, so an int like 2 becomes "2".
        ItemVO itemVO = new ItemVO(
                psBilletRequest.getAmount(),
                psBilletRequest.getDescriptionPayment(),
                String.valueOf(psBilletRequest.getQuantity())
        );

        // Fixed values: currency BRL, billet method, default mode and a zero extra amount; the
        // notification URL is the class constant.
        PaymentVO paymentVO = new PaymentVO.PaymentBuilder()
                .notificationURL(NOTIFICATION_URL_BILLET)
                .items(itemVO)
                .sender(senderVO)
                .shipping(addressVO)
                .currency(CURRENCY)
                .method(METHOD_BILLET)
                .mode(DEFAULT_MODE)
                .extraAmount("0.00")
                .build();

        PaymentBilletVO paymentBilletVO = new PaymentBilletVO.PaymentBilletBuilder()
                .seller(sellerVO)
                .hashDna(dnaId)
                .payment(paymentVO)
                .build();

        api.generateBillet(paymentBilletVO)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribeBillet(psBilletListener));

    }

    /**
     * Billet results bypass psCheckoutListener and handleError; failures go to the billet listener
     * wrapped in a new Exception whose cause is the original throwable.
     */
    private Subscriber subscribeBillet(final PSBilletListener psBilletListener) {
        return new Subscriber<PaymentResponseVO>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                psBilletListener.onFailure(new Exception(e));
            }

            @Override
            public void onNext(PaymentResponseVO paymentResponseVO) {
                psBilletListener.onSuccess(paymentResponseVO);
            }
        };
    }

    /**
     * The postal code is sent as given; on error the listener gets only the message string.
     */
    public void searchPostalCode(final String postalCode, final PSSearchAddressListener psSearchAddressListener) {
        api.searchPostalCode(postalCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PostalCodeResponseVO>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        psSearchAddressListener.onFailure(e.getMessage());
                    }

                    @Override
                    public void onNext(PostalCodeResponseVO postalCodeResponseVO) {
                        psSearchAddressListener.onSuccess(postalCodeResponseVO);
                    }
                });

    }

    /**
     * Same session, encryption, brand and token chain as processPay, but the last step posts a
     * full payment body through payDefault, and the result feeds the same status polling.
     */
    public void processPayDefault(final String dnaId, final SellerVO sellerVO, final PSTransparentDefaultRequest psTransparentDefaultRequest) {

        final String creditCard = psTransparentDefaultRequest.getCreditCard();
        final String expYear = psTransparentDefaultRequest.getExpYear();
        final InstallmentVO installments = psTransparentDefaultRequest.getInstallments();

        // Address, phone and sender are built once before the chain, so the final step reuses them
        // for both the payment sender and the card holder.
        final AddressVO addressVO = getAddress(psTransparentDefaultRequest);
        final PhoneVO phoneVO = getPhone(psTransparentDefaultRequest);
        final SenderVO senderVO = getSender(psTransparentDefaultRequest, phoneVO);

        api.startDFSession()
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<DFStartSessionResponseVO, Observable<ModulusExponentVO>>() {
                    @Override
                    public Observable<ModulusExponentVO> call(DFStartSessionResponseVO dfStartSessionResponseVO) {
                        token = dfStartSessionResponseVO.getDfToken();
                        owner = dfStartSessionResponseVO.getAccessID();
                        return apiDf.modulusExponent(token, owner, ORIGIN);
                    }
                })
                .flatMap(new Func1<ModulusExponentVO, Observable<CardBrandResponseVO>>() {
                    @Override
                    public Observable<CardBrandResponseVO> call(ModulusExponentVO modulusExponentVO) {
                        generateCrypt(creditCard, modulusExponentVO.getModulus(), modulusExponentVO.getExponent());
                        return apiDf.cardBrand(creditCard, token, owner, ORIGIN);
                    }
                })
                .flatMap(new Func1<CardBrandResponseVO, Observable<BaseDFResponseVO>>() {
                    @Override
                    public Observable<BaseDFResponseVO> call(CardBrandResponseVO cardBrandResponseVO) {
                        // An invalid brand throws here and ends the chain in onError, mapped to
                        // FAILURE_CARD_BRAND.
                        String brand = validateBrand(cardBrandResponseVO);
                        // Expiry month is read from the request when the step runs; the year gets
                        // the same two-digit "20" widening as processPay.
                        return apiDf.dfDurableToken(token, owner,
                                brand,
                                psTransparentDefaultRequest.getExpMonth(),
                                expYear.length() == 2 ? "20" + expYear : expYear,
                                true,
                                ccCrypt,
                                ORIGIN);
                    }
                })
                .flatMap(new Func1<BaseDFResponseVO, Observable<BaseDFResponseVO>>() {
                    @Override
                    public Observable<BaseDFResponseVO> call(BaseDFResponseVO baseDFResponseVO) {
                        // Uses the CVV straight from the request with the durable token from the
                        // previous step to obtain the transient token.
                        return apiDf.dfTrasientTokenCheckout(token, owner, psTransparentDefaultRequest.getCvv(), baseDFResponseVO.getDurableToken(), ORIGIN);
                    }
                })
                .flatMap(new Func1<BaseDFResponseVO, Observable<PaymentResponseVO>>() {
                    @Override
                    public Observable<PaymentResponseVO> call(BaseDFResponseVO baseDFResponseVO) {

                        // The transient token from the previous step goes into the card data via
                        // getPaymentData, together with the prebuilt sender, phone, address and
                        // installments.
                        PaymentTransparentDefaultVO paymentTransparentDefaultVO = new PaymentTransparentDefaultVO.PaymentTransparentDefaultBuilder()
                                .seller(sellerVO)
                                .hashDna(dnaId)
                                .payment(getPaymentData(baseDFResponseVO.getTransientToken(), psTransparentDefaultRequest, senderVO, phoneVO, addressVO, installments))
                                .build();

                        return api.payDefault(paymentTransparentDefaultVO);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscribe());
    }

    private AddressVO getAddress(final PSTransparentDefaultRequest psTransparentDefaultRequest) {
        return new AddressVO.AddressBuilder()
                .country(psTransparentDefaultRequest.getCountry())
                .state(psTransparentDefaultRequest.getState())
                .city(psTransparentDefaultRequest.getCity())
                .postalCode(psTransparentDefaultRequest.getPostalCode())
                .district(psTransparentDefaultRequest.getDistrict())
                .street(psTransparentDefaultRequest.getStreet())
                .number(psTransparentDefaultRequest.getAddressNumber())
                .complement(psTransparentDefaultRequest.getAddressComplement())
                .build();
    }

    private SenderVO getSender(final PSTransparentDefaultRequest psTransparentDefaultRequest, final PhoneVO phoneVO) {
        return new SenderVO(psTransparentDefaultRequest.getEmail(),
                psTransparentDefaultRequest.getName(),
                phoneVO, "CPF",
                psTransparentDefaultRequest.getDocumentNumber());
    }

    private PhoneVO getPhone(final PSTransparentDefaultRequest psTransparentDefaultRequest) {
        return new PhoneVO(psTransparentDefaultRequest.getAreaCode(), psTransparentDefaultRequest.getPhoneNumber());

    }

    /**
     * The holder takes the sender's name plus the request's birth date, phone and document number,
     * so holder and buyer share one identity.
     */
    private CreditCard getCreditCardData(String tokenTrasient,
                                         final PSTransparentDefaultRequest psTransparentDefaultRequest,
                                         final SenderVO senderVO,
                                         final PhoneVO phoneVO,
                                         final AddressVO addressVO,
                                         final InstallmentVO installmentVO) {

        CreditCardHolder creditCardHolder = new CreditCardHolder(
                senderVO.getName(),
                psTransparentDefaultRequest.getBirthDate(),
                phoneVO, "CPF",
                psTransparentDefaultRequest.getDocumentNumber()
        );
        InstallmentVO installments = installmentVO;
        // Without an installment choice the charge is one installment of the total, with a decimal
        // comma replaced by a dot: "150,90" parses to 150.9 with quantity 1.
        if (installments == null) {
            installments = new InstallmentVO();
            // Double.parseDouble throws NumberFormatException on text that is not a number even
            // after the comma swap, and inside the chain that becomes UNKNOWN_ERROR.
            installments.setAmount(Double.parseDouble(psTransparentDefaultRequest.getTotalValue().replace(",",".")));
            installments.setQuantity(1);
        }

        return new CreditCard(tokenTrasient,
                installments.getQuantity(),
                installments.getAmount(),
                creditCardHolder,
                addressVO);
    }


    /**
     * Builds the card payment body: one item priced from getAmount, the fixed currency, mode and
     * zero extra amount, the class notification URL, and card data from getCreditCardData.
     */
    private PaymentVO getPaymentData(final String trasient,
                                     final PSTransparentDefaultRequest psTransparentDefaultRequest,
                                     final SenderVO senderVO,
                                     final PhoneVO phoneVO, final AddressVO addressVO,
                                     final InstallmentVO installmentVO) {

        // The amount goes through the same comma-to-dot swap, so "10,00" becomes 10.0 before it
        // reaches the item.
        ItemVO itemVO = new ItemVO(
                Double.parseDouble(psTransparentDefaultRequest.getAmount().replace(",",".")),
                psTransparentDefaultRequest.getDescriptionPayment(),
                String.valueOf(psTransparentDefaultRequest.getQuantity())
        );

        return new PaymentVO.PaymentBuilder()
                .notificationURL(NOTIFICATION_URL_BILLET)
                .items(itemVO)
                .sender(senderVO)
                .shipping(addressVO)
                .currency(CURRENCY)
                .method(METHOD_CREDIT_CARD)
                .mode(DEFAULT_MODE)
                .extraAmount("0.00")
                .creditCard(getCreditCardData(trasient,
                        psTransparentDefaultRequest,
                        senderVO,
                        phoneVO,
                        addressVO,
                        installmentVO))
                .build();
    }

    /**
     * Fetches the billet at the given URL and saves the body under billetName through FileUtil.
     */
    public void downloadBillet(String urlBillet, final String billetName, final PSDownloadBilletListener callback) {
        api.downloadBillet(urlBillet)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(new Exception(e));
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // createFile is called before writeFile, and onSuccess carries writeFile's
                        // boolean, so a write that returns false still arrives through onSuccess
                        // rather than onFailure.
                        FileUtil.createFile(billetName);
                        boolean isDownloaded = FileUtil.writeFile(responseBody.byteStream(), billetName);
                        callback.onSuccess(isDownloaded);
                    }
                });
    }
}
