/*
 * Lets a presenter reach the flow presenter, reset a validator's fixed length and show or hide the
 * card image.
 */
package br.com.obnelia.pslibs.checkout_in_app.pscard.view.fragment;

import br.com.obnelia.pslibs.checkout_in_app.pscard.presenter.impl.FlowPresenter;

public interface EntryManualView {

    FlowPresenter getFlowPresenter();

    void setValidatorFixedLenght(int fixedLength);

    void setVisibleImageCard();

    void setGoneImageCard();
}
