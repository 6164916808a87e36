/*
 * Wires a ListCardsPresenterImpl to two RecyclerViews and then lets the presenter drive the screen
 * through ListCardsView. initComponents opens a loading dialog and asks for the list, and the
 * presenter answers with showCardsVerified and showCardsNoVerified, each of which builds a fresh
 * adapter sharing one click listener. Removal spans several calls: a swipe is handed to the
 * adapter, and OnRemoveItem records in adapterRemoving which list the card came from before asking
 * the presenter. The presenter's success, error or failed answer is then applied to that recorded
 * adapter. The activity title is swapped in onCreate and restored in onDestroy.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.vo.PSCardResult;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.ListCardsPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.ListCardsPresenterImpl;
import br.com.obnelia.pslibs.checkout_in_app.wallet.presenter.impl.PaymentPresenter;
import br.com.obnelia.pslibs.checkout_in_app.wallet.util.StringUtils;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.ListCardsView;
import br.com.obnelia.pslibs.checkout_in_app.wallet.view.adapter.RecyclerViewAdapater;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;
import br.com.obnelia.pslibs.ui.PSLoadingUI;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;

import java.util.List;

/**
 * Lista os cartões da carteira: os verificados escolhem o cartão principal (e pagam, num
 * pagamento), os não verificados pedem o CVV para autorização. Um cartão arrastado para o lado é
 * removido.
 */
public class ListCardsFragment extends BaseFragment implements ListCardsView {

    public static final String TAG = "ListCardsFragment";
    /**
     * Argument key: true selects the select-card title in onCreate. Missing arguments or a missing
     * key give the list-cards title.
     */
    public static final String PAYMENT_FLOW = "PAYMENT_FLOW";
    /**
     * These use the same keys as PaymentPresenter, so arguments built with either class reach the
     * values that initComponents reads.
     */
    public static final String PAYMENT_INVOICE = PaymentPresenter.PAYMENT_INVOICE;
    public static final String PAYMENT_REQUEST = PaymentPresenter.PAYMENT_REQUEST;

    private ListCardsPresenter presenter;
    private RecyclerView rvCardsVerified;
    private RecyclerView rvCardsNoVerified;
    private TextView tvListCardText;
    private RecyclerViewAdapater adapterVerified;
    private RecyclerViewAdapater adapterNoVerified;
    /**
     * Adapter of the list whose card removal is waiting for the presenter's answer. It is set in
     * OnRemoveItem and used by the three onRemoveCard methods. It holds only one adapter, so a
     * removal started before the previous answer replaces it, and it stays null until the first
     * removal.
     */
    private RecyclerViewAdapater adapterRemoving;
    /**
     * Copied from the arguments and handed to the presenter. It is false when the key is absent,
     * because getBoolean defaults to false.
     */
    private boolean paymentInvoice;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so that onDestroy can put the activity title back. The activity must already be
        // attached here, since getActivity() is dereferenced without a check.
        oldTitle = getActivity().getTitle().toString();
        getActivity().setTitle(getArguments() != null && getArguments().getBoolean(PAYMENT_FLOW)
                ? R.string.select_card_screen : R.string.list_cards_title);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.list_cards_screen, container, false);
        // Views are looked up on rootView, so initComponents has to run after the inflate.
        initComponents();
        return rootView;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // The presenter is built before the arguments are read because they are passed straight
        // into it.
        presenter = new ListCardsPresenterImpl(this);
        if (getArguments() != null) {
            paymentInvoice = getArguments().getBoolean(PAYMENT_INVOICE);
            presenter.setPaymentInvoice(paymentInvoice);
            // getParcelable gives null when no request was passed, and that null is handed on to
            // the presenter.
            presenter.setPagSeguroRequest(getArguments().getParcelable(PAYMENT_REQUEST));
        }
        tvListCardText = rootView.findViewById(R.id.tv_list_card_text);
        rvCardsVerified = rootView.findViewById(R.id.rv_cards_verified);
        rvCardsNoVerified = rootView.findViewById(R.id.rv_cards_no_verified);
        // Each list gets its own LinearLayoutManager, because RecyclerView does not allow one
        // layout manager to be attached to two lists.
        rvCardsVerified.setLayoutManager(new LinearLayoutManager(getContext()));
        rvCardsNoVerified.setLayoutManager(new LinearLayoutManager(getContext()));
        // Attached before any adapter exists. The swipe callback looks the adapter up when a swipe
        // happens, so it reaches the adapters set later by showCardsVerified and
        // showCardsNoVerified.
        attachSwipeToRemove(rvCardsVerified);
        attachSwipeToRemove(rvCardsNoVerified);
        rootView.findViewById(R.id.btn_add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.insertCard();
            }
        });

        // The loading dialog opens before the list request. It is closed through stopLoading,
        // which the presenter can call via ListCardsView, and stopLoading runs again in onDestroy.
        mLoading = new PSLoadingUI(getContext());
        mLoading.show();
        presenter.showListCards(getContext());
    }

    private void attachSwipeToRemove(final RecyclerView recyclerView) {
        // No drag directions (0), and swipes to either side.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public boolean onMove(@NonNull RecyclerView rv, @NonNull RecyclerView.ViewHolder vh, @NonNull RecyclerView.ViewHolder target) {
                // Returning false rejects every move, so rows cannot be reordered.
                return false;
            }

            // The adapter is read and cast to RecyclerViewAdapater at swipe time, with the row's
            // position taken from the holder, so these lists must only ever hold that adapter
            // type.
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                ((RecyclerViewAdapater) recyclerView.getAdapter()).pendingRemoval(viewHolder.getAdapterPosition());
            }
        }).attachToRecyclerView(recyclerView);
    }

    /**
     * Shared by both adapters. The branch is picked per card, not per list, by whether the card
     * has a pre-approval code.
     */
    private final RecyclerViewAdapater.RecyclerAdapterClickListener cardClickListener = new RecyclerViewAdapater.RecyclerAdapterClickListener() {
        @Override
        public void onItemClick(int position, CreditCardVO creditCardVO, View v) {
            // A non-empty pre-approval code marks a verified card, which becomes the main card
            // before pay() is called. A null or empty code opens the CVV entry instead.
            if (StringUtils.isNotEmpty(creditCardVO.getPreApprovalCode())) {
                // The main card is stored first and pay() runs after, so storage already holds the
                // chosen card when pay() starts.
                DataStorageApp.setMainCard(getActivity(), creditCardVO);
                presenter.pay();
            } else {
                EntryCvvFragment entryCvvFragment = new EntryCvvFragment();
                // The presenter builds the validator for this card and supplies the listener for
                // the CVV outcome. Both are set on the new fragment before it replaces the list.
                entryCvvFragment.setPsCardCreateValidatorPreApproval(presenter.getNewPSCardCreateValidatorPreApproval(creditCardVO));
                entryCvvFragment.setPsCardNoVerifiedListener(presenter.getPSCardNoVerifiedListener());
                getFlowManager().replaceFragment(entryCvvFragment, EntryCvvFragment.TAG);
            }
        }

        @Override
        public void OnRemoveItem(int position, CreditCardVO creditCardVO) {
            // Uses the same test as the click, so the adapter chosen is the list the card sits in
            // and the presenter's later answer is applied there.
            adapterRemoving = StringUtils.isNotEmpty(creditCardVO.getPreApprovalCode()) ? adapterVerified : adapterNoVerified;
            presenter.removeCard(getActivity(), creditCardVO);
        }
    };

    @Override
    public int getPagSeguroContainer() {
        return pagSeguroContainer;
    }

    @Override
    public void confirAddCard(PSCardResult psCardResult) {
        Bundle bundle = new Bundle();
        // The card result travels as a Gson JSON string under the key "PSCardResult", and
        // ConfirmAddCardFragment has to read the same key.
        bundle.putString("PSCardResult", new Gson().toJson(psCardResult));
        getFlowManager().replaceFragmentStateLoss(new ConfirmAddCardFragment(), bundle, ConfirmAddCardFragment.TAG);
    }

    @Override
    public void setSnackBarError() {
        showSnack(getString(R.string.snackbar_message_error_card_register));
    }

    @Override
    public void setSnackBarCancelled() {
        showSnack(getString(R.string.snackbar_message_cancel_card_register));
    }

    @Override
    public void stopLoading() {
        super.stopLoading();
    }

    @Override
    public void onRemoveCardSuccess() {
        // adapterRemoving is null when no removal was started from this fragment, and then the
        // answer is ignored.
        if (adapterRemoving != null) adapterRemoving.remove();
    }

    @Override
    public void onRemoveCardError() {
        // Both failure paths call removeCancel on the same adapter. Only the message differs: a
        // network error here, and a removal error in onRemoveCardFailed.
        if (adapterRemoving != null) adapterRemoving.removeCancel();
        showMessageError(getString(R.string.error_network));
    }

    @Override
    public void onRemoveCardFailed() {
        if (adapterRemoving != null) adapterRemoving.removeCancel();
        showMessageError(getString(R.string.list_cards_remove_error));
    }

    @Override
    public void setTextListCardVisible() {
        tvListCardText.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTextListCardGone() {
        tvListCardText.setVisibility(View.GONE);
    }

    @Override
    public void showCardsVerified(List<CreditCardVO> cards) {
        // Each call builds a new adapter over the list it is given and replaces the previous one.
        // The shared click listener is attached before the adapter is set on the view.
        adapterVerified = new RecyclerViewAdapater(cards, getActivity());
        adapterVerified.setOnItemClickListener(cardClickListener);
        rvCardsVerified.setAdapter(adapterVerified);
    }

    @Override
    public void showCardsNoVerified(List<CreditCardVO> cards) {
        adapterNoVerified = new RecyclerViewAdapater(cards, getActivity());
        adapterNoVerified.setOnItemClickListener(cardClickListener);
        rvCardsNoVerified.setAdapter(adapterNoVerified);
    }

    @Override
    public void showMessageError(String message) {
        showSnack(message);
    }

    private void showSnack(String message) {
        // Nothing is shown when rootView is null or the message is null.
        if (rootView != null && message != null) Snackbar.make(rootView, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the title saved in onCreate. stopLoading then closes the loading dialog even if
        // the presenter never called it.
        getActivity().setTitle(oldTitle);
        stopLoading();
    }
}
