/*
 * Builds a labelled single-line text field with a show/hide password toggle, on top of the state
 * and validation hooks of FancyEditField. initialize reads the FancyFieldAttrs style attributes,
 * creates the label (paired with a character counter when a length limit is set), puts the
 * EditText inside an inflated password container that also holds the switcher, and adds an
 * information line below. From then on, listeners on the field do the work. Each text change
 * updates the label or counter, clears the error, marks the value as not validated and may run
 * validation. A switcher click flips the input type. The switcher caption is saved and restored
 * with the instance state.
 */
package br.com.obnelia.pslibs.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.pslibs.ui.utils.StringUtils;

/**
 * Fancy password field.
 *
 */
public class FancyPasswordField extends FancyEditField {

    private TextView mPasswordSwitcher;
    /**
     * Selection end taken just before the input type changes and set again right after, so the
     * caret stays where the user left it.
     */
    private int cursorPosition;

    public FancyPasswordField(Context context) {
        super(context);
    }

    public FancyPasswordField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FancyPasswordField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FancyPasswordField(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    protected void initialize(AttributeSet attrs) {

        int inputType = InputType.TYPE_CLASS_TEXT;
        String labelText = null;
        // -1 marks a style resource that the XML did not give.
        int labelStyle = -1;
        int counterStyle = -1;
        int fieldStyle = -1;
        String hintText = null;

        setOrientation(VERTICAL);
        setFocusable(true);

        TypedArray types = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.FancyFieldAttrs, 0, 0);

        try {
            counterStyle = types.getResourceId(R.styleable.FancyFieldAttrs_CounterStyle, counterStyle);
            fieldStyle = types.getResourceId(R.styleable.FancyFieldAttrs_FieldStyle, fieldStyle);
            hintText = types.getString(R.styleable.FancyFieldAttrs_HintText);
            labelText = types.getString(R.styleable.FancyFieldAttrs_LabelText);
            labelStyle = types.getResourceId(R.styleable.FancyFieldAttrs_LabelStyle, labelStyle);
            inputType = types.getInt(R.styleable.FancyFieldAttrs_android_inputType, inputType);
            mErrorStyle = types.getResourceId(R.styleable.FancyFieldAttrs_ErrorStyle, -1);
            mInformationStyle = types.getResourceId(R.styleable.FancyFieldAttrs_InformationStyle, -1);
            // A MaxLength of -1, the default, means no limit: no counter row and no length filter
            // are created below.
            mMaxLength = types.getInteger(R.styleable.FancyFieldAttrs_MaxLength, -1);
            mDrawableIcon = types.getDrawable(R.styleable.FancyFieldAttrs_Icon);
            mInformationText = types.getString(R.styleable.FancyFieldAttrs_InformationText);

        } finally {
            types.recycle();
        }

        mLabel = new TextView(getContext(), null, labelStyle);
        mLabel.setTextAppearance(getContext(), labelStyle);
        mLabelColors = mLabel.getTextColors();
        mLabel.setText(labelText);
        // Child ids are the string hash of a prefix plus this container's id, so the label, field
        // and information views of one field get different ids, and fields with different ids
        // normally get different child ids.
        mLabel.setId(("Label." + getId()).hashCode());

        // With a limit, label and counter share one horizontal row weighted 2:1, so the label gets
        // two thirds of the width; the row stays INVISIBLE, keeping its height, until there is
        // text.
        if (mMaxLength > -1) {

            mGroup = new LinearLayout(getContext());
            mGroup.setOrientation(LinearLayout.HORIZONTAL);

            mCharCounter = new TextView(new ContextThemeWrapper(getContext(), counterStyle), attrs);
            mCharCounter.setTextAppearance(getContext(), counterStyle);

            mGroup.setVisibility(View.INVISIBLE);
            mGroup.addView(mLabel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
            mGroup.addView(mCharCounter, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            
            addView(mGroup, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        } else {
            // Without a limit the label stands alone and is INVISIBLE rather than GONE, so the
            // field does not shift when the label appears on first input.
            mLabel.setVisibility(View.INVISIBLE);
            addView(mLabel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        mField = new EditText(new ContextThemeWrapper(getContext(), fieldStyle), attrs, 0);
        mField.setSingleLine();
        mField.setHint(hintText);

        if (mMaxLength > -1) {
            // LengthFilter blocks input beyond mMaxLength, which also bounds the counter and lets
            // ON_FILL validation fire exactly at the limit.
            mField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }

        mField.setTextAppearance(getContext(), fieldStyle);
        mField.setId(("Field." + getId()).hashCode());
        setInputType(inputType);

        mInformation = new TextView(getContext(), null, mInformationStyle);
        mInformation.setTextAppearance(getContext(), mInformationStyle);
        mInformation.setId(("Information." + getId()).hashCode());
        mInformation.setText(mInformationText);


        View view = LayoutInflater.from(getContext()).inflate(R.layout.fancy_password_field_container, null);
        LinearLayout mPasswordContainer = view.findViewById(R.id.fancy_field_password_container);
        mPasswordSwitcher = view.findViewById(R.id.btn_fancy_password_switcher);
        int mPasswordSwitcherPadding = getResources().getDimensionPixelOffset(R.dimen.fancy_password_field_padding);
        // setPadding replaces all four sides, so any padding from fieldStyle is dropped in favour
        // of a right inset of fancy_password_field_padding pixels.
        mField.setPadding(0, 0, mPasswordSwitcherPadding, 0);

        mPasswordContainer.addView(mField);

        addView(view);
        addView(mInformation, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mField.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // TAB is consumed on both down and up events, but focus moves only on ACTION_UP,
                // so one key press advances focus once and no tab reaches the text.
                if (keyCode == KeyEvent.KEYCODE_TAB) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        putFocusOnNext();
                    }

                    return true;
                }

                return false;
            }
        });

        mField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    putFocusOnNext();
                    return true;
                }

                return false;
            }
        });

        mField.addTextChangedListener(new TextWatcher() {
            // Last text seen, so validity is reset only by a real change of content and not by a
            // callback that repeats the same text.
            private String mOldString = "";

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mGroup != null) {
                    mGroup.setVisibility(StringUtils.isEmpty(getValue()) ? View.INVISIBLE : View.VISIBLE);

                    // The counter template has as many zeros as mMaxLength has digits, for example
                    // 120 gives "000". It is passed to StringUtils.lpad with the current length,
                    // and the counter text ends with "/120".
                    int length = String.valueOf(mMaxLength).length();
                    String zeroString = new String(new char[length]).replace("\0", "0");
                    mCharCounter.setText(StringUtils.lpad(zeroString, String.valueOf(s.length())) + "/" + String.valueOf(mMaxLength));
                } else {
                    mLabel.setVisibility(StringUtils.isEmpty(getValue()) ? View.INVISIBLE : View.VISIBLE);
                }

                clearError();

                // mIsValid is cleared only when validation control is on, the text differs from
                // mOldString and the change is not part of a restore.
                if (mEnableValidationControl) {
                    if (!mOldString.equals(s.toString())) {
                        if (!mRestoring) {
                            mIsValid = false;
                        }

                        mOldString = s.toString();
                    }
                }

                if (mValidationType == ValidationType.ON_TYPE) {
                    onValidate();
                } else if (mValidationType == ValidationType.ON_FILL && mMaxLength == getValue().length()) {
                    onValidate();
                }

                // Cleared after every change, so a restore covers just one text callback.
                mRestoring = false;

                // The switcher is GONE for empty text, so the toggle shows only while there is
                // something to reveal.
                if (s.toString().length() > 0) {
                    mPasswordSwitcher.setVisibility(View.VISIBLE);
                } else {
                    mPasswordSwitcher.setVisibility(View.GONE);
                }
            }
        });

        mField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Focus changes after detach are ignored; otherwise the label's selected state
                // follows focus, and ON_LOST_FOCUS validation runs when focus leaves.
                if (!mDestroyed) {
                    mLabel.setSelected(hasFocus);
                    if (mValidationType == ValidationType.ON_LOST_FOCUS && !hasFocus) {
                        onValidate();
                    }
                }
            }
        });

        // The IME offers a Next action only when a next focus target exists; the editor-action
        // listener above turns that action into putFocusOnNext.
        if (getNextFocus() != null) {
            mField.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        if (mDrawableIcon != null) {
            mField.setCompoundDrawablesWithIntrinsicBounds(null, null, mDrawableIcon, null);
        }

        mPasswordSwitcher.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // An input type of exactly TEXT|PASSWORD means the text is hidden, so it is
                // revealed and the caption becomes the hide string; any other type, other password
                // variations included, is switched to hidden with the show caption.
                if (mField.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {

                    cursorPosition = mField.getSelectionEnd();
                    setAsPassword(false);
                    mPasswordSwitcher.setText(getResources().getString(R.string.fancy_password_field_hide_password));
                    mField.setSelection(cursorPosition);

                } else {

                    cursorPosition = mField.getSelectionEnd();
                    setAsPassword(true);
                    mPasswordSwitcher.setText(getResources().getString(R.string.fancy_password_field_show_password));
                    mField.setSelection(cursorPosition);
                }
            }
        });
    }

    @Override
    protected Parcelable onSaveInstanceState() {

        // Relies on the parent returning a Bundle; the switcher caption is added under a key
        // suffixed with this view's id.
        Bundle parcelable = (Bundle) super.onSaveInstanceState();

        parcelable.putString("PASSWORD_SWITCHER" + getId(),
                mPasswordSwitcher.getText().toString());

        return parcelable;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {

        if (state instanceof Bundle) {

            Bundle parcelable = (Bundle) state;

            // The caption is taken from the bundle before the parent restores its own state; state
            // that is not a Bundle skips this and goes straight to the parent.
            mPasswordSwitcher.setText(parcelable.getString("PASSWORD_SWITCHER" + getId()));

        }

        super.onRestoreInstanceState(state);

    }

}
