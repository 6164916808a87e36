/*
 * Declares the approval steps: set the pre-approval to validate, create a validator transaction
 * with or without a CVV, and check a typed approval code against a pre-approval.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl;

import android.content.Context;

import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardCreateValidatorPreApproval;

public interface ApprovalPresenter {

    void setPSCardCreateValidatorPreApproval(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval);

    void createValidatorTransactionCvv(Context context, String cvv);

    void createValidatorTransaction(Context context);

    void checkPreApprovalCode(PSCardCreateValidatorPreApproval psCardCreateValidatorPreApproval, String approveCode);
}
