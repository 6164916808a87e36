/*
 * Dashboard that shows three money totals from local storage and a line chart of monthly sales.
 * onCreateView formats the stored floats with two decimals, then GerarGrafico opens the database,
 * reads the MetasVendasBean list and plots each month's value against its list index, with
 * MyXAxisValueFormatter turning indices back into month names. criarGraficoMetaVendas builds a
 * similar GraphView chart with a flat target line. Both chart methods open their own Conexao and
 * close the handle in finally before returning.
 */
package br.com.garvelor.fragments;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.ellemex.DAO.ConfigGeralDAO;
import br.com.ellemex.DAO.MetasVendasDAO;
import br.com.garvelor.bean.MetasVendasBean;
import br.com.garvelor.database.Conexao;
import br.com.garvelor.util.Util;
import br.com.garvelor.vendas.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.LegendRenderer;
import com.jjoe64.graphview.helper.StaticLabelsFormatter;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class GraficoDashBoardFragment extends Fragment {

    private Conexao conexaoDb;
    private SQLiteDatabase dbSQLite;
    private TextView txvVendaMes;
    private TextView txvDupReceber;
    private TextView txvDupReceberAtraso;


    /**
     * Uses the device's default locale, so with the two-decimal limits set in onCreateView 1234.5
     * shows as 1,234.50 under an English locale or 1.234,50 under a Portuguese one.
     */
    private NumberFormat numberFormat = NumberFormat.getNumberInstance();

    public GraficoDashBoardFragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.model_grafico_dashboard, container, false);

        // Equal minimum and maximum force exactly two decimals: 10 shows as 10.00 and 3.456 rounds
        // to 3.46.
        numberFormat.setMaximumFractionDigits(2);
        numberFormat.setMinimumFractionDigits(2);

        this.txvVendaMes = v.findViewById(R.id.txvVendaMes);
        this.txvDupReceber = v.findViewById(R.id.txvDupReceber);
        this.txvDupReceberAtraso = v.findViewById(R.id.txvDupReceberAtraso);

        // The three totals come from Util's local storage under these keys, not from the database
        // the chart reads.
        float receberGeral = Util.GetFloatLocalStorage(getActivity(), "receberGeral");
        float receberGeralAtraso = Util.GetFloatLocalStorage(getActivity(), "receberGeralAtraso");
        float vendaMes = Util.GetFloatLocalStorage(getActivity(), "venda_mes");

        this.txvDupReceber.setText("R$ "+numberFormat.format(receberGeral));
        this.txvDupReceberAtraso.setText("R$ "+numberFormat.format(receberGeralAtraso));
        this.txvVendaMes.setText("R$ "+numberFormat.format(vendaMes));

        // Runs after the totals are set, so a failure while building the chart happens after the
        // three labels already hold their text.
        GerarGrafico(v);

        return v;
    }

    /**
     * Draws the chart only when at least two months exist; with fewer it returns early and the
     * finally block still closes the database.
     */
    private void GerarGrafico(View view) {
        try {
            this.conexaoDb = new Conexao(getActivity(),
                    Util.getDataBaseName(),
                    null,
                    Util.getVersaoDB());

            this.dbSQLite = conexaoDb.getWritableDatabase();

            LineChart chart = view.findViewById(R.id.chart);

            List<Entry> entries = new ArrayList<>();

            MetasVendasDAO metasVendasDAO = new MetasVendasDAO(getActivity(), dbSQLite);
            ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(getActivity(), dbSQLite);

            List<MetasVendasBean> metas = metasVendasDAO.getMetas();

            // Verifica se existe dados para montar o grafico
            if(metas.size() <= 1){
                return;
            }

            configGeralDAO.getGeralBean().getMetaVendas();

            final String labelsVenda[];
            int indice = 0;
            // Sized to the list so each index has one label: three months give labelsVenda[0..2]
            // for points at X 0, 1 and 2.
            labelsVenda = new String[metas.size()];
            // The X value is the list index 0..n-1, so labelsVenda[indice] is the label for point
            // indice. Changing X to anything else breaks MyXAxisValueFormatter.
            for (MetasVendasBean m:metas) {
                entries.add(new Entry(indice, m.getValor()));
                labelsVenda[indice] = m.getNomeMes();
                indice++;
            }

            XAxis xAxis = chart.getXAxis();
            xAxis.setValueFormatter(new MyXAxisValueFormatter(labelsVenda));
            // Granularity 1 keeps X labels on whole indices, so each lookup lands on one month;
            // otherwise a zoomed axis could ask for 0.5, which the int cast truncates to 0,
            // repeating a label.
            xAxis.setGranularity(1f);

            YAxis yAxis = chart.getAxisRight();
            // Only the right axis gets the currency formatter; the left axis keeps the chart's
            // default labels.
            yAxis.setValueFormatter(new MyYAxisValueFormatter());
            yAxis.setGranularity(1f);

            LineDataSet dataSet = new LineDataSet(entries, "Venda Mensal");
            dataSet.setDrawFilled(true);
            // Point values are hidden; the filled area and blue line show the trend.
            dataSet.setDrawValues(false);
            dataSet.setColor(Color.BLUE);

            LineData lineData = new LineData(dataSet);
            chart.setData(lineData);
            // Passing null removes the description text from the chart.
            chart.setDescription(null);
            chart.setDoubleTapToZoomEnabled(false);
            // Animates both axes for 1500 ms each, and invalidate triggers the redraw with the new
            // data.
            chart.animateXY(1500,1500);
            chart.invalidate();

        }finally {
            dbSQLite.close();
        }


    }


    /**
     * Same data path as GerarGrafico, drawn with GraphView: a sales series plus a second series
     * holding the configured monthly target at every index, so the target appears as a horizontal
     * line across the months. StaticLabelsFormatter replaces the numeric X labels with month
     * names.
     */
    private void criarGraficoMetaVendas(View view){
        try {
            this.conexaoDb = new Conexao(getActivity(),
                    Util.getDataBaseName(),
                    null,
                    Util.getVersaoDB());

            this.dbSQLite = conexaoDb.getWritableDatabase();

            GraphView graph = view.findViewById(R.id.meta_vendas);

            new LegendRenderer(graph);


            MetasVendasDAO metasVendasDAO = new MetasVendasDAO(getActivity(), dbSQLite);
            ConfigGeralDAO configGeralDAO = new ConfigGeralDAO(getActivity(), dbSQLite);

            List<MetasVendasBean> metas = metasVendasDAO.getMetas();

            // Verifica se existe dados para montar o grafico
            if(metas.size() <= 1){
                return;
            }

            // One value repeated for every month: a target of 5000 gives points (0, 5000), (1,
            // 5000) and so on.
            double metaVendaMensal = configGeralDAO.getGeralBean().getMetaVendas();

            DataPoint[] dadosVenda = new DataPoint[metas.size()];
            DataPoint[] dadosMetasMensais = new DataPoint[metas.size()];
            final String labelsVenda[];

            int indice = 0;

            labelsVenda = new String[metas.size()];
            for (MetasVendasBean m:metas) {
                dadosVenda[indice] = new DataPoint(indice, m.getValor());
                dadosMetasMensais[indice] = new DataPoint(indice, metaVendaMensal);
                labelsVenda[indice] = m.getNomeMes();
                indice++;
            }
            LineGraphSeries<DataPoint> vendas = new LineGraphSeries<>(dadosVenda);
            vendas.setTitle("Vendas Últimos 5 meses");
            vendas.setColor(Color.rgb(100, 149, 237));
            graph.addSeries(vendas);

            StaticLabelsFormatter staticLabelsFormatter = new StaticLabelsFormatter(graph);
            staticLabelsFormatter.setHorizontalLabels(labelsVenda);
            graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatter);

            LineGraphSeries<DataPoint> metasMensais = new LineGraphSeries<>(dadosMetasMensais);
            metasMensais.setTitle("Meta de Vendas");
            metasMensais.setColor(Color.GREEN);
            // The legend is configured but hidden; making it visible would place it at the fixed
            // top-left position with these colours and size.
            graph.getLegendRenderer().setVisible(false);
            graph.getLegendRenderer().setFixedPosition(0, 0);
            graph.getLegendRenderer().setBackgroundColor(Color.WHITE);
            graph.getLegendRenderer().setTextColor(Color.BLUE);
            graph.getLegendRenderer().setTextSize(18f);
            graph.addSeries(metasMensais);

            // A second formatter with the same labels replaces the first once both series are
            // added.
            StaticLabelsFormatter staticLabelsFormatterMetasMensais = new StaticLabelsFormatter(graph);
            staticLabelsFormatterMetasMensais.setHorizontalLabels(labelsVenda);

            graph.getGridLabelRenderer().setLabelFormatter(staticLabelsFormatterMetasMensais);
        }finally {
            dbSQLite.close();
        }
    }

    /**
     * Turns an X value back into a month name by truncating it to int; this holds only while X is
     * the list index, and a value outside 0..labels.length-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private class MyXAxisValueFormatter extends ValueFormatter {

        private String[] labels;

        public MyXAxisValueFormatter(String[] labels){
            this.labels = labels;
        }

        @Override
        public String getFormattedValue(float value) {
            return labels[(int) value];
        }
    }

    /**
     * Prefixes "R$ " to the raw float, so 1500 shows as "R$ 1500.0", without the two-decimal
     * numberFormat used for the text totals.
     */
    private class MyYAxisValueFormatter extends ValueFormatter {


        @Override
        public String getFormattedValue(float value) {
            return "R$ "+value;
        }
    }

}
