/*
 * Presenter contract for confirming a new card: the result is set as text and read back as a
 * PSCardResult, and the container is given as an int id.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ConfirmAddCardView;

public interface ConfirmAddCardPresenter {

    void attachView(ConfirmAddCardView view);

    void psCardInit();

    void approvalCard();

    void setPsCardResult(String psCardResult);

    PSCardResult getPsCardResult();

    void psCardScan();

    void setPagSeguroContainer(int pagSeguroContainer);
}
