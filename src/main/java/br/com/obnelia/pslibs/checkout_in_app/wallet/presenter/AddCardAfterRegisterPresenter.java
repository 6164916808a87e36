/*
 * Presenter contract for adding a card after registration. The view is attached, register data
 * goes in as text and comes back as a RegisterData, card approval can be run or retried, and a
 * counter of pre-approval checks is set and read.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.presenter;

import br.com.obnelia.pslibs.checkout_in_app.register.vo.RegisterData;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.BasePresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.AddCardAfterRegisterView;

public interface AddCardAfterRegisterPresenter {

    void attachView(AddCardAfterRegisterView view);

    void approvalCard();

    void retryApprovalCard();

    void setRegisterData(String registerData);

    void psCardClearAndInit();

    void scanCard();

    void setBasePresenter(BasePresenter basePresenter);

    RegisterData getRegisterData();

    void setRetryCheckPreApprovalCount(int retryCheckPreApprovalCount);

    int getRetryCheckPreApprovalCount();
}
