// Stand-in for MPAndroidChart (not served by any reachable registry): written for this project
// from its callers (GraficoDashBoardFragment, DashBoardActivity), with only the members they use.
// The horizontal axis (labels under the chart).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
