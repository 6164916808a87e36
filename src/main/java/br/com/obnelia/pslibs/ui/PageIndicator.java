/*
 * Draws a four-step progress indicator made of step number views joined by three connector lines,
 * with a separate checked view for each completed step. Both constructors call init, which
 * inflates the layout, caches the eleven views it needs in fields and attaches the inflated tree
 * to this layout. Callers then pass a step from 1 to 4 to setIndicator, which dispatches to one of
 * four private methods. Each of those sets the visibility, background or text color of every
 * cached view, so the displayed state depends only on the last step set and not on earlier calls.
 */
package br.com.obnelia.pslibs.ui;

import android.content.Context;
import androidx.annotation.IntDef;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class PageIndicator extends LinearLayout {

    /**
     * Step values accepted by setIndicator. The PageIndicatorStep annotation below limits int
     * parameters to these four constants for lint checks at call sites. With SOURCE retention it
     * is not kept in compiled classes, so another int can still arrive at runtime, and
     * setIndicator then does nothing.
     */
    public static final int PAGE_INDICATOR_01 = 1;
    public static final int PAGE_INDICATOR_02 = 2;
    public static final int PAGE_INDICATOR_03 = 3;
    public static final int PAGE_INDICATOR_04 = 4;

    // <editor-fold defaultstate="collapsed" desc="Define PageIndicator Interface.">
    @IntDef({PAGE_INDICATOR_01, PAGE_INDICATOR_02, PAGE_INDICATOR_03, PAGE_INDICATOR_04})
    @Retention(RetentionPolicy.SOURCE)
    public @interface PageIndicatorStep {

    }

    // </editor-fold>

    private TextView pageIndicator1;
    private TextView pageIndicator2;
    private TextView pageIndicator3;
    private TextView pageIndicator4;
    /**
     * The pageIndicator fields hold the number view of each step, and the pageIndicatorChecked
     * fields hold the view that replaces it once that step is done. For step n, checked views 1 to
     * n-1 and number views n to 4 are visible.
     */
    private TextView pageIndicatorChecked1;
    private TextView pageIndicatorChecked2;
    private TextView pageIndicatorChecked3;
    private TextView pageIndicatorChecked4;

    /**
     * Connector views, colored on for each segment before the current step: none for step 1, line1
     * for step 2, line1 and line2 for step 3, and all three for step 4.
     */
    private View line1;
    private View line2;
    private View line3;

    /**
     * Used when the indicator is built in code. Like the XML constructor it must run init, so the
     * cached fields are non-null before setIndicator is called.
     */
    public PageIndicator(Context context) {
        super(context);
        init();
    }

    /**
     * Used by layout inflation. attrs go only to the superclass and no custom attributes are read,
     * so the look before the first setIndicator call comes from the inflated layout alone.
     */
    public PageIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    // <editor-fold defaultstate="collapsed" desc="Initiate Class.">
    private void init() {
        // With a null root, layout parameters declared on the layout's root element are not
        // applied at inflation. The tree gets default parameters from this LinearLayout when
        // addView attaches it below.
        View view = LayoutInflater.from(this.getContext()).inflate(R.layout.page_indicator_layout, null);

        // Lookups go through the inflated tree because it is not yet a child of this view. An id
        // that is not found leaves its field null, and the first setIndicator call then fails on
        // it.
        pageIndicator1 = (TextView) view.findViewById(R.id.page_indicator_01);
        pageIndicator2 = (TextView) view.findViewById(R.id.page_indicator_02);
        pageIndicator3 = (TextView) view.findViewById(R.id.page_indicator_03);
        pageIndicator4 = (TextView) view.findViewById(R.id.page_indicator_04);

        pageIndicatorChecked1 = (TextView) view.findViewById(R.id.page_indicator_checked_01);
        pageIndicatorChecked2 = (TextView) view.findViewById(R.id.page_indicator_checked_02);
        pageIndicatorChecked3 = (TextView) view.findViewById(R.id.page_indicator_checked_03);
        pageIndicatorChecked4 = (TextView) view.findViewById(R.id.page_indicator_checked_04);

        line1 = view.findViewById(R.id.page_line_indicator_01);
        line2 = view.findViewById(R.id.page_line_indicator_02);
        line3 = view.findViewById(R.id.page_line_indicator_03);

        this.addView(view);
    }

    // </editor-fold>

    public void setIndicator(@PageIndicatorStep int pageIndicator) {

        // There is no default branch, so an int outside 1 to 4 returns without touching any view.
        switch (pageIndicator) {
            case PAGE_INDICATOR_01:
                page1();
                break;
            case PAGE_INDICATOR_02:
                page2();
                break;
            case PAGE_INDICATOR_03:
                page3();
                break;
            case PAGE_INDICATOR_04:
                page4();
                break;
        }
    }

    /**
     * First step: no step is complete, so every checked view is hidden and every number view is
     * shown. Only step 1 gets the on circle and on text color, and all three lines are off.
     */
    private void page1() {
        pageIndicatorChecked1.setVisibility(GONE);
        pageIndicatorChecked2.setVisibility(GONE);
        pageIndicatorChecked3.setVisibility(GONE);
        pageIndicatorChecked4.setVisibility(GONE);

        pageIndicator1.setVisibility(VISIBLE);
        pageIndicator2.setVisibility(VISIBLE);
        pageIndicator3.setVisibility(VISIBLE);
        pageIndicator4.setVisibility(VISIBLE);

        // Background //

        pageIndicator1.setBackgroundResource(R.drawable.pag_indicator_circle_on);
        pageIndicator2.setBackgroundResource(R.drawable.pag_indicator_circle_off);
        pageIndicator3.setBackgroundResource(R.drawable.pag_indicator_circle_off);
        pageIndicator4.setBackgroundResource(R.drawable.pag_indicator_circle_off);

        // Text //

        pageIndicator1.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
        // Text color needs the resolved ARGB int from getColor. The line views instead take the
        // color resource id directly through setBackgroundResource, which turns it into a
        // drawable.
        pageIndicator2.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));
        pageIndicator3.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));
        pageIndicator4.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));

        // Line //

        line1.setBackgroundResource(R.color.ps_lib_page_indicator_off);
        line2.setBackgroundResource(R.color.ps_lib_page_indicator_off);
        line3.setBackgroundResource(R.color.ps_lib_page_indicator_off);
    }

    /**
     * Second step: step 1 counts as done, so its checked view replaces its number view. Circles
     * and text for steps 1 and 2 are on, and only line1 is on. Number views that are hidden still
     * receive the on styling.
     */
    private void page2() {
        pageIndicatorChecked1.setVisibility(VISIBLE);
        pageIndicatorChecked2.setVisibility(GONE);
        pageIndicatorChecked3.setVisibility(GONE);
        pageIndicatorChecked4.setVisibility(GONE);

        pageIndicator1.setVisibility(GONE);
        pageIndicator2.setVisibility(VISIBLE);
        pageIndicator3.setVisibility(VISIBLE);
        pageIndicator4.setVisibility(VISIBLE);

        // Background //

        pageIndicator1.setBackgroundResource(R.drawable.pag_indicator_circle_on);
        pageIndicator2.setBackgroundResource(R.drawable.pag_indicator_circle_on);
        pageIndicator3.setBackgroundResource(R.drawable.pag_indicator_circle_off);
        pageIndicator4.setBackgroundResource(R.drawable.pag_indicator_circle_off);

        // Text //

        pageIndicator1.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
        pageIndicator2.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
        pageIndicator3.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));
        pageIndicator4.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));

        // Line //

        line1.setBackgroundResource(R.color.ps_lib_page_indicator_on);
        line2.setBackgroundResource(R.color.ps_lib_page_indicator_off);
        line3.setBackgroundResource(R.color.ps_lib_page_indicator_off);
    }

    /**
     * Third step, following the same rule with n = 3: steps 1 and 2 show checked views, circles
     * and text for steps 1 to 3 are on, and line1 and line2 are on.
     */
    private void page3() {
        pageIndicatorChecked1.setVisibility(VISIBLE);
        pageIndicatorChecked2.setVisibility(VISIBLE);
        pageIndicatorChecked3.setVisibility(GONE);
        pageIndicatorChecked4.setVisibility(GONE);

        pageIndicator1.setVisibility(GONE);
        pageIndicator2.setVisibility(GONE);
        pageIndicator3.setVisibility(VISIBLE);
        pageIndicator4.setVisibility(VISIBLE);

        // Background //

        pageIndicator1.setBackgroundResource(R.drawable.pag_indicator_circle_on);
        pageIndicator2.setBackgroundResource(R.drawable.pag_indicator_circle_on);
        pageIndicator3.setBackgroundResource(R.drawable.pag_indicator_circle_on);
        pageIndicator4.setBackgroundResource(R.drawable.pag_indicator_circle_off);

        // Text //

        pageIndicator1.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
        pageIndicator2.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
        pageIndicator3.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
        pageIndicator4.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_off));

        // Line //

        line1.setBackgroundResource(R.color.ps_lib_page_indicator_on);
        line2.setBackgroundResource(R.color.ps_lib_page_indicator_on);
        line3.setBackgroundResource(R.color.ps_lib_page_indicator_off);
    }

    /**
     * Fourth step: the step 4 number view stays visible beside three checked views. Every circle,
     * text color and line is on, so no off resource is used here.
     */
    private void page4() {
        pageIndicatorChecked1.setVisibility(VISIBLE);
        pageIndicatorChecked2.setVisibility(VISIBLE);
        pageIndicatorChecked3.setVisibility(VISIBLE);
        pageIndicatorChecked4.setVisibility(GONE);

        pageIndicator1.setVisibility(GONE);
        pageIndicator2.setVisibility(GONE);
        pageIndicator3.setVisibility(GONE);
        pageIndicator4.setVisibility(VISIBLE);

        // Background //

        pageIndicator1.setBackgroundResource(R.drawable.pag_indicator_circle_on);
        pageIndicator2.setBackgroundResource(R.drawable.pag_indicator_circle_on);
        pageIndicator3.setBackgroundResource(R.drawable.pag_indicator_circle_on);
        pageIndicator4.setBackgroundResource(R.drawable.pag_indicator_circle_on);

        // Text //

        pageIndicator1.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
        pageIndicator2.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
        pageIndicator3.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));
        pageIndicator4.setTextColor(getResources().getColor(R.color.ps_lib_page_indicator_on));

        // Line //

        line1.setBackgroundResource(R.color.ps_lib_page_indicator_on);
        line2.setBackgroundResource(R.color.ps_lib_page_indicator_on);
        line3.setBackgroundResource(R.color.ps_lib_page_indicator_on);
    }
}
