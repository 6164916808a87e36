/*
 * Shows one TextView line per password criterion in a vertical list, and re-marks the lines each
 * time evaluate runs with the current text. Criteria and lines live in two parallel lists that
 * addCriteria grows together, so index i links criterion i to line i.
 */
package br.com.obnelia.pslibs.checkout_in_app.register.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.obnelia.pslibs.checkout_in_app.register.util.Criteria;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista de critérios de uma senha; cada linha mostra se o valor atual cumpre o critério.
 */
public class CriteriaMeeter extends LinearLayout {

    private static final int COLOR_MEET = Color.rgb(0x2E, 0x7D, 0x32);
    private static final int COLOR_NOT_MEET = Color.rgb(0x75, 0x75, 0x75);

    private final List<Criteria<String>> mCriteria = new ArrayList<Criteria<String>>();
    private final List<TextView> mLines = new ArrayList<TextView>();

    public CriteriaMeeter(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public CriteriaMeeter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addCriteria(Criteria<String> criteria) {
        mCriteria.add(criteria);
        TextView line = new TextView(getContext());
        mLines.add(line);
        addView(line);
        // A new line starts marked as not met, before any value has been evaluated.
        show(mLines.size() - 1, false);
    }

    /**
     * Returns the failing criteria in insertion order without touching the lines.
     */
    public List<Criteria<String>> getInvalidCriteria(String value) {
        List<Criteria<String>> invalid = new ArrayList<Criteria<String>>();
        for (Criteria<String> criteria : mCriteria) {
            if (!criteria.isCriteriaMeet(value)) invalid.add(criteria);
        }
        return invalid;
    }

    /**
     * Marca cada critério como cumprido ou não e diz se todos foram cumpridos.
     */
    public boolean evaluate(String value) {
        // With no criteria the loop never runs, and true is returned.
        boolean all = true;
        for (int i = 0; i < mCriteria.size(); i++) {
            boolean meet = mCriteria.get(i).isCriteriaMeet(value);
            show(i, meet);
            // There is no early exit, so every line is refreshed even after a failure.
            all &= meet;
        }
        return all;
    }

    private void show(int index, boolean meet) {
        TextView line = mLines.get(index);
        // Prefixes a check mark when the criterion is met and a bullet when it is not, before the
        // criterion's message.
        line.setText((meet ? "\u2713 " : "\u2022 ") + mCriteria.get(index).getMessage());
        line.setTextColor(meet ? COLOR_MEET : COLOR_NOT_MEET);
    }
}
