// Stand-in for MPAndroidChart (not served by any reachable registry): written for this project
// from its callers (GraficoDashBoardFragment, DashBoardActivity), with only the members they use.
// The data sets a LineChart draws.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

public class LineData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }
}
