/*
 * Radio button whose text is treated as HTML markup: setText keeps the raw string and displays the
 * parsed result. Saving bundles the parent state with the raw string. Restoring applies that
 * string through setText again, so the markup is parsed anew instead of coming from the parent's
 * copy of the styled text.
 */
package br.com.obnelia.pslibs.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Fancy RadioButton.
 *
 */
public class FancyRadioButton extends RadioButton {

    private static final String TEXT_BACKUP = "TEXT_BACKUP";
    private static final String CONTROL_BACKUP = "CONTROL_BACKUP";

    /**
     * Raw text last given to setText, before HTML parsing; this is what gets saved.
     */
    private CharSequence mBuffer;

    /**
     * Constructor.
     *
     * @param context A new context.
     */
    public FancyRadioButton(Context context) {
        super(context);
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs Settings.
     */
    public FancyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs Setting.
     * @param defStyle Style.
     */
    public FancyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Constructor.
     *
     * @param context Context.
     * @param attrs Attributes.
     * @param defStyleAttr Style attribute.
     * @param defStyleRes Style resource.
     */
    public FancyRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        mBuffer = text;
        // Tags in the text are rendered, so "<b>Yes</b>" shows a bold Yes while mBuffer keeps the
        // tags.
        super.setText(Html.fromHtml(text.toString()), type);
    }

    @Override
    public Parcelable onSaveInstanceState() {

        Bundle bundle = new Bundle();

        bundle.putParcelable(CONTROL_BACKUP, super.onSaveInstanceState());
        bundle.putCharSequence(TEXT_BACKUP, mBuffer);

        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {

        CharSequence text = "";

        if (state instanceof Bundle) {
            text = ((Bundle) state).getCharSequence(TEXT_BACKUP);
            state = ((Bundle) state).getParcelable(CONTROL_BACKUP);
        }

        // Parent state is restored first and the saved text applied after it, so the reparsed
        // markup is what stays; a state that is not a Bundle leaves the text empty.
        super.onRestoreInstanceState(state);

        setText(text, TextView.BufferType.NORMAL);
    }
}
