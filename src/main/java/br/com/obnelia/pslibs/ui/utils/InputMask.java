/*
 * Formats digit input against a pattern in which each '#' takes one digit and every other
 * character is inserted literally, acting as a TextWatcher on an EditText. On each change,
 * onTextChanged strips separators with unmask, rebuilds the text with mask and writes it back with
 * the cursor at the end. The nested change caused by that write only records the unmasked text in
 * mOld. mask compares against mOld to tell typing from deleting.
 */
package br.com.obnelia.pslibs.ui.utils;

import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.EditText;

/*
 * 1) how to call.
 *
 * 1.1) unmasking a past value:
 * mask.unmask(control.getText().toString());
 *
 * 1.2) the public static masks can be used: CPF, CNPJ, DATE, ...
 *
 * 2) features
 *
 * a) add any string between masks
 * b) restrict to digits only
 * c) integrate direct with android controls
 *
 */
public class InputMask implements TextWatcher {

    public static final String CPF_MASK = "###.###.###-##";
    public static final String DATE_MASK = "##/##/####";
    public static final String CNPJ_MASK = "##.###.###/####-##";
    public static final String CELLPHONE_MASK = "(##) #####-####";
    public static final String CEP_MASK = "#####-###";

    // <editor-fold defaultstate="collapsed" desc="Variables">

    private final String mMask;
    private EditText mControl;

    /**
     * Holds the unmasked text after the last write-back. mask inserts literals only when the new
     * unmasked text is longer than this.
     */
    String mOld = "";

    /**
     * Set just before setText, so the change event that call fires is not masked again.
     */
    boolean mIsUpdating;



// </editor-fold>

    public InputMask(final String mask, EditText control) {
        mMask = mask;
        mControl = control;
    }

    public InputMask(final String mask) {
        mMask = mask;
    }

    /**
     * Also switches the control to numeric input, which the two-argument constructor does not do.
     */
    public void setControl(EditText control) {
        mControl = control;
        mControl.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    public String getMask() {
        return mMask;
    }

    /**
     * Removes only dots, hyphens, slashes, parentheses and whitespace. Any other character stays,
     * takes a slot in mask and is not kept.
     */
    public String unmask(final String maskedString) {
        return maskedString.replaceAll("[.]", "").replaceAll("[-]", "")
                .replaceAll("[/]", "").replaceAll("[(]", "")
                .replaceAll("[)]", "").replaceAll("\\s", "");
    }

    @Override
    public void beforeTextChanged(final CharSequence s, final int start, final int count,
            final int after) {
    }

    @Override
    public void onTextChanged(final CharSequence s, final int start, final int before,
            final int count) {

        // unmask chars
        String unmaskedString = unmask(s.toString());

        if (mIsUpdating) {
            mOld = unmaskedString;
            mIsUpdating = false;
            return;
        }

        // mask chars
        String maskedString = mask(unmaskedString);

        mIsUpdating = true;
        mControl.setText(maskedString);
        mControl.setSelection(maskedString.length());
    }

    /**
     * Each '#' consumes one input char and keeps it only if it is a digit; reading past the
     * input's end throws and ends the loop. With CPF_MASK, mOld "" and input "1234", the result is
     * "123.4". Deleting back to "123" while mOld is "1234" makes literals act as slots, so the
     * result is "123" without the trailing dot.
     */
    public String mask(final String unmaskedString) {
        String mascara = "";

        int i = 0;
        for (char m : mMask.toCharArray()) {
            if ((m != '#') && (unmaskedString.length() > mOld.length())) {

                mascara += m;
                continue;
            }

            try {

                if (Character.isDigit(unmaskedString.charAt(i))) {
                    mascara += unmaskedString.charAt(i);
                }

                i++;
            } catch (Exception e) {

                break;

            }
        }

        return mascara;
    }

    @Override
    public void afterTextChanged(final Editable editable) {
    }

    // <editor-fold defaultstate="collapsed" desc="Factories">

    public static InputMask createCpfMaskFor(EditText control) {
        return new InputMask(CPF_MASK, control);
    }

    public static InputMask createDateMaskFor(EditText control) {
        return new InputMask(DATE_MASK, control);
    }

    public static InputMask createCnpjMaskFor(EditText control) {
        return new InputMask(CNPJ_MASK, control);
    }

    public static InputMask createCellphoneMaskFor(EditText control) {
        return new InputMask(CELLPHONE_MASK, control);
    }

// </editor-fold>

}
