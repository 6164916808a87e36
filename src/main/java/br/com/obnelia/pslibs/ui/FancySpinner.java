/*
 * Wraps a Spinner with a label above and a hidden error line below, styled from the
 * FancyFieldAttrs attributes. Items come from the Items string array or from setItems. Each load
 * builds an adapter that shows the hint and disables the closed view while the first entry is
 * selected, and hides the label when the selection is empty. The selection is read back as the
 * item string and passed to a caller-supplied listener, which also toggles the label. Instance
 * state saves the container and the inner spinner separately.
 */
package br.com.obnelia.pslibs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.obnelia.pslibs.ui.utils.StringUtils;

/**
 * Spinner customizada.
 *
 */
public class FancySpinner extends LinearLayout {

    /**
     * Set on detach and cleared on attach. While set, focus changes do not touch the label.
     */
    private boolean mDestroyed;
    private Spinner mField;
    /**
     * Backing array for both the adapter and getValue; spinner positions index straight into it.
     */
    private String[] mItems;
    private TextView mLabel;
    private TextView mError;
    /**
     * Hint for the closed spinner text; the HintText attribute overwrites it and may set it to
     * null when absent.
     */
    private String mHintText = "";

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs Attributes.
     */
    public FancySpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs Attributes.
     * @param defStyle Define Style.
     */
    public FancySpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    /**
     * Constructor.
     *
     * @param context Context.
     */
    public FancySpinner(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs Attributes.
     * @param defStyleAttr Style Attributes.
     * @param defStyleRes Style Resources.
     */
    public FancySpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize(attrs);
    }


    /**
     * Inicializa a configuração da Spinner baseado nos atributos pré-definidos.
     *
     * @param attrs Atributos relacionados a spinner customizada.
     */
    private void initialize(AttributeSet attrs) {

        Drawable mFieldStyle = null;
        String mLabelText = null;
        int mLabelStyle = -1;
        int mErrorStyle = -1;

        setOrientation(VERTICAL);

        TypedArray types = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FancyFieldAttrs, 0, 0);

        try {

            mHintText = types.getString(R.styleable.FancyFieldAttrs_HintText);
            mFieldStyle = types.getDrawable(R.styleable.FancyFieldAttrs_SpinnerBackground);
            mLabelText = types.getString(R.styleable.FancyFieldAttrs_LabelText);
            mLabelStyle = types.getResourceId(R.styleable.FancyFieldAttrs_LabelStyle, mLabelStyle);
            mErrorStyle = types.getResourceId(R.styleable.FancyFieldAttrs_ErrorStyle, mErrorStyle);

            // Items is a string-array resource id, with -1 meaning none; in the layout editor it
            // is not loaded, so the preview shows an empty spinner.
            int arrayId = types.getResourceId(R.styleable.FancyFieldAttrs_Items, -1);

            if (arrayId > -1 && !isInEditMode()) {
                mItems = getResources().getStringArray(arrayId);
            }

        } finally {
            types.recycle();
        }

        mLabel = new TextView(getContext(), attrs, mLabelStyle);
        mLabel.setTextAppearance(getContext(), mLabelStyle);
        mLabel.setText(mLabelText);
        mLabel.setId(("Label." + getId()).hashCode());
        mField = new Spinner(getContext());
        mField.setId(("Field." + getId()).hashCode());

        // A SpinnerBackground attribute sets the drawable that was read as the spinner background.
        if (mFieldStyle != null) {
            mField.setBackground(mFieldStyle);
        }

        mError = new TextView(getContext(), null, mErrorStyle);
        mError.setTextAppearance(getContext(), mErrorStyle);
        // The error line starts GONE and takes no space until shown.
        mError.setVisibility(View.GONE);
        mError.setId(("Error." + getId()).hashCode());

        addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mError, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if (!mDestroyed) {
                    mLabel.setSelected(hasFocus);
                }
            }
        });

        if (!isInEditMode()) {
            loadItemsIntoSpinner();
        }
    }

    /**
     * Carrega items na Spinner.
     */
    private void loadItemsIntoSpinner() {

        // Null or empty items leave the spinner's current adapter untouched.
        if (mItems != null && mItems.length > 0) {

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                    R.layout.spinner_field, mItems) {

                public View getView(int position, View convertView, ViewGroup parent) {

                    View view = super.getView(position, convertView, parent);
                    TextView txtView = (TextView) view.findViewById(android.R.id.text1);

                    txtView.setHint(mHintText);
                    // The closed view is enabled only when the selection is past index 0, so the
                    // first item acts as a placeholder: with items {"", "A"} at position 0, the
                    // empty text shows mHintText and the view is drawn disabled.
                    view.setEnabled(mField.getSelectedItemPosition() > 0);

                    return view;
                }
            };

            adapter.setDropDownViewResource(R.layout.spinner_list_item);
            mField.setAdapter(adapter);

            // Right after setAdapter the selection is position 0; the label is hidden when that
            // item is empty, and it is never made visible here.
            if (StringUtils.isEmpty((String) mField.getSelectedItem())) {
                mLabel.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Define ouvinte para quando o usuário selecionar um item da Spinner.
     *
     * @param listener Ouvinte.
     */
    public void setOnSelectionChange(final OnItemSelectedChange listener) {
        // Replaces any previous item listener; the label starts tracking the selection only once a
        // listener is set, and the listener is told before the label changes.
        mField.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                listener.onSelectionChanged(getValue());

                if (StringUtils.isEmpty(getValue())) {
                    mLabel.setVisibility(View.INVISIBLE);
                } else {
                    mLabel.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Define uma lista de itens a serem exibidos na Spinner.
     *
     * @param items Itens.
     */
    public void setItems(String[] items) {
        mItems = items;
        loadItemsIntoSpinner();
    }

    /**
     * Define um item como padrão.
     *
     * @param strValue Item a ser definido como padrão da Spinner.
     */
    public void setValue(String strValue) {

        // Linear search for the first equal item; reaching mItems.length means not found, and the
        // selection is left as is. With {"Pick", "A", "B"}, "B" selects 2, while "Z" stops at 3
        // and does nothing. strValue must be non-null.
        int index = 0;

        for (String itemValue : mItems) {
            if (strValue.equals(itemValue)) {
                break;
            }
            index++;
        }

        if (index != mItems.length) {
            mField.setSelection(index);
        }
    }

    /**
     * Traz o valor selecionado na Spinner.
     *
     * @return Valor selecionado.
     */
    public String getValue() {
        int position = getSelectedValuePosition();
        // The spinner reports -1 when nothing is selected, which gives null.
        return position > -1 ? mItems[position] : null;
    }

    /**
     * Traz a posição do item selecionado na Spinner.
     *
     * @return Valor (int)
     */
    public int getSelectedValuePosition() {
        return mField.getSelectedItemPosition();
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // The input connection comes from the inner Spinner, not from this layout.
        return mField.onCreateInputConnection(outAttrs);
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        // Container and spinner state go under separate keys, so each is restored into its own
        // view.
        Bundle parcelable = new Bundle();

        parcelable.putParcelable("INSTANCE", super.onSaveInstanceState());
        parcelable.putParcelable("FIELD", mField.onSaveInstanceState());

        return parcelable;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {

            Bundle parcelable = (Bundle) state;

            super.onRestoreInstanceState(parcelable.getParcelable("INSTANCE"));
            mField.onRestoreInstanceState(parcelable.getParcelable("FIELD"));

        } else {
            // State not produced by onSaveInstanceState above goes to the parent unchanged.
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDestroyed = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDestroyed = true;
    }

    /**
     * Callback for setOnSelectionChange; it receives the selected item string, or null.
     */
    public interface OnItemSelectedChange {
        void onSelectionChanged(String value);
    }
}
