// Stand-in for MPAndroidChart (not served by any reachable registry): written for this project
// from its callers (GraficoDashBoardFragment, DashBoardActivity), with only the members they use.
// An axis: its label formatter and the smallest step between its labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class AxisBase {

    IAxisValueFormatter formatter;
    float granularity = 1f;

    public void setValueFormatter(IAxisValueFormatter f) {
        this.formatter = f;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public String getLabel(float value) {
        return formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value, this);
    }

    public float getGranularity() {
        return granularity;
    }
}
