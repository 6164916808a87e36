// Stand-in for MPAndroidChart (not served by any reachable registry): written for this project
// from its callers (GraficoDashBoardFragment, DashBoardActivity), with only the members they use.
// A vertical axis (labels beside the chart).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
