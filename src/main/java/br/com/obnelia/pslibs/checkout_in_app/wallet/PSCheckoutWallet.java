package br.com.obnelia.pslibs.checkout_in_app.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import br.com.obnelia.pslibs.checkout_in_app.wallet.api.helper.Environment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.Callback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.MainCardCallback;
import br.com.obnelia.pslibs.checkout_in_app.wallet.listener.PSCheckoutListener;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.PermissionManager;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.SessionControl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.WalletService;
import br.com.obnelia.pslibs.checkout_in_app.wallet.service.impl.WalletServiceImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PSCheckoutConfig;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.PagSegUtil;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments.BaseFragment;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.util.ScreenManager;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickResponseVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CardsOneClickVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSCheckoutRequest;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.PSWalletMainCardVO;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.SellerVO;

import java.util.List;

/**
 * All state is static, so there is one configuration per process. init() must run first, because
 * the other methods read screenManager, service and mPsCheckoutConfig.
 */
public class PSCheckoutWallet {

    private static PSCheckoutConfig mPsCheckoutConfig;
    public static boolean libStarted = false;
    public static PSCheckoutListener listener;

    private static ScreenManager screenManager;
    private static SellerVO sellerVO;
    private static WalletService service;

    /**
     * Método principal de inicialização da lib
     *
     * @param psCheckoutConfig
     */
    public static void init(Activity activity, PSCheckoutConfig psCheckoutConfig) {
        mPsCheckoutConfig = psCheckoutConfig;
        // Seller data is captured at init. Later changes to the config object are not reflected
        // here.
        sellerVO = new SellerVO(psCheckoutConfig.getSellerEmail(), psCheckoutConfig.getSellerToken());
        libStarted = true;
        screenManager = ScreenManager.getInstance(activity, psCheckoutConfig.getContainer());
        service = new WalletServiceImpl();
        // The activity is cast to AppCompatActivity, so passing a plain Activity throws
        // ClassCastException.
        PermissionManager.requestPermission(((AppCompatActivity) activity));
    }

    private static void checkInitLib() {
        if (!libStarted) {
            Log.v("PSCheckoutWallet", "Por favor chame o metodo init() pa|ra inicialização da lib");
            throw new IllegalStateException("Por favor chame o metodo init() para inicialização da lib");
        }
    }

    /**
     * Método principal de pagamento da lib
     *
     * @param psCheckoutRequest
     * @param PSCheckoutListener
     */
    public static void pay(PSCheckoutRequest psCheckoutRequest, PSCheckoutListener PSCheckoutListener) {
        checkInitLib();
        // Uses the activity held by ScreenManager, which must also be an AppCompatActivity.
        PermissionManager.requestPermission(((AppCompatActivity) screenManager.getActivity()));
        // Stored in the public static field before the flow starts. Each pay() call replaces the
        // previous listener.
        listener = PSCheckoutListener;
        screenManager.pay(psCheckoutRequest, PSCheckoutListener);
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    /**
     * Limpa o cartão principal salvo
     * devendo ser usado em caso do Logout completo do seu app
     */
    public static void clearMainCard(Context context) {
        DataStorageApp.clearMainCard(context);
    }

    public static SellerVO getSeller() {
        return sellerVO;
    }

    /**
     * Verifica se há um usuário logado
     *
     * @return
     */
    public static boolean isLoggedUser() {
        return PagSegUtil.isLogged(screenManager.getContext());
    }

    /**
     * Método para chamada da lista de cartões do usuário logado
     */
    public static void showListCards() {
        PermissionManager.requestPermission(((AppCompatActivity) screenManager.getActivity()));
        screenManager.listCards();
    }

    /**
     * Obtém o cartão principal salvo no device do usuário, verificando se continua na lista de cartões
     *
     */
    public static void getMainCard(final MainCardCallback callback) {
        // The non-payment path: a main card missing from the list yields onSuccess(null), never
        // onFail().
        mainCardVerified(callback, false);
    }

    /**
     * Verifica se o cartão principal continua na lista de cartões do cliente
     * Se sim chama o callback de Sucesso retornando um objeto PSWalletMainCardVO
     * Se não, em um pagamento chama o método onFail e redireciona o cliente para a lista de cartões;
     * fora de um pagamento chama o callback de Sucesso com null
     *
     * @param callback
     */
    public static void mainCardVerified(final MainCardCallback callback, boolean isPayment) {
        checkInitLib();
        // When no user is logged in, the callback is not invoked at all; only the login screen is
        // opened.
        if (PagSegUtil.isLogged(screenManager.getContext())) {
            CreditCardVO mainCreditCard = DataStorageApp.getMainCard(screenManager.getContext());
            if (mainCreditCard != null) {
                verifyMainCardInList(mainCreditCard, callback, isPayment);
            } else {
                callback.onSuccess(null);
            }
        } else {
            screenManager.login();
        }
    }

    public static void verifyMainCardInList(final CreditCardVO mainCreditCard, final MainCardCallback callback, final boolean isPayment) {
        // Uses the stored token and the seller captured in init().
        service.getListCards(DataStorageApp.getToken(screenManager.getContext()), new CardsOneClickVO(getSeller()), new Callback<CardsOneClickResponseVO>() {
            @Override
            public void onSuccess(CardsOneClickResponseVO responseVO) {
                // If an operation result marked as error is present, the callback is never
                // called. SessionControl.check decides whether the card list is shown. With no
                // result, or a successful one, the returned list is checked.
                if (responseVO.getOperationResult() != null) {
                    if (responseVO.getOperationResult().isError()) {
                        if (!SessionControl.check(responseVO.getOperationResult().getErrorCode(), true)) {
                            screenManager.listCards();
                        }
                    } else {
                        verifyMainCard(responseVO.getListCreditCardVO(), mainCreditCard, callback, isPayment);
                    }
                } else {
                    verifyMainCard(responseVO.getListCreditCardVO(), mainCreditCard, callback, isPayment);
                }
            }

            @Override
            public void onError(Exception error) {
                // Errors and failures are reported as "no main card" through onSuccess(null),
                // never through onFail().
                callback.onSuccess(null);
            }

            @Override
            public void onFailed(Exception error, String message) {
                callback.onSuccess(null);
            }
        });
    }

    private static void verifyMainCard(List<CreditCardVO> cards, CreditCardVO mainCreditCard, MainCardCallback callback, boolean isPayment) {
        if (verifyMainCardExistsList(cards, mainCreditCard)) {
            callback.onSuccess(convertToMainCard(mainCreditCard));
        } else {
            // During a payment the caller gets onFail() first, and only then is the card list
            // opened.
            if (isPayment) {
                callback.onFail();
                screenManager.listCards();
            } else {
                callback.onSuccess(null);
            }

        }
    }

    /**
     * Verifica se o cartão principal continua na lista de cartões do cliente
     *
     * @param cards
     * @param mainCreditCard
     * @return
     */
    private static boolean verifyMainCardExistsList(List<CreditCardVO> cards, CreditCardVO mainCreditCard) {
        // Matches by pre-approval code only. A saved card with an empty code never matches, and an
        // empty list gives false.
        for (CreditCardVO creditCard : cards) {
            if (StringUtils.isNotEmpty(mainCreditCard.getPreApprovalCode()) && mainCreditCard.getPreApprovalCode().equals(creditCard.getPreApprovalCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converte o creditCard para um cartão principal Wallet
     *
     * @param creditCardVO
     * @return
     */
    private static PSWalletMainCardVO convertToMainCard(CreditCardVO creditCardVO) {
        // Only brand, final digits and template code are copied to the result.
        PSWalletMainCardVO psWalletMainCardVO = new PSWalletMainCardVO();
        psWalletMainCardVO.setCardBrand(creditCardVO.getOperator());
        psWalletMainCardVO.setFinalCard(creditCardVO.getHolderNumber());
        psWalletMainCardVO.setCodTemplate(creditCardVO.getCodTemplate());
        return psWalletMainCardVO;
    }

    /**
     * Deve ser usado no método onBackPressed da Activity da empresa que estiver usando essa lib
     * Função do evento de backPressed
     */
    public static boolean onBackPressed(AppCompatActivity activity) {
        // Defaults to true when no BaseFragment is present. Otherwise the value from the last
        // BaseFragment in manager order wins.
        boolean backPressed = true;

        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseFragment) {
                backPressed = ((BaseFragment) fragment).onBackPressed();
            }
        }
        return backPressed;
    }

    /**
     * Deve ser usado no método onRequestPermissionsResult da Activity da empresa que estiver usando essa lib
     * Tem a função de trabalhar com as dinâmicas de permissão para postMarshmallow
     */
    public static void onRequestPermissionsResult(AppCompatActivity appCompatActivity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager.onRequestPermissionsResult(appCompatActivity, requestCode, permissions, grantResults);

    }

    public static boolean onHomeButtonPressed(AppCompatActivity activity) {
        // Always returns true. When no library fragment is present, the back stack of the
        // ScreenManager activity is popped, which is skipped if init() never ran.
        boolean fragmentLib = false;
        List<Fragment> fragmentList = activity.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragmentList) {
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).onHomeButtonPressed();
                fragmentLib = true;
            }
        }
        if (!fragmentLib) {
            if (screenManager != null) ((AppCompatActivity) screenManager.getActivity()).getSupportFragmentManager().popBackStack();
        }
        return true;
    }

    /**
     * Deve ser usado no método onDestroy da Activity da empresa que estiver usando essa lib
     */
    public static void onDestroy() {

    }

    /**
     * Função que seta o usuário como deslogado da biblioteca
     */
    public static void logout(Activity activity) {
        // Clears all stored data, while clearMainCard() removes only the saved main card.
        DataStorageApp.cleanAllData(activity);
    }

    public static Environment getEnvironment() {
        // Defaults to PRODUCTION and writes it back into the config, so later calls return the
        // same value. mPsCheckoutConfig is null until init() runs.
        if (mPsCheckoutConfig.getEnvironment() == null) {
            mPsCheckoutConfig.setEnvironment(Environment.PRODUCTION);
        }
        return mPsCheckoutConfig.getEnvironment();
    }

    public static ScreenManager getScreenManager() {
        return screenManager;
    }
}
