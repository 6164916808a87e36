// Stand-in for MPAndroidChart (not served by any reachable registry): written for this project
// from its callers (GraficoDashBoardFragment, DashBoardActivity), with only the members they use.
// A plain view that draws each data set as a line (filled below when asked), the X labels under
// it and the right axis' labels at the lowest and highest value. No touch, zoom or animation.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

public class LineChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;
    private String description;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    public LineData getData() {
        return data;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
    }

    /**
     * Unlike MPAndroidChart, which animates the chart over the given milliseconds, this stub
     * ignores both durations and simply redraws the chart at once.
     */
    public void animateXY(int durationX, int durationY) {
        invalidate();
    }

    /**
     * MPAndroidChart by default also writes each point's value and draws a legend. This onDraw
     * draws neither, whatever a data set's drawValues flag says.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = -Float.MAX_VALUE;
        for (LineDataSet ds : data.getDataSets()) {
            for (Entry e : ds.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
            }
        }
        if (maxY == -Float.MAX_VALUE) {
            return;
        }
        float texto = 12 * getResources().getDisplayMetrics().density;
        paint.setTextSize(texto);
        float esq = texto, dir = getWidth() - 5 * texto, topo = texto, base = getHeight() - 2 * texto;
        float larg = Math.max(maxX - minX, 1f), alt = Math.max(maxY - minY, 1f);
        for (LineDataSet ds : data.getDataSets()) {
            Path linha = new Path();
            boolean primeiro = true;
            for (Entry e : ds.getEntries()) {
                float px = esq + (e.getX() - minX) / larg * (dir - esq);
                float py = base - (e.getY() - minY) / alt * (base - topo);
                if (primeiro) {
                    linha.moveTo(px, py);
                } else {
                    linha.lineTo(px, py);
                }
                primeiro = false;
            }
            if (ds.isDrawFilled()) {
                Path area = new Path(linha);
                area.lineTo(dir, base);
                area.lineTo(esq, base);
                area.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(ds.getColor());
                paint.setAlpha(60);
                canvas.drawPath(area, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
            paint.setColor(ds.getColor());
            canvas.drawPath(linha, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.DKGRAY);
        float passo = Math.max(xAxis.getGranularity(), 1e-3f);
        for (float x = minX; x <= maxX; x += passo) {
            float px = esq + (x - minX) / larg * (dir - esq);
            canvas.drawText(xAxis.getLabel(x), px, getHeight() - texto / 2, paint);
        }
        canvas.drawText(axisRight.getLabel(maxY), dir + 4, topo + texto / 2, paint);
        canvas.drawText(axisRight.getLabel(minY), dir + 4, base, paint);
        if (description != null) {
            canvas.drawText(description, esq, topo, paint);
        }
    }
}
