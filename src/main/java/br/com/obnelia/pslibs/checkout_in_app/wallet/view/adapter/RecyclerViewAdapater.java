/*
 * Binds a list of saved credit cards to RecyclerView rows, lets the user pick one card with a
 * radio button, and removes cards through a delayed, multi-step flow. DataObjectHolder builds each
 * row. Binding disables expired cards and checks the radio of the card that DataStorageApp reports
 * as the main card. A tap unchecks every radio tracked so far and checks the tapped row before
 * telling the listener. For removal, pendingRemoval marks a card and posts a timed request,
 * requestRemove hands the card to the listener and records it, and remove() or removeCancel() then
 * finishes or abandons it.
 */
package br.com.obnelia.pslibs.checkout_in_app.wallet.view.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import br.com.obnelia.pslibs.checkout_in_app.R;
import br.com.obnelia.pslibs.checkout_in_app.pscard.util.PSCardUtil;
import br.com.obnelia.pslibs.checkout_in_app.wallet.bo.DataStorageApp;
import br.com.obnelia.pslibs.checkout_in_app.wallet.vo.CreditCardVO;
import br.com.obnelia.pslibs.ui.FancyRadioButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecyclerViewAdapater extends RecyclerView.Adapter<RecyclerViewAdapater.DataObjectHolder> {

    /**
     * Delay in milliseconds, so three seconds, before a card marked by pendingRemoval is passed to
     * requestRemove.
     */
    private static final int PENDING_REMOVAL_TIMEOUT = 3000;
    /**
     * Each adapter keeps its own listener. onClick and
     * requestRemove call it without a null check, so it must be set before either can run.
     */
    private RecyclerAdapterClickListener recyclerAdapterClickListener;
    private List<CreditCardVO> mDataset;
    private Context mContext;
    /**
     * Row view tapped last; onClick clears its radio before checking the new one, and it is null
     * until the first tap.
     */
    private View controlCheckRadio;
    /**
     * Every radio button bound so far, appended on each bind, so uncheckRadios can reset all of
     * them, including those on reused views.
     */
    private List<FancyRadioButton> checkRadioControl;

    /**
     * Only stored and read back through setUndoOn and isUndoOn; nothing in this class branches on
     * it.
     */
    boolean undoOn = false;

    /**
     * Cards marked by pendingRemoval; the contains check there stops a card from being queued
     * twice, and remove() drops it again.
     */
    List<CreditCardVO> itemsPendingRemoval;
    /**
     * Card last passed to the listener by requestRemove; remove() acts on it, and it stays null
     * until the first request.
     */
    private CreditCardVO cardPendingRemoval = null;

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the adapter, where the adapter notifications in the posted runnable then run.
     */
    private Handler handler = new Handler();
    /**
     * Maps each pending card to its posted runnable, keyed by CreditCardVO equality.
     */
    HashMap<CreditCardVO, Runnable> pendingRunnables = new HashMap<>();


    public interface RecyclerAdapterClickListener {
        void onItemClick(int position, CreditCardVO creditCardVO, View v);

        void OnRemoveItem(int position, CreditCardVO creditCardVO);
    }

    public RecyclerViewAdapater(List<CreditCardVO> myDataset, Context context) {
        mDataset = myDataset;
        mContext = context;
        checkRadioControl = new ArrayList<>();
        itemsPendingRemoval = new ArrayList<>();
    }


    public void setOnItemClickListener(RecyclerAdapterClickListener recyclerAdapterClickListener) {
        this.recyclerAdapterClickListener = recyclerAdapterClickListener;
    }


    public class DataObjectHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, View.OnLongClickListener {

        FancyRadioButton radioButton;
        ImageView imgCardBrand;
        TextView tvCardText;
        TextView tvExpired;
        TextView tvFirstNumbers;


        public DataObjectHolder(View itemView) {
            super(itemView);
            radioButton = (FancyRadioButton) itemView.findViewById(R.id.radio_item_card);
            imgCardBrand = (ImageView) itemView.findViewById(R.id.img_card_brand);
            tvCardText = (TextView) itemView.findViewById(R.id.tv_card_text);
            tvExpired = (TextView) itemView.findViewById(R.id.tv_expired);
            tvFirstNumbers = (TextView) itemView.findViewById(R.id.tv_first_numbers);

            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Clears all tracked radios and the previous row's radio, so only the tapped card ends
            // up checked.
            uncheckRadios();
            if (controlCheckRadio != null)
                ((FancyRadioButton) controlCheckRadio.findViewById(R.id.radio_item_card)).setChecked(false);
            controlCheckRadio = v;
            radioButton.setChecked(true);

            // The position is read at tap time, so the listener gets the row's current position
            // and card even after insertions or removals have shifted it.
            recyclerAdapterClickListener.onItemClick(getAdapterPosition(), mDataset.get(getAdapterPosition()), v);

        }

        @Override
        public boolean onLongClick(View v) {
            Toast.makeText(getContext(), "Remover cartão", Toast.LENGTH_SHORT).show();
            return true;
        }
    }

    @Override
    public DataObjectHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_item_template, parent, false);

        return new DataObjectHolder(view);
    }

    @Override
    public void onBindViewHolder(DataObjectHolder holder, int position) {

        boolean isExpired = mDataset.get(position).isExpired();


        holder.tvCardText.setText(mDataset.get(position).getHolderNumber());
        holder.imgCardBrand.setImageResource(
                PSCardUtil.getCreditCardResourceFromFlag(
                        mDataset.get(position).getCodTemplate(),
                        false,
                        isExpired));
        // Expired cards show the expired label, greyed text and a disabled radio, and use the
        // expired variant of the brand image.
        holder.tvExpired.setVisibility(isExpired ? View.VISIBLE : View.GONE);
        holder.tvFirstNumbers.setTextColor(ContextCompat.getColor(mContext, isExpired ? R.color.text_disable : R.color.ps_lib_radio_text));
        holder.tvCardText.setTextColor(ContextCompat.getColor(mContext, isExpired ? R.color.text_disable : R.color.ps_lib_radio_text));
        holder.radioButton.setEnabled(!isExpired);

        checkRadioControl.add(holder.radioButton);

        // Reset first because holders are reused; without it a recycled row could keep the check
        // of the card it showed before.
        holder.radioButton.setChecked(false);
        // The stored main card is compared by equals, so with B stored as main in [A, B, C] only
        // the second row is checked.
        CreditCardVO mainCreditCardVO = DataStorageApp.getMainCard(getContext());
        if (mainCreditCardVO != null) {
            Log.v("TAG", "Maincard: " + mainCreditCardVO.toString());
            if (DataStorageApp.getMainCard(getContext()).equals(mDataset.get(position)))
                holder.radioButton.setChecked(true);
        }
    }

    /**
     * Inserts into the same list the caller passed to the constructor, then animates just that
     * row; index must lie between 0 and the list size.
     */
    public void addItem(CreditCardVO dataObj, int index) {
        mDataset.add(index, dataObj);
        notifyItemInserted(index);
    }

    public void deleteItem(int index) {
        mDataset.remove(index);
        notifyItemRemoved(index);
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }

    public CreditCardVO getObject(int position) {
        return mDataset.get(position);
    }


    private Context getContext() {
        return mContext;
    }

    private void uncheckRadios() {
        for (FancyRadioButton c : checkRadioControl) {
            c.setChecked(false);
        }
    }

    public void setUndoOn(boolean undoOn) {
        this.undoOn = undoOn;
    }

    public boolean isUndoOn() {
        return undoOn;
    }

    /**
     * True while the row's card is marked by pendingRemoval and not yet cleared by remove().
     */
    public boolean isPendingRemoval(int position) {
        CreditCardVO item = mDataset.get(position);
        return itemsPendingRemoval.contains(item);
    }

    /**
     * Notifies the listener first and only then records the card, so a later remove() or
     * removeCancel() acts on this card.
     */
    public void requestRemove(int position) {
        CreditCardVO creditCardVO = mDataset.get(position);
        recyclerAdapterClickListener.OnRemoveItem(position, creditCardVO);
        cardPendingRemoval = creditCardVO;
    }

    public void remove() {
        if (itemsPendingRemoval.contains(cardPendingRemoval)) {
            itemsPendingRemoval.remove(cardPendingRemoval);
        }
        if (mDataset.contains(cardPendingRemoval)) {
            uncheckRadios();
            // Checked before removal, while the card is still in the list; removing A from [A, B,
            // C] with A as main leaves [B, C] and makes B the main card.
            boolean wasMainCard = cardPendingRemoval.equals(DataStorageApp.getMainCard(getContext()));
            mDataset.remove(cardPendingRemoval);
            // the first remaining card becomes the main card
            if (wasMainCard && mDataset.size() > 0) {
                DataStorageApp.setMainCard(getContext(), mDataset.get(0));
            }
            // A full refresh is needed because all radios were unchecked above, and
            // onBindViewHolder must check the main card's row again.
            notifyDataSetChanged();
        }
    }

    /**
     * Leaves the list as it is and rebinds every row, so the shown state matches the list again.
     */
    public void removeCancel() {
        notifyDataSetChanged();
    }

    /**
     * Marks the card at position, redraws its row and posts a delayed runnable; calling it again
     * for a card already marked does nothing.
     */
    public void pendingRemoval(int position) {
        final CreditCardVO item = mDataset.get(position);
        if (!itemsPendingRemoval.contains(item)) {
            itemsPendingRemoval.add(item);
            // this will redraw the row
            notifyItemChanged(position);
            // let's create, store and post a runnable to request the removal of the item
            Runnable pendingRemovalRunnable = new Runnable() {
                @Override
                public void run() {
                    // The index is looked up when the runnable fires, because the card may have
                    // moved during the 3000 ms delay.
                    requestRemove(mDataset.indexOf(item));
                }
            };
            handler.postDelayed(pendingRemovalRunnable, PENDING_REMOVAL_TIMEOUT);
            pendingRunnables.put(item, pendingRemovalRunnable);
        }
    }
}
